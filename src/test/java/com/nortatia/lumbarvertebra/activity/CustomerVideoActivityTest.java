/*
 * Walks a member through the custom program editor end to end against the app server's Store. The
 * test makes u1 a paying member, opens CustomerVideoActivity, runs the upload service it starts,
 * and picks two actions. It fills type, title and days, saves with a cover, and starts the
 * program. It reopens the program to rename it with a new cover, finds it on the profile fragment
 * and in the all-courses list, and deletes it there. A second test shows the plan type picker
 * waiting for its types when the screen opened offline. Helpers replay started intents into
 * activities and services and read the latest dialog.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.CustomeVideoFragment;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.Storage;
import com.nortatia.lumbarvertebra.views.activitys.exercise.AllTrainCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import appserver.Store;

/**
 * Job 3: a member's custom program, made on the screen IntentUtil.toCustomerVideoActivity opens:
 * actions chosen, created, started, edited, listed on the profile and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerVideoActivityTest {

    /** The intent with which the activity opened a screen of the class (among the others it opened). */
    private static Intent opened(Activity activity, Class<?> screen) {
        // Drains the started-activity queue in order, so intents before the match are discarded.
        // The match goes through Screens.parcelled before it is returned.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(screen.getName())) {
                return Screens.parcelled(next);
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not opened");
    }

    private static MaterialDialog dialog() {
        // ShadowDialog keeps the most recently shown dialog. The cast assumes that each step
        // calling this has just shown a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the upload service (MultiMediaOperateService) from the intent with which the screen
     * started it as its window took focus, as the system does; the requests to raise it to the
     * foreground stay aside.
     */
    private static ServiceController<MultiMediaOperateService> uploads() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Selection uses a null action plus the service class name, so the first plain start
            // intent to MultiMediaOperateService is the one run.
            if (next.getAction() == null && next.getComponent().getClassName().equals(MultiMediaOperateService.class.getName())) {
                // startCommand(0, 1) delivers the intent with no flags and start id 1. Idling the
                // main looper afterwards runs whatever that start posted.
                ServiceController<MultiMediaOperateService> service =
                        Robolectric.buildService(MultiMediaOperateService.class, next).create().startCommand(0, 1);
                shadowOf(Looper.getMainLooper()).idle();
                return service;
            }
        }
        throw new AssertionError("the upload service was not started");
    }

    /** Picks a cover and taps done; the upload service uploads the cover. */
    private static void saveWithCover(CustomerVideoActivity editor) throws Exception {
        // InquiryQuestionActivityTest.picture supplies a local image path for cover.jpg to hand
        // back from the picker.
        String cover = InquiryQuestionActivityTest.picture("cover.jpg");
        editor.findViewById(R.id.id_iv_cover).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // The picker result is fed back with RESULT_OK and a select_result list holding that
        // single path.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(cover))));
        Thread.sleep(1000); // done takes one tap a second
        editor.findViewById(R.id.toolbar_right).performClick();
        // Done shows a confirming MaterialDialog, and its positive button starts the save.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The program's cover URL, where the server keeps the uploaded cover. */
    private static String uploaded(Object url) {
        String cover = (String) url;
        // Only the file name after the last slash is looked up under target/appserver-files. For
        // example, a URL ending in /ab12.jpg is checked as target/appserver-files/ab12.jpg. The
        // URL itself is the failure message.
        assertTrue(cover, Files.exists(Paths.get("target/appserver-files", cover.substring(cover.lastIndexOf('/') + 1))));
        return cover;
    }

    @Test
    public void aMemberChoosesActionsCreatesStartsEditsAndDeletesAProgram() throws Exception {
        AppStart.agree();
        AppStart.login();
        Storage.allowed();
        // a paid membership, given by the test: in the store and in the app's saved profile
        String end = String.valueOf(System.currentTimeMillis() + 30L * 86400000L);
        Store.find("user", "u1").put("member", "vip");
        Store.find("user", "u1").put("member_end_time", end);
        // The saved profile gets the same member type and end time as the store's user record.
        UserInfoBean me = AppContext.getPreferences().getUserInfoBean();
        me.setMember("vip");
        me.setMemberendtime(end);
        AppContext.getPreferences().setUserInfoBean(me);

        // Window focus is given right after setup, so the service start has already happened when
        // uploads() looks for it.
        ActivityController<CustomerVideoActivity> made = Robolectric.buildActivity(CustomerVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerVideoActivity.class)).setup().windowFocusChanged(true);
        CustomerVideoActivity editor = made.get();
        ServiceController<MultiMediaOperateService> service = uploads();
        dialog().getActionButton(DialogAction.POSITIVE).performClick(); // the service asks once to run in the foreground
        // Done with no cover yet must be refused with the add-cover toast, even after confirming
        // the dialog.
        editor.findViewById(R.id.toolbar_right).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("请添加封面", AppStart.waitForToast("请添加封面"));

        // The add button starts the chooser, and its intent is replayed into a real
        // ChooseCustomeActionActivity.
        editor.findViewById(R.id.id_bt_add).performClick();
        ChooseCustomeActionActivity chooser = Robolectric.buildActivity(ChooseCustomeActionActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        RecyclerView videos = ((UltimateRecyclerView) chooser.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Waits for at least three video rows, then lays out the list so its child views exist to
        // be scanned.
        assertTrue(AppStart.idleUntil(() -> videos.getAdapter().getItemCount() >= 3));
        Screens.layout(videos.getRootView());
        // Only rows that are laid out are scanned. Each row whose title is one of the two names
        // gets its plus tapped.
        for (int row = 0; row < videos.getChildCount(); row++) {
            TextView title = (TextView) videos.getChildAt(row).findViewById(R.id.id_tv_video_title);
            if (title != null && Arrays.asList("小燕飞", "平板支撑").contains(title.getText().toString())) {
                videos.getChildAt(row).findViewById(R.id.id_iv_plus).performClick();
            }
        }
        chooser.findViewById(R.id.toolbar_right).performClick();
        // The count is read from the editor, so the choices must have reached it by the time the
        // chooser's done was tapped.
        assertEquals(3, ((ListView) editor.findViewById(R.id.lv_edit)).getAdapter().getCount());

        editor.findViewById(R.id.id_ll_plan_type).performClick();
        // The type dialog's positive button accepts its preselected type, and the type text then
        // shows it.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("腰椎间盘突出", ((TextView) editor.findViewById(R.id.id_tv_plan_type)).getText().toString());
        editor.findViewById(R.id.id_ll_plan_title).performClick();
        dialog().getInputEditText().setText("我的腰背操");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        editor.findViewById(R.id.id_ll_set_days).performClick();
        // One tap on the days dialog's plus raises the period, which the stored course later shows
        // as 2.
        dialog().getCustomView().findViewById(R.id.id_iv_plus).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        saveWithCover(editor);
        assertEquals("创建教程成功", AppStart.waitForToast("创建教程成功"));
        // The course is found by its new name. Two action records must reference its id, one per
        // chosen action.
        Map<String, Object> course = Store.where("train_course", "name", "我的腰背操").get(0);
        assertEquals("u1", course.get("create_user_id"));
        // assertEquals boxes 2L, so the stored period must be a Long to compare equal.
        assertEquals(2L, course.get("period"));
        String cover = uploaded(course.get("image"));
        assertEquals(2, Store.where("action", "course_id", course.get("id")).size());

        // start it now: the program opens and starts by itself
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // opened skips any other started intents to reach the program screen's. The editor must
        // already be finishing.
        TrainingProgramActivity program = Robolectric.buildActivity(TrainingProgramActivity.class,
                opened(editor, TrainingProgramActivity.class)).setup().get();
        assertTrue(editor.isFinishing());
        made.pause().stop().destroy();
        service.destroy(); // the screen stops the service as it closes
        // A train record with the course id must appear, which shows that the program started by
        // itself.
        assertTrue(AppStart.idleUntil(() -> !Store.where("train", "course_id", course.get("id")).isEmpty()));
        assertEquals("我的腰背操", ((TextView) program.findViewById(R.id.id_tv_title)).getText().toString());

        // Waits a second before the program's edit button, as saveWithCover does before done.
        Thread.sleep(1000);
        program.findViewById(R.id.title_right_tv).performClick();
        // The program's edit button reopens the editor. Focus again starts the upload service,
        // which uploads() runs.
        CustomerVideoActivity edit = Robolectric.buildActivity(CustomerVideoActivity.class,
                opened(program, CustomerVideoActivity.class)).setup().windowFocusChanged(true).get();
        uploads();
        TextView name = (TextView) edit.findViewById(R.id.id_tv_plan_title);
        // The editor fills the course's fields after opening, so the test waits for the old name
        // before renaming.
        assertTrue(AppStart.idleUntil(() -> "我的腰背操".equals(name.getText().toString())));
        edit.findViewById(R.id.id_ll_plan_title).performClick();
        dialog().getInputEditText().setText("腰背操二");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        saveWithCover(edit);
        assertEquals("更新教程成功", AppStart.waitForToast("更新教程成功"));
        assertEquals("腰背操二", Store.find("train_course", course.get("id")).get("name"));
        // The second upload must give a different cover URL, and that file must also exist.
        assertNotEquals(cover, uploaded(Store.find("train_course", course.get("id")).get("image")));

        // the custom programs page of the user's profile (HisSessionActivity) lists it
        AppCompatActivity profile = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The profile fragment is hosted in a bare AppCompatActivity. commitNow attaches it at
        // once, so its list view can be found on the next line.
        profile.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CustomeVideoFragment.newInstance("u1", "")).commitNow();
        RecyclerView custom = ((UltimateRecyclerView) profile.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Two adapter items are expected. After layout, the renamed course is checked at position
        // 1.
        assertTrue(AppStart.idleUntil(() -> custom.getAdapter().getItemCount() == 2));
        Screens.layout(custom.getRootView());
        assertEquals("腰背操二", ((TextView) custom.getLayoutManager().findViewByPosition(1).findViewById(R.id.id_video_title)).getText().toString());

        AllTrainCourseActivity all = Robolectric.buildActivity(AllTrainCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllTrainCourseActivity.class)).setup().get();
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.base_list_rv);
        // Five courses are expected in all. The delete icon at position 3 must belong to the new
        // course, since the store lacks that course afterwards.
        assertTrue(AppStart.idleUntil(() -> ((BaseQuickAdapter) rows.getAdapter()).getData().size() == 5));
        Screens.layout(rows.getRootView());
        rows.getLayoutManager().findViewByPosition(3).findViewById(R.id.my_exercise_delete_iv).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("成功课程删除！", AppStart.waitForToast("成功课程删除！"));
        // Deleting must remove the course record and every train record that referenced it.
        assertNull(Store.find("train_course", course.get("id")));
        assertTrue(Store.where("train", "course_id", course.get("id")).isEmpty());
    }

    @Test
    public void thePlanTypeWaitsForTheTypesWhenTheScreenOpenedOffline() throws Exception {
        AppStart.agree();
        AppStart.login();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored later in the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the screen opens offline, and a tap on the plan type answers
        // with the please-retry toast instead of a dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        CustomerVideoActivity editor = Robolectric.buildActivity(CustomerVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerVideoActivity.class)).setup().get();
        editor.findViewById(R.id.id_ll_plan_type).performClick();
        assertEquals("正在获取计划类型，请稍后重试", AppStart.waitForToast("正在获取计划类型，请稍后重试"));

        // After the network returns, one tap is followed by idleRequests so pending requests
        // finish. Only the next tap is expected to show the type dialog.
        shadowOf(network).setActiveNetworkInfo(online);
        editor.findViewById(R.id.id_ll_plan_type).performClick();
        AppStart.idleRequests();
        editor.findViewById(R.id.id_ll_plan_type).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("腰椎间盘突出", ((TextView) editor.findViewById(R.id.id_tv_plan_type)).getText().toString());
    }
}
