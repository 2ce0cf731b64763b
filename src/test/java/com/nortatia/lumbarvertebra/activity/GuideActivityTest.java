/*
 * Checks the three-page first-run guide: opening it clears the first-login flag, its last-page
 * button stays hidden until the pager reaches page index 2, and tapping it starts LoginActivity
 * and finishes the guide.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide of the first run, opened by SplashActivity (IntentUtil.toGuideActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastPageButtonOpensLoginAndEndsTheFirstRun() {
        AppStart.agree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        // The flag is already false after setup, so the guide clears it on opening and not on the
        // final tap.
        assertFalse(AppContext.getPreferences().isFirstLogin());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup container = (ViewGroup) pager.getParent();
        // The button is taken as the last child of the pager's parent layout, so it must stay the
        // final view there.
        Button button = (Button) container.getChildAt(container.getChildCount() - 1);
        assertEquals("立即体验", button.getText().toString());
        // INVISIBLE rather than GONE, so the button keeps its space while hidden.
        assertEquals(View.INVISIBLE, button.getVisibility());

        // Index 2 is the last of the 3 pages counted above.
        pager.setCurrentItem(2);
        // Idling the main looper runs the page-change callback that makes the button visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide finishes itself after starting login, so back does not return to it.
        assertTrue(guide.isFinishing());
    }
}
