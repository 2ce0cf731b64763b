/*
 * Checks that a logged-in doctor can reject case c2. The screen loads four reason tags and refuses
 * a submit with no tag chosen. The test then sends one chosen tag together with a typed
 * description, and the Store case row records the rejection.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RejectInquiryActivityTest {

    @Test
    public void theDoctorRejectsACaseWithAReason() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // As the evaluation detail screen starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RejectInquiryActivity.class);
        intent.putExtra("CASE_ID", "c2");
        RejectInquiryActivity activity = Robolectric.buildActivity(RejectInquiryActivity.class, intent).setup().get();
        LinearLayout reasons = activity.findViewById(R.id.id_ll_inquiry_tag);
        // The reason tags arrive asynchronously, so the test idles until all four are added before
        // clicking one.
        assertTrue(AppStart.idleUntil(() -> reasons.getChildCount() == 4));

        activity.findViewById(R.id.id_submit).performClick();
        // The empty submit is refused without waiting on anything, so the toast is already the
        // latest one.
        assertEquals("至少添加一个驳回理由", ShadowToast.getTextOfLatestToast());
        ChooseHistoryInputActivityTest.findText(reasons, "缺少水平面影像").performClick();
        ((EditText) activity.findViewById(R.id.id_tv_description)).setText("请补拍");
        activity.findViewById(R.id.id_submit).performClick();
        assertEquals("驳回成功", AppStart.waitForToast("驳回成功"));
        // The screen finishes with result code 1001 after a successful rejection.
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("rejected", Store.find("case", "c2").get("fsm_state"));
        // The stored reason joins the tag text and the description with a comma.
        assertEquals("缺少水平面影像,请补拍", Store.find("case", "c2").get("reject_reason"));
    }
}
