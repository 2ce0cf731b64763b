/*
 * One Robolectric test drives the withdraw screen from start to finish. It logs in, sets the
 * balance in the in-memory server store, lets the account screen start the withdraw screen, and
 * builds a real activity from the captured intent. It then checks the balance text, picks a way,
 * confirms, and follows the two intents the screen starts.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import appserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing how to withdraw, opened from the account screen with its balance
 * (WithdrawActivity.newInstance).
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @Test
    public void showsTheBalanceAndPassesTheChosenWayOn() throws Exception {
        // Both calls come before any screen is built, so the account screen starts logged in as
        // u1.
        AppStart.agree();
        AppStart.login();
        Store.find("user", "u1").put("wallet", "12.5"); // the balance that the screen refreshes from the server
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Robolectric records the intent that newInstance starts instead of launching it, so the
        // next line builds the withdraw screen from that recorded intent.
        WithdrawActivity.newInstance(account, 12.5f);
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();

        // The sum field shows the balance through the balance string resource, filled with "12.5".
        assertEquals(activity.getString(R.string.balance, "12.5"),
                ((TextView) activity.findViewById(R.id.id_et_sum)).getText().toString());

        // Alipay is chosen first; WeChat replaces it.
        activity.findViewById(R.id.id_weixinpay_gou_iv).performClick();
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_pay_button_timer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Confirming opens WithDrawRightNowActivity and passes on the balance and the chosen way.
        assertEquals(WithDrawRightNowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12.5f, next.getFloatExtra("balance", 0f), 0f);
        // With WeChat chosen, the test expects 1 for both the way extra and the pay-type extra; -1
        // is only the default used if an extra is missing.
        assertEquals(1, next.getIntExtra("mCurrentWithDrawType", -1));
        assertEquals(1, next.getIntExtra("mCurrentWithDrawPayType", -1));

        // The toolbar's right action opens the withdraw history.
        activity.findViewById(R.id.toolbar_right).performClick();
        assertEquals(WithDrawHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
