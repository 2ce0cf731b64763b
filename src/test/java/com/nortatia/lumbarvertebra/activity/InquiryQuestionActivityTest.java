/*
 * Drives the inquiry question screen along two paths. A new case answers every question, finds no
 * paid consultation waiting, and moves on to choosing doctors and an order that stays unpaid. An
 * existing case is edited through its form and the image upload screen, then sent by a service
 * that updates the stored case, after which the screen goes home. Shared helpers send raw touches,
 * submit through the follow-up dialog, open the question screen from whatever intent the previous
 * screen started, and write real JPEG files for the picker to return.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.PriceBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.service.ServiceForInquiryNew;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InquiryQuestionActivityTest {

    @Before
    public void userIsIn() {
        AppStart.agree();
        AppStart.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Sends a DOWN and an UP at (1,1), 50 ms apart and sharing one down time, through
     * dispatchTouchEvent, so touch listeners see the gesture; performClick would call only the
     * click listener.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** "完成并提交", then "提交" in the dialog that offers the remaining questions. */
    private static void submit(InquiryQuestionActivity activity) {
        // The latest dialog must be a MaterialDialog, or the cast throws.
        touch(activity.findViewById(R.id.id_bottom_layout));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    }

    private static InquiryQuestionActivity openFrom(Activity images) {
        InquiryQuestionActivity activity = Robolectric.buildActivity(InquiryQuestionActivity.class,
                shadowOf(images).getNextStartedActivity()).setup().get();
        // The question screen shows a dialog once it is set up, and its confirm button has to be
        // pressed before the test goes on with the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_confirm_button).performClick();
        return activity;
    }

    @Test
    public void aNewCaseAnswersTheQuestionsAndStaysUnpaidWithTheChosenDoctors() throws Exception {
        // The image step passes the case and the permission data of the agreement on.
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setTitle("腰痛");
        PriceBean price = new PriceBean();
        price.setPriceTitle("主治医师");
        price.setPriceNum(50);
        ResultForGetInquiryPermissionBean rfgip = new ResultForGetInquiryPermissionBean();
        rfgip.setService_fee(20);
        rfgip.setPrice_list(new ArrayList<>(Arrays.asList(price)));
        Activity images = Robolectric.buildActivity(Activity.class).setup().get();
        images.startActivity(new Intent(images, InquiryQuestionActivity.class)
                .putExtra("POST_MEDICAL_CASE_DATA", post).putExtra("rfgip", rfgip));
        InquiryQuestionActivity activity = openFrom(images);

        UltimateRecyclerView list = activity.findViewById(R.id.id_recycleview);
        View root = activity.getWindow().getDecorView();
        // Eleven adapter items; the loop below answers positions 1 to 10 and leaves position 0
        // alone.
        assertTrue(AppStart.idleUntil(() -> list.mRecyclerView.getAdapter().getItemCount() == 11));
        touch(activity.findViewById(R.id.id_bottom_layout));
        // Submitting before anything is checked is refused with a toast that names question 1.
        assertEquals("请对第1题进行选择", ShadowToast.getTextOfLatestToast());
        for (int row = 1; row <= 10; row++) {
            // findViewHolderForAdapterPosition returns null for rows not laid out, so each row is
            // scrolled to and laid out before its holder is looked up.
            list.mRecyclerView.scrollToPosition(row);
            Screens.layout(root);
            RecyclerView.ViewHolder holder = list.mRecyclerView.findViewHolderForAdapterPosition(row);
            ((CheckBox) holder.itemView.findViewById(R.id.id_answer_checkbox)).setChecked(true);
        }
        submit(activity);

        // No paid consultation is waiting, so the doctors are chosen and paid for first.
        assertTrue(AppStart.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectDocToPayActivity.class.getName(), choose.getComponent().getClassName());
        SelectDocToPayActivity doctors = Robolectric.buildActivity(SelectDocToPayActivity.class, choose).setup().get();
        // Two presses on the first plus button; the expected order price of 120 matches two
        // doctors at the price of 50 plus the service fee of 20, i.e. 2 × 50 + 20.
        doctors.findViewById(R.id.id_iv_plus1).performClick();
        doctors.findViewById(R.id.id_iv_plus1).performClick();
        doctors.findViewById(R.id.choose_doc_pay_tv).performClick();
        PayCaseActivity pay = Robolectric.buildActivity(PayCaseActivity.class,
                shadowOf(doctors).getNextStartedActivity()).setup().get();
        assertEquals("120", ((TextView) pay.findViewById(R.id.id_orderprice_tv)).getText().toString());
        pay.findViewById(R.id.id_pay_button).performClick();
        assertEquals(pay.getString(R.string.text_pay_warning), ShadowToast.getTextOfLatestToast());
        // Nothing was paid, so no case was posted.
        assertEquals(4, Store.where("case", "user_id", "u1").size());
    }

    /** A picture the user picks: a small file in the app's cache. */
    public static String picture(String name) throws Exception {
        // Writes an 8×8 RGB image in JPEG format, so whatever reads or uploads the path gets a
        // real image; the same name overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    @Test
    public void editingACaseUploadsItsNewPicturesAndUpdatesIt() throws Exception {
        // The patient's case list opens a case waiting for review; "编辑" opens its form.
        Activity myCases = Robolectric.buildActivity(Activity.class).setup().get();
        CaseDetailActivity.newInstance(myCases, 1, "c2", "wait_verify");
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class,
                shadowOf(myCases).getNextStartedActivity()).setup().get();
        TextView bottom = detail.findViewById(R.id.id_bottom_tv);
        // The bottom button reads "编辑" only once the case has loaded, so the test waits for that
        // text before clicking.
        assertTrue(AppStart.idleUntil(() -> "编辑".equals(bottom.getText().toString())));
        bottom.performClick();
        InquiryMessageNewActivity form = Robolectric.buildActivity(InquiryMessageNewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText title = form.findViewById(R.id.id_et_input_title);
        // The title field fills in from the stored case, so the new title is typed only after the
        // stored one appears.
        assertTrue(AppStart.idleUntil(() -> "弯腰困难".equals(title.getText().toString())));
        title.setText("弯腰困难加重");
        form.findViewById(R.id.id_add_img).performClick(); // a picture on the form itself, after the tutorial
        // Two intents are started in turn: the first is answered with 101 and no data, then the
        // one after it is answered with RESULT_OK and a single picture under select_result.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 101, null);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture("form.jpg")))));
        Thread.sleep(1100); // past AppContext.isClickTooFast's window
        touch(form.findViewById(R.id.id_bottom_tv));

        InquiryUploadCTActivityNew upload = Robolectric.buildActivity(InquiryUploadCTActivityNew.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // The first tap, made before any picture is added, is refused because the full image is
        // missing.
        upload.findViewById(R.id.id_bottom_tv).performClick();
        assertEquals("请添加全图", ShadowToast.getTextOfLatestToast());
        // Child 0 of each empty grid is its add cell; each grid gets one picture, named after the
        // grid id so the three files do not collide.
        for (int grid : new int[]{R.id.all_gridlayout, R.id.hori_gridlayout, R.id.shizhuang_gridlayout}) {
            ((GridLayout) upload.findViewById(grid)).getChildAt(0).performClick();
            Intent selector = shadowOf(upload).getNextStartedActivity();
            shadowOf(upload).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                    new ArrayList<>(Arrays.asList(picture(grid + ".jpg")))));
        }
        upload.findViewById(R.id.id_bottom_tv).performClick();

        InquiryQuestionActivity activity = openFrom(upload);
        // Robolectric records a started service but does not run it, so the service the question
        // screen started is built and created here before the submit.
        Robolectric.buildService(ServiceForInquiryNew.class, shadowOf(activity).getNextStartedService()).create();
        submit(activity);
        Map<String, Object> stored = Store.find("case", "c2");
        // The update arrives asynchronously, so the stored title is polled rather than read once.
        assertTrue(AppStart.idleUntil(() -> "弯腰困难加重".equals(stored.get("title"))));
        // Once it is sent, the screen goes home.
        assertTrue(AppStart.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(HomeTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<?> all = (List<?>) ((Map<?, ?>) stored.get("media_ct_info")).get("total_image_list");
        // The hori picture is not counted here; only the full-image list and the sagittal list are
        // checked.
        assertEquals(2, all.size()); // the full image and the form's picture
        for (Object image : all) {
            String origin = (String) ((Map<?, ?>) image).get("origin");
            // The file name is the part of origin after its last '/'; if there is no '/',
            // lastIndexOf returns -1 and the whole string is used. The file has to exist in the
            // server's upload folder.
            assertTrue(Files.exists(Paths.get("target/appserver-files", origin.substring(origin.lastIndexOf('/') + 1))));
        }
        assertEquals(1, ((List<?>) ((Map<?, ?>) stored.get("media_ct_info")).get("sagittal_image_list")).size());
        // The detail screen is opened again so its text comes from the updated case.
        CaseDetailActivity.newInstance(myCases, 1, "c2", "wait_verify");
        TextView content = Robolectric.buildActivity(CaseDetailActivity.class, shadowOf(myCases).getNextStartedActivity())
                .setup().get().findViewById(R.id.id_content_tv);
        assertTrue(AppStart.idleUntil(() -> content.getText().toString().startsWith("(弯腰困难加重)")));
    }
}
