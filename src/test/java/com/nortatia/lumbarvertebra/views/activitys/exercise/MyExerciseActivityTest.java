package com.nortatia.lumbarvertebra.views.activitys.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.views.activitys.tutorial.AllTutorialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * My exercises, opened as IntentUtil.toMyExerciseActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyExerciseActivityTest {

    @Test
    public void failedListEndsInTheToastAndTitleButtonsOpenTheCourses() throws Exception {
        AppStart.agree();
        AppStart.login();
        ArrayList<ExerciseEntity> data = new ArrayList<>();
        ExerciseEntity add = new ExerciseEntity();
        add.setType(803);
        data.add(add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyExerciseActivity.class);
        intent.putParcelableArrayListExtra("adapter_data", data);
        MyExerciseActivity activity = Robolectric.buildActivity(MyExerciseActivity.class, intent).setup().get();

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

        activity.findViewById(R.id.id_iv_all_courses).performClick();
        assertEquals(AllTrainCourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.exercise_title_add_iv).performClick();
        assertEquals(AllTutorialsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
