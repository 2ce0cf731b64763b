/*
 * End-to-end tests of CaseDetailActivity for patient, doctor and administrator accounts against
 * the fake server Store. Every test opens the screen from a plain caller activity through
 * CaseDetailActivity.newInstance and builds the recorded intent. It polls with AppStart.idleUntil
 * until asynchronous loads show on screen, then drives the screens the case opens (judging, reply
 * editor, pass/reject) by building their recorded intents. Results come back through
 * receiveResult. Clicks that go through the click-throttle check are preceded by a sleep of just
 * over one second. Assertions read both the views and the Store rows the server writes.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import appserver.AppServer;
import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaseDetailActivityTest {

    /**
     * Runs before every test, so each test starts with the terms already agreed and then logs in
     * by itself.
     */
    @Before
    public void agreed() {
        AppStart.agree();
    }

    /**
     * The activity newInstance starts from. It is set by loggedIn, or directly when a test
     * registers a new user.
     */
    private Activity caller;

    /**
     * Logs in before building the caller, so the caller exists only once a session is in place for
     * the screens it opens.
     */
    private void loggedIn(String phone) {
        AppStart.login(phone);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The case as the patient's case list (type 1) or the hall (type 2) opens it. */
    private CaseDetailActivity open(int type, String caseId) {
        // The fourth argument is passed as null. The started intent is not returned, so it is read
        // back from the caller's shadow.
        CaseDetailActivity.newInstance(caller, type, caseId, null);
        return Robolectric.buildActivity(CaseDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * The bottom label changes as the case loads, so the test polls until it reads exactly the
     * expected text and then returns the view for clicking.
     */
    private static TextView waitForBottom(CaseDetailActivity activity, String text) throws InterruptedException {
        TextView bottom = activity.findViewById(R.id.id_bottom_tv);
        assertTrue(AppStart.idleUntil(() -> text.equals(bottom.getText().toString())));
        return bottom;
    }

    @Test
    public void thePatientReadsTheDoctorsAnswerJudgesItAndCollectsACase() throws Exception {
        loggedIn(AppStart.PATIENT);
        // Case "c3" is opened from the patient's own list (type 1). Its bottom reads "立即评价" once
        // it has loaded.
        CaseDetailActivity activity = open(1, "c3");
        waitForBottom(activity, "立即评价").performClick();
        View diagnosis = activity.findViewById(R.id.id_ll_fragment_container);
        assertTrue(AppStart.idleUntil(() -> ChooseHistoryInputActivityTest.findText(diagnosis, "术后恢复良好，以康复训练为主") != null));
        assertNotNull(ChooseHistoryInputActivityTest.findText(diagnosis, "核心力量训练"));

        diagnosis.findViewById(R.id.id_tv_see_evaluate).performClick();
        Intent judge = shadowOf(activity).getNextStartedActivity();
        // The judging screen is told which diagnosis to rate through the "diagnosis_id" extra,
        // here "g1".
        assertEquals("g1", judge.getStringExtra("diagnosis_id"));
        InquiryJudgeActivity judging = Robolectric.buildActivity(InquiryJudgeActivity.class, judge).setup().get();
        ((RatingBar) judging.findViewById(R.id.id_ratingbar)).setRating(4);
        ((EditText) judging.findViewById(R.id.id_tv_desease_description)).setText("讲得很清楚");
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        judging.findViewById(R.id.id_bottom_layout).performClick();
        assertEquals("评价成功", AppStart.waitForToast("评价成功"));
        // The Store may hold the grade as any Number type, so the test compares its long value.
        assertEquals(4L, ((Number) Store.find("diagnosis", "g1").get("appraise_grade")).longValue());
        // After the rating, the server moves the case to the "public" state.
        assertEquals("public", Store.find("case", "c3").get("fsm_state"));

        // A case of the hall is collected, and the collect comes back with it.
        CaseDetailActivity hallCase = open(2, "c4");
        // Non-empty content text marks that the case detail has arrived. The collect button is
        // used only after that.
        assertTrue(AppStart.idleUntil(() -> ((TextView) hallCase.findViewById(R.id.id_content_tv)).getText().length() > 0));
        Thread.sleep(1100);
        hallCase.findViewById(R.id.toolbar_right_img).performClick();
        assertEquals("收藏成功！", AppStart.waitForToast("收藏成功！"));
        // The collect row links the user, the target case and the type "case".
        Map<String, Object> collect = Store.where("collect", "target_id", "c4").get(0);
        assertEquals("u1", collect.get("user_id"));
        assertEquals("case", collect.get("type"));
        CaseDetailActivity again = open(2, "c4");
        ImageView collected = again.findViewById(R.id.toolbar_right_img);
        assertTrue(AppStart.idleUntil(() -> collected.getDrawable() != null // none until the case is read
                && shadowOf(collected.getDrawable()).getCreatedFromResId() == R.drawable.button_collected));
    }

    @Test
    public void aCollectTappedWhileOfflineIsSentWhenTappedAgainOnline() throws Exception {
        loggedIn(AppStart.PATIENT);
        CaseDetailActivity hallCase = open(2, "c4");
        assertTrue(AppStart.idleUntil(() -> ((TextView) hallCase.findViewById(R.id.id_content_tv)).getText().length() > 0));
        ConnectivityManager network = (ConnectivityManager) hallCase.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network info, the screen sees the device as offline at the moment of the
        // first collect tap.
        shadowOf(network).setActiveNetworkInfo(null);
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        hallCase.findViewById(R.id.toolbar_right_img).performClick();
        // The saved network info is restored, so the second tap goes out online and only that tap
        // is checked for the success toast.
        shadowOf(network).setActiveNetworkInfo(online);
        Thread.sleep(1100);
        hallCase.findViewById(R.id.toolbar_right_img).performClick();
        assertEquals("收藏成功！", AppStart.waitForToast("收藏成功！"));
    }

    @Test
    public void theDoctorRepliesOnACaseAndTheReplyIsListed() throws Exception {
        loggedIn(AppStart.DOCTOR);
        CaseDetailActivity activity = open(2, "c4");
        TextView see = activity.findViewById(R.id.id_tv_see_evaluate);
        assertTrue(AppStart.idleUntil(() -> ((TextView) activity.findViewById(R.id.id_content_tv)).getText().length() > 0));
        // The doctor who diagnosed it sees the diagnoses and may reply.
        see.performClick();
        // Moves the main looper's clock 300 ms ahead so delayed work from the "see evaluate" click
        // runs before the bottom label is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForBottom(activity, "回复").performClick();
        // The reply editor is started for a result, so the intent is taken from the for-result
        // record.
        Intent reply = shadowOf(activity).getNextStartedActivityForResult().intent;
        PostDynamicActivity editor = Robolectric.buildActivity(PostDynamicActivity.class, reply).setup().get();
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        editor.findViewById(R.id.toolbar_tv_post).performClick();
        // An empty post is stopped on the device with a toast, before any request is made.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.id_edit_message)).setText("坚持训练三个月后复查");
        Thread.sleep(1100);
        editor.findViewById(R.id.toolbar_tv_post).performClick();
        assertEquals("回复成功！", AppStart.waitForToast("回复成功！"));
        Map<String, Object> stored = Store.where("case_reply", "case_id", "c4").get(0);
        assertEquals("d1", stored.get("user_id"));
        // Besides the case_reply row, the server writes a message to the case's patient "u1"
        // carrying the reply text.
        assertEquals("坚持训练三个月后复查", Store.where("message", "user_id", "u1").get(0).get("content")); // the patient is told

        // Returns the editor's result code to the case screen, as Android would when the editor
        // closes, so the screen reloads its replies.
        shadowOf(activity).receiveResult(reply, shadowOf(editor).getResultCode(), null);
        View replies = activity.findViewById(R.id.ultimate_recycler_view);
        assertTrue(AppStart.idleUntil(() -> {
            // Lays out the window on each poll so the recycler view binds rows that findText can
            // reach.
            Screens.layout(activity.getWindow().getDecorView());
            return ChooseHistoryInputActivityTest.findText(replies, "坚持训练三个月后复查") != null;
        }));
    }

    @Test
    public void thePatientPraisesAndAnswersTheDoctorsReplyOnACase() throws Exception {
        loggedIn(AppStart.PATIENT);
        // Seeds a reply from doctor "d1" on case "c4" in the Store. The returned map gives its
        // "id" for the root check below.
        Map<String, Object> doctors = Posted.caseReply("d1", "c4", "坚持训练三个月后复查");
        CaseDetailActivity activity = open(2, "c4");
        assertTrue(AppStart.idleUntil(() -> ((TextView) activity.findViewById(R.id.id_content_tv)).getText().length() > 0));
        activity.findViewById(R.id.id_tv_see_evaluate).performClick();
        View replies = activity.findViewById(R.id.ultimate_recycler_view);
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "坚持训练三个月后复查")));
        Rows.row(replies, R.id.id_evaluate_content_tv, "坚持训练三个月后复查").findViewById(R.id.id_praise_ll).performClick();
        // One praise tap turns the row's praise count into "1".
        assertTrue(AppStart.idleUntil(() -> Rows.texts(replies, R.id.id_praise_Tv).equals(Arrays.asList("1"))));

        Rows.row(replies, R.id.id_evaluate_content_tv, "坚持训练三个月后复查").findViewById(R.id.id_iv_huifu).performClick();
        Intent answer = shadowOf(activity).getNextStartedActivityForResult().intent;
        PostDynamicActivity editor = Robolectric.buildActivity(PostDynamicActivity.class, answer).setup().get();
        ((EditText) editor.findViewById(R.id.id_edit_message)).setText("好的，谢谢医生");
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        editor.findViewById(R.id.toolbar_tv_post).performClick();
        assertEquals("回复成功！", AppStart.waitForToast("回复成功！"));
        // The patient's answer is stored with root_id set to the doctor's reply it answers.
        assertEquals(doctors.get("id"), Store.where("case_reply", "user_id", "u1").get(0).get("root_id"));
        // Back on the case, the reply keeps its praise from the server and the answer adds no root reply.
        shadowOf(activity).receiveResult(answer, shadowOf(editor).getResultCode(), null);
        // Lets the reload triggered by the result finish before the rows are read.
        AppStart.idleRequests();
        assertEquals(Arrays.asList("坚持训练三个月后复查"), Rows.texts(replies, R.id.id_evaluate_content_tv));
        // The praise count is still "1" after the reload from the server.
        assertEquals(Arrays.asList("1"), Rows.texts(replies, R.id.id_praise_Tv));
    }

    @Test
    public void aPaidReplyIsBoughtThroughItsCoverOnlyWithEnoughPoints() throws Exception {
        loggedIn(AppStart.PATIENT);
        // The doctor's replies cost 5 points (his charge setting in data.json).
        String words = "建议先做核磁共振，看清椎间盘突出的位置和程度，再决定是否需要手术，平时注意卧硬板床";
        Map<String, Object> paid = Posted.caseReply("d1", "c4", words);
        CaseDetailActivity activity = open(2, "c4");
        assertTrue(AppStart.idleUntil(() -> ((TextView) activity.findViewById(R.id.id_content_tv)).getText().length() > 0));
        activity.findViewById(R.id.id_tv_see_evaluate).performClick(); // her own case: the answers and their replies show
        View replies = activity.findViewById(R.id.ultimate_recycler_view);
        // A paid reply is hidden behind a cover that names its price.
        assertTrue(AppStart.idleUntil(() -> ShownText.of(replies).contains("尊重知识及劳动，需5个健康点查看此评论！")));
        TextView cover = ShownText.row(replies, words).findViewById(R.id.id_tv_cover);

        cover.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming without enough points opens a second dialog offering a recharge instead of
        // buying.
        assertEquals("健康点不足，是否充值？", refused.getContentView().getText().toString());
        refused.dismiss();
        // Dismissing the recharge offer leaves the reply covered.
        assertEquals(View.VISIBLE, cover.getVisibility());

        // With 12 points, the 5-point purchase succeeds: 12 − 5 = 7, checked in the Store and in
        // the cached user info.
        Grants.give("healthy_point", "12");
        cover.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(() -> cover.getVisibility() == View.GONE));
        assertEquals("7", Store.find("user", "u1").get("healthy_point"));
        assertEquals("7", AppContext.getPreferences().getUserInfoBean().getHealthy_point());
        // Exactly one purchase row exists for the reply.
        assertEquals(1, Store.where("purchase", "target_id", paid.get("id")).size());
    }

    @Test
    public void anotherPatientBuysACasesDiagnosisOnlyWithEnoughPoints() throws Exception {
        // Starts from a fresh server state and registers a new account, whose balance is too small
        // for the 10-point price. loggedIn is not used, so the caller is built here.
        AppServer.reset();
        AppStart.register("13800138000");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        CaseDetailActivity activity = open(2, "c4"); // the data file's patient's case
        TextView see = activity.findViewById(R.id.id_tv_see_evaluate);
        assertTrue(AppStart.idleUntil(() -> ((TextView) activity.findViewById(R.id.id_content_tv)).getText().length() > 0));
        see.performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您将花费10个健康点购买此诊断？", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("健康点不足", AppStart.waitForToast("健康点不足"));
        // With too few points, confirming shows a toast and opens HealthPointPayActivity.
        assertEquals(HealthPointPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Exactly the 10-point price, so the balance after buying is 10 − 10 = 0.
        Grants.give("healthy_point", "10");
        see.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        View diagnoses = activity.findViewById(R.id.id_ll_fragment_container);
        assertTrue(AppStart.idleUntil(() -> ChooseHistoryInputActivityTest.findText(diagnoses, "腰肌劳损，注意休息") != null));
        assertEquals("0", AppContext.getPreferences().getUserInfoBean().getHealthy_point());
        // Bought once: the case opened again shows its diagnoses without asking.
        CaseDetailActivity again = open(2, "c4");
        assertTrue(AppStart.idleUntil(() -> ((TextView) again.findViewById(R.id.id_content_tv)).getText().length() > 0));
        again.findViewById(R.id.id_tv_see_evaluate).performClick();
        View shown = again.findViewById(R.id.id_ll_fragment_container);
        assertTrue(AppStart.idleUntil(() -> ChooseHistoryInputActivityTest.findText(shown, "腰肌劳损，注意休息") != null));
    }

    @Test
    public void aCaseWaitingForReviewCanBeRefunded() throws Exception {
        loggedIn(AppStart.PATIENT);
        CaseDetailActivity activity = open(1, "c2");
        // For case "c2", waiting for review, the patient's bottom label is "编辑". The refund action
        // sits on a separate view.
        waitForBottom(activity, "编辑");
        activity.findViewById(R.id.id_paycase_tv).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("退款申请成功", AppStart.waitForToast("退款申请成功"));
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("退款申请已提交，审核通过后将退回100元到余额", tip.getContentView().getText().toString());
        // The refund moves the case to "abandon" and leaves a refund row in "pending".
        assertEquals("abandon", Store.find("case", "c2").get("fsm_state"));
        assertEquals("pending", Store.where("refund", "case_id", "c2").get(0).get("status"));
        // Confirming the tip dialog closes the case screen.
        tip.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdministratorRejectsACaseWaitingForReview() throws Exception {
        loggedIn(AppStart.ADMIN);
        CaseDetailActivity activity = open(1, "c2");
        waitForBottom(activity, "待审核");
        // The administrator sees the pass action beside the reject action.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_tv_confirm).getVisibility()); // 通过
        activity.findViewById(R.id.toolbar_tv_post).performClick(); // 驳回
        PostDynamicActivity editor = Robolectric.buildActivity(PostDynamicActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) editor.findViewById(R.id.id_edit_message)).setText("影像不清楚");
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        editor.findViewById(R.id.toolbar_tv_post).performClick();
        assertEquals("驳回病历成功", AppStart.waitForToast("驳回病历成功"));
        // Rejecting with a reason moves the case to "rejected".
        assertEquals("rejected", Store.find("case", "c2").get("fsm_state"));
    }

    @Test
    public void aRejectedCaseFromAMessageShowsTheReason() {
        loggedIn(AppStart.PATIENT);
        // The message list opens the case with type 3, its state and the message text.
        Intent intent = new Intent(caller, CaseDetailActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("case_id", "c2");
        intent.putExtra("fsm_state", "rejected");
        intent.putExtra("content", "影像不清楚");
        // The intent is built by hand rather than through newInstance, because this entry carries
        // the state and the message text. The reason dialog appears during setup, so nothing is
        // awaited.
        Robolectric.buildActivity(CaseDetailActivity.class, intent).setup();

        MaterialDialog reason = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(reason.isShowing());
        assertEquals("病历被驳回，驳回原因：影像不清楚", reason.getContentView().getText().toString());
    }
}
