/*
 * Drives the whole log-off flow under Robolectric, one screen at a time. A bare host activity
 * starts the settings screen, and open turns each started intent into the next real activity, so
 * each click must have started exactly the screen that open expects next. The test checks four
 * things: the consent checkbox gate, the texted code read back from the in-process Store, the
 * removal of user u1 and the cleared login flag. It then tries a fresh login with the same phone
 * and password and expects it to be refused.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import appserver.Store;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings, opened from the Me tab (IntentUtil.toSettingActivity): logging off in four steps with
 * the texted code, after which the account can no longer log in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void loggingOffInFourStepsEndsTheAccount() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The bare activity is only a caller: its shadow records the intent that toSettingActivity
        // starts, which open then reads.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSettingActivity(host);
        SettingActivity settings = open(SettingActivity.class, host);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.toolbar_title)).getText().toString());
        settings.findViewById(R.id.id_rl_log_off).performClick();
        LogOff1Activity first = open(LogOff1Activity.class, settings);
        first.findViewById(R.id.id_tv_log_off).performClick();
        LogOff2Activity second = open(LogOff2Activity.class, first);
        second.findViewById(R.id.id_tv_log_off).performClick();
        // With the checkbox still unchecked, the first tap must be refused with this toast.
        // waitForToast hands back the text it saw, which is compared with the expected one.
        assertEquals("请先阅读并同意伸腰账号注销须知", AppStart.waitForToast("请先阅读并同意伸腰账号注销须知"));
        ((CheckBox) second.findViewById(R.id.register_agree_button_view)).setChecked(true);
        second.findViewById(R.id.id_tv_log_off).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's negative button is the one that goes on here. Idling the main looper lets
        // its click run and start the third screen before open reads the next started intent.
        ShadowLooper.idleMainLooper();

        LogOff3Activity third = open(LogOff3Activity.class, second);
        ((EditText) third.findViewById(R.id.id_et_phone_num)).setText(AppStart.PATIENT);
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        third.findViewById(R.id.id_iv_validate_code).performClick();
        // The code request goes through the server, so the test waits until Store holds a code row
        // for the phone. It then takes the last row, since the same phone can hold earlier ones.
        assertTrue(AppStart.idleUntil(() -> !Store.where("sms_code", "phone", AppStart.PATIENT).isEmpty()));
        List<Map<String, Object>> codes = Store.where("sms_code", "phone", AppStart.PATIENT);
        ((EditText) third.findViewById(R.id.id_validate_code)).setText((String) codes.get(codes.size() - 1).get("code"));
        // A second pause keeps the next-step tap more than a second after the code tap.
        Thread.sleep(1100);
        third.findViewById(R.id.id_button_next_step).performClick();
        assertEquals("注销成功！", AppStart.waitForToast("注销成功！"));
        // On success the user row is removed from Store, and the local preferences no longer count
        // as logged in.
        assertNull(Store.find("user", "u1"));
        assertFalse(AppContext.getPreferences().isLogin());

        LogOff4Activity fourth = open(LogOff4Activity.class, third);
        fourth.findViewById(R.id.id_tv_log_off).performClick();
        // The last screen's button leads back to the home tabs.
        assertEquals(HomeTabActivity.class.getName(), shadowOf(fourth).getNextStartedActivity().getComponent().getClassName());

        // The account is gone: logging in with it is refused.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(AppStart.PATIENT);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(AppStart.PASSWORD);
        ((CheckBox) login.findViewById(R.id.register_agree_button_view)).setChecked(true);
        login.findViewById(R.id.login_login_button_rl).performClick();
        // A fresh login screen with the old credentials must report that the user does not exist,
        // and must leave the app logged out.
        assertEquals("用户不存在，请注册", AppStart.waitForToast("用户不存在，请注册"));
        assertFalse(AppContext.getPreferences().isLogin());
    }

    /**
     * Pops the intent most recently queued by the from activity's shadow and checks that it
     * targets screen. It then builds that activity through setup with the intent itself, so its
     * extras reach it. Because the intent is consumed, each launch can be opened only once.
     */
    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
