/*
 * Changes a patient's password and then phone number through one two-mode screen opened from
 * settings rows. SMS codes are read from the store where the server logs them. The helpers open a
 * screen from a settings row, request a code, and fill and submit the form, always in that order,
 * with a pause before each tap because close taps are dropped.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import appserver.Store;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Changing the password and the phone, opened from the settings rows: the SMS code comes from the
 * server's log (its store here), and a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordOrPhoneNumFirstStepActivityTest {

    @Test
    public void thePasswordAndThenThePhoneChangeWithTheTextedCode() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The same settings screen opens both forms, one per row.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ModifyPasswordOrPhoneNumFirstStepActivity password = open(settings, R.id.id_rl_modify_password);
        String code = askCode(password, AppStart.PATIENT);
        // The two passwords differ, so the mismatch toast is expected whatever the code is.
        fill(password, "000000", "abc123", "abc124");
        assertEquals("前后两次密码不一致，请检查", AppStart.waitForToast("前后两次密码不一致，请检查"));
        // Chooses a code that is sure to differ from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        fill(password, code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        assertEquals("验证码错误", AppStart.waitForToast("验证码错误"));
        fill(password, code, "abc123", "abc123");
        assertEquals("更改密码成功！", AppStart.waitForToast("更改密码成功！"));
        Map<String, Object> user = Store.find("user", "u1");
        // The server stores the MD5 of the plain password, so the hash is compared rather than the
        // text.
        assertEquals(CipherUtils.md5("abc123"), user.get("password"));
        // A successful password change sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());

        // The new phone gets its own code; the number and its password go to the account.
        ModifyPasswordOrPhoneNumFirstStepActivity phone = open(settings, R.id.id_rl_change_phone_num);
        // In phone mode the second password field is hidden, so it is left empty when the form is
        // submitted.
        assertEquals(View.GONE, phone.findViewById(R.id.password_second_input).getVisibility());
        // The code is requested for the new number, not the old one.
        fill(phone, askCode(phone, "13800000002"), "123456", "");
        assertEquals("更改手机号码成功！", AppStart.waitForToast("更改手机号码成功！"));
        // Read through the map fetched before the change, which the test expects to show the
        // stored row's new values.
        assertEquals("13800000002", user.get("phone"));
        assertEquals(CipherUtils.md5("123456"), user.get("password"));
    }

    /**
     * Clicks the settings row and builds the screen from the intent that click started.
     */
    private static ModifyPasswordOrPhoneNumFirstStepActivity open(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        return Robolectric.buildActivity(ModifyPasswordOrPhoneNumFirstStepActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Types the phone, asks for a code and reads it where the server logged it. */
    private static String askCode(ModifyPasswordOrPhoneNumFirstStepActivity activity, String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText(phone);
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_iv_validate_code).performClick();
        assertTrue(AppStart.idleUntil(() -> !Store.where("sms_code", "phone", phone).isEmpty()));
        List<Map<String, Object>> codes = Store.where("sms_code", "phone", phone);
        // Takes the newest code for the phone, because earlier requests may have left older rows.
        return (String) codes.get(codes.size() - 1).get("code");
    }

    /**
     * Fills all three fields every time, so values left over from an earlier attempt never carry
     * into the next one.
     */
    private static void fill(ModifyPasswordOrPhoneNumFirstStepActivity activity, String code, String first, String second)
            throws Exception {
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText(code);
        ((EditText) activity.findViewById(R.id.password_first_input)).setText(first);
        ((EditText) activity.findViewById(R.id.password_second_input)).setText(second);
        // Waits past the one-second tap window before submitting.
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_next_step).performClick();
    }
}
