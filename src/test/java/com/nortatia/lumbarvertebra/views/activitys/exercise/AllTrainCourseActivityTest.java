package com.nortatia.lumbarvertebra.views.activitys.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.StartTrainingActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.VideoFragment;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import appserver.Store;

/**
 * Job 1: the programs from the server, opened as IntentUtil.toAllTrainCourseActivity opens the
 * list; one is opened, started and trained in.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTrainCourseActivityTest {

    @Test
    public void listsTheProgramsAndOneIsOpenedStartedAndTrainedIn() throws Exception {
        AppStart.agree();
        AppStart.login();
        Storage.allowed();
        AllTrainCourseActivity list = Robolectric.buildActivity(AllTrainCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllTrainCourseActivity.class)).setup().get();
        assertEquals("锻炼教程", ((TextView) list.findViewById(R.id.base_list_title_tv)).getText().toString());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.base_list_rv);
        assertTrue(AppStart.idleUntil(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 4));
        List<String> names = new ArrayList<>();
        for (Object course : ((BaseQuickAdapter) rows.getAdapter()).getData()) {
            names.add(((RecommendCourseInfo) course).getName());
        }
        assertEquals("[腰背肌入门, 核心稳定进阶, 术后康复计划, null]", names.toString());

        Screens.layout(rows.getRootView());
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.exercise_root_rl).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("c1", open.getStringExtra("course_id"));
        TrainingProgramActivity program = Robolectric.buildActivity(TrainingProgramActivity.class, Screens.parcelled(open)).setup().get();
        TextView title = (TextView) program.findViewById(R.id.id_tv_title);
        assertTrue(AppStart.idleUntil(() -> "腰背肌入门".equals(title.getText().toString())));

        program.findViewById(R.id.id_start_training).performClick();
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        assertEquals(1, Store.where("train", r -> "u1".equals(r.get("user_id")) && "c1".equals(r.get("course_id"))).size());
        // on mobile data the download asks first; then the disclaimer leads into the training
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("免责声明")));
        File video = new File(Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH + "m2.mp3");
        assertEquals("m2 other", new String(Files.readAllBytes(video.toPath()), "UTF-8"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Intent train = shadowOf(program).getNextStartedActivity();
        assertEquals(StartTrainingActivity.class.getName(), train.getComponent().getClassName());
        StartTrainingActivity training = Robolectric.buildActivity(StartTrainingActivity.class, Screens.parcelled(train)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小燕飞", ((TextView) training.findViewById(R.id.id_action_name)).getText().toString());
        assertTrue(training.getSupportFragmentManager().findFragmentById(R.id.id_video_container) instanceof VideoFragment);
        assertEquals("1 / 5", ((TextView) training.findViewById(R.id.id_tv_video_num)).getText().toString());
        Thread.sleep(1000); // the preview takes one tap a second
        training.findViewById(R.id.id_rl_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View preview = training.findViewById(R.id.id_popupview_container);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("2", ((TextView) preview.findViewById(R.id.id_sum_tv)).getText().toString());
    }
}
