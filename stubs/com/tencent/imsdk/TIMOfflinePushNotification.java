// Stand-in for Tencent IM SDK 5.x (see TIMManager): an offline push, shown as a notification.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class TIMOfflinePushNotification {

    String title;
    String content;

    public void doNotify(Context context, int iconId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("imsdk", "IM", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(1, new Notification.Builder(context, "imsdk").setSmallIcon(iconId)
                .setContentTitle(title).setContentText(content).build());
    }
}
