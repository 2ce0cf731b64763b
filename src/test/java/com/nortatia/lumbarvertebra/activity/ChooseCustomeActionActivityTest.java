/*
 * Checks the action chooser's two toolbar buttons after agreeing and logging in. The second right
 * button starts ManageVideosActivity for a result with request code 1011. The first posts an
 * EventChooseCustomeVideoBean with an empty list, since nothing was chosen, and finishes the
 * screen. The test class itself subscribes on the event bus to catch that post.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventChooseCustomeVideoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Choosing actions for a custom plan, opened as IntentUtil.toChooseCustomeActionActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCustomeActionActivityTest {

    /**
     * Set by onChosen when the event arrives. It stays null if nothing is posted while the test is
     * registered.
     */
    private EventChooseCustomeVideoBean chosen;

    @Subscribe
    public void onChosen(EventChooseCustomeVideoBean event) {
        chosen = event;
    }

    @Test
    public void theToolbarManagesTheVideosAndSubmitsNothingChosen() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCustomeActionActivity.class);
        ChooseCustomeActionActivity activity = Robolectric.buildActivity(ChooseCustomeActionActivity.class, intent).setup().get();

        activity.findViewById(R.id.toolbar_right2).performClick();
        ShadowActivity.IntentForResult manage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ManageVideosActivity.class.getName(), manage.intent.getComponent().getClassName());
        assertEquals(1011, manage.requestCode);

        // Registration spans only the click, so only what that click posts is caught. @Subscribe
        // with no thread mode is called on the posting thread, so chosen is set before
        // performClick returns.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.toolbar_right).performClick();
        EventBus.getDefault().unregister(this);
        assertNotNull(chosen);
        assertTrue(chosen.getList().isEmpty());
        // Submitting also closes the chooser, even with an empty selection.
        assertTrue(activity.isFinishing());
    }
}
