package com.nortatia.lumbarvertebra.views.activitys.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.views.activitys.info.EditUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The health record's first page, opened from the Me tab's exercise entry with the user's health
 * info (IntentUtil.toHealthManagerPromptActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class HealthManagerPromptActivityTest {

    @Test
    public void nextOpensTheUserInfoFormWithTheHealthInfo() throws Exception {
        AppStart.agree();
        AppStart.login();
        HealthInfo info = AppStart.healthRecord();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toHealthManagerPromptActivity(host, info, "exercise_home");
        HealthManagerPromptActivity activity = Robolectric.buildActivity(HealthManagerPromptActivity.class,
                Screens.parcelled(shadowOf(host).getNextStartedActivity())).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.health_prompt_description_detail_tv)).getText().length() > 0);
        activity.findViewById(R.id.health_prompt_next_button_iv).performClick();
        Intent next = Screens.parcelled(shadowOf(activity).getNextStartedActivity());
        assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("exercise_home", next.getStringExtra("activity_from_healthmanagerpromptactivity"));
        assertEquals("王五", ((HealthInfo) next.getParcelableExtra("user_info_and_health")).getUserInfo().getUserName());

        activity.findViewById(R.id.health_prompt_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
