/*
 * Walks one phone number through the whole sign-up. The register link on the login screen yields
 * the intent for RegisterActivity, the code the server sent is read back through AppStart.smsCode,
 * and the intent that the first step starts is replayed into RegisterSecondActivity. The test then
 * checks the Store user row and the stored preferences, logs out through SettingActivity and logs
 * in again with AppStart.loginAs. The steps must run in this order because each screen is built
 * from the intent the previous one started.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;
import appserver.Store;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering, opened from the login screen's register link: the SMS code that the server sends,
 * the second step, which closes the login and sign-up screens, then logging out and in again with
 * the chosen password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The same number drives the SMS lookup, the Store query by phone and the final login, so all
     * three must agree.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void registersWithTheSmsCodeThenLogsOutAndInAgain() throws Exception {
        AppStart.agree();
        AppServer.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register_tv).performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText(PHONE);
        activity.findViewById(R.id.id_iv_validate_code).performClick();
        // The code is read for this number only. Putting "0" in front of it makes a deliberately
        // wrong code for the first attempt.
        String code = AppStart.smsCode(PHONE);
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText("0" + code);
        ((EditText) activity.findViewById(R.id.password)).setText("mypass1");
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_tv_register).performClick();
        ShadowLooper.idleMainLooper();
        // This tap is refused because the agreement box is still unchecked, so idling the main
        // looper once is enough to read the toast.
        assertEquals("请先阅读用户协议并同意", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.register_agree_text_tv).performClick();
        // The agreement link must start a screen whose TYPE extra is 11. getNextStartedActivity
        // also removes that intent from the queue, so later checks see only new starts.
        assertEquals(11, shadowOf(activity).getNextStartedActivity().getIntExtra("TYPE", 0));

        // a wrong code is refused; the code from the SMS passes
        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        Thread.sleep(1100);
        activity.findViewById(R.id.id_tv_register).performClick();
        assertEquals("验证码错误", AppStart.waitForToast("验证码错误"));
        // After the wrong code no screen is started. The null result also relies on the terms
        // screen's intent having been taken off the queue above.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText(code);
        Thread.sleep(1100);
        activity.findViewById(R.id.id_tv_register).performClick();
        // peek is used while waiting so the intent stays queued for the get on the next line.
        assertTrue(AppStart.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent second = shadowOf(activity).getNextStartedActivity();
        // The second step receives the password already hashed with CipherUtils.md5, not the plain
        // text.
        assertEquals(CipherUtils.md5("mypass1"), second.getStringExtra("password"));

        RegisterSecondActivity step2 = Robolectric.buildActivity(RegisterSecondActivity.class, second).setup().get();
        ((EditText) step2.findViewById(R.id.id_et_nick_name)).setText("新腰友");
        ((TextView) step2.findViewById(R.id.id_tv_birthday)).setText("19900315");
        step2.findViewById(R.id.id_tv_male).performClick();
        Thread.sleep(1100);
        step2.findViewById(R.id.id_button_regist).performClick();
        assertTrue(AppStart.idleUntil(() -> shadowOf(step2).peekNextStartedActivity() != null));
        // Completing the second step starts HomeTabActivity.
        assertEquals(HomeTabActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing() && activity.isFinishing()); // back from the home screen leaves the sign-up
        Map<String, Object> user = Store.where("user", "phone", PHONE).get(0);
        assertEquals("新腰友", ((Map<?, ?>) user.get("user_meta")).get("nickname"));
        // The user id kept in preferences must equal the Store row's id, converted to text by
        // Store.text so the two can be compared.
        assertEquals(Store.text(user.get("id")), AppContext.getPreferences().getUserMeta().getId());

        // log out in the settings: the session ends
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // Settings are reached through IntentUtil, so the test replays the intent that call
        // started.
        IntentUtil.toSettingActivity(me);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.id_tv_log_out).performClick();
        assertTrue(AppStart.idleUntil(settings::isFinishing));
        assertFalse(AppContext.getPreferences().isLogin());
        // Logging out must clear the local login flag and also leave the session table empty.
        assertTrue(Store.list("session").isEmpty());

        // Logging in again with the chosen password must return a user whose bound phone is the
        // registered number.
        assertEquals(PHONE, AppStart.loginAs(PHONE, "mypass1").getBindPhone());
    }
}
