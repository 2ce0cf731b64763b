/*
 * Starts the pay-method screen the way the member screen's buy button does, then builds it from
 * exactly the intent that was started. The test checks the order shown on screen and the extras
 * handed on to PayLoadingActivity once a way is picked and pay is pressed.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.pay.PayLoadingActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Choosing how to pay, opened for a result by the member screen's buy button (PayCaseActivity.create).
 */
@RunWith(RobolectricTestRunner.class)
public class PayCaseActivityTest {

    @Test
    public void showsTheOrderAndHandsTheChosenWayToThePayScreen() throws Exception {
        AppStart.agree();
        AppStart.login();
        PayMemberActivity member = Robolectric.buildActivity(PayMemberActivity.class).setup().get();
        // The assertions below tie "98" to the price text, "vip" to payType and "p1" to productId.
        // The last argument, "u1", is not checked here.
        PayCaseActivity.create(member, "会员充值", "会员充值", "vip", "p1", "98", "u1");
        ShadowActivity.IntentForResult started = shadowOf(member).getNextStartedActivityForResult();
        // The screen is started for a result with request code 100.
        assertEquals(100, started.requestCode);
        // Building from started.intent rather than a new intent means the screen reads exactly the
        // extras that create wrote.
        PayCaseActivity activity = Robolectric.buildActivity(PayCaseActivity.class, started.intent).setup().get();

        assertEquals("会员充值", ((TextView) activity.findViewById(R.id.id_Masteradvace_tv)).getText().toString());
        assertEquals("98", ((TextView) activity.findViewById(R.id.id_orderprice_tv)).getText().toString());
        // The same amount appears here in decimal form: "98" becomes "98.0".
        assertEquals("98.0", ((TextView) activity.findViewById(R.id.pay_case_left_money_tv)).getText().toString());

        // Tapping id_weixinpay_gou_iv selects the way that reaches the pay screen as payWay 2.
        activity.findViewById(R.id.id_weixinpay_gou_iv).performClick();
        activity.findViewById(R.id.id_pay_button).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = pay.intent;
        assertEquals(PayLoadingActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing payWay extra fail this check instead of passing by
        // chance.
        assertEquals(2, intent.getIntExtra("payWay", 0));
        assertEquals("vip", intent.getStringExtra("payType"));
        assertEquals("p1", intent.getStringExtra("productId"));

        // Leaving without a result from the pay screen reports 99 (not paid) to the member screen.
        activity.finish();
        assertEquals(99, shadowOf(activity).getResultCode());
    }
}
