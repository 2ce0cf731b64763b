package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The monthly ranking. Only the chat room screen (kept out of the build) opens it; the manifest
 * joins it to that screen and it is opened by the intent that screen builds.
 */
@RunWith(RobolectricTestRunner.class)
public class TodaySortListActivityTest {

    @Test
    public void failedRankingEndsInTheToast() throws Exception {
        TodaySortListActivity activity = Robolectric.buildActivity(TodaySortListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TodaySortListActivity.class)).setup().get();

        assertEquals("排行榜", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
    }
}
