package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.VideoFragment;
import com.nortatia.lumbarvertebra.javabean.TrainCourseBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The workout player, opened as the training plan's start button opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTrainingActivityTest {

    private static final String COURSE = "{\"id\":\"c1\",\"name\":\"腰椎操\",\"train_plan\":{\"last_time\":60,"
            + "\"action_list\":[{\"id\":\"a1\",\"last_time\":30,\"execute_num\":1,"
            + "\"group_info_list\":[{\"id\":\"g1\",\"repeat_num\":5,\"last_time\":30,\"rest_time\":5}],"
            + "\"video_info\":{\"title\":\"小燕飞\",\"sign\":\"a1.mp4\"}},"
            + "{\"id\":\"a2\",\"last_time\":30,\"execute_num\":1,"
            + "\"group_info_list\":[{\"id\":\"g2\",\"repeat_num\":8,\"last_time\":30,\"rest_time\":5}],"
            + "\"video_info\":{\"title\":\"五点支撑\",\"sign\":\"a2.mp4\"}}]}}";

    @Test
    public void showsTheFirstActionAndPreviewsTheCourse() {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartTrainingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(TrainingProgramActivity.TRAIN_PLAN_BEAN, new Gson().fromJson(COURSE, TrainCourseBean.class));
        bundle.putString(TrainingProgramActivity.COURSE_ID, "c1");
        bundle.putString(TrainingProgramActivity.TRAIN_ID, "t1");
        intent.putExtras(bundle);
        StartTrainingActivity activity = Robolectric.buildActivity(StartTrainingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("小燕飞", ((TextView) activity.findViewById(R.id.id_action_name)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.id_video_container) instanceof VideoFragment);
        assertEquals("1 / 5", ((TextView) activity.findViewById(R.id.id_tv_video_num)).getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.id_rl_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View preview = activity.findViewById(R.id.id_popupview_container);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("2", ((TextView) preview.findViewById(R.id.id_sum_tv)).getText().toString());
    }
}
