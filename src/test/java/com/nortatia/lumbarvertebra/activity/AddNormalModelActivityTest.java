/*
 * Tests AddNormalModelActivity opened in reference mode: started for a result with a template, it
 * hides the post action, and its bottom button hands the template text back. The text comes back
 * in two ways: as a TempletInfo posted on EventBus, which the Diagnosis subscriber catches, and as
 * a RESULT_OK result after which the screen finishes.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.resultbean.TempletInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNormalModelActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    public static class Diagnosis {
        TempletInfo received;

        @Subscribe
        public void onEvent(TempletInfo info) {
            received = info;
        }
    }

    @Test
    public void referenceHandsTheTextBack() {
        // The template list opens a template for reference.
        AddNormalModelActivity.newInstance(caller, new TempletInfo("卧床两周"), AddNormalModelActivity.TYPE_REFERENCE);
        AddNormalModelActivity activity = Robolectric.buildActivity(AddNormalModelActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_tv_post).getVisibility());
        Diagnosis diagnosis = new Diagnosis();
        // Registered only around the click and unregistered in finally, so a failing click does
        // not leave the subscriber on the default EventBus for later tests.
        EventBus.getDefault().register(diagnosis);
        try {
            activity.findViewById(R.id.id_bottom_tv).performClick();
        } finally {
            EventBus.getDefault().unregister(diagnosis);
        }
        // The check runs right after the click with no looper idle, so the event must be delivered
        // during the click.
        assertEquals("卧床两周", diagnosis.received.getTempletContent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // isFinishing shows that the screen called finish after setting its result.
        assertTrue(activity.isFinishing());
    }
}
