package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The exercise ranking, opened as the training record's bottom bar (SortListActivity.newInstance)
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SortListActivityTest {

    @Test
    public void showsDayWeekMonthAndTodaysDetailButtonOpensIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SortListActivity.newInstance(caller, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SortListActivity activity = Robolectric.buildActivity(SortListActivity.class, intent).setup().get();

        assertEquals(3, ((ViewPager) activity.findViewById(R.id.id_article_recommend_viewpager)).getAdapter().getCount());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.toolbar_right).performClick();
        assertEquals(TodayDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
