package com.nortatia.lumbarvertebra.views.activitys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in, opened wherever a login is needed (IntentUtil.toLoginActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void needsTheAgreementAndAFailedLoginStaysLoggedOut() throws Exception {
        AppStart.agree();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toLoginActivity(host);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.login_register_tv).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Third-party login needs the agreement ticked.
        activity.findViewById(R.id.login_wechat_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先阅读并勾选用户协议并同意", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.login_phone_et)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.login_password_et)).setText("secret");
        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        activity.findViewById(R.id.login_login_button_rl).performClick();
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AppContext.getPreferences().isLogin());
        assertFalse(activity.isFinishing());
    }
}
