/*
 * With the agreement given and the first-login flag cleared, launches the splash from a launcher
 * intent that carries three push extras. The test checks that no agreement dialog opens and runs
 * 1.5 s of delayed main-looper work. It then expects HomeTabActivity to have started with the same
 * push extras and the splash to be finishing.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher screen once the user has agreed and seen the guide (the first run is StartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void laterLaunchFromPushOpensHomeWithThePushExtras() {
        AppStart.agree();
        // Clearing the first-login flag is what makes this a later launch rather than the
        // first-run path.
        AppContext.getPreferences().setFirstLogin(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.nortatia.lumbarvertebra", SplashActivity.class.getName())
                .putExtra("push_msg", true).putExtra("type", 1).putExtra("dynamic_id", "d42");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNull("no second agreement dialog", ShadowDialog.getLatestDialog());
        // The move to home is delayed; advancing the paused main looper's clock by 1500 ms runs it
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("push_msg", false));
        assertEquals(1, home.getIntExtra("type", 0));
        assertEquals("d42", home.getStringExtra("dynamic_id"));
        // The splash finishes itself, so a back press from home does not return to it.
        assertTrue(splash.isFinishing());
    }
}
