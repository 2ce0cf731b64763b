/*
 * Handles both the exercise alarm broadcast and the boot broadcast. Alarm intents carry courseId,
 * courseName, expireTime in milliseconds and wholeRule as extras. onReceive passes the rule to
 * AlarmHelper to schedule the next alarm. showExerciseReminderNotification then builds a
 * notification that opens TrainingProgramActivity with the course id, and vibrates the device. On
 * Android O and later the notification needs its channel first, which createNotificationChanneler
 * creates only when it is absent.
 */
package com.nortatia.lumbarvertebra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.utils.VibratorUtil;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Handles an exercise alarm. It schedules the next alarm from the same rule, then posts the
 * reminder notification. The boot broadcast starts RestartAlarmService, which sets them again.
 */
public class RepeatingAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // startForegroundService requires the started service to call startForeground soon;
            // RestartAlarmService does so in its onCreate.
            ContextCompat.startForegroundService(context, new Intent(context, RestartAlarmService.class));
            return;
        }
        String courseId = intent.getStringExtra("courseId");
        String courseName = intent.getStringExtra("courseName");
        long expireTime = intent.getLongExtra("expireTime",0L);
        String mRule = intent.getStringExtra("wholeRule");
        // The formatted time is used only in the debug log line below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH-mm");
        String times = simpleDateFormat.format(expireTime);
        Log.d("hb","alarm time = " + expireTime + "  time = " + times);
        // The next alarm is scheduled even when this one is late. Alarms delivered more than 5
        // minutes after their expireTime show no reminder. A missing expireTime defaults to 0, so
        // such a broadcast never shows one.
        AlarmHelper.setAlarmForDayWithRule(context, null, mRule);
        if ((expireTime >= (System.currentTimeMillis() - (5 * 60 * 1000L)))){
            // The mask clears the sign bit. This gives a non-negative id that is the same for
            // every alarm of one course, so a new reminder replaces that course's earlier one. For
            // example, a hash of -5 becomes 2147483643.
            showExerciseReminderNotification(context, 0x7FFFFFFF & courseId.hashCode(), courseId, courseName);
        }
    }


    /**
     * id serves both as the notification id and as the PendingIntent request code, so each course
     * keeps its own pending intent. FLAG_UPDATE_CURRENT writes the latest course_id extra into an
     * existing pending intent.
     */
    public void showExerciseReminderNotification(Context context, int id, String courseId, String courseName) {
        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = null;
        // On O and later a notification must name an existing channel, so the channel is ensured
        // before the builder is bound to its id. Older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChanneler(manager, "shenyao_exercise_reminder", "伸腰锻炼定时提醒", NotificationManager.IMPORTANCE_HIGH);
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "shenyao_exercise_reminder");
        } else {
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext());
        }
        Intent mIntent = new Intent(context.getApplicationContext(), TrainingProgramActivity.class);
        mIntent.putExtra("course_id", courseId);
        String description = String.format("您今天的康复锻炼《%s》时间开始了，好好享受腰颈部舒服的时刻，加油！", courseName);

        mBuilder.setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setAutoCancel(true)
                .setContentTitle("伸腰康复锻炼开始了！")
                .setContentText(description)
                .setVibrate(new long[]{0,100,200,300})
                .setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6"))
                .setContentIntent(PendingIntent.getActivity(context, id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification mNotification = mBuilder.build();
        // Adds the system default sound flag to the notification after it has been built.
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        manager.notify(id, mNotification);

        VibratorUtil.Vibrate(context.getApplicationContext(), 100);
    }

    public void createNotificationChanneler(NotificationManager manager, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returns early when the channel already exists, so changes to the settings below do
            // not reach a channel that a device has already created.
            if (manager.getNotificationChannel(id) != null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setSound(Uri.fromFile(new File("/system/media/audio/ringtones/Luna.ogg")), null);
            channel.setBypassDnd(true);
            channel.setImportance(importance);
            channel.setLightColor(R.color.orange);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            channel.setVibrationPattern(new long[]{0, 1000, 1000, 1000});
            manager.createNotificationChannel(channel);
        }
    }
}
