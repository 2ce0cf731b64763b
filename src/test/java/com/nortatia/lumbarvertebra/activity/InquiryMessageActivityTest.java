package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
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
    public void continueEditingRestoresTheSavedCaseAndChecksTheForm() throws Exception {
        // The upload service saved the case it posted, with the id the server gave it.
        PostMedicalCaseBean post = new PostMedicalCaseBean();
        post.setTitle("腰痛");
        post.setDescription("久坐后腰痛加重两个月");
        EventUploadInquriyInfoBean saved = new EventUploadInquriyInfoBean();
        saved.setmCaseId("case5");
        saved.setmPostMedicalCaseBean(post);
        AppContext.getPreferences().setEventUploadInquriyInfoBean(saved);
        // The profile of the logged-in user names the person but gives no sex.
        UserMeta me = new UserMeta();
        me.setNickname("病友甲");
        AppContext.getPreferences().setUserMeta(me);

        // "继续编辑" in the dialog that follows the upload.
        Intent dialogIntent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
        dialogIntent.putExtra("positivebutton", "继续编辑");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.dialog_positive_tv).performClick();
        InquiryMessageActivity activity = Robolectric.buildActivity(InquiryMessageActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();

        assertEquals("腰痛", ((EditText) activity.findViewById(R.id.id_et_input_title)).getText().toString());
        assertEquals("久坐后腰痛加重两个月", ((EditText) activity.findViewById(R.id.id_inquiry_message_edit)).getText().toString());
        // The saved case is fetched again; the server is not here.
        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));

        assertEquals("病友甲", ((TextView) activity.findViewById(R.id.id_inquiry_person_tv)).getText().toString());
        activity.findViewById(R.id.id_bottom_layout).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
    }
}
