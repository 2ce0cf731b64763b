/*
 * Checks the fourth home tab, logged in and logged out. openHome builds HomeTabActivity and
 * openTab taps the fourth bottom tab, then fetches the view tagged "home_tab_3". text reads a
 * TextView's text by id. Logged in, the name and counts come from Store; logged out, the tab shows
 * defaults, and items that need a user send the user to LoginActivity.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.AboutActivity;
import com.nortatia.lumbarvertebra.activity.SettingActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "me" tab, opened from the fourth bottom tab of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabFragmentTest {

    /**
     * Draining the main looper lets the fragment switch that the click queued run before the tag
     * lookup.
     */
    private static View openTab(HomeTabActivity home) {
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("home_tab_3").getView();
    }

    private static HomeTabActivity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        return Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersUserAndLogsOutInSettings() throws Exception {
        AppStart.agree();
        AppStart.login();
        // This follow is added after login(), so the count of 1 can only come from what the tab
        // fetches from the server.
        Store.add("follow", Store.map("user_id", "u1", "target_id", "r2")); // followed elsewhere since
        HomeTabActivity home = openHome();
        View tab = openTab(home);

        // The name is checked at once, but the follow count is awaited, because the count only
        // appears after the server answers.
        assertEquals("腰友小王", text(tab, R.id.me_name_tv));
        assertTrue(AppStart.idleUntil(() -> "1".equals(text(tab, R.id.me_follow_count_tv))));
        assertEquals("0", text(tab, R.id.me_collect_tv));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.id_fl_open_vip).getVisibility());

        tab.findViewById(R.id.me_settings_rl).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings intent is launched for real so that its logout button runs. The test waits
        // until that activity finishes, then checks that the home tab, still alive under it, shows
        // the logged-out name again.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.id_tv_log_out).performClick();
        assertTrue(AppStart.idleUntil(setting::isFinishing));
        assertEquals(home.getString(R.string.unlogin_user_name), text(tab, R.id.me_name_tv)); // the tab under it follows
    }

    @Test
    public void loggedOutShowsDefaultsAndOnlyOpenItemsWork() {
        AppStart.agree();
        HomeTabActivity home = openHome();
        View tab = openTab(home);

        assertEquals(home.getString(R.string.unlogin_user_name), text(tab, R.id.me_name_tv));
        assertEquals("0", text(tab, R.id.me_follow_count_tv));
        // Logged out, the counsel tab's badge on the home screen is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.id_tv_counsetab_bage).getVisibility());

        // Settings needs a login and opens LoginActivity; About does not need one and opens
        // directly.
        tab.findViewById(R.id.me_settings_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.me_about_me_rl).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
