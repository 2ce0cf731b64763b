/*
 * Runs the app's first start end to end under Robolectric, with native graphics on a fixed
 * 360x640dp xhdpi screen, and checks the permissions the app requests. Robolectric records a
 * started activity instead of launching it, so each screen is built from the intent the previous
 * screen recorded. After each step the main looper is idled or polled so that posted work and
 * server replies land. The shot helpers lay out a view at 720x1280 pixels and write it as a PNG.
 */
package com.nortatia.lumbarvertebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.nortatia.lumbarvertebra.activity.GuideActivity;
import com.nortatia.lumbarvertebra.activity.SplashActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher opens SplashActivity, the user agrees to the terms, the first run shows
 * the guide, whose last page opens the login screen; the user logs in with the data file's patient
 * account against the server stand-in, the home screen opens and each of its four tabs is shown.
 * Every screen is drawn to target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Runs parallel to TAB_NAMES and to rows in start: index i gives the tab's clickable layout,
     * its name in the shot file and the list to wait for.
     */
    private static final int[] TAB_IDS = {R.id.tab_homepage_layout_rl, R.id.tab_recovery_layout_rl,
            R.id.tab_counsel_layout_rl, R.id.tab_me_layout_rl};
    private static final String[] TAB_NAMES = {"homepage", "recovery", "counsel", "me"};

    @Test
    public void start() throws Exception {
        AppServer.reset(); // the host's part: the app's server (its stand-in) is up
        // First launch: the agreement dialog, then the guide.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // SplashActivity shows the agreement dialog during setup, so the latest dialog is taken to
        // be the agreement.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", agreement);
        assertTrue(agreement.isShowing());
        shot(agreement.getWindow().getDecorView(), "start-1-agreement");
        agreement.findViewById(R.id.attention_dialog_confirm_content).performClick();
        // Moves the looper clock 1.5 s ahead rather than only running tasks already due, so work
        // posted with a delay after the confirmation also runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(AppContext.getPreferences().isAgreeArgument());

        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        shot(guide, "start-2-guide");

        // The guide's last page opens the login screen, where the user logs in with the data
        // file's patient account.
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // Jumps to the last page by the adapter's count; with 3 pages, for example, this selects
        // item 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) pager.getParent();
        // The button that leaves the guide is taken to be the last child of the pager's parent, so
        // reordering those children would click a different view.
        container.getChildAt(container.getChildCount() - 1).performClick();
        Intent loginIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        shot(login, "start-3-login");
        // Logs in through the login screen's own fields, using the patient account and password
        // held by AppStart.
        AppStart.loginOn(login, AppStart.PATIENT, AppStart.PASSWORD);

        Intent homeIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, homeIntent).setup().get();

        // Each tab shows what the server holds: the books it recommends, its recovery experts, the
        // user's chats, the user's own name.
        int[] rows = {R.id.course_recyclerview, R.id.home_recovery_nrv, R.id.recycler_view, 0};
        // rows pairs each tab with the list that must fill from the server. The Me tab has 0
        // because it has no list to wait for; its name is checked after the loop.
        for (int i = 0; i < TAB_IDS.length; i++) {
            home.findViewById(TAB_IDS[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each tab's fragment is found by its tag home_tab_i, for example home_tab_2 for
            // counsel.
            View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + i).getView();
            if (rows[i] != 0) {
                RecyclerView list = tab.findViewById(rows[i]);
                // Polls until the list holds at least one row; the tab name serves as the failure
                // message.
                assertTrue(TAB_NAMES[i], AppStart.idleUntil(() -> list.getAdapter().getItemCount() > 0));
            }
            // Shots are numbered from 4, after agreement, guide and login: tab 0 writes
            // start-4-tab-homepage and tab 3 writes start-7-tab-me.
            shot(home, "start-" + (4 + i) + "-tab-" + TAB_NAMES[i]);
        }
        // The Me tab was the last one shown, so its name view holds the logged-in patient's name.
        assertEquals("腰友小王", ((TextView) home.findViewById(R.id.me_name_tv)).getText().toString());
    }

    /** The permissions the installed app holds: those its requests, reminders and screens use. */
    @Test
    public void theAppAsksForThePermissionsItUses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions with the manifest's requested permissions.
        // containsAll lets the app ask for more than these ten without failing.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.VIBRATE, Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED)));
    }

    /**
     * Builds the intent a launcher sends, with MAIN, LAUNCHER and the explicit class, so
     * SplashActivity starts as it would from the launcher.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.nortatia.lumbarvertebra", SplashActivity.class.getName());
    }

    private static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    /**
     * Measures and lays out the view at exactly 720x1280 px, which is 360x640dp at xhdpi's factor
     * of 2, then draws it onto an ARGB bitmap and writes target/<name>.png at quality 100,
     * creating target if needed.
     */
    private static void shot(View root, String name) throws Exception {
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills with white first, so areas the view leaves transparent, such as those around a
        // dialog's content, come out white.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
