package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying health points, opened where points run short (IntentUtil.toHealthPointPayActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthPointPayActivityTest {

    @Test
    public void withoutThePriceListNothingIsOfferedAndThePointsStay() throws Exception {
        AppStart.agree();
        AppStart.login();
        int before = LumbarUserManager.getCurrentUserHp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHealthPointPayActivity(host);
        HealthPointPayActivity activity = Robolectric.buildActivity(HealthPointPayActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(((GridView) activity.findViewById(R.id.grid)).getAdapter());
        assertEquals(before, LumbarUserManager.getCurrentUserHp());
    }
}
