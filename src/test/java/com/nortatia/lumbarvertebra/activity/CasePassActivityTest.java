package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CasePassActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void passingSendsTheChosenImageTypeAndEndsInTheErrorToast() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CasePassActivity.newInstance(caller, "case3");
        CasePassActivity activity = Robolectric.buildActivity(CasePassActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((RadioButton) activity.findViewById(R.id.id_rg_hcgz)).setChecked(true);
        activity.findViewById(R.id.id_bottom_tv).performClick();
        // The checked button's label picks the image type; it is shown before the request goes.
        assertEquals("核磁共振", ShadowToast.getTextOfLatestToast());
        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));
    }
}
