package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The notifications, opened as the home and me tabs' notify icons (IntentUtil.toMessageActivity)
 * open it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void failedLoadEndsInTheToastAndTheTabsSwitch() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toMessageActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notify_dynamic_view).getVisibility());

        activity.findViewById(R.id.notify_case_fl).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notify_case_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notify_dynamic_view).getVisibility());

        activity.findViewById(R.id.left_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
