package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
public class MyDynamicActivityTest {

    @Test
    public void myDynamicsFailToLoadAndTheHeaderOpensTheEditor() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_my_dynamic_rl).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ShadowToast.reset();

        MyDynamicActivity activity = Robolectric.buildActivity(MyDynamicActivity.class, intent).setup().get();
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());

        // The list's header is the way to post a new dynamic.
        Screens.header(activity.findViewById(R.id.id_ultimaterecyclerview)).findViewById(R.id.id_iv_img_fl).performClick();
        assertEquals(PostDynamicActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
