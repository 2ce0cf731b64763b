/*
 * Walks one training program end to end. It lists four programs, opens the first and starts it,
 * which adds a train row to the Store and downloads a media file to external storage. It then
 * accepts two dialogs, trains in StartTrainingActivity, skips to the end and grades pain. Last, it
 * checks the stored train_record and the chart count. Looper idling is mixed with real
 * Thread.sleep calls: some buttons ignore a second tap within a second, and the group timer runs
 * in real time on its own thread. Order matters, since the media provider must be installed before
 * playback starts and the screen must be destroyed before the record is read.
 */
package com.nortatia.lumbarvertebra.views.activitys.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.LineActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import appserver.Store;

/**
 * Job 1: the programs from the server, opened as IntentUtil.toAllTrainCourseActivity opens the
 * list; one is opened, started, trained through and finished, and the training chart shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTrainCourseActivityTest {

    @Test
    public void listsTheProgramsAndOneIsOpenedStartedTrainedAndFinished() throws Exception {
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
        // Four programs in server order, the last without a name; List.toString prints that
        // missing name as "null".
        assertEquals("[腰背肌入门, 核心稳定进阶, 术后康复计划, null]", names.toString());

        Screens.layout(rows.getRootView());
        // findViewByPosition returns a row only after layout, so Screens.layout must come first.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.exercise_root_rl).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The first row opens its program by id; c1 is the id the later Store checks use.
        assertEquals("c1", open.getStringExtra("course_id"));
        TrainingProgramActivity program = Robolectric.buildActivity(TrainingProgramActivity.class, Screens.parcelled(open)).setup().get();
        TextView title = (TextView) program.findViewById(R.id.id_tv_title);
        // The plan screen's title fills asynchronously and is used as the sign that the program
        // has loaded.
        assertTrue(AppStart.idleUntil(() -> "腰背肌入门".equals(title.getText().toString())));

        program.findViewById(R.id.id_start_training).performClick();
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        // A train row for u1 and c1 already exists once start is tapped, before either dialog is
        // accepted.
        assertEquals(1, Store.where("train", r -> "u1".equals(r.get("user_id")) && "c1".equals(r.get("course_id"))).size());
        // on mobile data the download asks first; then the disclaimer leads into the training
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("免责声明")));
        // The file path is built from Common.APP_EXTERNAL_BASE_PATH and VIDEO_PATH plus "m2.mp3".
        // Its UTF-8 content "m2 other" shows that the download finished before the disclaimer
        // appeared.
        File video = new File(Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH + "m2.mp3");
        assertEquals("m2 other", new String(Files.readAllBytes(video.toPath()), "UTF-8"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Accepting the disclaimer is what launches the training screen.
        Intent train = shadowOf(program).getNextStartedActivity();
        assertEquals(StartTrainingActivity.class.getName(), train.getComponent().getClassName());
        // The controller is kept so that the screen can be paused, stopped and destroyed after it
        // finishes.
        ActivityController<StartTrainingActivity> screen = Robolectric.buildActivity(StartTrainingActivity.class, Screens.parcelled(train)).setup();
        StartTrainingActivity training = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小燕飞", ((TextView) training.findViewById(R.id.id_action_name)).getText().toString());
        assertTrue(training.getSupportFragmentManager().findFragmentById(R.id.id_video_container) instanceof VideoFragment);
        // The counter shows the first of five actions.
        assertEquals("1 / 5", ((TextView) training.findViewById(R.id.id_tv_video_num)).getText().toString());
        Thread.sleep(1000); // the preview takes one tap a second
        training.findViewById(R.id.id_rl_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View preview = training.findViewById(R.id.id_popupview_container);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("2", ((TextView) preview.findViewById(R.id.id_sum_tv)).getText().toString());

        // the user closes the preview and plays on; the device gives the video its surface, and
        // each media file plays 7 s and shows its first frame 1 ms in
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(7000, 0);
            media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return media;
        });
        Thread.sleep(1000); // one tap a second
        preview.findViewById(R.id.id_rl_colose_container).performClick();
        training.findViewById(R.id.id_iv_pause_or_start).performClick();
        View player = training.getSupportFragmentManager().findFragmentById(R.id.id_video_container).getView();
        TextureView surface = (TextureView) player.findViewById(R.id.textureview);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 405);
        // the first frame shows, then (the actions have no voice cues) the group's time counts; it
        // counts on the screen's own timer thread (java.util.Timer), in real time: a minute of
        // training, then the user skips to the end and grades the pain on the sign-in sheet
        TextView groupTime = (TextView) training.findViewById(R.id.id_video_time);
        // Runs up to 100 rounds of 10 ms looper time plus 50 ms real sleep, about 5 s of real
        // time, until the clock leaves 00:00. The loop does not fail if it never does.
        for (int i = 0; i < 100 && "00:00".equals(groupTime.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
        // Retries idleUntil until the text is at least "01:00". Comparing strings works because
        // the mm:ss text is zero-padded, so "00:59" sorts before "01:00". After 25 failed tries
        // the assertion fails with the current text as its message.
        for (int tries = 0; !AppStart.idleUntil(() -> groupTime.getText().toString().compareTo("01:00") >= 0); tries++) {
            assertTrue(groupTime.getText().toString(), tries < 25);
        }
        training.findViewById(R.id.id_next).performClick();
        Thread.sleep(1000); // one tap a second
        // Two taps on next, a second apart, reach the sign-in sheet.
        training.findViewById(R.id.id_next).performClick();
        RecyclerView sheet = (RecyclerView) training.findViewById(R.id.health_plan_sign_in_rv);
        Screens.layout(sheet.getRootView());
        // The first sheet row's pain cell opens an AlertDialog whose view is a NumberPicker.
        sheet.getLayoutManager().findViewByPosition(0).findViewById(R.id.sign_in_pain_rl).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the sheet finishes the training screen, which idleUntil then waits for.
        training.findViewById(R.id.sign_in_cancel_tv).performClick();
        assertTrue(AppStart.idleUntil(training::isFinishing));
        screen.pause().stop().destroy(); // the finished screen closes, its timers with it
        // Reads the first train_record row stored for u1.
        Map<String, Object> record = Store.where("train_record", "user_id", "u1").get(0);
        assertEquals("5", record.get("pain_index"));
        // train_time is stored as a string and must be at least 60, in line with the 01:00 the
        // group clock reached.
        assertTrue(Integer.parseInt((String) record.get("train_time")) >= 60);

        // the training chart shows the finished training
        LineActivity chart = Robolectric.buildActivity(LineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LineActivity.class)).setup().get();
        TextView count = (TextView) chart.findViewById(R.id.line_train_number);
        // The chart loads asynchronously and is expected to count the one finished training.
        assertTrue(AppStart.idleUntil(() -> "1".equals(count.getText().toString())));
    }
}
