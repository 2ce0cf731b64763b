/*
 * Follows the patient's account screen through a withdrawal. The test puts a balance into the
 * store, the screen shows it and the member privileges, and a withdrawal form refuses an amount
 * over the shown balance locally while the server refuses one over the real balance. The same
 * started intent is reused to build a stale form after the balance has changed. The withdrawal
 * history then lists the pending request.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import appserver.Store;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My account, opened from the Me tab (IntentUtil.toMyAccountActivity): the balance that the test
 * gives, the member privileges, and a withdrawal that waits, refused beyond the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Test
    public void showsTheBalanceAndWithdrawsNoMoreThanIt() throws Exception {
        AppStart.agree();
        AppStart.login();
        Map<String, Object> user = Store.find("user", "u1");
        // The balance is written straight into the server's user row as the string "50".
        user.put("wallet", "50");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toMyAccountActivity(host);
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The string "50" is shown as "50.0", so the screen formats it as a decimal number.
        assertTrue(AppStart.idleUntil(() -> "50.0".equals(text(account, R.id.id_yue_tv))));
        assertEquals("未开通", text(account, R.id.id_member));
        // The privileges list has three entries.
        assertEquals(3, ((ListView) account.findViewById(R.id.id_memberpower_listview)).getAdapter().getCount());

        // The view argument is null, which works as long as the click handler never reads it.
        account.onWithdrawClicked(null);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        withdraw.findViewById(R.id.id_pay_button).performClick();
        // Kept so that a second form can later be built from the same intent, still carrying the
        // old balance.
        Intent now = shadowOf(withdraw).getNextStartedActivity();
        WithDrawRightNowActivity form = Robolectric.buildActivity(WithDrawRightNowActivity.class, now).setup().get();
        ((EditText) form.findViewById(R.id.id_et_account)).setText("wang@example.com");
        ((EditText) form.findViewById(R.id.id_et_account_name)).setText("王小");
        form.findViewById(R.id.id_iv_validate_code).performClick();
        // The code is logged under the patient's phone, not under an entered number.
        assertTrue(AppStart.idleUntil(() -> !Store.where("sms_code", "phone", AppStart.PATIENT).isEmpty()));
        List<Map<String, Object>> codes = Store.where("sms_code", "phone", AppStart.PATIENT);
        String code = (String) codes.get(codes.size() - 1).get("code");

        // 80 is over the shown 50, so the form refuses it.
        submit(form, code, "80");
        assertEquals("提现金额不能大于账户余额", AppStart.waitForToast("提现金额不能大于账户余额"));
        // 20 passes and is taken off the balance: 50 - 20 leaves "30", and a WAITING withdrawal
        // row is stored.
        submit(form, code, "20");
        assertEquals("提现成功！", AppStart.waitForToast("提现成功！"));
        assertEquals("30", user.get("wallet"));
        assertEquals("WAITING", Store.where("withdrawal", "user_id", "u1").get(0).get("status"));

        // The same form, still showing 50, asks for 40: the server refuses it.
        WithDrawRightNowActivity stale = Robolectric.buildActivity(WithDrawRightNowActivity.class, now).setup().get();
        ((EditText) stale.findViewById(R.id.id_et_account)).setText("wang@example.com");
        ((EditText) stale.findViewById(R.id.id_et_account_name)).setText("王小");
        // 40 is within the 50 this form still shows, but it is over the server's real 30. The
        // server refuses it, the form stays open, and the balance is unchanged.
        submit(stale, code, "40");
        assertEquals("余额不足，无法提现", AppStart.waitForToast("余额不足，无法提现"));
        assertFalse(stale.isFinishing());
        assertEquals("30", user.get("wallet"));

        withdraw.findViewById(R.id.toolbar_right).performClick();
        WithDrawHistoryActivity history = Robolectric.buildActivity(WithDrawHistoryActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();
        UltimateRecyclerView list = history.findViewById(R.id.ultimate_recycler_view);
        // One history row, the 20 withdrawal.
        assertTrue(AppStart.idleUntil(() -> ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount() == 1));
        // Laid out so that the history row's views exist before their text is read.
        Screens.layout(history.getWindow().getDecorView());
        // A WAITING withdrawal is shown as still being processed, and its amount is shown in yuan.
        assertEquals("正在处理中 ...", text(history, R.id.id_tv_pay_from));
        assertEquals("20元", text(history, R.id.id_alipay_tv));
    }

    /**
     * Fills the code and amount, then waits past the one-second tap window before submitting.
     */
    private static void submit(WithDrawRightNowActivity form, String code, String sum) throws Exception {
        ((EditText) form.findViewById(R.id.id_et_code)).setText(code);
        ((EditText) form.findViewById(R.id.id_et_withdraw_sum)).setText(sum);
        Thread.sleep(1100);
        form.findViewById(R.id.id_button_regist).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
