package com.nortatia.lumbarvertebra.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PostDynamicActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recovery tab, opened from the second bottom tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTabFragmentTest {

    private static View openTab(HomeTabActivity home) {
        home.findViewById(R.id.tab_recovery_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
    }

    private static HomeTabActivity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        return Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleAndOpensPublishing() {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = openHome();
        View tab = openTab(home);

        assertEquals(home.getString(R.string.title_kangfu), ((TextView) tab.findViewById(R.id.home_title_left_tv)).getText().toString());
        // The recommendation request fails (no server): the list stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.home_recovery_nrv);
        assertEquals(0, ((BaseQuickAdapter) list.getAdapter()).getData().size());

        tab.findViewById(R.id.publish_right_iv).performClick();
        assertEquals(PostDynamicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutPublishOpensLogin() {
        AppStart.agree();
        HomeTabActivity home = openHome();
        View tab = openTab(home);

        tab.findViewById(R.id.publish_right_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
