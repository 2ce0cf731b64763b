package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaseDetailActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aPublicCaseFromTheHallLoadsWithItsRepliesIntoTheErrorToast() throws Exception {
        CaseDetailActivity.newInstance(caller, 2, "case1", "published");
        CaseDetailActivity activity = Robolectric.buildActivity(CaseDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // Type 2 offers collecting and no bottom bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_right_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_ll_bottom_container).getVisibility());
        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));

        // The reviewer's "通过" opens the pass screen for this case.
        activity.findViewById(R.id.toolbar_tv_confirm).performClick();
        Intent pass = shadowOf(activity).getNextStartedActivity();
        assertEquals(CasePassActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals("case1", pass.getStringExtra("case_id"));
    }

    @Test
    public void aRejectedCaseFromAMessageShowsTheReason() {
        // The message list opens the case with type 3, its state and the message text.
        Intent intent = new Intent(caller, CaseDetailActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("case_id", "case4");
        intent.putExtra("fsm_state", "rejected");
        intent.putExtra("content", "影像不清楚");
        Robolectric.buildActivity(CaseDetailActivity.class, intent).setup();

        MaterialDialog reason = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(reason.isShowing());
        assertEquals("病历被驳回，驳回原因：影像不清楚", reason.getContentView().getText().toString());
    }
}
