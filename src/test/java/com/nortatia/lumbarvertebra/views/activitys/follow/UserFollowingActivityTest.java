package com.nortatia.lumbarvertebra.views.activitys.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The users I follow, opened from the Me tab (IntentUtil.toUserFollowingActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class UserFollowingActivityTest {

    @Test
    public void aFailedLoadLeavesTheListEmptyAndBackCloses() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toUserFollowingActivity(host);
        UserFollowingActivity activity = Robolectric.buildActivity(UserFollowingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertEquals("我的关注", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());

        AppStart.idleUntil(() -> false);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.base_list_rv)).getAdapter().getItemCount());

        activity.findViewById(R.id.base_list_title_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
