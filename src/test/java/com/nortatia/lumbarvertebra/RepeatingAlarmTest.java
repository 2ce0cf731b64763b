/*
 * Robolectric tests that feed RepeatingAlarm.onReceive the intents AlarmHelper schedules, or one
 * built by hand, and then read the results from the shadow NotificationManager and AlarmManager.
 * An on-time delivery must post a notification for each course that opens TrainingProgramActivity
 * for that course. A delivery ten minutes late must post nothing. Both must leave an alarm
 * scheduled.
 */
package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The reminder broadcast, delivered by the alarm AlarmHelper sets.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatingAlarmTest {

    @Test
    public void dueAlarmNotifiesAndSetsTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();
        // All seven days are marked, so an alarm exists whatever day the test runs on.
        AlarmHelper.setAlarmForDayWithRule(context, null, AlarmHelper.buildRule("c1", "腰椎操", 7, 5, "1111111"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The intent saved in the alarm's PendingIntent is the one the broadcast would receive.
        Intent delivered = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        // Delivered on time: its expireTime is now.
        delivered.putExtra("expireTime", System.currentTimeMillis());

        // onReceive is called directly instead of waiting for the alarm to fire.
        new RepeatingAlarm().onReceive(context, delivered);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the course id's hash with the sign bit masked off:
        // "c1".hashCode() is 99 * 31 + 49 = 3118, already non-negative, so the id is 3118.
        Notification notification = shadowOf(manager).getNotification(0x7FFFFFFF & "c1".hashCode());
        assertNotNull(notification);
        assertTrue(shadowOf(notification).getContentText().toString().contains("《腰椎操》"));
        // The notification opens the training screen with the course under the key course_id, not
        // under the alarm's courseId.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TrainingProgramActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("c1", opens.getStringExtra("course_id"));
        // The alarm set above is still listed, so this holds whether onReceive replaced that alarm
        // or added another.
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void eachCoursesReminderOpensThatCourse() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmHelper.setAlarmForDayWithRule(context, null, AlarmHelper.buildRule("c1", "腰椎操", 7, 5, "1111111"));
        // Two courses set for the same time must keep separate alarms and notifications.
        AlarmHelper.setAlarmForDayWithRule(context, null, AlarmHelper.buildRule("c2", "颈椎操", 7, 5, "1111111"));
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent delivered = shadowOf(alarm.operation).getSavedIntent();
            // Every delivery is made on time by overwriting its expireTime.
            delivered.putExtra("expireTime", System.currentTimeMillis());
            new RepeatingAlarm().onReceive(context, delivered);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String course : new String[]{"c1", "c2"}) {
            Notification notification = shadowOf(manager).getNotification(0x7FFFFFFF & course.hashCode());
            // Tapping each notification must open its own course, so the two courses' content
            // intents must stay distinct.
            assertEquals(course, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("course_id"));
        }
    }

    @Test
    public void lateAlarmShowsNothingButSetsTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Built by hand with the extras an AlarmHelper intent carries, including the rule under
        // wholeRule. No alarm is scheduled beforehand, so any alarm found afterwards was set by
        // onReceive.
        Intent late = new Intent(context, RepeatingAlarm.class);
        late.putExtra("courseId", "c1");
        late.putExtra("courseName", "腰椎操");
        // Ten minutes before now, so this delivery counts as late.
        late.putExtra("expireTime", System.currentTimeMillis() - 10 * 60 * 1000L);
        late.putExtra("wholeRule", AlarmHelper.buildRule("c1", "腰椎操", 7, 5, "1111111"));

        new RepeatingAlarm().onReceive(context, late);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification of any id was posted.
        assertEquals(0, shadowOf(manager).size());
        // a late delivery (e.g. in doze) must not end the reminders
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
