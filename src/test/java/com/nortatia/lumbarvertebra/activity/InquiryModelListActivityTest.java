package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InquiryModelListActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void opensFromTheTemplateMenuAndEndsInTheErrorToast() throws Exception {
        // The diagnosis screen's template menu opens it for editing (type 1).
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryModelListActivity.newInstance(caller, 1);
        InquiryModelListActivity activity = Robolectric.buildActivity(InquiryModelListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("诊断模板列表", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(1, InquiryModelListActivity.TYPE);
        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));
    }
}
