package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The invited users, opened as the me tab's "invite" row (IntentUtil.toChatWithServiceListActivity)
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

    @Test
    public void failedListEndsInTheToastAndInviteOpensTheRecommendScreen() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toChatWithServiceListActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ServiceListActivity activity = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        activity.findViewById(R.id.toolbar_right1).performClick();
        assertEquals(ReCommendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
