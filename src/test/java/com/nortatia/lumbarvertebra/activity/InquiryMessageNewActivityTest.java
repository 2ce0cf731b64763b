/*
 * Checks the new-case form InquiryMessageNewActivity as opened from the case protocol. Setup
 * stores a user profile and permission data, opens the form through newInstance, and keeps its
 * controller in form so tests can pause and resume it. The next step runs the title and hospital
 * checks, then the upload guide in EvaluateDetailActivity, and on its OK result
 * InquiryUploadCTActivityNew with the filled PostMedicalCaseBean. Pausing saves the form as a
 * draft that a new instance shows again, including pictures, which are added after a tutorial
 * result of 101 and removed by a long press and confirm.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.SaveCaseInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InquiryMessageNewActivityTest {

    /**
     * The controller is kept, not only the activity, so tests can pause the form to save its draft
     * and resume it afterwards.
     */
    private ActivityController<InquiryMessageNewActivity> form;
    private InquiryMessageNewActivity activity;

    @Before
    public void openFromTheAgreement() {
        AppStart.agree();
        AppStart.login();
        // The logged-in user's profile fills the person fields.
        UserMeta me = new UserMeta();
        me.setNickname("腰友");
        me.setSex("male");
        me.setAge("35");
        // Set before the form is built, since the form reads the profile when it opens.
        AppContext.getPreferences().setUserMeta(me);

        // Agreeing to the case protocol opens a new case with the permission data.
        ResultForGetInquiryPermissionBean rfgip = new ResultForGetInquiryPermissionBean();
        // This URL is what the form later passes to the guide as its "url" extra.
        rfgip.setGuide_image_url("https://guide.example/upload");
        Activity protocol = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryMessageNewActivity.newInstance(protocol, null, rfgip);
        form = Robolectric.buildActivity(InquiryMessageNewActivity.class, shadowOf(protocol).getNextStartedActivity()).setup();
        activity = form.get();
    }

    /**
     * Sends the next button a raw down and up touch pair 50 ms apart, after waiting out the click
     * window, instead of calling performClick.
     */
    private void tapNext() throws InterruptedException {
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        View next = activity.findViewById(R.id.id_bottom_tv);
        long now = SystemClock.uptimeMillis();
        next.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aFilledFormGoesThroughTheGuideToTheImageUpload() throws Exception {
        // Name, sex and age come from the UserMeta stored in setup.
        assertEquals("腰友", ((TextView) activity.findViewById(R.id.id_inquiry_person_tv)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.inquiry_sex_male)).isChecked());
        assertEquals("35", ((TextView) activity.findViewById(R.id.id_age_tv)).getText().toString());

        ((RadioButton) activity.findViewById(R.id.inquiry_hospital_no)).setChecked(true);
        ((EditText) activity.findViewById(R.id.id_et_input_title)).setText("腰痛");
        ((EditText) activity.findViewById(R.id.id_inquiry_message_edit)).setText("久坐后腰痛加重已经两个月");
        tapNext();

        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), guide.getComponent().getClassName());
        // The upload guide opens in EvaluateDetailActivity with the guide image URL from the
        // permission data.
        assertEquals("https://guide.example/upload", guide.getStringExtra("url"));

        // An OK result from the guide moves the form on to the image upload screen.
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null);
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(InquiryUploadCTActivityNew.class.getName(), upload.getComponent().getClassName());
        PostMedicalCaseBean post = upload.getParcelableExtra("postBean");
        assertEquals("腰痛", post.getTitle());
        assertEquals(35, post.getAge());
        // No height was entered, so 170 is the form's default height in the post.
        assertEquals(170, post.getHeight());
        assertEquals("male", post.getSex());
    }

    @Test
    public void aMissingTitleStopsTheForm() throws Exception {
        ((RadioButton) activity.findViewById(R.id.inquiry_hospital_yes)).setChecked(true);
        // The hospital question is answered but the title is empty, so the check stops at the
        // title.
        tapNext();
        assertTrue(ShadowToast.showedToast("症状标题不能为空，且为1-20个字"));
    }

    @Test
    public void leavingBeforeTheAgeIsChosenKeepsTheDraft() {
        // A profile without an age leaves the age empty until the user picks one.
        UserMeta me = new UserMeta();
        me.setNickname("腰友");
        AppContext.getPreferences().setUserMeta(me);
        ActivityController<InquiryMessageNewActivity> fresh = Robolectric.buildActivity(InquiryMessageNewActivity.class,
                activity.getIntent()).setup();
        // With no age in the profile the age field stays empty rather than getting a default.
        assertEquals("", ((TextView) fresh.get().findViewById(R.id.id_age_tv)).getText().toString());
        ((EditText) fresh.get().findViewById(R.id.id_et_input_title)).setText("腰痛");
        ((TextView) fresh.get().findViewById(R.id.id_height_tv)).setText("182");
        // Pausing the fresh form is what writes its draft.
        fresh.pause();
        // The draft is read back through SaveCaseInfoHelper with a null argument and holds the
        // typed title.
        assertEquals("腰痛", SaveCaseInfoHelper.getEventUploadInquiryInfo(null).getmPostMedicalCaseBean().getTitle());
        // Opened again, the form shows the draft: no age is made up, the height is kept.
        InquiryMessageNewActivity again = Robolectric.buildActivity(InquiryMessageNewActivity.class, activity.getIntent()).setup().get();
        assertEquals("", ((TextView) again.findViewById(R.id.id_age_tv)).getText().toString());
        assertEquals("182", ((TextView) again.findViewById(R.id.id_height_tv)).getText().toString());
    }

    @Test
    public void aPickedPictureIsShownKeptInTheDraftAndALongPressDeletesIt() {
        // The first add shows the upload tutorial; its result 101 goes on to the image selector.
        activity.findViewById(R.id.id_add_img).performClick();
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluateDetailActivity.class.getName(), tutorial.getComponent().getClassName());
        // Result code 101, the code the tutorial sets on back, is what opens the image selector.
        shadowOf(activity).receiveResult(tutorial, 101, null);
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());

        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/ct1.jpg"));
        // The selector's paths come back under "select_result".
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridlayout);
        View cell = grid.getChildAt(0);
        assertEquals(View.VISIBLE, cell.getVisibility());
        // One picked picture fills one cell; the next stays hidden.
        assertEquals(View.GONE, grid.getChildAt(1).getVisibility());
        cell.performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        // Tapping a picture opens the pager on the whole picked list.
        assertEquals(picked, pager.getStringArrayListExtra("IMG_LIST"));

        // Leaving the form keeps the picture in its draft, which the form shows when opened again.
        form.pause();
        ViewGroup again = Robolectric.buildActivity(InquiryMessageNewActivity.class, activity.getIntent()).setup().get()
                .findViewById(R.id.gridlayout);
        assertEquals(View.VISIBLE, again.getChildAt(0).getVisibility());
        // The first form is resumed so the long press below acts on a live activity.
        form.resume();

        cell.performLongClick();
        // A long press asks for confirmation in an AlertDialog before anything is removed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the removal finish on the main looper before the cell is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cell.getVisibility());
        // Both the path list and the media list are emptied, so the two stay in step.
        assertTrue(activity.mSelectPath.isEmpty() && activity.mMediaPackList.isEmpty());
    }
}
