package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The transaction log, opened from the Me tab (IntentUtil.toMyLogActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyLogActivityTest {

    @Test
    public void aFailedLoadShowsTheErrorAndAnEmptyList() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toMyLogActivity(host);
        MyLogActivity activity = Robolectric.buildActivity(MyLogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("交易明细", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_iv_right_img).getVisibility());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        UltimateRecyclerView list = activity.findViewById(R.id.ultimate_recycler_view);
        assertEquals(0, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
    }
}
