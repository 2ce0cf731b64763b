/*
 * Runs DialogActivity from one fixed intent, after agreeing and logging in, and checks three
 * paths. The extras fill the title, content and cancel button, and back does nothing. The cancel
 * button starts PayCaseActivity with the case's fee, id and inquiry pay type, and the positive
 * button starts InquiryMessageActivity. A returned result code of 200 shows a notice whose
 * positive button finishes the screen.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    /** The intent the inquiry upload service builds once a case is posted. */
    private static Intent serviceIntent() {
        // canclebutton carries the pay label and positivebutton the edit label. pay_caseid and
        // pay_price carry what the payment screen needs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        intent.putExtra("title", "提示");
        intent.putExtra("content", "病历提交成功！");
        intent.putExtra("canclebutton", "现在支付");
        intent.putExtra("positivebutton", "继续编辑");
        intent.putExtra("pay_caseid", "case9");
        intent.putExtra("pay_price", "30");
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service, which has
        // no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Test
    public void showsTheExtrasAndIgnoresBack() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, serviceIntent()).setup().get();
        assertEquals("提示", ((TextView) activity.findViewById(R.id.dialog_title_tv)).getText().toString());
        // The content is shown with eight leading spaces before the extra's text.
        assertEquals("        病历提交成功！", ((TextView) activity.findViewById(R.id.dialog_content_tv)).getText().toString());
        assertEquals("现在支付", ((TextView) activity.findViewById(R.id.dialog_cancle_tv)).getText().toString());
        // Back is swallowed and the screen stays open, leaving the two buttons as the way out.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payOpensTheCasePaymentAndEditReopensTheForm() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, serviceIntent()).setup().get();
        activity.findViewById(R.id.dialog_cancle_tv).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayCaseActivity.class.getName(), pay.getComponent().getClassName());
        // The fee goes under totelFee and the case id under id, taken from pay_price and
        // pay_caseid. payType is fixed to inquiry.
        assertEquals("30", pay.getStringExtra("totelFee"));
        assertEquals("case9", pay.getStringExtra("id"));
        assertEquals("inquiry", pay.getStringExtra("payType"));

        // The edit button reopens the inquiry form screen, and its start is the next one after the
        // payment intent.
        activity.findViewById(R.id.dialog_positive_tv).performClick();
        assertEquals(InquiryMessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidResultShowsTheNoticeThatCloses() {
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, serviceIntent()).setup();
        DialogActivity activity = controller.get();
        activity.findViewById(R.id.dialog_cancle_tv).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        // Result code 200 with no data intent is the case this test treats as paid. The screen
        // answers by showing a notice dialog.
        shadowOf(activity).receiveResult(pay, 200, null);

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ((MaterialDialog) notice).getActionButton(DialogAction.POSITIVE).performClick();
        // The notice's positive button closes the whole screen, not just the dialog.
        assertTrue(activity.isFinishing());
    }
}
