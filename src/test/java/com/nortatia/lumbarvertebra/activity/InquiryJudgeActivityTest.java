/*
 * Checks that InquiryJudgeActivity, opened with no case id in its intent, shows a missing data
 * toast and finishes.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InquiryJudgeActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void closesWithoutACaseId() {
        // An empty Intent carries no case id, the one condition this test sets up.
        InquiryJudgeActivity activity = Robolectric.buildActivity(InquiryJudgeActivity.class,
                new Intent()).setup().get();
        // Idling the main looper lets the posted toast and finish run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缺少数据", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
