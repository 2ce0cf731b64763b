/*
 * Logs in and opens the report-reason chooser with the reported user's id, as the user page passes
 * it. It taps one reason by its label. It checks that PostDynamicActivity starts with that
 * reason's type key and the same user id.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseReportTypeActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void aReasonOpensTheReportWithItsTypeAndTheUser() {
        // As the user page starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseReportTypeActivity.class);
        intent.putExtra("report_user_id", "u7");
        ChooseReportTypeActivity activity = Robolectric.buildActivity(ChooseReportTypeActivity.class, intent).setup().get();

        // findText returns null when the label is absent, so a missing label ends the test with a
        // NullPointerException rather than an assertion message.
        ChooseHistoryInputActivityTest.findText(activity.getWindow().getDecorView(), "广告").performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDynamicActivity.class.getName(), report.getComponent().getClassName());
        // The tapped label must map to the advertise type, and report_user_id must be passed
        // through unchanged as u7.
        assertEquals("advertise", report.getStringExtra("type"));
        assertEquals("u7", report.getStringExtra("report_user_id"));
    }
}
