package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat room chooser, opened as the counsel tab's chat type row opens it (the type under
 * "chatroom_data").
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseChatroomsActivityTest {

    @Test
    public void confirmingWithNoRoomChosenIsRefused() throws Exception {
        AppStart.agree();
        AppStart.login();
        ClassifyMetaList type = new Gson().fromJson("{\"type_title\":\"腰椎聊天室\",\"type_id\":\"t1\"}", ClassifyMetaList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseChatroomsActivity.class);
        intent.putExtra("chatroom_data", type);
        ChooseChatroomsActivity activity = Robolectric.buildActivity(ChooseChatroomsActivity.class,
                Screens.parcelled(intent)).setup().get();

        assertEquals("腰椎聊天室", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        activity.findViewById(R.id.id_tv_right_confirm).performClick();
        assertTrue(AppStart.idleUntil(() -> "请选择要进入的聊天室".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
    }
}
