/*
 * Builds the plan screen through open with the extras that toTrainingProgramActivity passes. The
 * first test writes a reminder into the course's own preferences file. It checks the title, the
 * hidden right text and the reminder time, and checks that the alarm row starts NaolingActivity
 * with the course id. The second test opens course c3, taps the first plan item, accepts the
 * download prompt and waits for the preview popup. It checks two action videos and that each video
 * and audio file was written with the content the server serves. Starting training as a non-member
 * is refused with a toast that leads to PayMemberActivity, and it leaves no train row and no
 * membership.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.VideoPreViewPageFragment;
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

import appserver.Store;

/**
 * The training plan of a course, opened as IntentUtil.toTrainingProgramActivity opens it. Job 6:
 * the previews of its action videos.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingProgramActivityTest {

    /**
     * Starts with no train id and isEdit false, the values used when a plan is opened to view
     * rather than edit.
     */
    private static TrainingProgramActivity open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingProgramActivity.class);
        intent.putExtra("course_id", courseId);
        // The cast picks the String overload of putExtra; a bare null would be ambiguous and would
        // not compile.
        intent.putExtra("train_id", (String) null);
        intent.putExtra("isEdit", false);
        return Robolectric.buildActivity(TrainingProgramActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePlanAndItsReminderAndOpensTheAlarmScreen() {
        AppStart.agree();
        AppStart.login();
        // The preferences file is named after the course, so this reminder belongs to c1 only.
        // Hour 7 and minute 5 are expected on screen as "07:05".
        RuntimeEnvironment.getApplication().getSharedPreferences("naolingc1", Context.MODE_PRIVATE).edit()
                .putBoolean("naoling", true).putInt("hour", 7).putInt("minute", 5).apply();
        TrainingProgramActivity activity = open("c1");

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
    public void aMemberProgramsVideosPreviewFromTheServerButItStartsOnlyForAMember() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Set before the screen is built; the downloaded files are later read back from the app's
        // external video folder.
        Storage.allowed();
        TrainingProgramActivity activity = open("c3");
        TextView title = (TextView) activity.findViewById(R.id.id_tv_title);
        assertTrue(AppStart.idleUntil(() -> "术后康复计划".equals(title.getText().toString())));

        ListView plan = (ListView) activity.findViewById(R.id.listView);
        // A ListView creates its child rows only during layout, so without this getChildAt would
        // return null.
        Screens.layout(plan.getRootView());
        // Skipping the header count reaches the first real plan item, not a header row.
        plan.getChildAt(plan.getHeaderViewsCount()).findViewById(R.id.id_training_plan_item).performClick();
        // on mobile data the download asks first
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        View preview = activity.findViewById(R.id.id_popupview_container);
        assertTrue(AppStart.idleUntil(() -> preview.getVisibility() == View.VISIBLE));
        assertEquals("2", ((TextView) preview.findViewById(R.id.id_sum_tv)).getText().toString());
        ViewPager pages = (ViewPager) preview.findViewById(R.id.id_viewpager);
        assertTrue(((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0) instanceof VideoPreViewPageFragment);
        // Each file's expected content comes from its name: "m3.mp4" must hold "m3 origin" and
        // "m3.mp3" must hold "m3 other".
        for (String file : new String[]{"m3.mp4", "m3.mp3", "m1.mp4", "m1.mp3"}) {
            String served = file.replace(".mp4", " origin").replace(".mp3", " other");
            assertEquals(served, new String(Files.readAllBytes(new File(Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH + file).toPath()), "UTF-8"));
        }

        activity.findViewById(R.id.id_start_training).performClick();
        assertEquals("升级为VIP，才能使用此功能", AppStart.waitForToast("升级为VIP，才能使用此功能"));
        assertEquals(PayMemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The refusal leaves no train row for c3, and the member field stays empty.
        assertTrue(Store.where("train", "course_id", "c3").isEmpty());
        assertEquals("", Store.find("user", "u1").get("member"));
    }
}
