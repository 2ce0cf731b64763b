package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * First step of closing the account, opened from the settings' log-off row.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOff1ActivityTest {

    @Test
    public void logOffGoesOnAndBackCloses() throws Exception {
        AppStart.agree();
        AppStart.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.id_rl_log_off).performClick();
        LogOff1Activity activity = Robolectric.buildActivity(LogOff1Activity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        assertEquals("注销账号", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        activity.findViewById(R.id.id_tv_log_off).performClick();
        assertEquals(LogOff2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.id_tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
