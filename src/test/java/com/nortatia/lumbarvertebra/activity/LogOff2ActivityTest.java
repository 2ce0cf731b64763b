package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.widget.CheckBox;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Second step of closing the account: the notice must be agreed to, then confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOff2ActivityTest {

    @Test
    public void needsTheNoticeAgreedAndAConfirmation() throws Exception {
        AppStart.agree();
        AppStart.login();
        LogOff1Activity first = Robolectric.buildActivity(LogOff1Activity.class).setup().get();
        first.findViewById(R.id.id_tv_log_off).performClick();
        LogOff2Activity activity = Robolectric.buildActivity(LogOff2Activity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.id_tv_log_off).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先阅读并同意伸腰账号注销须知", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        activity.findViewById(R.id.id_tv_log_off).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LogOff3Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
