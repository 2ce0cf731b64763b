package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RejectInquiryActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void reasonsFailToLoadAndSubmitAsksForOne() throws Exception {
        // As the evaluation detail screen starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RejectInquiryActivity.class);
        intent.putExtra("CASE_ID", "case1");
        RejectInquiryActivity activity = Robolectric.buildActivity(RejectInquiryActivity.class, intent).setup().get();

        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.id_ll_inquiry_tag)).getChildCount());

        activity.findViewById(R.id.id_submit).performClick();
        assertEquals("至少添加一个驳回理由", ShadowToast.getTextOfLatestToast());
    }
}
