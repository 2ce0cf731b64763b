package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.ServiceForInquiry;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DoctorInquiryNewActivityTest {

    private DoctorInquiryNewActivity activity;

    @Before
    public void openFromTheCaseDetail() {
        AppStart.agree();
        AppStart.login();
        // "立即诊断" on the case detail screen.
        UserMeta patient = new UserMeta();
        patient.setNickname("病友");
        Activity caseDetail = Robolectric.buildActivity(Activity.class).setup().get();
        DoctorInquiryNewActivity.newInstance(caseDetail, false, "case8", null, patient);
        activity = Robolectric.buildActivity(DoctorInquiryNewActivity.class,
                shadowOf(caseDetail).getNextStartedActivity()).setup().get();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void loadsTheDiagnosisOfTheCaseIntoTheErrorToast() throws Exception {
        assertEquals(ServiceForInquiry.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("网络异常，请检查网络", AppStart.waitForToast("网络异常，请检查网络"));
    }

    @Test
    public void templateMenuLeadsToTheDiagnosisTemplates() {
        TextView template = activity.findViewById(R.id.toolbar_right);
        assertEquals("模板", template.getText().toString());
        template.performClick();

        View menu = latestPopup().getContentView();
        assertEquals("模板类型", ((TextView) menu.findViewById(R.id.id_tv_title)).getText().toString());
        menu.findViewById(R.id.id_tv_inquiry).performClick();

        View diagnosisMenu = latestPopup().getContentView();
        assertEquals("导入诊断模板", ((TextView) diagnosisMenu.findViewById(R.id.id_tv_option)).getText().toString());
        diagnosisMenu.findViewById(R.id.id_tv_normal).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(InquiryModelListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", -1));
    }

    @Test
    public void leavingAsksWhetherToUploadAndCanQuitDirectly() {
        activity.findViewById(R.id.toolbar_left_img).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
