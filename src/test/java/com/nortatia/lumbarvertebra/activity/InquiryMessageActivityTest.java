/*
 * Checks the continue-editing path for an uploaded case: a saved upload record in the preferences
 * holds case id c2 and a local title, DialogActivity's positive button opens
 * InquiryMessageActivity, and the form must fill from the server's copy of case c2 rather than
 * from the local bean, then refuse to go on while the case has no images.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadInquriyInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InquiryMessageActivityTest {

    @Before
    public void userIsIn() {
        // The user agreed to the terms and logged in before reaching these screens.
        AppStart.agree();
        AppStart.login();
    }

    @Test
    public void continueEditingFillsTheFormWithTheServersCopyOfTheCase() throws Exception {
        // The upload service saved the case it posted, with the id the server gave it.
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setTitle("腰痛");
        EventUploadInquriyInfoBean saved = new EventUploadInquriyInfoBean();
        // The case id is what the form uses to fetch the server's copy.
        saved.setmCaseId("c2");
        saved.setmPostMedicalCaseBean(post);
        // Stored in the preferences before any activity is built, since the next screens read it
        // there.
        AppContext.getPreferences().setEventUploadInquriyInfoBean(saved);

        // "继续编辑" in the dialog that follows the upload.
        Intent dialogIntent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        // The positive button's label is given as an extra; the tap below must open the form.
        dialogIntent.putExtra("positivebutton", "继续编辑");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.dialog_positive_tv).performClick();
        InquiryMessageActivity activity = Robolectric.buildActivity(InquiryMessageActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();

        EditText title = activity.findViewById(R.id.id_et_input_title);
        // The server's title differs from the local title saved above, so waiting for it proves
        // the form shows the fetched case, not the saved bean.
        assertTrue(AppStart.idleUntil(() -> "弯腰困难".equals(title.getText().toString())));
        // Person and description come from the same fetched case.
        assertEquals("王先生", ((TextView) activity.findViewById(R.id.id_inquiry_person_tv)).getText().toString());
        assertEquals("早上起床后弯腰困难，活动后缓解", ((EditText) activity.findViewById(R.id.id_inquiry_message_edit)).getText().toString());
        // The case has no pictures yet, which the form asks for.
        activity.findViewById(R.id.id_bottom_layout).performClick();
        assertEquals("请添加影像", ShadowToast.getTextOfLatestToast());
    }
}
