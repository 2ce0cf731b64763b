/*
 * Robolectric tests of the home activity's bottom tabs and launch behaviour. They check that
 * switching tabs shows one fragment at a time, that recreation restores the tabs, and that
 * re-tapping the home tab scrolls it to the top. They also check that a logged-out counsel tap
 * redirects to login, that push-launch extras are handled, and that EventBus progress and re-login
 * events take effect. Helpers open the activity with a plain intent, find the single visible
 * fragment, and tap a tab and then drain the main looper so fragment work has run before any
 * assertion. Each test calls AppStart.agree() first, and only some also log in before opening.
 */
package com.nortatia.lumbarvertebra.views.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.DynamicDetailActivity;
import com.nortatia.lumbarvertebra.event.DisplayNetworkProgressEvent;
import com.nortatia.lumbarvertebra.event.ReLoginEvent;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;
import com.nortatia.lumbarvertebra.views.fragments.CounselTabFragment;
import com.nortatia.lumbarvertebra.views.fragments.HomePageTabFragment;
import com.nortatia.lumbarvertebra.views.fragments.MeTabFragment;
import com.nortatia.lumbarvertebra.views.fragments.RecoveryTabFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen, opened as IntentUtil.toMainActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

    /**
     * setup() drives the activity through its start-up lifecycle before the instance is returned,
     * so views and the first tab fragment exist.
     */
    private static HomeTabActivity open(Intent intent) {
        return Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
    }

    private static Intent homeIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
    }

    /**
     * Scans every fragment the manager holds and fails if more than one is not hidden. Hidden
     * fragments are skipped, and the result is null when none is visible.
     */
    private static Fragment shown(HomeTabActivity home) {
        Fragment shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertNull("only one tab is shown", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /**
     * Idling after the click lets posted work and fragment transactions finish, so shown() sees
     * the new state.
     */
    private static void tap(HomeTabActivity home, int tabId) {
        home.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomTabsShowTheirFragmentOneAtATime() {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = open(homeIntent());
        assertTrue(shown(home) instanceof HomePageTabFragment);

        tap(home, R.id.tab_recovery_layout_rl);
        assertTrue(shown(home) instanceof RecoveryTabFragment);
        tap(home, R.id.tab_counsel_layout_rl);
        assertTrue(shown(home) instanceof CounselTabFragment);
        tap(home, R.id.tab_me_layout_rl);
        assertTrue(shown(home) instanceof MeTabFragment);
        tap(home, R.id.tab_homepage_layout_rl);
        assertTrue(shown(home) instanceof HomePageTabFragment);
        // After all four tabs have been visited and home is tapped again there are still four
        // fragments, so a revisit shows an existing fragment instead of adding another.
        assertEquals(4, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRecreatedHomeScreenShowsOneTab() {
        AppStart.agree();
        AppStart.login();
        // The controller is kept so that this same activity can be recreated later.
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class, homeIntent()).setup();
        tap(controller.get(), R.id.tab_recovery_layout_rl);

        // On rotation the fragment manager brings back both tabs added so far.
        HomeTabActivity home = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the home tab is the visible one again, not the recovery tab that was
        // showing before.
        assertTrue(shown(home) instanceof HomePageTabFragment);
        // Two fragments, home and recovery, means the restored fragments were not added a second
        // time.
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tappingTheShownHomeTabScrollsItsPageToTheTop() {
        AppStart.agree();
        // No login here: scrolling to the top is expected to work for a user who only agreed.
        HomeTabActivity home = open(homeIntent());
        NestedScrollView page = (NestedScrollView) home.findViewById(R.id.id_nscrollview);
        page.scrollTo(0, 300);
        // This guards that the page is tall enough to scroll, otherwise the zero check below would
        // pass without the tap doing anything.
        assertTrue(page.getScrollY() > 0);

        tap(home, R.id.tab_homepage_layout_rl);
        assertEquals(0, page.getScrollY());
    }

    @Test
    public void loggedOutUserIsSentToLoginFromTheCounselTab() {
        AppStart.agree();
        HomeTabActivity home = open(homeIntent());
        // The user has not logged in, so this tap must not switch tabs.
        tap(home, R.id.tab_counsel_layout_rl);

        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The home fragment is still the one shown, so the counsel tab was not displayed.
        assertTrue(shown(home) instanceof HomePageTabFragment);
    }

    @Test
    public void pushLaunchOpensTheDynamicItNames() {
        AppStart.agree();
        AppStart.login();
        // The intent carries push_msg true, type 1 and dynamic_id "d42".
        HomeTabActivity home = open(homeIntent().putExtra("push_msg", true).putExtra("type", 1).putExtra("dynamic_id", "d42"));

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id from the launch intent is passed through unchanged to the detail screen.
        assertEquals("d42", next.getStringExtra("dynamic_id"));
    }

    @Test
    public void progressAndReLoginEventsFromTheTabs() {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = open(homeIntent());
        View progress = home.findViewById(R.id.home_progress_fl);

        EventBus.getDefault().post(new DisplayNetworkProgressEvent(true));
        // The main looper is not idled between the post and this check, so the visibility must
        // change during the post call itself.
        assertEquals(View.VISIBLE, progress.getVisibility());
        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
        assertEquals(View.GONE, progress.getVisibility());

        // Earlier launches are cleared so the next read sees only what the re-login event starts.
        shadowOf(home).clearNextStartedActivities();
        EventBus.getDefault().post(new ReLoginEvent("登陆过期，请重新登录"));
        // Idled so the toast and the login launch triggered by the event have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登陆过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Login is opened on top while home stays alive; the event does not finish it.
        assertFalse(home.isFinishing());
    }
}
