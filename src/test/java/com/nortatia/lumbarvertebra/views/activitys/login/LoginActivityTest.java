/*
 * Tests the login screen and the password reset against AppServer and Store. The register and
 * forgot-password links start their screens, and a third-party login without the agreement and a
 * wrong password are refused. The eye icon reveals the password, and a reset with the SMS code
 * changes the stored hash so the new password logs in. Tests that talk to the server reset it
 * first, except the stored-account test, which uses AppStart.login.
 */
package com.nortatia.lumbarvertebra.views.activitys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.ModifyPasswordOrPhoneNumFirstStepActivity;
import com.nortatia.lumbarvertebra.activity.RegisterActivity;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import appserver.AppServer;
import appserver.Store;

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
        // Only the server is reset; AppStart.login is not called in this test.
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
        // The agreement box has not been ticked yet, so the toast asking for it is expected.
        ShadowLooper.idleMainLooper();
        assertEquals("请先阅读并勾选用户协议并同意", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(AppStart.PATIENT);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText("secret");
        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        // The phone is the stored patient's and the agreement is ticked, so only the password can
        // make the login fail.
        activity.findViewById(R.id.login_login_button_rl).performClick();
        assertEquals("密码错误，请重新输入密码", AppStart.waitForToast("密码错误，请重新输入密码"));
        // Both the stored login flag and the still-open screen show that the login failed.
        assertFalse(AppContext.getPreferences().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theEyeIconShowsThePassword() {
        AppStart.agree();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.layout(activity.getWindow().getDecorView());
        EditText password = (EditText) activity.findViewById(R.id.login_password_et);
        // A touch-up one pixel inside the right edge, at y=1 and with no down event before it,
        // lands on the eye icon's area.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, password.getRight() - 1, 1, 0));
        // HideReturnsTransformationMethod shows the text plainly, where a password transformation
        // would mask it.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void logsInWithTheStoredAccountAndOpensTheHomeScreen() throws Exception {
        AppStart.agree();
        UserInfoBean user = AppStart.login();
        // u1 is the id the other tests' Store rows use for the logged-in patient.
        assertEquals("u1", user.getUserMeta().getId());
        assertEquals("腰友小王", AppContext.getPreferences().getUserMeta().getNickname());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        AppStart.agree();
        AppServer.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_password_tv).performClick();
        ModifyPasswordOrPhoneNumFirstStepActivity activity = Robolectric.buildActivity(
                ModifyPasswordOrPhoneNumFirstStepActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText(AppStart.PATIENT);
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        // Requests an SMS code for the phone; AppStart.smsCode then reads the code issued to it.
        activity.findViewById(R.id.id_iv_validate_code).performClick();
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText(AppStart.smsCode(AppStart.PATIENT));
        ((EditText) activity.findViewById(R.id.password_first_input)).setText("newpass");
        ((EditText) activity.findViewById(R.id.password_second_input)).setText("newpass");
        // Another pause of over one second, so the next-step tap is not dropped.
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_next_step).performClick();
        assertEquals("更改密码成功！", AppStart.waitForToast("更改密码成功！"));
        // The stored password is the MD5 of the plain text, computed with CipherUtils.md5.
        assertEquals(CipherUtils.md5("newpass"), Store.find("user", "u1").get("password"));
        // A fresh login with the new password shows the server accepts it for the same account.
        assertEquals("u1", AppStart.loginAs(AppStart.PATIENT, "newpass").getUserMeta().getId());
    }
}
