/*
 * Checks the recovery experts screen: it titles itself 康复达人, shows the server's two experts in a
 * grid, and re-enables pull-to-refresh once the page is in. Following the first expert stores a
 * follow by u1 and raises the user's cached follow count to 1. The expert's chat button then opens
 * a chat in which a sent text shows and is stored with u1 as organiser and the expert as accepter.
 */
package com.nortatia.lumbarvertebra.views.activitys.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recovery experts (darens) grid, opened as IntentUtil.toRecoveryActivity opens it: the
 * experts that the server holds, and following one.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryActivityTest {

    @Test
    public void listsTheExpertsAndFollowsOne() throws Exception {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveryActivity.class);
        RecoveryActivity activity = Robolectric.buildActivity(RecoveryActivity.class, intent).setup().get();

        assertEquals("康复达人", ((TextView) activity.findViewById(R.id.base_list_title_tv)).getText().toString());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.base_list_rv);
        // The experts are laid out as a grid, not a plain list.
        assertTrue(grid.getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager);
        assertTrue(AppStart.idleUntil(() -> ((BaseQuickAdapter) grid.getAdapter()).getData().size() == 2));
        // The page is in, so the list can be pulled to refresh again.
        assertTrue(activity.findViewById(R.id.fresh_data_srl).isEnabled());
        // Lays out the window so the grid has view holders for findViewHolderForAdapterPosition to
        // return.
        Screens.layout(activity.getWindow().getDecorView());
        // Position 0 is the expert stored as r1, whose follow is checked next.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_tv).performClick();
        // Waits until the follow reaches the store before reading it, since the request completes
        // asynchronously.
        assertTrue(AppStart.idleUntil(() -> !Store.where("follow", "target_id", "r1").isEmpty()));
        assertEquals("u1", Store.where("follow", "target_id", "r1").get(0).get("user_id"));
        // The follow count in the cached user info changes from the reply, so it is waited for
        // too.
        assertTrue(AppStart.idleUntil(() -> "1".equals(AppContext.getPreferences().getUserInfoBean().getFollow_num())));

        // 聊天 opens a chat with the expert, which starts their one-to-one chat with the first text.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_tv).performClick();
        // Builds the chat from the intent the grid started, so it opens with the expert as its
        // partner.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("康复达人老张", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("老张您好");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent text must show as a chat bubble's content before the store is checked.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(chat.findViewById(R.id.recyclerView), R.id.tv_chatcontent).contains("老张您好")));
        // The stored chat item for accepter r1 names u1 as its organiser.
        assertEquals("u1", Store.where("chat_item", "accepter", "r1").get(0).get("organiser"));
    }
}
