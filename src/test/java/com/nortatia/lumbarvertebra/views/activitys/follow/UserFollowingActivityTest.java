/*
 * Checks the following list for the logged-in user. One follow row is put in Store, and the screen
 * is built from the intent IntentUtil starts on a bare host activity. The test then waits until
 * the followed name shows while another name does not, and taps back.
 */
package com.nortatia.lumbarvertebra.views.activitys.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The users I follow, opened from the Me tab (IntentUtil.toUserFollowingActivity): whom the
 * server holds as followed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFollowingActivityTest {

    @Test
    public void listsTheFollowedExpertsAndBackCloses() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The row's user_id is u1, the id the login test gets from AppStart.login, so this is the
        // only follow the list should return.
        Store.add("follow", Store.map("user_id", "u1", "target_id", "r1")); // followed on the experts' grid
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toUserFollowingActivity(host);
        UserFollowingActivity activity = Robolectric.buildActivity(UserFollowingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("我的关注", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());

        // idleUntil polls because the names arrive through a request after setup; the assertFalse
        // below checks only the screen at that moment.
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "康复达人老张")));
        assertFalse(ShownText.shows(activity, "腰友阿梅"));

        // The back arrow is in the shared list title bar, and tapping it must finish the screen.
        activity.findViewById(R.id.base_list_title_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
