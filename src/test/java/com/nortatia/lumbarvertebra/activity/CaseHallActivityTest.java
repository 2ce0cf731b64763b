package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaseHallActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void opensFromTheHomeScreenAndEndsInTheErrorToast() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toCaseHallActivity(caller);
        CaseHallActivity activity = Robolectric.buildActivity(CaseHallActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals(activity.getString(R.string.title_activity_case_hall),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));
        TextView empty = Screens.header(activity.findViewById(R.id.ultimate_recycler_view)).findViewById(R.id.id_tv);
        assertEquals("暂无数据", empty.getText().toString());
    }
}
