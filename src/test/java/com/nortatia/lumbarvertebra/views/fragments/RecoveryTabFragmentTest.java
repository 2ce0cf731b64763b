/*
 * Checks the second home tab: its title, the experts row built from Store's "daren" list, the
 * publish button, and the ad banner. openTab taps the second bottom tab, drains the main looper so
 * the fragment switch runs, then fetches the view tagged "home_tab_1". Rows arrive later, so each
 * check waits with AppStart.idleUntil. Logged out, the publish button opens LoginActivity.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.Store;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.PostDynamicActivity;
import com.nortatia.lumbarvertebra.model.recovery.RecoveryEntity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recovery tab, opened from the second bottom tab of the home screen: the server's
 * recommendations.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTabFragmentTest {

    /**
     * Without idling the looper after the click, the fragment switch would not have run when the
     * view is looked up by tag.
     */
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
    public void showsTheServersExpertsAndOpensPublishing() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = openHome();
        View tab = openTab(home);

        assertEquals(home.getString(R.string.title_kangfu), ((TextView) tab.findViewById(R.id.home_title_left_tv)).getText().toString());
        // the recommended experts row holds the darens that the server holds
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.home_recovery_nrv);
        // The adapter's rows are RecoveryEntity objects. The wait ends when some row holds a daren
        // list as long as Store's "daren" list, so 3 darens in Store need a row with 3.
        assertTrue(AppStart.idleUntil(() -> ((List<?>) ((BaseQuickAdapter) list.getAdapter()).getData()).stream()
                .anyMatch(row -> ((RecoveryEntity) row).getDarenEntityList() != null
                        && ((RecoveryEntity) row).getDarenEntityList().size() == Store.list("daren").size())));

        // Logged in, the publish icon goes straight to PostDynamicActivity.
        tab.findViewById(R.id.publish_right_iv).performClick();
        assertEquals(PostDynamicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachBannerPageOpensTheBannerItShows() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = openHome();
        View tab = openTab(home);

        // The data file's article has no picture: it keeps its page, so the 3 ads follow it and
        // the last page is the last ad.
        assertTrue(AppStart.idleUntil(() -> tab.findViewById(R.id.item_recovery_banner) != null
                && ShownText.of(tab).contains("1/4")));
        // The banner's child 0 is its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) tab.findViewById(R.id.item_recovery_banner)).getChildAt(0);
        // Index 3 is the fourth page, the last ad. With smooth scrolling off the jump is
        // immediate, and the layout that follows places the pages at their offsets.
        pager.setCurrentItem(3, false);
        Screens.layout(tab.getRootView());
        // The last ad's title is now on screen.
        assertTrue(ShownText.of(tab).contains("颈椎枕"));
        // The pager also keeps neighbouring pages as children. Only the child whose left edge
        // equals the pager's scroll offset is the page on screen, so only that one is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), page.getComponent().getClassName());
        // The shown page's click opens EvaluateDetailActivity with the last ad's address as the
        // "url" extra.
        assertEquals("https://app.example/ad/zhentou.html", page.getStringExtra("url"));
    }

    @Test
    public void loggedOutPublishOpensLogin() {
        AppStart.agree();
        HomeTabActivity home = openHome();
        View tab = openTab(home);

        // Without login() the same icon leads to LoginActivity.
        tab.findViewById(R.id.publish_right_iv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
