package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The recommended hospitals. Nothing in the app opens it; the manifest joins it to the home
 * screen and it is opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalRecommendActivityTest {

    @Test
    public void failedListEndsInTheToastAndAnEmptyList() throws Exception {
        HospitalRecommendActivity activity = Robolectric.buildActivity(HospitalRecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalRecommendActivity.class)).setup().get();

        assertEquals("推荐医院", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        assertEquals(0, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
    }
}
