package com.nortatia.lumbarvertebra.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.PayMemberActivity;
import com.nortatia.lumbarvertebra.event.LogoutEvent;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The counsel (chat list) tab, opened from the third bottom tab of the home screen: the chats the
 * server holds for the user, each with its last message and unread count from Tencent IM; a chat
 * is deleted by its swipe menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CounselTabFragmentTest {

    /** The counsel tab's view, once the home screen's third bottom tab is tapped. */
    private static View openCounselTab(HomeTabActivity home) {
        home.findViewById(R.id.tab_counsel_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView();
    }

    @Test
    public void imLoginShowsTheServersChatsWithTheirLastMessages() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The login screen logged in to IM too, with the account the server handed out.
        assertTrue(AppStart.idleUntil(() -> "u1".equals(TIMManager.getInstance().getLoginUser())));
        // The doctor wrote twice in their one-to-one chat (through IM, kept by the server).
        for (String text : new String[]{"您好", "记得每天做康复操"}) {
            Store.add("im_message", Store.map("type", "C2C", "sender", "d1", "receiver", "u1", "read_by", new ArrayList<>(),
                    "elems", Arrays.asList(Store.map("type", "Text", "text", text))));
        }
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        View tab = openCounselTab(home);

        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_content).size() == 2));
        assertEquals(Arrays.asList("李医生", "张医生"), Rows.texts(list, R.id.id_tv_nick_name));
        assertEquals(Arrays.asList("记得每天做康复操", "会话已结束"), Rows.texts(list, R.id.id_tv_content));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.id_tv_unread).getVisibility());

        // Deleting the ended chat hides it for the user, on the server too (once the tab's
        // requests are all answered: a later answer would redraw the list).
        AppStart.idleRequests();
        Rows.row(list, R.id.id_tv_nick_name, "张医生").findViewById(R.id.btnDelete).performClick();
        assertEquals("删除聊天历史成功！", AppStart.waitForToast("删除聊天历史成功！"));
        assertEquals(Arrays.asList("李医生"), Rows.texts(list, R.id.id_tv_nick_name));
        assertEquals(Arrays.asList("u1"), Store.find("chat_item", "s2").get("hidden"));

        // The search bar is the header the tab puts above its list; a plain user is offered
        // membership instead.
        tab.findViewById(R.id.search_rl).performClick();
        assertEquals(PayMemberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // After a logout the rows are cleared and the list shows its empty hint.
        EventBus.getDefault().post(new LogoutEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您可以点击右上角加号，添加聊天！", ((TextView) tab.findViewById(R.id.id_tv)).getText().toString());
    }

    @Test
    public void aRowTappedAfterTheFirstIsDeletedOpensItsOwnChat() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) openCounselTab(home).findViewById(R.id.recycler_view);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_nick_name).size() == 2));
        AppStart.idleRequests();

        Rows.row(list, R.id.id_tv_nick_name, "李医生").findViewById(R.id.btnDelete).performClick();
        assertEquals("删除聊天历史成功！", AppStart.waitForToast("删除聊天历史成功！"));
        Rows.row(list, R.id.id_tv_nick_name, "张医生").findViewById(R.id.id_rl_container).performClick();
        assertEquals("张医生", shadowOf(home).getNextStartedActivity().getStringExtra("nickName"));
    }
}
