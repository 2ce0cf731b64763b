/*
 * Tests the reminder screen for one training course. open() passes course id "c1", train id "t1"
 * and the course name as extras, and chooseOnly checks at most one weekday box. Saving with the
 * switch on stores the switch, hour and minute in preferences named after the course and schedules
 * an alarm that carries the course name. Saving with no day is refused with a toast. Turning the
 * switch off on a reopened screen and saving leaves no alarm and writes false.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The reminder screen, opened from the alarm row of the training plan.
 */
@RunWith(RobolectricTestRunner.class)
public class NaolingActivityTest {

    /**
     * Each call builds a new screen, so any state a second call sees comes only from what an
     * earlier save stored.
     */
    private static NaolingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaolingActivity.class);
        intent.putExtra(TrainingProgramActivity.COURSE_ID, "c1");
        intent.putExtra(TrainingProgramActivity.TRAIN_ID, "t1");
        intent.putExtra(TrainingProgramActivity.COURSE_NAME, "腰椎操");
        return Robolectric.buildActivity(NaolingActivity.class, intent).setup().get();
    }

    /**
     * Checks the box at index day and unchecks every other child of naoling_days_ll; a day outside
     * 0..count-1, such as -1, unchecks them all. Every child is cast to CheckBox, so the row must
     * hold nothing else.
     */
    private static void chooseOnly(NaolingActivity activity, int day) {
        LinearLayout days = (LinearLayout) activity.findViewById(R.id.naoling_days_ll);
        for (int i = 0; i < days.getChildCount(); i++) {
            ((CheckBox) days.getChildAt(i)).setChecked(i == day);
        }
    }

    @Test
    public void savingSetsTheReminderThatThePlanShows() {
        AppStart.agree();
        NaolingActivity activity = open();
        ((CompoundButton) activity.findViewById(R.id.naoling_switch)).setChecked(true);
        TimePicker picker = (TimePicker) activity.findViewById(R.id.naoling_time_picker);
        // The values 7 and 5 are read back below as the stored hour and minute.
        picker.setHour(7);
        picker.setMinute(5);
        // Index 1 checks only the second box of the row.
        chooseOnly(activity, 1);

        activity.findViewById(R.id.naoling_save_tv).performClick();

        // The preferences file name is "naoling" followed by the course id, here "naolingc1", so
        // each course keeps its own reminder.
        SharedPreferences prefs = activity.getSharedPreferences("naoling" + "c1", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("naoling", false));
        assertEquals(7, prefs.getInt("hour", 0));
        assertEquals(5, prefs.getInt("minute", 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's PendingIntent is read through its shadow to get the saved intent's
        // courseName extra.
        assertEquals("腰椎操", shadowOf(alarm.operation).getSavedIntent().getStringExtra("courseName"));
        // A successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderWithoutDayIsRefusedAndOffCancels() {
        AppStart.agree();
        NaolingActivity activity = open();
        ((CompoundButton) activity.findViewById(R.id.naoling_switch)).setChecked(true);
        // Index -1 matches no box, so every day is left unchecked.
        chooseOnly(activity, -1);
        activity.findViewById(R.id.naoling_save_tv).performClick();
        // The looper runs the queued work before the latest toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请选择提醒日期", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the screen open.
        assertFalse(activity.isFinishing());

        // Checking the fourth box makes the same save succeed, and exactly one alarm is then
        // scheduled.
        chooseOnly(activity, 3);
        activity.findViewById(R.id.naoling_save_tv).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The reopened screen reads the saved preference, so its switch starts on.
        NaolingActivity again = open();
        assertTrue(((CompoundButton) again.findViewById(R.id.naoling_switch)).isChecked());
        ((CompoundButton) again.findViewById(R.id.naoling_switch)).setChecked(false);
        again.findViewById(R.id.naoling_save_tv).performClick();
        // With the switch off, the save leaves no alarm scheduled.
        assertNull(alarms.getNextScheduledAlarm());
        // The default of true makes this check fail unless false was actually written.
        assertFalse(again.getSharedPreferences("naolingc1", Context.MODE_PRIVATE).getBoolean("naoling", true));
    }
}
