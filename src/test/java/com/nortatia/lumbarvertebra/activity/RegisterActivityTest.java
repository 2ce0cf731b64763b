package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.CipherUtils;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import appserver.AppServer;
import appserver.Store;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration, opened from the login screen: the texted code (a wrong one refused), then the
 * second step's form, after which the new account is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void aNewNumberRegistersWithTheTextedCode() throws Exception {
        AppStart.agree();
        AppServer.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register_tv).performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.register_agree_text_tv).performClick();
        assertEquals(11, shadowOf(activity).getNextStartedActivity().getIntExtra("TYPE", 0));

        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_iv_validate_code).performClick();
        assertTrue(AppStart.idleUntil(() -> !Store.where("sms_code", "phone", "13800138000").isEmpty()));
        List<Map<String, Object>> codes = Store.where("sms_code", "phone", "13800138000");
        String code = (String) codes.get(codes.size() - 1).get("code");
        register(activity, code);
        assertEquals("请先阅读用户协议并同意", AppStart.waitForToast("请先阅读用户协议并同意"));
        ((CheckBox) activity.findViewById(R.id.register_agree_button_view)).setChecked(true);
        register(activity, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", AppStart.waitForToast("验证码错误"));
        register(activity, code);
        assertTrue(AppStart.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));

        RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) second.findViewById(R.id.id_et_nick_name)).setText("腰友");
        Thread.sleep(1100);
        second.findViewById(R.id.id_button_regist).performClick();
        assertEquals("请选择出生日期", AppStart.waitForToast("请选择出生日期"));
        ((TextView) second.findViewById(R.id.id_tv_birthday)).setText("19900315");
        second.findViewById(R.id.id_tv_male).performClick();
        Thread.sleep(1100);
        second.findViewById(R.id.id_button_regist).performClick();
        assertTrue(AppStart.idleUntil(() -> AppContext.getPreferences().isLogin()));
        Map<String, Object> user = Store.where("user", "phone", "13800138000").get(0);
        assertEquals(CipherUtils.md5("secret"), user.get("password"));
        assertEquals(user.get("id"), AppContext.getPreferences().getUserInfoBean().getUserMeta().getId());
    }

    private static void register(RegisterActivity activity, String code) throws Exception {
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText(code);
        Thread.sleep(1100);
        activity.findViewById(R.id.id_tv_register).performClick();
    }
}
