/*
 * Checks the consultation list that IntentUtil.toMyClinicsActivity opens for a signed-in patient.
 * The test seeds case rows in Store and uses a bare host activity to capture the launch intent. It
 * replays that intent into MyClinicsActivity and reads what the fragment placed in my_case_fl
 * renders. It then follows the toolbar guide button into EvaluateDetailActivity and checks that
 * the guide URL from the permission bean is passed on.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My consultations, opened with the inquiry permission (IntentUtil.toMyClinicsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyClinicsActivityTest {

    @Test
    public void myFinishedCasesAndTheGuide() throws Exception {
        // Accepts the agreement and signs in as the patient "u1", who owns three of the four
        // seeded cases.
        AppStart.agree();
        AppStart.login();
        // Cases as the inquiry screens store them (P2): two sent, one still being written, one of another user.
        String[][] cases = {{"u1", "腰痛三个月", "no_judge", "diagnosis_underway"}, {"u1", "术后复查", "has_judge", "public"},
                {"u1", "还没写完的问诊", "edit", "wait_verify"}, {"d1", "别人的病例", "has_judge", "public"}};
        // Every row gets the same description and a current-millisecond last_update; only user_id,
        // title and the two state fields differ between rows.
        for (String[] c : cases) {
            Store.add("case", Store.map("user_id", c[0], "title", c[1], "description", "弯腰时疼", "inquiry_state", c[2],
                    "fsm_state", c[3], "last_update", String.valueOf(System.currentTimeMillis())));
        }
        // The bean sets only guide_url, so the test follows that one field from the permission
        // into the screen's intent and on to the guide page.
        ResultForGetInquiryPermissionBean permission = new Gson().fromJson(
                "{\"guide_url\":\"https://app.vendor.example/guide\"}", ResultForGetInquiryPermissionBean.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only captures the intent that IntentUtil starts; the screen itself is built
        // from that captured intent.
        IntentUtil.toMyClinicsActivity(host, permission);
        MyClinicsActivity activity = Robolectric.buildActivity(MyClinicsActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();

        // The list lives in a fragment placed in my_case_fl, so the test checks that the fragment
        // exists before reading its text.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.my_case_fl));
        // Of the four seeded rows, only the two sent cases of "u1" must show, each with the state
        // label the list gives it.
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(Arrays.asList("腰痛三个月", "诊断中", "术后复查", "查看详情"))));
        assertFalse(ShownText.shows(activity, "还没写完的问诊"));
        assertFalse(ShownText.shows(activity, "别人的病例"));

        TextView guide = activity.findViewById(R.id.toolbar_right1);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), intent.getComponent().getClassName());
        // TYPE is read with a default of 0, so a missing extra fails the check against 10.
        assertEquals(10, intent.getIntExtra("TYPE", 0));
        assertEquals("https://app.vendor.example/guide", intent.getStringExtra("url"));
    }
}
