package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.QuestionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.service.ServiceForInquiryNew;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InquiryQuestionActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void opensAfterTheImagesWithTheUploadServiceAndEndsInTheErrorToast() throws Exception {
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setTitle("腰痛");
        MediaPack all = new MediaPack();
        all.setLocalPath("/sdcard/DCIM/all.jpg");
        post.setmAllAddList(new ArrayList<>(Arrays.asList(all)));
        ResultForGetInquiryPermissionBean rfgip = new ResultForGetInquiryPermissionBean();

        // The image step builds this intent.
        Activity images = Robolectric.buildActivity(Activity.class).setup().get();
        images.startActivity(new android.content.Intent(images, InquiryQuestionActivity.class)
                .putExtra("POST_MEDICAL_CASE_DATA", post).putExtra("rfgip", rfgip));
        InquiryQuestionActivity activity = Robolectric.buildActivity(InquiryQuestionActivity.class,
                shadowOf(images).getNextStartedActivity()).setup().get();

        assertEquals(ServiceForInquiryNew.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // A notice greets the user; its button closes it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.id_confirm_button).performClick();
        assertFalse(notice.isShowing());

        // The first ten questions are asked for; the server is not here.
        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));
    }


    private static QuestionBean question(String id, String content, String answer) {
        QuestionBean bean = new QuestionBean();
        bean.setId(id);
        bean.setContent(content);
        bean.setOptionList(new ArrayList<>(Arrays.asList("是", "否")));
        bean.setAnswer(answer);
        return bean;
    }

    @Test
    public void editingACaseShowsItsQuestionsAndSubmittingNeedsTheFirstTenAnswered() throws Exception {
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setmCaseId("case6");
        post.setmQuestionList(new ArrayList<>(Arrays.asList(question("q1", "腰痛是否影响睡眠", "0"),
                question("q2", "是否有腿麻", null))));
        Activity images = Robolectric.buildActivity(Activity.class).setup().get();
        images.startActivity(new android.content.Intent(images, InquiryQuestionActivity.class)
                .putExtra("POST_MEDICAL_CASE_DATA", post).putExtra("rfgip", new ResultForGetInquiryPermissionBean()));
        InquiryQuestionActivity activity = Robolectric.buildActivity(InquiryQuestionActivity.class,
                shadowOf(images).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ChooseHistoryInputActivityTest.findText(activity.getWindow().getDecorView(), "是否有腿麻"));

        // "完成并提交" (the keyboard is closed) checks the answers first.
        View submit = activity.findViewById(R.id.id_bottom_layout);
        long now = SystemClock.uptimeMillis();
        submit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        submit.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(ShadowToast.showedToast("请对第2题进行选择"));
    }
}
