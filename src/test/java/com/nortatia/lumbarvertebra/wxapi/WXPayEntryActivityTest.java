package com.nortatia.lumbarvertebra.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * WeChat Pay's result entry: WeChat starts it by class name; its pay answer (type 5) is passed on as
 * the broadcast PayLoadingActivity listens for, with WeChat's error code, and the entry closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void passesOnlyPayAnswersOnWithTheirCode() {
        Context app = RuntimeEnvironment.getApplication();
        final Intent[] received = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter(WXPayEntryActivity.WX_PAY_SUCCESS));
        Intent intent = new Intent().setClassName("com.nortatia.lumbarvertebra",
                "com.nortatia.lumbarvertebra.wxapi.WXPayEntryActivity");
        assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();

        // An answer to another request (a share, type 2) is not a payment.
        activity.onResp(answer(2, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(null, received[0]);
        assertFalse(activity.isFinishing());

        // A cancelled payment (-2) is passed on as it is: the receiver must check the code.
        activity.onResp(answer(5, -2));
        ShadowLooper.idleMainLooper();
        assertEquals(-2, received[0].getIntExtra("result", 0));
        assertTrue(activity.isFinishing());
    }

    private static BaseResp answer(final int type, int code) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = code;
        return resp;
    }
}
