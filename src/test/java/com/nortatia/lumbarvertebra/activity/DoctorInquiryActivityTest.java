/*
 * Exercises the doctor inquiry screen, which is opened with a CASE_ID extra. With a case id, the
 * screen starts ServiceForInquiry, shows the case's tags and refuses to submit while none is
 * chosen. Without one, it toasts and finishes. The @Before step agrees and logs in with the doctor
 * account before each test.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.ServiceForInquiry;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorInquiryActivityTest {

    @Before
    public void doctorIsIn() {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
    }

    @Test
    public void opensForACaseWithItsAdviceAndChecksTheDiagnosis() throws Exception {
        // As the ad/message screen starts it for a case to diagnose.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorInquiryActivity.class);
        intent.putExtra("CASE_ID", "c1");
        DoctorInquiryActivity activity = Robolectric.buildActivity(DoctorInquiryActivity.class, intent).setup().get();

        // The service intent is taken from the queue of services the activity started during
        // setup, so the inquiry service must be the one found there.
        assertEquals(ServiceForInquiry.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The tags and courses to advise come with the case.
        assertTrue(AppStart.idleUntil(() -> ChooseHistoryInputActivityTest.findText(activity.getWindow().getDecorView(), "椎管狭窄") != null));

        activity.findViewById(R.id.id_submit).performClick();
        // Submitting with no tag chosen must stop at this toast.
        assertEquals("至少添加一个标签", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesWithoutACase() {
        // A bare Intent carries no CASE_ID extra, which makes the screen toast and finish while
        // setup is still running.
        DoctorInquiryActivity activity = Robolectric.buildActivity(DoctorInquiryActivity.class,
                new Intent()).setup().get();
        assertEquals("缺少数据", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
