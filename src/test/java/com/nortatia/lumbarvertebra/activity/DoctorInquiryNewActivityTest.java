/*
 * End-to-end tests of the doctor's diagnosis screen, checked against the rows the appserver Store
 * holds. The doctor reaches the screen from a case detail screen, fills six numbered items, picks
 * symptom tags and recovery videos, and uploads through a confirm dialog shown on leaving. The
 * diagnose helper replays that path and waits until all six items exist, so every test starts from
 * a loaded form; the @Before step opens it once for case c1. Tests read the stored rows back to
 * check what was sent, and reopen the screen to check that drafts and earlier diagnoses come back.
 * Other tests cover the template menu, view-only mode and the leave prompt.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.ServiceForInquiry;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorInquiryNewActivityTest {

    /**
     * The screen under test; the draft test replaces it with the reopened instance.
     */
    private DoctorInquiryNewActivity activity;

    @Before
    public void openFromTheCaseDetail() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        activity = diagnose("c1", "立即诊断");
    }

    /** The doctor's clinic list opens the case; its bottom button opens the diagnosis. */
    private static DoctorInquiryNewActivity diagnose(String caseId, String button) throws Exception {
        // A bare Activity is only the caller from which CaseDetailActivity.newInstance starts the
        // case detail; the intent it started is then used to build that screen.
        Activity clinics = Robolectric.buildActivity(Activity.class).setup().get();
        CaseDetailActivity.newInstance(clinics, 1, caseId, null);
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class,
                shadowOf(clinics).getNextStartedActivity()).setup().get();
        TextView bottom = detail.findViewById(R.id.id_bottom_tv);
        // The bottom button's label tells a case with no diagnosis yet ("立即诊断") from one that has
        // one ("修改诊断结果"), so waiting for the expected label also checks that state.
        assertTrue(AppStart.idleUntil(() -> button.equals(bottom.getText().toString())));
        bottom.performClick();
        // The case detail starts the diagnosis for a result, so its intent comes from the
        // for-result queue, not the plain started-activity queue.
        DoctorInquiryNewActivity diagnosis = Robolectric.buildActivity(DoctorInquiryNewActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        LinearLayout items = diagnosis.findViewById(R.id.id_ll_item);
        // Six children means every item of the form has been built; the tests index items 0 to 5.
        assertTrue(AppStart.idleUntil(() -> items.getChildCount() == 6));
        return diagnosis;
    }

    /**
     * Returns the edit text inside the first child of an item's tag container; the tests type into
     * it and read it back.
     */
    private static EditText input(LinearLayout items, int item) {
        ViewGroup inputs = items.getChildAt(item).findViewById(R.id.id_ll_tag_container);
        return inputs.getChildAt(0).findViewById(R.id.id_et_sm);
    }

    /**
     * Pending requests are drained first so that draft saves finish. The back arrow then shows the
     * leave dialog, and its positive button uploads.
     */
    private void upload() throws InterruptedException {
        AppStart.idleRequests();
        activity.findViewById(R.id.toolbar_left_img).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void theDoctorDiagnosesTheCaseAndFindsTheDiagnosisAgain() throws Exception {
        assertEquals(ServiceForInquiry.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        LinearLayout items = activity.findViewById(R.id.id_ll_item);
        // A hint, not text, in item 0 shows that the form opened empty.
        assertEquals("请结合影像描述所见", input(items, 0).getHint().toString());
        upload();
        // An upload with empty items is refused, and the toast names the first incomplete item.
        assertEquals("请把第1点填写完整！", ShadowToast.getTextOfLatestToast());

        // One answer per item: answers[i] goes into item i, so item 4 gets "一个月复查".
        String[] answers = {"L4/5椎间盘突出", "理疗加卧床", "麦肯基伸展", "少久坐", "一个月复查", "以保守治疗为主"};
        for (int i = 0; i < answers.length; i++) {
            input(items, i).setText(answers[i]);
        }
        View root = activity.getWindow().getDecorView();
        ChooseHistoryInputActivityTest.findText(root, "腰椎间盘突出").performClick();
        ChooseHistoryInputActivityTest.findText(root, "核心力量训练").performClick();
        upload();
        assertEquals("诊断成功", AppStart.waitForToast("诊断成功"));
        // The test expects the activity to set result code 1001 after a successful upload.
        assertEquals(1001, shadowOf(activity).getResultCode());

        // Exactly one diagnosis row must exist for c1, and it is written under the doctor's id d1.
        List<Map<String, Object>> stored = Store.where("diagnosis", "case_id", "c1");
        assertEquals(1, stored.size());
        assertEquals("d1", stored.get(0).get("user_id"));
        assertTrue(stored.get(0).get("description_info_list").toString().contains("以保守治疗为主"));
        List<Object> chosen = new ArrayList<>();
        // symptom_list holds every offered tag with an is_selected flag, so the test keeps only
        // the titles flagged true.
        for (Object tag : (List<?>) stored.get(0).get("symptom_list")) {
            Map<?, ?> symptom = (Map<?, ?>) tag;
            if (Boolean.TRUE.equals(symptom.get("is_selected"))) {
                chosen.add(symptom.get("title"));
            }
        }
        assertEquals(Collections.singletonList("腰椎间盘突出"), chosen); // only the tapped symptom is chosen
        // The upload also moves the case's fsm_state to judge_unfinished.
        assertEquals("judge_unfinished", Store.find("case", "c1").get("fsm_state"));
        assertEquals("c1", Store.where("message", "user_id", "u1").get(0).get("related")); // the patient is told

        // Back on the case, the doctor can change the diagnosis, which opens with what was sent.
        LinearLayout again = diagnose("c1", "修改诊断结果").findViewById(R.id.id_ll_item);
        // Items 0 and 4 come back with the text that was sent, so the edit path refills the form
        // from the stored diagnosis.
        assertEquals("L4/5椎间盘突出", input(again, 0).getText().toString());
        assertEquals("一个月复查", input(again, 4).getText().toString());
    }

    @Test
    public void aVideoKeptInADraftCanBeDeselectedWhenTheDoctorComesBack() throws Exception {
        // This tap selects the video before the screen is left.
        ChooseHistoryInputActivityTest.findText(activity.getWindow().getDecorView(), "核心力量训练").performClick();
        AppStart.idleRequests(); // the choice is saved as a draft
        // A fresh instance opened through the same path must show the drafted choice, which is why
        // tapping the same video below clears it.
        activity = diagnose("c1", "立即诊断");
        LinearLayout items = activity.findViewById(R.id.id_ll_item);
        for (int i = 0; i < 6; i++) {
            input(items, i).setText("第" + (i + 1) + "点");
        }
        View root = activity.getWindow().getDecorView();
        ChooseHistoryInputActivityTest.findText(root, "核心力量训练").performClick(); // deselected
        ChooseHistoryInputActivityTest.findText(root, "麦肯基疗法").performClick();
        ChooseHistoryInputActivityTest.findText(root, "腰椎间盘突出").performClick();
        upload();
        assertEquals("诊断成功", AppStart.waitForToast("诊断成功"));
        List<Object> chosen = new ArrayList<>();
        // The stored video list carries an is_selected flag per entry, and only "麦肯基疗法" may be
        // flagged true.
        for (Object video : (List<?>) Store.where("diagnosis", "case_id", "c1").get(0).get("reconvery_list")) {
            if (Boolean.TRUE.equals(((Map<?, ?>) video).get("is_selected"))) {
                chosen.add(((Map<?, ?>) video).get("title"));
            }
        }
        assertEquals(Collections.singletonList("麦肯基疗法"), chosen);
    }

    @Test
    public void aDiagnosisLeftWhenItCouldNotBeFetchedOpensLater() throws Exception {
        // The case row is kept and added back after the failed visit, so the Store ends as it
        // began.
        Map<String, Object> kase = Store.find("case", "c1");
        Store.remove("case", "c1"); // the diagnosis cannot be fetched
        Activity clinics = Robolectric.buildActivity(Activity.class).setup().get();
        // This opens the diagnosis straight from a bare caller rather than from the case detail,
        // so the fetch runs against the removed case.
        DoctorInquiryNewActivity.newInstance(clinics, false, "c1", null, null);
        // The controller is kept instead of the activity so the screen can be destroyed explicitly
        // below.
        ActivityController<DoctorInquiryNewActivity> failed = Robolectric.buildActivity(DoctorInquiryNewActivity.class,
                shadowOf(clinics).getNextStartedActivityForResult().intent).setup();
        AppStart.idleRequests();
        failed.destroy(); // leaving keeps a draft
        Store.add("case", kase);
        LinearLayout items = diagnose("c1", "立即诊断").findViewById(R.id.id_ll_item);
        // Once the case is back, the reopened form shows the item hints, so the draft left by the
        // failed load neither blocks nor blanks a later visit.
        assertEquals("请结合影像描述所见", input(items, 0).getHint().toString());
    }

    @Test
    public void theFinishButtonLeavesAViewOnlyDiagnosis() {
        Activity clinics = Robolectric.buildActivity(Activity.class).setup().get();
        // With true as the second argument, the screen's back arrow finishes it at once, without
        // the upload dialog.
        DoctorInquiryNewActivity.newInstance(clinics, true, "c1", null, null);
        DoctorInquiryNewActivity viewOnly = Robolectric.buildActivity(DoctorInquiryNewActivity.class,
                shadowOf(clinics).getNextStartedActivityForResult().intent).setup().get();
        viewOnly.findViewById(R.id.toolbar_left_img).performClick();
        assertTrue(viewOnly.isFinishing());
    }

    @Test
    public void templateMenuLeadsToTheDiagnosisTemplates() {
        TextView template = activity.findViewById(R.id.toolbar_right);
        assertEquals("模板", template.getText().toString());
        template.performClick();

        // Popups are read from the application shadow's latest popup window; the first one is the
        // template-type menu.
        View menu = latestPopup().getContentView();
        assertEquals("模板类型", ((TextView) menu.findViewById(R.id.id_tv_title)).getText().toString());
        menu.findViewById(R.id.id_tv_inquiry).performClick();

        // Choosing the inquiry type opens a second popup, the diagnosis template menu.
        View diagnosisMenu = latestPopup().getContentView();
        assertEquals("导入诊断模板", ((TextView) diagnosisMenu.findViewById(R.id.id_tv_option)).getText().toString());
        diagnosisMenu.findViewById(R.id.id_tv_normal).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(InquiryModelListActivity.class.getName(), list.getComponent().getClassName());
        // The template list must be opened with type 1; the default of -1 would mean the extra was
        // missing.
        assertEquals(1, list.getIntExtra("type", -1));
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void leavingAsksWhetherToUploadAndCanQuitDirectly() {
        activity.findViewById(R.id.toolbar_left_img).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative button quits without uploading.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackKeyAsksBeforeLeaving() {
        // A full press, down then up, is dispatched to the activity. Afterwards the screen must
        // still be open until the dialog is answered.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(activity.isFinishing());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
