/*
 * Checks that a boot broadcast makes the app start RestartAlarmService, which sets again a
 * reminder whose rule is still kept though its alarm was cancelled, and then stops itself. The
 * test schedules one rule through AlarmHelper and cancels the resulting alarm by its
 * PendingIntent. It then sends ACTION_BOOT_COMPLETED and drains the main looper so the broadcast
 * is delivered. Finally it builds and starts the service from the intent Robolectric recorded.
 */
package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The foreground service that sets the kept reminders again and stops, started by the boot
 * broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartAlarmServiceTest {

    @Test
    public void setsTheKeptRemindersAgainAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // The test relies only on this call scheduling exactly one alarm, one that carries course
        // id c1.
        AlarmHelper.setAlarmForDayWithRule(context, null, AlarmHelper.buildRule("c1", "腰椎操", 7, 5, "1111111"));
        // The system dropped the alarm (e.g. a restart); the rule is still kept.
        PendingIntent lost = alarms.getNextScheduledAlarm().operation;
        alarmManager.cancel(lost);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivering the broadcast is queued on the main looper, so without this idle no service
        // start would be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RestartAlarmService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1. Nothing idles afterwards, so the alarm
        // must be set again within the start command itself.
        RestartAlarmService service = Robolectric.buildService(RestartAlarmService.class, started)
                .create().startCommand(0, 1).get();

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The new alarm carries the same courseId the rule was built with, so it comes from the
        // kept rule.
        assertEquals("c1", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("courseId"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
