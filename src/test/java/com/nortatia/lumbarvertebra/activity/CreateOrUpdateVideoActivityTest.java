/*
 * Opens the action-video editor through open, which builds the intent the video manager would
 * send, and covers two edit-mode cases. An existing action m1 fills the form, but its save is
 * refused by the server, leaving the stored title unchanged and the screen open. Edit mode with no
 * item shows a load-failure toast and finishes.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.model.media.VideoItem;
import com.nortatia.lumbarvertebra.testutil.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import appserver.Store;

/**
 * Adding or editing an action video, opened from the video manager's add button and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrUpdateVideoActivityTest {

    /**
     * The edit flag goes under extra_is_edit_mode. The item extra is left out entirely when item
     * is null, which is how the second test reaches the load-failure path.
     */
    private static CreateOrUpdateVideoActivity open(boolean edit, VideoItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrUpdateVideoActivity.class);
        intent.putExtra("extra_is_edit_mode", edit);
        if (item != null) {
            intent.putExtra("extra_video_item", item);
        }
        return Robolectric.buildActivity(CreateOrUpdateVideoActivity.class, intent).setup().get();
    }

    @Test
    public void editingAnActionOfTheDataFileIsRefused() throws Exception {
        AppStart.agree();
        AppStart.login();
        VideoItem item = new VideoItem();
        item.setId("m1");
        item.setVideoName("小燕飞");
        item.setVideoDesc("锻炼腰背肌");
        item.setActionPoint(Arrays.asList("抬头", "挺胸"));
        item.setVideoLength(7);
        item.setStartPause(2);
        item.setPauseDelay(3);
        CreateOrUpdateVideoActivity activity = open(true, item);

        assertEquals("修改动作", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The action point list is shown joined by newlines, so the two points give two lines in
        // one field.
        assertEquals("抬头\n挺胸", ((EditText) activity.findViewById(R.id.etActionPoints)).getText().toString());

        // Saving sends the edit to the server, which refuses it. The toast carries the refusal
        // text, and the stored action keeps its original title.
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("动作信息上传失败:只能修改自己创建的内容", AppStart.waitForToast("动作信息上传失败:只能修改自己创建的内容"));
        assertFalse(activity.isFinishing());
        assertEquals("小燕飞", Store.find("action_video", "m1").get("title"));
    }

    @Test
    public void editWithoutItsActionCloses() {
        AppStart.agree();
        // Only agree is called before opening.
        CreateOrUpdateVideoActivity activity = open(true, null);
        // The toast is read right after setup without waiting, so it must already have been shown
        // during startup.
        assertEquals("加载动作视频数据失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
