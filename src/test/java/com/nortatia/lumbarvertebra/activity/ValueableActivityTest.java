/*
 * Builds the room's best-messages screen through open with a "targetId" extra, after seeding group
 * messages from d1 in room g1. Praise rows of type chat_msg point at message ids. The tests check
 * four things: only praised messages are listed, with author and praise count; a priced message
 * shows a cover and is bought through the confirmation dialog; 45 praised messages all load as the
 * list is scrolled; and a missing room id gives a toast. A purchase moves points in Store and in
 * the cached user info, and reopening the screen shows the bought message without its cover.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A chat room's best messages ("聊天室精华", from the room's screen with its "targetId"): the
 * room's messages that users praised, most praised first; a paid one is bought at its author's charge.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueableActivityTest {

    /**
     * targetId may be null; the last test relies on that to reach the no-room case.
     */
    private static ValueableActivity open(String targetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValueableActivity.class);
        intent.putExtra("targetId", targetId);
        return Robolectric.buildActivity(ValueableActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheRoomsPraisedMessages() throws Exception {
        AppStart.agree();
        AppStart.login();
        for (String text : new String[]{"大家好", "每天做小燕飞"}) {
            Map<String, Object> message = Store.add("im_message", Store.map("type", "Group", "sender", "d1", "receiver", "g1",
                    "read_by", new ArrayList<>(), "elems", Collections.singletonList(Store.map("type", "Text", "text", text))));
            // Only the second text is praised, so the first must stay off the list.
            if (text.startsWith("每天")) {
                Store.add("praise", Store.map("user_id", "u1", "type", "chat_msg", "target_id", message.get("id")));
            }
        }
        ValueableActivity activity = open("g1");
        View list = activity.findViewById(R.id.id_recyclerview);

        assertEquals("聊天室精华", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_content_tv).equals(Collections.singletonList("每天做小燕飞"))));
        assertEquals(Arrays.asList("李医生"), Rows.texts(list, R.id.id_user_name_tv));
        assertEquals(Arrays.asList("1"), Rows.texts(list, R.id.id_praise_Tv));
    }

    @Test
    public void aPaidMessageIsBoughtOnceAtItsAuthorsCharge() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The doctor charges 5 points for his room's messages; the patient has 8 (the test's own).
        Store.child(Store.find("user", "d1"), "group_chat_set").putAll(Store.map("healthy_point", "5", "open_hp_set", true));
        Store.find("user", "u1").put("healthy_point", "8");
        // Logging in again after editing Store reloads the cached user info, so it holds the 8
        // points that the last check reads.
        AppStart.loginAs(AppStart.PATIENT, AppStart.PASSWORD);
        Map<String, Object> message = Store.add("im_message", Store.map("type", "Group", "sender", "d1", "receiver", "g1",
                "read_by", new ArrayList<>(), "elems", Collections.singletonList(Store.map("type", "Text", "text", "急性期先卧床"))));
        Store.add("praise", Store.map("user_id", "u1", "type", "chat_msg", "target_id", message.get("id")));
        ValueableActivity activity = open("g1");
        View list = activity.findViewById(R.id.id_recyclerview);
        // The cover text carries the author's price of 5 points.
        String cover = "尊重知识及劳动，需5个健康点查看此评论！";
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_cover).equals(Collections.singletonList(cover))));

        Rows.row(list, R.id.id_tv_cover, cover).findViewById(R.id.id_tv_cover).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppStart.idleRequests();
        // The patient's 8 points minus the price of 5 leave "3", both in Store and in the cached
        // user info checked below.
        assertEquals("3", Store.find("user", "u1").get("healthy_point"));
        assertEquals("5", Store.find("user", "d1").get("healthy_point"));
        assertEquals("3", AppContext.getPreferences().getUserInfoBean().getHealthy_point());
        // Bought: the message shows without its price.
        View again = open("g1").findViewById(R.id.id_recyclerview);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(again, R.id.id_tv_cover).equals(Collections.singletonList(""))));
    }

    @Test
    public void scrollingDownPagesThroughAllThePraisedMessages() throws Exception {
        AppStart.agree();
        AppStart.login();
        // 45 praised messages: two full pages of 20 and a last one of 5.
        for (int i = 1; i <= 45; i++) {
            Map<String, Object> message = Store.add("im_message", Store.map("type", "Group", "sender", "d1", "receiver", "g1",
                    "read_by", new ArrayList<>(), "elems", Collections.singletonList(Store.map("type", "Text", "text", "第" + i + "条"))));
            Store.add("praise", Store.map("user_id", "u1", "type", "chat_msg", "target_id", message.get("id")));
        }
        ValueableActivity activity = open("g1");
        RecyclerView list = activity.findViewById(R.id.id_recyclerview);

        // Each poll scrolls to the last loaded row and lays the tree out so the list can ask for
        // the next page. The poll stops once the adapter holds all 45 messages, after loads of 20,
        // 40 and 45.
        assertTrue(AppStart.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Screens.layout(list.getRootView());
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 45;
        }));
    }

    @Test
    public void withoutARoomNothingIsAsked() throws Exception {
        // No agreement or login is set up; a null room id must end in this toast alone.
        open(null);
        assertTrue(AppStart.idleUntil(() -> "未获取到聊天室ID".equals(ShadowToast.getTextOfLatestToast())));
    }
}
