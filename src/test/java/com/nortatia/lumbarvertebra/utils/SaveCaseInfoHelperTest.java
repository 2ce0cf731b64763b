/*
 * Round-trips two inquiry drafts through SaveCaseInfoHelper. One is a new case saved under a null
 * id, carrying a titled post with one medical picture. The other is saved under "c42". Reading
 * them back proves that the nested post, its picture list and each picture's enum type survive
 * storage. Removing the null-id draft and then re-reading c42 proves that the two keys are
 * independent.
 */
package com.nortatia.lumbarvertebra.utils;

import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * An inquiry draft is kept per case id in the preferences (as JSON), a new case's under the id
 * null, and comes back with its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveCaseInfoHelperTest {

    @Test
    public void draftsAreKeptPerCaseIncludingTheNewCaseWithoutId() {
        AppStart.agree();
        EventUploadInquriyInfoBean newCase = new EventUploadInquriyInfoBean();
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setTitle("腰痛三个月");
        MediaPack picture = new MediaPack();
        picture.setLocalPath("/sdcard/ct1.jpg");
        picture.setmPicType(EnumData.PicType.MEDICAL);
        ArrayList<MediaPack> added = new ArrayList<>();
        added.add(picture);
        post.setmHoriAddList(added);
        newCase.setmPostMedicalCaseBean(post);
        // A null id is a key of its own: the c42 draft saved next must not overwrite it.
        SaveCaseInfoHelper.saveEventUploadInquiryInfo(null, newCase);

        EventUploadInquriyInfoBean oldCase = new EventUploadInquriyInfoBean();
        oldCase.setmCaseId("c42");
        SaveCaseInfoHelper.saveEventUploadInquiryInfo("c42", oldCase);

        PostMedicalCaseBean restored = SaveCaseInfoHelper.getEventUploadInquiryInfo(null).getmPostMedicalCaseBean();
        assertEquals("腰痛三个月", restored.getTitle());
        assertEquals("/sdcard/ct1.jpg", restored.getmHoriAddList().get(0).getLocalPath());
        // The picture type must come back as the same enum constant, so it has to be stored along
        // with the path.
        assertEquals(EnumData.PicType.MEDICAL, restored.getmHoriAddList().get(0).getmPicType());
        assertEquals("c42", SaveCaseInfoHelper.getEventUploadInquiryInfo("c42").getmCaseId());

        SaveCaseInfoHelper.removeEventUploadInquiryInfo(null);
        // After removal the helper returns null for that key, not an empty bean, and c42 is read
        // again to show only the null key was removed.
        assertNull(SaveCaseInfoHelper.getEventUploadInquiryInfo(null));
        assertEquals("c42", SaveCaseInfoHelper.getEventUploadInquiryInfo("c42").getmCaseId());
    }
}
