/*
 * Drives the service chat screen in two ways. Opened through IntentUtil.toChatWithServiceActivity,
 * the toolbar's right button must be visible with its label and must start ServiceListActivity.
 * Opened directly after agreeing and logging in, one-to-one messages written to the server store
 * must make two chats appear. Tapping one of them starts ChatActivity with that peer's id and
 * nickname. Only the second test agrees and logs in.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The service chats, opened as IntentUtil.toChatWithServiceActivity (and the messages entry's row)
 * opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWithServiceActivityTest {

    @Test
    public void theConsultButtonOpensTheServiceList() {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IntentUtil.toChatWithServiceActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ChatWithServiceActivity activity = Robolectric.buildActivity(ChatWithServiceActivity.class, intent).setup().get();

        // The consult button reuses the toolbar's right slot, so the test checks its visibility
        // and label before clicking it.
        TextView consult = (TextView) activity.findViewById(R.id.toolbar_right);
        assertEquals(View.VISIBLE, consult.getVisibility());
        assertEquals("咨询客服", consult.getText().toString());
        consult.performClick();
        assertEquals(ServiceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsTheUsersOneToOneChatsAndOpensOne() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The test waits until the IM SDK reports u1 as the logged-in user, and only then adds
        // messages addressed to u1.
        assertTrue(AppStart.idleUntil(() -> "u1".equals(TIMManager.getInstance().getLoginUser())));
        // One text message from each of d1 and r1 to u1 goes into the im_message collection, with
        // C2C type and an empty read_by list. Each sender is expected to become one row.
        for (String peer : new String[]{"d1", "r1"}) {
            Store.add("im_message", Store.map("type", "C2C", "sender", peer, "receiver", "u1", "read_by", new ArrayList<>(),
                    "elems", Arrays.asList(Store.map("type", "Text", "text", "您好"))));
        }
        ChatWithServiceActivity activity = Robolectric.buildActivity(ChatWithServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatWithServiceActivity.class)).setup().get();
        View list = activity.findViewById(R.id.ultimate_recycler_view);

        // The list fills after loading, so the test idles until the nicknames match exactly and in
        // this order.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).equals(Arrays.asList("李医生", "康复达人老张"))));
        Rows.row(list, R.id.id_tv_nick_name, "李医生").performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the tapped row's peer id under userId and its shown name under
        // nickName.
        assertEquals("d1", chat.getStringExtra("userId"));
        assertEquals("李医生", chat.getStringExtra("nickName"));
    }
}
