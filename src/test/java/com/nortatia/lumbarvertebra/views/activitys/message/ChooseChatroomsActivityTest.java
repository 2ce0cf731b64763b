/*
 * Checks the chat room picker, opened with a room type as the chatroom_data extra, titles itself
 * with the type's title and lists the server's rooms of that type. Confirming with no room picked
 * shows a toast and keeps the screen open. Picking a room and confirming joins only that room,
 * shows a success toast and finishes the screen, and the stored room members prove the join.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.google.gson.Gson;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ClassifyMetaList;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.Screens;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining chat rooms, opened from the counsel tab's add menu with the chosen type under
 * "chatroom_data" (as get_groups_all_type sent it): the server's rooms of that type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseChatroomsActivityTest {

    @Test
    public void joinsTheChosenRoomAfterRefusingAnEmptyChoice() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Builds the type from the same JSON field names the server uses, type_title and type_id,
        // so it matches what the counsel tab would pass on.
        ClassifyMetaList type = new Gson().fromJson("{\"type_title\":\"腰椎聊天室\",\"type_id\":\"ct2\"}", ClassifyMetaList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseChatroomsActivity.class);
        intent.putExtra("chatroom_data", type);
        ChooseChatroomsActivity activity = Robolectric.buildActivity(ChooseChatroomsActivity.class,
                Screens.parcelled(intent)).setup().get();
        View list = activity.findViewById(R.id.base_list_rv);

        assertEquals("腰椎聊天室", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_answer_tv).equals(Arrays.asList("腰突康复交流群", "术后康复群"))));
        // Nothing is selected yet, so this confirm is the empty choice the screen must refuse.
        activity.findViewById(R.id.id_tv_right_confirm).performClick();
        assertTrue(AppStart.idleUntil(() -> "请选择要进入的聊天室".equals(ShadowToast.getTextOfLatestToast())));
        // A refused choice leaves the screen open for the user to pick again.
        assertFalse(activity.isFinishing());

        // The row is selected by tapping its id_rl_container, not the title text, since that
        // container is the view this test clicks to pick the row.
        Rows.row(list, R.id.id_answer_tv, "术后康复群").findViewById(R.id.id_rl_container).performClick();
        activity.findViewById(R.id.id_tv_right_confirm).performClick();
        assertEquals("加入群组成功", AppStart.waitForToast("加入群组成功"));
        assertTrue(activity.isFinishing());
        // g2 (术后康复群) now holds u1 while g1, listed but not chosen, does not, so only the picked
        // room is joined.
        assertTrue(((Map<?, ?>) Store.find("chatroom", "g2").get("members")).containsKey("u1"));
        assertFalse(((Map<?, ?>) Store.find("chatroom", "g1").get("members")).containsKey("u1"));
    }
}
