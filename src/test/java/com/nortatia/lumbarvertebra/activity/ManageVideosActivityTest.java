/*
 * Drives the action-video manager against the in-process server store: it lists the videos, adds
 * one with a picked clip, edits it and deletes it, and then checks paging after a delete. The
 * manager starts the editor for a result. The edit helper builds a real editor from that intent,
 * runs the test's steps in it, saves, and passes the editor's result back to the manager so the
 * list reloads. Store calls seed and read the server's rows directly. The uploaded clip is fetched
 * back through the app's own HTTP client so its bytes can be compared.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.Constant;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import appserver.Store;
import okhttp3.Request;

/**
 * Job 5: the action videos, opened from the action chooser (IntentUtil.toManageVideosActivity);
 * one is added with a video uploaded through the server's Upyun signatures, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageVideosActivityTest {

    /** Takes the editor the manager started, lets the user do their part, and hands its result back. */
    private interface Edit {
        /**
         * Runs against an editor that is already set up, before the helper presses save, so
         * validation failures can be checked inside it too.
         */
        void in(CreateOrUpdateVideoActivity editor) throws Exception;
    }

    /**
     * Precondition: the manager's latest started-for-result intent must be the editor's. The steps
     * run in a fixed order: save, wait for the editor to finish, wait for the success toast,
     * deliver the result. If the last step is skipped, the manager never learns about the save and
     * its list stays stale.
     */
    private static void edit(ManageVideosActivity manager, Edit edit) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(Constant.REQUEST_CODE_CREATE_UPDATE_VIDEO, started.requestCode);
        CreateOrUpdateVideoActivity editor = Robolectric.buildActivity(CreateOrUpdateVideoActivity.class,
                Screens.parcelled(started.intent)).setup().get();
        edit.in(editor);
        editor.findViewById(R.id.btnSave).performClick();
        // Saving is asynchronous, so the assertion fails if the editor never reaches finishing
        // within the polling that idleUntil does.
        assertTrue(AppStart.idleUntil(editor::isFinishing));
        assertEquals("动作视频保存成功!", AppStart.waitForToast("动作视频保存成功!"));
        // Passes the editor's own result code and intent to the manager, as the framework would
        // when the editor closes.
        shadowOf(manager).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Lays out the whole window first, because findViewByPosition only returns rows that are laid
     * out. A position that is not on screen would give null here and throw.
     */
    private static String name(RecyclerView list, int position) {
        Screens.layout(list.getRootView());
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvVideoName)).getText().toString();
    }

    @Test
    public void listsAddsWithAnUploadedVideoEditsAndDeletes() throws Exception {
        AppStart.agree();
        AppStart.login();
        ManageVideosActivity manager = Robolectric.buildActivity(ManageVideosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageVideosActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recyclerViewVideos);
        // The store already holds three videos for this user, so the list settles at 3 before
        // anything is added. The same count comes back after the delete at the end.
        assertTrue(AppStart.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("五点支撑", name(list, 1));

        // a 16:9 clip of 7 s picked with the system picker, its frame at 1 s as the thumbnail
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // The file content is arbitrary. Only its bytes matter, and they are compared with what
        // the server serves back.
        Files.write(clip.toPath(), "a 16:9 clip".getBytes("UTF-8"));
        manager.findViewById(R.id.fabAddVideo).performClick();
        // The editor is run three times: save with no name sets an error on the name field, save
        // with a name but no video gives a toast, then the clip is picked.
        edit(manager, editor -> {
            editor.findViewById(R.id.btnSave).performClick();
            assertEquals("动作名称不能为空", ((EditText) editor.findViewById(R.id.etVideoName)).getError().toString());
            ((EditText) editor.findViewById(R.id.etVideoName)).setText("猫式伸展");
            ((EditText) editor.findViewById(R.id.etVideoDesc)).setText("放松腰背");
            ((EditText) editor.findViewById(R.id.etActionPoints)).setText("拱背\n塌腰");
            editor.findViewById(R.id.btnSave).performClick();
            assertEquals("请选择动作视频", AppStart.waitForToast("请选择动作视频"));

            editor.findViewById(R.id.btnSelectVideo).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
            // the device reads the clip's size and length wherever the screen copies it (named by the time)
            for (long now = System.currentTimeMillis(), t = now; t < now + 5000; t++) {
                String copy = editor.getCacheDir() + "/selected_video_" + t + ".mp4";
                ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
                ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
                ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
            }
            // The frame time is in microseconds, so 1000000 is the 1 s frame, taken as a 16x9
            // bitmap.
            ShadowMediaMetadataRetriever.addFrame(editor, Uri.fromFile(clip), 1000000, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
            shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
            // The 7000 ms duration is shown as minutes and seconds: 7 s gives "00:07".
            assertEquals("00:07", ((TextView) editor.findViewById(R.id.tvVideoLength)).getText().toString());
        });
        // The new video comes back at position 0, ahead of the three seeded ones.
        assertEquals("猫式伸展", name(list, 0));
        Map<String, Object> added = Store.where("action_video", "title", "猫式伸展").get(0);
        // The row is owned by u1, the user logged in above.
        assertEquals("u1", added.get("create_user_id"));
        // Fetches the stored origin URL through the same OkHttp client the app uses, so the
        // request reaches the same server that took the upload.
        byte[] served = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder()
                .url((String) added.get("origin")).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served);

        // Tapping a row opens the editor for that video, and the helper then saves only a new
        // name.
        list.getLayoutManager().findViewByPosition(0).performClick();
        edit(manager, editor -> ((EditText) editor.findViewById(R.id.etVideoName)).setText("猫式伸展二"));
        assertEquals("猫式伸展二", name(list, 0));
        assertEquals("猫式伸展二", Store.find("action_video", added.get("id")).get("title"));

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("视频已删除", AppStart.waitForToast("视频已删除"));
        // Deleting after the confirmation dialog brings the count back to the three seeded videos,
        // and the store row is gone as well.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(null, Store.find("action_video", added.get("id")));
        manager.finish();
        // Finishing the manager reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
    }

    // a 720x1280 screen, as StartTest's, on which the first page runs past the bottom
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDeleteOnTheFirstPageLeavesNoVideoOfTheNextPageOut() throws Exception {
        // Worked case: 3 existing videos plus 9 seeded ones make 12. The first page shows 10 rows:
        // positions 0-2 are the existing videos and 3-9 are 动作1 to 动作7. Deleting 动作1 leaves 动作2 to
        // 动作7 at positions 3-8, so the server now has 动作8 at index 9. If the next page were asked
        // from offset 10, 动作8 would be skipped.
        AppStart.agree();
        AppStart.login();
        for (int i = 1; i <= 9; i++) {
            Store.add("action_video", Store.map("id", "own" + i, "media_id", "own" + i, "title", "动作" + i,
                    "media_type", "video", "create_user_id", "u1"));
        }
        ManageVideosActivity manager = Robolectric.buildActivity(ManageVideosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageVideosActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recyclerViewVideos);
        // 10 is the first page's size in this case, with two videos still on the server.
        assertTrue(AppStart.idleUntil(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("动作1", name(list, 3));
        list.getLayoutManager().findViewByPosition(3).findViewById(R.id.btnDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("视频已删除", AppStart.waitForToast("视频已删除"));

        // Scrolling toward the end and laying out reaches the list's end, which triggers the
        // next-page request.
        list.scrollToPosition(8);
        Screens.layout(list.getRootView());
        // 9 rows left after the delete, plus the 2 remaining videos, gives 11.
        assertTrue(AppStart.idleUntil(() -> list.getAdapter().getItemCount() == 11));
        // Position 10 has to be scrolled into view so that name() finds a laid-out row for it.
        list.scrollToPosition(10);
        assertEquals("动作8", name(list, 9));
        assertEquals("动作9", name(list, 10));
    }
}
