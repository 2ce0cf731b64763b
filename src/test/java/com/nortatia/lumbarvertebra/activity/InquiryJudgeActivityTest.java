package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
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
    public void submitsTheJudgementAndShowsTheNetworkErrorWhenTheServerIsAway() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryJudgeActivity.newInstance(caller, "case1", "d1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        InquiryJudgeActivity activity = Robolectric.buildActivity(InquiryJudgeActivity.class, intent).setup().get();

        assertEquals("提交", ((TextView) activity.findViewById(R.id.id_bottom_tv)).getText().toString());
        ((RatingBar) activity.findViewById(R.id.id_ratingbar)).setRating(4);
        ((EditText) activity.findViewById(R.id.id_tv_desease_description)).setText("很好");
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        activity.findViewById(R.id.id_bottom_layout).performClick();

        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));
    }

    @Test
    public void closesWithoutACaseId() {
        InquiryJudgeActivity activity = Robolectric.buildActivity(InquiryJudgeActivity.class,
                new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缺少数据", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
