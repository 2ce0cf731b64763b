/*
 * Checks that the members screen of a chat room titles itself with the room name from its intent
 * extras, then lists the members the server holds for that room, after the signed-in user has been
 * added to them. Tapping a member starts that user's page. The test waits for IM login before
 * changing the room, then builds the screen, then waits for the rows, because the list fills
 * asynchronously.
 */
package com.nortatia.lumbarvertebra.views.activitys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.tencent.imsdk.TIMManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat room's members (the room's "groupId" and "groupName"), from Tencent IM: the room's members
 * the server holds, with their profiles; a member opens the user's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupMembersActivityTest {

    @Test
    public void listsTheRoomsMembersFromIm() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The screen reads the room from Tencent IM, so the test goes on only once the IM session
        // belongs to u1; the false result of idleUntil after its wait fails the test here rather
        // than at the row check.
        assertTrue(AppStart.idleUntil(() -> "u1".equals(TIMManager.getInstance().getLoginUser())));
        ((Map<String, Object>) Store.find("chatroom", "g1").get("members")).put("u1", 1714525200L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupMembersActivity.class);
        intent.putExtra("groupId", "g1");
        intent.putExtra("groupName", "腰突康复交流群");
        ChatGroupMembersActivity activity = Robolectric.buildActivity(ChatGroupMembersActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.base_list_rv);

        assertEquals("腰突康复交流群", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        // The expected list has exactly these two names in this order, so an extra, missing or
        // reordered member fails the wait.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).equals(Arrays.asList("李医生", "腰友小王"))));
        Rows.row(list, R.id.id_tv_nick_name, "李医生").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HisSessionActivity.class.getName(), next.getComponent().getClassName());
        // The row shown as 李医生 belongs to d1, so the page opened is keyed by that id under
        // user_id.
        assertEquals("d1", next.getStringExtra("user_id"));
    }
}
