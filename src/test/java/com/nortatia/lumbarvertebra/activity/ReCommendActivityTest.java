package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReCommendActivityTest {

    @Test
    public void inviteCodeFailsToLoadAndBackCloses() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As the home page's "invite" advert opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReCommendActivity.newInstance(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ReCommendActivity activity = Robolectric.buildActivity(ReCommendActivity.class, intent).setup().get();
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
