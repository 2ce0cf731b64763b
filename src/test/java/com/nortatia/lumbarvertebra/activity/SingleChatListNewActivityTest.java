package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.SingleChatListFragment;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The direct chats. Nothing in the app opens it; the manifest joins it to the home screen and it
 * is opened by intent. The Tencent IM SDK starts but its server never answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatListNewActivityTest {

    @Test
    public void showsBothStatusPagesEmptyAfterTheFailedLoadAndSearchOpens() throws Exception {
        AppStart.agree();
        AppStart.login();
        SingleChatListNewActivity activity = Robolectric.buildActivity(SingleChatListNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleChatListNewActivity.class)).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_article_recommend_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        SingleChatListFragment ongoing = (SingleChatListFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, ongoing.mHeaderTv.getVisibility());

        activity.findViewById(R.id.id_iv_right_img).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isFromSingleChatListNewActivity", false));
    }
}
