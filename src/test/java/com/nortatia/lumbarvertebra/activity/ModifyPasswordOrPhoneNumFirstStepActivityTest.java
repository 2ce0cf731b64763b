package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting the password or changing the phone number, opened from the settings rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordOrPhoneNumFirstStepActivityTest {

    @Test
    public void passwordsMustMatchAndAFailedResetStaysOnTheScreen() throws Exception {
        AppStart.agree();
        AppStart.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.id_rl_modify_password).performClick();
        ModifyPasswordOrPhoneNumFirstStepActivity activity = Robolectric.buildActivity(
                ModifyPasswordOrPhoneNumFirstStepActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_second_input).getVisibility());
        ((EditText) activity.findViewById(R.id.id_et_phone_num)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.id_validate_code)).setText("1234");
        ((EditText) activity.findViewById(R.id.password_first_input)).setText("abc123");
        ((EditText) activity.findViewById(R.id.password_second_input)).setText("abc124");
        Thread.sleep(1100); // taps closer than 1 s apart are dropped
        activity.findViewById(R.id.id_button_next_step).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("前后两次密码不一致，请检查", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.password_second_input)).setText("abc123");
        Thread.sleep(1100);
        activity.findViewById(R.id.id_button_next_step).performClick();
        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changingThePhoneNumberAsksForOnePassword() throws Exception {
        AppStart.agree();
        AppStart.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.id_rl_change_phone_num).performClick();
        ModifyPasswordOrPhoneNumFirstStepActivity activity = Robolectric.buildActivity(
                ModifyPasswordOrPhoneNumFirstStepActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        assertEquals(activity.getString(R.string.title_activity_modify_phone_num_first_step),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_tv_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.password_second_input).getVisibility());
    }
}
