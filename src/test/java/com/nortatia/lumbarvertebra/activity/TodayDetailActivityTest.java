package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Today's praise, opened as the ranking's button (TodayDetailActivity.newInstance) opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayDetailActivityTest {

    @Test
    public void failedLoadEndsInTheToastAndTheMailIconOpensTheMessages() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TodayDetailActivity.newInstance(caller, "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        TodayDetailActivity activity = Robolectric.buildActivity(TodayDetailActivity.class, intent).setup().get();

        assertEquals("今日详情", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.id_iv_right_img).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("TYPE", 0));
    }
}
