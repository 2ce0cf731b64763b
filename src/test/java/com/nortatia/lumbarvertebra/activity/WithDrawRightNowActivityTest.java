package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Withdrawing to Alipay at once, opened from the withdraw screen's first button.
 */
@RunWith(RobolectricTestRunner.class)
public class WithDrawRightNowActivityTest {

    @Test
    public void cannotTakeMoreThanTheBalanceAndAFailedTransferKeepsTheScreen() throws Exception {
        AppStart.agree();
        AppStart.login();
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                new android.content.Intent().putExtra("balance", 12.5f)).setup().get();
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        withdraw.findViewById(R.id.id_pay_button).performClick();
        WithDrawRightNowActivity activity = Robolectric.buildActivity(WithDrawRightNowActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();

        EditText sum = activity.findViewById(R.id.id_et_withdraw_sum);
        assertEquals("12.5", sum.getText().toString());
        assertEquals("立即提现", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.id_et_account)).setText("someone@example.com");
        ((EditText) activity.findViewById(R.id.id_et_code)).setText("1234");
        ((EditText) activity.findViewById(R.id.id_et_account_name)).setText("王五");
        sum.setText("20");
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_regist).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("提现金额不能大于账户余额", ShadowToast.getTextOfLatestToast());

        sum.setText("10");
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_regist).performClick();
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }
}
