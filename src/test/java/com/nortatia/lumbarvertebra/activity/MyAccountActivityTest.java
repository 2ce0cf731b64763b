package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * My account, opened from the Me tab (IntentUtil.toMyAccountActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Test
    public void aFailedLoadShowsTheErrorAndNoPaymentStarts() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toMyAccountActivity(host);
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        // Without the server's answer the balance stays hidden and the member state unopened.
        assertEquals(View.GONE, activity.findViewById(R.id.id_yue_tv).getVisibility());
        assertEquals("未开通", ((TextView) activity.findViewById(R.id.id_member)).getText().toString());

        // Buying membership, withdrawing and buying points only warn: nothing is paid here.
        for (int id : new int[]{R.id.account_vip_title, R.id.id_bt_cash, R.id.buy_health_point_tv}) {
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.text_pay_warning), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
