package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyArticlesActivityTest {

    @Test
    public void myRepliesFromTheMeTabFailToLoad() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_my_health_rl).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ShadowToast.reset();

        MyArticlesActivity activity = Robolectric.buildActivity(MyArticlesActivity.class, intent).setup().get();
        assertEquals("我的回帖", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNotNull(Screens.header(activity.findViewById(R.id.ultimate_recycler_view)));
    }
}
