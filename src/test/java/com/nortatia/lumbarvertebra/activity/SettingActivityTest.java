package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings, opened from the Me tab (IntentUtil.toSettingActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSettingActivity(host);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        activity.findViewById(R.id.id_rl_change_phone_num).performClick();
        Intent phone = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyPasswordOrPhoneNumFirstStepActivity.class.getName(), phone.getComponent().getClassName());
        assertEquals("TYPE_MODIFY_MOBILE_NUM", phone.getStringExtra("OPERATE_TYPE"));

        activity.findViewById(R.id.id_rl_modify_password).performClick();
        assertEquals("TYPE_MODIFY_PASSWORD", shadowOf(activity).getNextStartedActivity().getStringExtra("OPERATE_TYPE"));

        activity.findViewById(R.id.id_rl_log_off).performClick();
        assertEquals(LogOff1Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
