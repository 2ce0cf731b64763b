/*
 * Handles each alarm broadcast by reading a MediaPack and an int type from the intent extras. When
 * type is 0 and a pack is present, it posts a notification; tapping it opens
 * RecoveryDetailedActivity carrying that pack. After that step, whatever the type, it starts
 * ForegroundService.
 */
package com.nortatia.lumbarvertebra.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.RecoveryDetailedActivity;
import com.nortatia.lumbarvertebra.util.LogUtil;
import com.nortatia.lumbarvertebra.model.MediaPack;
import com.nortatia.lumbarvertebra.service.ForegroundService;

public class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("receive alarm");
        MediaPack mediaPack = null;
        // Defaults to 1 so that an intent with no extras skips the notification.
        int type = 1;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mediaPack = (MediaPack) bundle.getSerializable("media_pack");
            // Bundle.getInt returns 0 when "type" is missing, so a bundle that has a media_pack
            // but no type still counts as a training reminder.
            type = bundle.getInt("type");
        }
        // 0 训练提醒
        if (type == 0 && mediaPack != null) {
            LogUtil.d("receive      "+mediaPack.getTitle());
            showNotification(context, mediaPack);
        }
        // Runs on every alarm, whether or not a notification was shown.
        Intent foregroundIntent = new Intent(context, ForegroundService.class);
        context.startService(foregroundIntent);
    }

    private void showNotification(Context context, MediaPack mediaPack) {
        // Icon, app-name title, current time and text built from the pack title; the notification
        // is dismissed once tapped.
        NotificationCompat.Builder nB = new NotificationCompat.Builder(context);
        nB.setSmallIcon(R.mipmap.icon_launcher).
                setContentTitle(context.getString(R.string.app_name)).
                setWhen(System.currentTimeMillis()).
                setContentText(mediaPack.getTitle()+"  训练时间到了!").
                setAutoCancel(true);
        Intent intent = new Intent(context, RecoveryDetailedActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver's context rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("media_pack", mediaPack);
        // Request code 0 and FLAG_CANCEL_CURRENT cancel any earlier PendingIntent of this kind
        // first, so the new one carries this alarm's media_pack.
        PendingIntent pI = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        nB.setContentIntent(pI);
        // Notification id 0 is fixed, so each reminder replaces the one before it.
        nB.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        ((NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE)).
                notify(0, nB.build());
    }

}
