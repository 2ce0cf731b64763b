/*
 * Receives vivo push callbacks. A click on a notification is only logged. A new registration id is
 * kept in the static mRegId, which every instance shares, and when the id is non-empty it triggers
 * TengXunIMHelper.setOfflinePush.
 */
package com.nortatia.lumbarvertebra.thirdutils.jpush;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.tengxunim.TengXunIMHelper;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver{
    /**
     * Holds the id from the latest onReceiveRegId call and stays null until the first one arrives.
     */
    public static String mRegId;

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        MyLogUtils.v("vivo push onNotificationMessageClicked");
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        this.mRegId = regId;
        if (!TextUtils.isEmpty(regId)){
            TengXunIMHelper.setOfflinePush();
        }
        MyLogUtils.v("vivo push onReceiveRegId"+regId);
    }
}
