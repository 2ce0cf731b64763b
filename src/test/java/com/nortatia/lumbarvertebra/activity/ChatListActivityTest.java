package com.nortatia.lumbarvertebra.activity;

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
 * The group chats by category. Nothing in the app opens it; the manifest joins it to the home
 * screen and it is opened by the intent its newInstance builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    @Test
    public void failedCategoryLoadEndsInTheToastWithNoTabs() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChatListActivity.newInstance(caller, null, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
        assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() == 0);
    }
}
