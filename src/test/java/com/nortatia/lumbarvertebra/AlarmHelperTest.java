/*
 * Robolectric tests that drive AlarmHelper's rule building and scheduling, then read the results
 * back from the shadow AlarmManager. The first test checks when the next weekly alarm falls and
 * what the RepeatingAlarm intent carries. The second checks that an empty day set schedules
 * nothing, and that cancelling a course also stops setWeeklyAlarm from scheduling it again.
 */
package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The weekly reminder rules that the alarm screen sets and RepeatingAlarm and RestartAlarmService
 * set again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Clearing zeroes the seconds and milliseconds, so expected times can equal the scheduled
        // trigger times exactly.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c;
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void nextAlarmIsTheFirstChosenDayAfterNow() {
        Context context = RuntimeEnvironment.getApplication();
        // Wednesday 15 May 2024, 10:00; the rule is Mondays at 07:05.
        Calendar wednesday = at(2024, Calendar.MAY, 15, 10, 0);
        // The day string marks one weekday; position 1 stands for Monday here, as the expected
        // trigger five days on shows.
        AlarmHelper.setAlarmForDayWithRule(context, wednesday, AlarmHelper.buildRule("c1", "腰椎操", 7, 5, "0100000"));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms(context).getNextScheduledAlarm();
        assertEquals(at(2024, Calendar.MAY, 20, 7, 5).getTimeInMillis(), alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RepeatingAlarm.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("courseId"));
        assertEquals("腰椎操", intent.getStringExtra("courseName"));
        // The intent's expireTime must equal the time the alarm is set for.
        assertEquals(alarm.triggerAtTime, intent.getLongExtra("expireTime", 0));

        // A time still ahead today is today; one already passed today waits a week.
        AlarmHelper.setAlarmForDayWithRule(context, wednesday, AlarmHelper.buildRule("c1", "腰椎操", 12, 0, "0001000"));
        // Position 3 is Wednesday, and 12:00 is still ahead of 10:00, so the alarm falls on the
        // same day.
        assertEquals(at(2024, Calendar.MAY, 15, 12, 0).getTimeInMillis(), alarms(context).getNextScheduledAlarm().triggerAtTime);
        AlarmHelper.setAlarmForDayWithRule(context, wednesday, AlarmHelper.buildRule("c1", "腰椎操", 9, 0, "0001000"));
        // This passes only if setting course c1 again replaces its earlier alarm, since the 12:00
        // one would otherwise still come first. 09:00 has already passed, so the alarm is seven
        // days later.
        assertEquals(at(2024, Calendar.MAY, 22, 9, 0).getTimeInMillis(), alarms(context).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void ruleWithoutDaySetsNothingAndCancelForgetsTheRule() {
        Context context = RuntimeEnvironment.getApplication();
        // A null reference time is accepted; with no day marked, no alarm is set.
        AlarmHelper.setAlarmForDayWithRule(context, null, AlarmHelper.buildRule("c2", "x", 8, 0, "0000000"));
        assertNull(alarms(context).getNextScheduledAlarm());

        AlarmHelper.setAlarmForDayWithRule(context, null, AlarmHelper.buildRule("c2", "x", 8, 0, "1111111"));
        // Seven marked days still give a single scheduled alarm for the course.
        assertEquals(1, alarms(context).getScheduledAlarms().size());
        AlarmHelper.cancelAlarm(context, "c2");
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
        AlarmHelper.setWeeklyAlarm(context);
        // Rescheduling all stored rules after the cancel sets nothing, which shows the cancel also
        // removed c2's stored rule.
        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
    }
}
