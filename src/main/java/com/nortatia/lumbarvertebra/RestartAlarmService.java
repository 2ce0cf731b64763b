/*
 * Short-lived foreground service, started by RepeatingAlarm after boot, that sets the weekly
 * exercise alarms again. onCreate creates its channel on O and later and enters the foreground
 * with a plain notification. onStartCommand then calls AlarmHelper.setWeeklyAlarm, removes the
 * foreground notification and stops the service.
 */
package com.nortatia.lumbarvertebra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class RestartAlarmService extends Service {
    private String RESTART_CHANNEL_ID = "restart_alarm_service_channel";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder to return.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    RESTART_CHANNEL_ID,
                    "重启锻炼定时器频道",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (null != manager) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(this, RESTART_CHANNEL_ID)
                    .setContentTitle("伸腰竭诚为您服务！")
                    .setContentText("伸腰是您腰颈椎病止痛和运动康复的居家伴侣！")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle("伸腰竭诚为您服务！")
                    .setContentText("伸腰是您腰颈椎病止痛和运动康复的居家伴侣！")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .build();
        }
        Log.d("RESTART-ALARM", "重新启动前台服务，启动锻炼定时器:onCreate");
        // Entering the foreground in onCreate happens before onStartCommand, as a service launched
        // through startForegroundService requires.
        startForeground((int) System.currentTimeMillis(), notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("RESTART-ALARM", "重新启动前台服务，启动锻炼定时器:onStartCommand");
        AlarmHelper.setWeeklyAlarm(this);
        stopForeground(true);
        stopSelf();
        // The system does not recreate this service if it is killed; the next boot broadcast
        // starts it again.
        return Service.START_NOT_STICKY;
    }
}
