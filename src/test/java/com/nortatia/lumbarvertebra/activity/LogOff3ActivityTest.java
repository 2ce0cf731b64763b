package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Closing the account with phone number and SMS code, opened from step two (LogOff3Activity.newInstance).
 */
@RunWith(RobolectricTestRunner.class)
public class LogOff3ActivityTest {

    @Test
    public void checksTheNumberAsksForACodeAndKeepsTheAccountWhenTheServerFails() throws Exception {
        AppStart.agree();
        AppStart.login();
        LogOff2Activity second = Robolectric.buildActivity(LogOff2Activity.class).setup().get();
        LogOff3Activity.newInstance(second);
        LogOff3Activity activity = Robolectric.buildActivity(LogOff3Activity.class,
                shadowOf(second).getNextStartedActivity()).setup().get();
        TextView codeButton = activity.findViewById(R.id.id_iv_validate_code);

        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText("12345");
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        codeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // A valid number asks the SMS service (not here) and starts the 60 s countdown.
        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText("13800138000");
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        codeButton.performClick();
        assertTrue(AppStart.idleUntil(() -> "短信验证码服务暂不可用".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("60", codeButton.getText().toString());

        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText("1234");
        activity.findViewById(R.id.id_button_next_step).performClick();
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppContext.getPreferences().isLogin());
        assertFalse(activity.isFinishing());
    }
}
