package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.pay.PayLoadingActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying membership, opened where a member-only feature is asked for (IntentUtil.toPayMemberActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PayMemberActivityTest {

    @Test
    public void withoutTheServersPlansNothingCanBeBought() throws Exception {
        AppStart.agree();
        UserInfoBean user = AppStart.login();
        user.setFreeTrialEndTime("1767225600000");
        AppContext.getPreferences().setUserInfoBean(user);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toPayMemberActivity(host);
        PayMemberActivity activity = Robolectric.buildActivity(PayMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.id_tv_vip_end_date).getVisibility());
        assertEquals("(限免期限：" + DateUtils.getTimeForYMD(1767225600000L) + ")",
                ((TextView) activity.findViewById(R.id.id_tv_free_trial_end_date)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.id_rl_pay1).performClick();
        activity.findViewById(R.id.id_rl_buy).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePayScreensResultClosesIt() {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toPayMemberActivity(host);
        PayMemberActivity activity = Robolectric.buildActivity(PayMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // What PayLoadingActivity sends once an order is paid; the stand-ins never pay one.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(PayLoadingActivity.PAY_RESULT));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
    }
}
