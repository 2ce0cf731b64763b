package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Withdrawal history, opened from the withdraw screen's toolbar button.
 */
@RunWith(RobolectricTestRunner.class)
public class WithDrawHistoryActivityTest {

    @Test
    public void aFailedLoadLeavesTheListEmpty() throws Exception {
        AppStart.agree();
        AppStart.login();
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        withdraw.findViewById(R.id.toolbar_right).performClick();
        WithDrawHistoryActivity activity = Robolectric.buildActivity(WithDrawHistoryActivity.class,
                shadowOf(withdraw).getNextStartedActivity()).setup().get();

        assertEquals("提现明细", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        UltimateRecyclerView list = activity.findViewById(R.id.ultimate_recycler_view);
        assertEquals(0, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
    }
}
