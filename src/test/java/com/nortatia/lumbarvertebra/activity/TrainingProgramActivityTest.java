package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The training plan of a course, opened as IntentUtil.toTrainingProgramActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingProgramActivityTest {

    private static TrainingProgramActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingProgramActivity.class);
        intent.putExtra("course_id", "c1");
        intent.putExtra("train_id", "t1");
        intent.putExtra("isEdit", false);
        return Robolectric.buildActivity(TrainingProgramActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePlanAndItsReminderAndOpensTheAlarmScreen() {
        AppStart.agree();
        AppStart.login();
        RuntimeEnvironment.getApplication().getSharedPreferences("naolingc1", Context.MODE_PRIVATE).edit()
                .putBoolean("naoling", true).putInt("hour", 7).putInt("minute", 5).apply();
        TrainingProgramActivity activity = open();

        assertEquals(activity.getString(R.string.title_activity_recovery_active),
                ((TextView) activity.findViewById(R.id.title_title_tv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.title_right_tv).getVisibility());
        assertEquals("07:05", ((TextView) activity.findViewById(R.id.alarm_string_tv)).getText().toString());

        activity.findViewById(R.id.training_program_set_alarm_ll).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NaolingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra(TrainingProgramActivity.COURSE_ID));
    }

    @Test
    public void failedStartRequestEndsInTheNetworkToast() throws Exception {
        AppStart.agree();
        AppStart.login();
        TrainingProgramActivity activity = open();

        activity.findViewById(R.id.id_start_training).performClick();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alarm_start_training_ll).getVisibility());
    }
}
