/*
 * Opens the membership screen through IntentUtil.toPayMemberActivity from a bare host activity. It
 * then sends the local broadcast PayLoadingActivity.PAY_RESULT and checks that the screen closes
 * with result 200.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.nortatia.lumbarvertebra.pay.PayLoadingActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying membership, opened where a member-only feature is asked for (IntentUtil.toPayMemberActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PayMemberActivityTest {

    @Test
    public void thePayScreensResultClosesIt() {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is built from the intent the helper started, so it receives whatever extras
        // the helper set.
        IntentUtil.toPayMemberActivity(host);
        PayMemberActivity activity = Robolectric.buildActivity(PayMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // What PayLoadingActivity sends once an order is paid; the stand-ins never pay one.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(PayLoadingActivity.PAY_RESULT));
        // LocalBroadcastManager delivers on the main looper. Idling it runs the receiver before
        // the checks; without this step the screen would not be finishing yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // 200 is the result the screen sets on PAY_RESULT. This differs from the 99 that an unpaid
        // exit gives elsewhere.
        assertEquals(200, shadowOf(activity).getResultCode());
    }
}
