/*
 * Each test goes through the pay-way screen for the vip product, picks a way, and builds a real
 * PayLoadingActivity from the intent that screen started for a result. The test object listens on
 * the default EventBus for PayResult events from just before setup until assertUnpaid.
 * assertUnpaid checks the finished activity's result code, the single failed event, the stored
 * membership and the order the in-memory server created.
 */
package com.nortatia.lumbarvertebra.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PayCaseActivity;
import com.nortatia.lumbarvertebra.javabean.eventbean.PayResult;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import appserver.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying, opened by the pay-way screen's pay button. The server makes the order; no payment
 * service is here: each way ends unpaid (result 99, a failed PayResult, the order unpaid) and the
 * membership stays unpaid. The balance way is in PurchaseCoursesActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLoadingActivityTest {

    /**
     * Collects every PayResult posted while the test is registered, so assertUnpaid can require
     * exactly one.
     */
    private final List<PayResult> results = new ArrayList<>();

    @Subscribe
    public void onPayResult(PayResult result) {
        results.add(result);
    }

    @Test
    public void alipayEndsUnpaid() throws Exception {
        // Each way ends with its own toast text, which is awaited before the outcome is checked.
        PayLoadingActivity activity = pay(R.id.id_alipay_gou_iv);
        assertTrue(AppStart.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertUnpaid(activity);
    }

    @Test
    public void weChatPayEndsUnpaid() throws Exception {
        PayLoadingActivity activity = pay(R.id.id_weixinpay_gou_iv);
        assertTrue(AppStart.idleUntil(() -> "支付出错，请检查是否已经安装微信！".equals(ShadowToast.getTextOfLatestToast())));
        assertUnpaid(activity);
    }

    /**
     * way is the id of the check icon to tap, one per payment way.
     */
    private PayLoadingActivity pay(int way) {
        AppStart.agree();
        AppStart.login();
        // The extras are what the pay-way screen reads: pay type, title, product, fee and user id.
        Intent intent = new Intent().putExtra("payType", "vip").putExtra("titleStr", "会员充值")
                .putExtra("productId", "vip_month").putExtra("totelFee", "98").putExtra("id", "u1");
        PayCaseActivity payCase = Robolectric.buildActivity(PayCaseActivity.class, intent).setup().get();
        // The way is picked before the pay button is pressed, and the pay button starts
        // PayLoadingActivity for a result.
        payCase.findViewById(way).performClick();
        payCase.findViewById(R.id.id_pay_button).performClick();
        // Registration comes after the pay-way screen's clicks and before PayLoadingActivity's
        // setup, so only events from the paying screen are collected.
        EventBus.getDefault().register(this);
        ActivityController<PayLoadingActivity> controller = Robolectric.buildActivity(PayLoadingActivity.class,
                shadowOf(payCase).getNextStartedActivityForResult().intent);
        return controller.setup().get();
    }

    private void assertUnpaid(PayLoadingActivity activity) {
        // Unregisters first, so the default bus drops this object even if an assertion below
        // fails.
        EventBus.getDefault().unregister(this);
        // The result code is read through the shadow, because the activity finishes with a result
        // instead of starting a screen.
        assertEquals(99, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        // The stored user info's member value must not have become vip.
        assertNotEquals("vip", AppContext.getPreferences().getUserInfoBean().getMember());
        // The server made the order of the plan at its price; nothing paid it.
        Map<String, Object> order = Store.where("order", "user_id", "u1").get(0);
        // The intent carried totelFee 98, yet 30 is expected, so the intent's fee does not set the
        // order's amount.
        assertEquals("30", order.get("total_fee"));
        assertEquals("unpaid", order.get("status"));
    }
}
