/*
 * Checks the CT image upload screen, opened through newInstance from a plain caller with a
 * permission bean that carries the guide URL and a case bean whose image lists seed the three
 * grids. An empty full-image grid shows a tagged add cell, the toolbar link opens the guide URL,
 * and going on is refused until a full image exists. With all three lists filled, the screen
 * passes the case bean to the question screen. A case image already on the case stays at cell 0
 * and opens the viewer at its own thumbnail, even after another picture has been added behind it.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.Media_ct_info;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InquiryUploadCTActivityNewTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    /**
     * Wraps one local path in a one-element list, the form the grid setters take.
     */
    private static ArrayList<MediaPack> picked(String path) {
        MediaPack pack = new MediaPack();
        pack.setLocalPath(path);
        return new ArrayList<>(Arrays.asList(pack));
    }

    private InquiryUploadCTActivityNew open(PostMedicalCaseBean post) {
        ResultForGetInquiryPermissionBean rfgip = new ResultForGetInquiryPermissionBean();
        // The guide test compares the URL the screen opens with this value.
        rfgip.setGuide_image_url("https://guide.example/upload");
        // The case form hands its bean on after the guide page.
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        InquiryUploadCTActivityNew.newInstance(form, rfgip, post);
        return Robolectric.buildActivity(InquiryUploadCTActivityNew.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
    }

    @Test
    public void emptyGridsOfferAnAddCellAndTheFullImageIsRequired() {
        InquiryUploadCTActivityNew activity = open(new PostMedicalCaseBean());

        View addCell = ((GridLayout) activity.findViewById(R.id.all_gridlayout)).getChildAt(0);
        assertEquals(View.VISIBLE, addCell.getVisibility());
        // The tag marks the cell as an add cell; if it were missing, unboxing the null Boolean
        // would throw instead of failing the assertion.
        assertTrue((Boolean) addCell.getTag(R.id.view_tag_id5));

        TextView guide = activity.findViewById(R.id.toolbar_right);
        assertEquals("上传教程", guide.getText().toString());
        guide.performClick();
        assertEquals("https://guide.example/upload", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.id_bottom_tv).performClick();
        assertEquals("请添加全图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheRequiredImagesItGoesOnToTheQuestions() {
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setTitle("腰痛");
        // All three lists are filled; the first test shows that an empty full-image list is
        // refused.
        post.setmAllAddList(picked("/sdcard/DCIM/all.jpg"));
        post.setmHoriAddList(picked("/sdcard/DCIM/hori.jpg"));
        post.setmShiZhuangAddList(picked("/sdcard/DCIM/sagittal.jpg"));
        InquiryUploadCTActivityNew activity = open(post);

        activity.findViewById(R.id.id_bottom_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InquiryQuestionActivity.class.getName(), next.getComponent().getClassName());
        PostMedicalCaseBean passed = next.getParcelableExtra("POST_MEDICAL_CASE_DATA");
        assertNotNull(passed);
        assertEquals("腰痛", passed.getTitle());
        // The hori list comes back from the parcelled extra with its single entry still there.
        assertEquals(1, passed.getmHoriAddList().size());
    }

    @Test
    public void tappingTheCaseImageBeforeAnAddedOneOpensTheCaseImage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaPack caseImage = new MediaPack();
        caseImage.setThumbnail("https://img.invalid/case_thumb.jpg");
        caseImage.setOrigin("https://img.invalid/case.jpg");
        Media_ct_info ct = new Media_ct_info();
        ct.setTotal_image_list(new ArrayList<>(Arrays.asList(caseImage)));
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setMedia_ct_info(ct);
        InquiryUploadCTActivityNew activity = open(post);

        // The case image fills cell 0; the user adds a picture through the add cell after it.
        GridLayout grid = activity.findViewById(R.id.all_gridlayout);
        // The case image holds cell 0, so the add cell moves to child 1.
        grid.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/DCIM/added.jpg"))));

        grid.getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The entry at START_INDEX must be the case thumbnail, so adding a picture must not shift
        // the index. A missing extra gives -1, and get(-1) throws rather than failing the
        // assertion.
        assertEquals("https://img.invalid/case_thumb.jpg",
                viewer.getStringArrayListExtra("IMG_LIST").get(viewer.getIntExtra("START_INDEX", -1)));
    }
}
