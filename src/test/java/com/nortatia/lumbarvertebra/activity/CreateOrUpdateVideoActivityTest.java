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

/**
 * Adding or editing an action video, opened from the video manager's add button and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrUpdateVideoActivityTest {

    private static CreateOrUpdateVideoActivity open(boolean edit, VideoItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOrUpdateVideoActivity.class);
        intent.putExtra("extra_is_edit_mode", edit);
        if (item != null) {
            intent.putExtra("extra_video_item", item);
        }
        return Robolectric.buildActivity(CreateOrUpdateVideoActivity.class, intent).setup().get();
    }

    private static void type(CreateOrUpdateVideoActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newActionNeedsItsFieldsAndAVideo() {
        AppStart.agree();
        AppStart.login();
        CreateOrUpdateVideoActivity activity = open(false, null);
        assertEquals("添加新动作", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("动作名称不能为空", ((EditText) activity.findViewById(R.id.etVideoName)).getError().toString());

        type(activity, R.id.etVideoName, "小燕飞");
        type(activity, R.id.etVideoDesc, "锻炼腰背肌");
        type(activity, R.id.etActionPoints, "抬头\n挺胸");
        activity.findViewById(R.id.btnSave).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请选择动作视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editShowsTheActionAndAFailedSaveEndsInTheToast() throws Exception {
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
        assertEquals("抬头\n挺胸", ((EditText) activity.findViewById(R.id.etActionPoints)).getText().toString());

        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(AppStart.idleUntil(() -> "网络错误，保存失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editWithoutItsActionCloses() {
        AppStart.agree();
        CreateOrUpdateVideoActivity activity = open(true, null);
        assertEquals("加载动作视频数据失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
