// Stand-in for vivo push (com.vivo.push): the receiver base class the app's push receiver extends.
// Only the vivo push service would send it anything, and it is not here.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
