/*
 * Starts two programs through their plan screens so that the Store holds two train rows for u1. It
 * then opens my exercise with a one-item adapter_data list and checks the merged list. One started
 * program is deleted, and both the adapter and the Store are checked afterwards. The two header
 * buttons are checked for the screens they start.
 */
package com.nortatia.lumbarvertebra.views.activitys.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.views.activitys.tutorial.AllTutorialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import appserver.Store;

/**
 * Job 2: my exercise, opened as IntentUtil.toMyExerciseActivity opens it, after two programs were
 * started on their plan screens; one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyExerciseActivityTest {

    /**
     * Opens the plan screen for courseId with isEdit false and waits for the title to fill, then
     * sleeps a second before tapping start. It returns only after a train row for that course
     * exists in the Store, so the second call starts from a settled state.
     */
    private static void start(String courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingProgramActivity.class);
        intent.putExtra("course_id", courseId);
        intent.putExtra("isEdit", false);
        TrainingProgramActivity program = Robolectric.buildActivity(TrainingProgramActivity.class, intent).setup().get();
        TextView title = (TextView) program.findViewById(R.id.id_tv_title);
        assertTrue(AppStart.idleUntil(() -> title.getText().length() > 0));
        Thread.sleep(1000); // the start button takes one tap a second
        program.findViewById(R.id.id_start_training).performClick();
        assertTrue(AppStart.idleUntil(() -> !Store.where("train", "course_id", courseId).isEmpty()));
    }

    @Test
    public void listsTheStartedProgramsAndDeletesOne() throws Exception {
        AppStart.agree();
        AppStart.login();
        start("c1");
        start("c2");
        // The intent list holds one ExerciseEntity of type 803. The loaded list must then reach
        // four entries, with the two started programs at positions 1 and 2.
        ArrayList<ExerciseEntity> data = new ArrayList<>();
        ExerciseEntity add = new ExerciseEntity();
        add.setType(803);
        data.add(add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyExerciseActivity.class);
        intent.putParcelableArrayListExtra("adapter_data", data);
        MyExerciseActivity activity = Robolectric.buildActivity(MyExerciseActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_exercise_rv);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        assertTrue(AppStart.idleUntil(() -> adapter.getData().size() == 4));
        // c2, started second, is listed before c1.
        assertEquals("核心稳定进阶", ((ExerciseEntity) adapter.getData().get(1)).getName());
        assertEquals("腰背肌入门", ((ExerciseEntity) adapter.getData().get(2)).getName());
        Screens.layout(list.getRootView());
        // Row 1, the c2 program, shows the in-progress status.
        assertEquals("进行中", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.id_tv_train_status)).getText().toString());

        // Deletes row 2, the c1 program, and confirms with the dialog's positive button.
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.my_exercise_delete_iv).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // waitForToast returns the text it found, so the equality check confirms the success
        // message appeared.
        assertEquals("成功删除本训练！", AppStart.waitForToast("成功删除本训练！"));
        // The adapter drops from four entries to three.
        assertEquals(3, adapter.getData().size());
        assertEquals(1, Store.where("train", "user_id", "u1").size());
        // Only the c2 train row remains for u1 in the Store.
        assertEquals("c2", Store.where("train", "user_id", "u1").get(0).get("course_id"));

        // The all-courses icon opens the training program list, and the title add icon opens the
        // tutorials.
        activity.findViewById(R.id.id_iv_all_courses).performClick();
        assertEquals(AllTrainCourseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.exercise_title_add_iv).performClick();
        assertEquals(AllTutorialsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
