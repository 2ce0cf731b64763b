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
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import appserver.AppServer;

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
    public void needsTheAgreementAndAWrongPasswordStaysLoggedOut() throws Exception {
        AppStart.agree();
        AppServer.reset();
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

        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(AppStart.PATIENT);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText("secret");
        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        activity.findViewById(R.id.login_login_button_rl).performClick();
        assertEquals("密码错误，请重新输入密码", AppStart.waitForToast("密码错误，请重新输入密码"));
        assertFalse(AppContext.getPreferences().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logsInWithTheStoredAccountAndOpensTheHomeScreen() throws Exception {
        AppStart.agree();
        UserInfoBean user = AppStart.login();
        assertEquals("u1", user.getUserMeta().getId());
        assertEquals("腰友小王", AppContext.getPreferences().getUserMeta().getNickname());
    }
}
