package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering, opened from the login screen's register link.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void needsTheAgreementAndAFailedCodeCheckGoesNoFurther() throws Exception {
        AppStart.agree();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register_tv).performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText("1234");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_tv_register).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先阅读用户协议并同意", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        Thread.sleep(1100);
        activity.findViewById(R.id.id_tv_register).performClick();
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.register_agree_text_tv).performClick();
        assertEquals(11, shadowOf(activity).getNextStartedActivity().getIntExtra("TYPE", 0));
    }
}
