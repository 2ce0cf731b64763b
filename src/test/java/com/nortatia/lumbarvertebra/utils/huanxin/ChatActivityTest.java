/*
 * Exercises the chat screen against the records in Store. Each test logs a user in and reaches a
 * chat through a counsel-tab row, or through a direct Intent. It then acts only through views and
 * clicks. AppStart.loginAs switches to the other side, and Store is read to check points, mutes,
 * praises and stored messages. Sends, IM login and list loads finish after the click that starts
 * them, so every step polls with AppStart.idleUntil until the view or Store shows the result.
 * Several tests first edit Store records directly to set up membership, bans and prices before any
 * screen reads them.
 */
package com.nortatia.lumbarvertebra.utils.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.HisSessionActivity;
import com.nortatia.lumbarvertebra.activity.PraisePayActivity;
import com.nortatia.lumbarvertebra.activity.ValueableActivity;
import com.nortatia.lumbarvertebra.adapter.message.PullToRefreshAdapter;
import com.nortatia.lumbarvertebra.javabean.ChatroomsMetaEntity;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Grants;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat screen, opened from a row of the counsel tab (the user's chats and rooms): what one side
 * sends through Tencent IM shows on the other side's counsel tab and chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The logged-in user's counsel tab (the home screen's third tab), once its rows are there. */
    private static RecyclerView counselTab(String user) throws Exception {
        // The wait for this user's IM login comes before the home screen is built, so the rows it
        // loads belong to that user.
        assertTrue(AppStart.idleUntil(() -> user.equals(TIMManager.getInstance().getLoginUser())));
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        // The counsel list lives in the fragment tagged home_tab_2, created by this tab click; the
        // main looper is idled so the fragment transaction runs before the lookup.
        home.findViewById(R.id.tab_counsel_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView()
                .findViewById(R.id.recycler_view);
        // Rows arrive asynchronously, so the list is polled until at least one nickname is shown.
        assertTrue(AppStart.idleUntil(() -> !Rows.texts(list, R.id.id_tv_nick_name).isEmpty()));
        AppStart.idleRequests();
        return list;
    }

    /** Taps the row with the name and opens the chat screen it starts. */
    private static ActivityController<ChatActivity> openChat(RecyclerView counsel, String name) {
        // The row is found by its nickname text, but the click goes to its id_rl_container view.
        // Robolectric does not launch the activity this starts, so the Intent is taken from the
        // home activity's shadow and built here through setup().
        Rows.row(counsel, R.id.id_tv_nick_name, name).findViewById(R.id.id_rl_container).performClick();
        Intent intent = shadowOf((HomeTabActivity) counsel.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static List<String> shown(ChatActivity chat) {
        // The message texts, read through the tv_chatcontent view of the rows in the chat's list.
        return Rows.texts(chat.findViewById(R.id.recyclerView), R.id.tv_chatcontent);
    }

    private static void send(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        // Sends as a user would, then waits for the bubble, so a caller can switch users knowing
        // the message went out.
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(AppStart.idleUntil(() -> shown(chat).contains(text)));
    }

    @Test
    public void aPatientWritesToTheDoctorWhoReadsItFromTheCounselTab() throws Exception {
        AppStart.agree();
        AppStart.login();
        ChatActivity chat = openChat(counselTab("u1"), "李医生").get();
        assertEquals("李医生", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        send(chat, "医生您好");
        send(chat, "我腰疼三天了");

        // Switches to the doctor without touching the chat, which then must show the patient's
        // last message as preview and an unread badge.
        AppStart.loginAs(AppStart.DOCTOR, AppStart.PASSWORD);
        RecyclerView counsel = counselTab("d1");
        View row = Rows.row(counsel, R.id.id_tv_nick_name, "腰友小王");
        assertEquals("我腰疼三天了", ((TextView) row.findViewById(R.id.id_tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_tv_unread).getVisibility());
        // The count is checked on the adapter's item at that row's position: 2, one for each
        // message sent.
        ChatroomsMetaEntity item = ((PullToRefreshAdapter) counsel.getAdapter()).getData().get(counsel.getChildAdapterPosition(row));
        assertEquals(2, item.getUnRead());

        ActivityController<ChatActivity> read = openChat(counsel, "腰友小王");
        // Exact equality, in send order, so nothing beyond the two messages may appear.
        assertTrue(AppStart.idleUntil(() -> shown(read.get()).equals(Arrays.asList("医生您好", "我腰疼三天了"))));
        // Back on the counsel tab (which the chat refreshes as it leaves), the chat is read.
        read.pause();
        // Pausing the chat is the step that refreshes the tab; the badge must become INVISIBLE.
        assertTrue(AppStart.idleUntil(() -> Rows.row(counsel, R.id.id_tv_nick_name, "腰友小王")
                .findViewById(R.id.id_tv_unread).getVisibility() == View.INVISIBLE));
    }

    @Test
    public void eachMessageOfAPaidChatPaysTheDoctorTheSessionsPrice() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The finished chat with 张医生 costs 10 points a message: confirmed, a patient without them
        // is offered a top-up; each message sent pays them to the doctor.
        ChatActivity chat = openChat(counselTab("u1"), "张医生").get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("医生您好");
        chat.findViewById(R.id.btn_send).performClick();
        // The price is asked before the send; confirming without enough points brings the top-up
        // dialog instead of a sent message.
        confirmPrice();
        assertTrue(AppStart.idleUntil(() -> ShownText.dialog("健康点不足，是否充值？"::equals) != null));

        Grants.give("healthy_point", "20");
        // The text was not sent, so it is still in the input and the same tap tries again, again
        // behind the price dialog.
        chat.findViewById(R.id.btn_send).performClick();
        confirmPrice();
        assertTrue(AppStart.idleUntil(() -> shown(chat).contains("医生您好")));
        // 20 granted minus 10 for one message leaves the patient 10, and the doctor d2 ends with
        // 10.
        assertTrue(AppStart.idleUntil(() -> "10".equals(Store.find("user", "u1").get("healthy_point"))));
        assertEquals("10", Store.find("user", "d2").get("healthy_point"));
        // An empty tap of send costs nothing: the next message still goes through.
        chat.findViewById(R.id.btn_send).performClick();
        send(chat, "还有一个问题");
    }

    /** Taps 确定 on the dialog in which the chat asks for the session's price, 10 points a message. */
    private static void confirmPrice() throws Exception {
        // Matched by substring, since the dialog's text holds more than this sentence.
        Predicate<String> price = text -> text.contains("每句话将自动花费10个健康点");
        assertTrue(AppStart.idleUntil(() -> ShownText.dialog(price) != null));
        ShownText.dialog(price).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void aDoctorsMessageInAChatRoomReachesAMember() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        ((Map<String, Object>) Store.find("chatroom", "g1").get("members")).put("u1", 1714525200L);
        // u1 was just added to g1's members in Store, so the room can reach the patient's tab.
        send(openChat(counselTab("d1"), "腰突康复交流群").get(), "今晚八点讲腰突术后康复");

        AppStart.loginAs(AppStart.PATIENT, AppStart.PASSWORD);
        RecyclerView counsel = counselTab("u1");
        // Compared against the formatted item_last_msg resource rather than a literal, so the room
        // row must show the count, the sender prefix and the text in that resource's layout.
        assertEquals(counsel.getContext().getString(R.string.item_last_msg, "1", "李医生:", "今晚八点讲腰突术后康复"),
                ((TextView) Rows.row(counsel, R.id.id_tv_nick_name, "腰突康复交流群").findViewById(R.id.id_tv_content)).getText().toString());
        ChatActivity room = openChat(counsel, "腰突康复交流群").get();
        assertTrue(AppStart.idleUntil(() -> shown(room).equals(Arrays.asList("今晚八点讲腰突术后康复"))));
    }

    @Test
    public void aDoctorsTextReachesAChatRoomOpenedAsOne() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // This test skips counselTab, so it waits for the doctor's IM login itself before opening
        // the room.
        assertTrue(AppStart.idleUntil(() -> "d1".equals(TIMManager.getInstance().getLoginUser())));
        // The chat opened straight from an Intent carrying the chatroom type, group id and name,
        // with no counsel row clicked.
        Intent room = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM).putExtra("groupId", "g1").putExtra("groupName", "腰突康复交流群");
        send(Robolectric.buildActivity(ChatActivity.class, room).setup().get(), "今晚八点讲腰突术后康复");
    }

    @Test
    public void aMemberMutedFromTheRoomCannotSend() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        ((Map<String, Object>) Store.find("chatroom", "g1").get("members")).put("u1", 1714525200L);
        // The doctor mutes the member for 5 minutes on the member's page, opened from the room.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), HisSessionActivity.class)
                .putExtra("user_id", "u1").putExtra("from", "chatroom").putExtra("chatroomid", "g1");
        HisSessionActivity his = Robolectric.buildActivity(HisSessionActivity.class, page).setup().get();
        // On the member page opened with from=chatroom, the right-hand action asks for minutes;
        // entering 5 removes u1 from g1 for that time.
        his.findViewById(R.id.his_message_right_tv).performClick();
        Dialog minutes = ShadowDialog.getLatestDialog();
        ((EditText) minutes.findViewById(R.id.id_edit)).setText("5");
        minutes.findViewById(R.id.id_confirm_button).performClick();
        assertEquals("从直播间移除用户成功", AppStart.waitForToast("从直播间移除用户成功"));

        AppStart.loginAs(AppStart.PATIENT, AppStart.PASSWORD);
        RecyclerView counsel = counselTab("u1");
        ChatActivity room = openChat(counsel, "腰突康复交流群").get();
        ((EditText) room.findViewById(R.id.et_sendmessage)).setText("有人在吗");
        room.findViewById(R.id.btn_send).performClick();
        // Refused: the message is kept as not sent, which the chat shows with the reason when opened
        // again; the text stays in the input.
        ChatActivity again = openChat(counsel, "腰突康复交流群").get();
        // The reason quotes when the mute started, taken from banned_at and formatted by
        // DateUtils.getTime, and its length: 5 minutes as 300 seconds.
        long since = ((Number) ((Map<?, ?>) Store.find("chatroom", "g1").get("banned_at")).get("u1")).longValue();
        String reason = again.getString(R.string.has_been_forbidden, DateUtils.getTime(since), "300");
        assertTrue(AppStart.idleUntil(() -> ShownText.dialog(reason::equals) != null));
        // Checked on the first chat screen, whose input keeps the refused text.
        assertEquals("有人在吗", ((EditText) room.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void aRefusedMessageIsSentAgainOnceTheResendIsConfirmed() throws Exception {
        AppStart.agree();
        AppStart.login();
        Map<String, Object> room = Store.find("chatroom", "g1");
        ((Map<String, Object>) room.get("members")).put("u1", 1714525200L);
        // Muted until one minute from now, so the send below is refused while the test runs.
        Store.child(room, "banned").put("u1", System.currentTimeMillis() + 60 * 1000L);
        RecyclerView counsel = counselTab("u1");
        ChatActivity refused = openChat(counsel, "腰突康复交流群").get();
        ((EditText) refused.findViewById(R.id.et_sendmessage)).setText("有人在吗");
        refused.findViewById(R.id.btn_send).performClick();
        ChatActivity again = openChat(counsel, "腰突康复交流群").get();
        // The refused message still shows in the reopened chat even though it was never sent.
        assertTrue(AppStart.idleUntil(() -> shown(again).contains("有人在吗")));

        // Unmuted, the member taps the message's failed mark: it goes again once confirmed.
        room.remove("banned");
        // The banned map was removed just before, so the resend is not refused again.
        Rows.row(again.findViewById(R.id.recyclerView), R.id.tv_chatcontent, "有人在吗").findViewById(R.id.msg_status).performClick();
        assertTrue(AppStart.idleUntil(() -> ShownText.dialog(again.getString(R.string.confirm_resend)::equals) != null));
        // No stored message from u1 yet: the refused send never reached Store, and tapping the
        // mark alone does not resend.
        assertTrue(Store.where("im_message", "sender", "u1").isEmpty());
        ShownText.dialog(again.getString(R.string.confirm_resend)::equals).getActionButton(DialogAction.POSITIVE).performClick();
        // Exactly one stored message after confirming, so the resend goes out once.
        assertTrue(AppStart.idleUntil(() -> Store.where("im_message", "sender", "u1").size() == 1));
    }

    @Test
    public void aPatientRewardsTheDoctorForAPicture() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Seeds a C2C image message from d1 to u1, with an empty read_by list, directly in Store,
        // so the chat opens with the doctor's picture.
        Store.add("im_message", Store.map("type", "C2C", "sender", "d1", "receiver", "u1", "read_by", new ArrayList<>(),
                "elems", new ArrayList<>(Collections.singletonList(Store.map("type", "Image", "url", "https://app.vendor.example/files/c1.jpg")))));
        ChatActivity chat = openChat(counselTab("u1"), "李医生").get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // History loads after the chat opens, so the first row is polled until it is bound with a
        // picture view.
        assertTrue(AppStart.idleUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.iv_sendPicture) != null));
        list.getChildAt(0).findViewById(R.id.iv_sendPicture).performLongClick();
        // The long press opens a popup window; its reward entry must start PraisePayActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_rl_reward).performClick();
        assertEquals(PraisePayActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDoctorMutesAMemberFromTheMembersMessage() throws Exception {
        AppStart.agree();
        AppStart.login();
        ((Map<String, Object>) Store.find("chatroom", "g1").get("members")).put("u1", 1714525200L);
        send(openChat(counselTab("u1"), "腰突康复交流群").get(), "请问术后多久能坐");

        AppStart.loginAs(AppStart.DOCTOR, AppStart.PASSWORD);
        ChatActivity room = openChat(counselTab("d1"), "腰突康复交流群").get();
        assertTrue(AppStart.idleUntil(() -> shown(room).contains("请问术后多久能坐")));
        Rows.row(room.findViewById(R.id.recyclerView), R.id.tv_chatcontent, "请问术后多久能坐")
                .findViewById(R.id.tv_chatcontent).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_rl_banned).performClick();
        // The mute length is picked from a MaterialDialog list; 1天 is one day.
        MaterialDialog times = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择禁言时长", times.getTitleView().getText().toString());
        ShownText.row(times.getRecyclerView(), "1天").performClick();
        assertEquals("禁言成功", AppStart.waitForToast("禁言成功"));
        long until = ((Number) ((Map<?, ?>) Store.find("chatroom", "g1").get("banned")).get("u1")).longValue();
        // The banned entry holds an end time in milliseconds: now plus 86,400,000 ms, with one
        // minute of slack for the test's own delay.
        assertTrue(Math.abs(until - System.currentTimeMillis() - 24 * 3600 * 1000L) < 60 * 1000L);
    }

    @Test
    public void aPatientBuysTheDoctorsLongMessageThroughItsCover() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The doctor's set price is 2 points, but the chat prices these 150 words at 3 (one a 50 words): the reader pays 3.
        Store.child(Store.find("user", "d1"), "group_chat_set").putAll(Store.map("healthy_point", "2", "open_hp_set", true));
        AppStart.loginAs(AppStart.DOCTOR, AppStart.PASSWORD);
        // Fifteen copies of a 10-character sentence make the 150 characters the cover names.
        send(openChat(counselTab("d1"), "腰友小王").get(), String.join("", Collections.nCopies(15, "术后先卧床再慢慢走。")));

        AppStart.loginAs(AppStart.PATIENT, AppStart.PASSWORD);
        // Exactly 3 points, so a correct charge leaves 0.
        Grants.give("healthy_point", "3");
        View list = openChat(counselTab("u1"), "李医生").get().findViewById(R.id.recyclerView);
        String cover = "本条消息共150字，花费3个健康点查看全部";
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_cover).contains(cover)));
        // The cover view itself is kept so its visibility can be polled after the purchase.
        View tapped = Rows.row(list, R.id.id_tv_cover, cover).findViewById(R.id.id_tv_cover);
        tapped.performClick();
        ShownText.dialog(text -> text.contains("您将花费3个健康点")).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppStart.idleUntil(() -> tapped.getVisibility() == View.GONE));
        assertEquals("0", Store.find("user", "u1").get("healthy_point"));
        assertEquals("3", Store.find("user", "d1").get("healthy_point"));
    }

    @Test
    public void aPatientMarksTheDoctorsLongMessageWhichTheRoomsBestShowsRed() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        ((Map<String, Object>) Store.find("chatroom", "g1").get("members")).put("u1", 1714525200L);
        // Six copies of the 10-character sentence make a 60-character message.
        String text = String.join("", Collections.nCopies(6, "术后先卧床再慢慢走。"));
        send(openChat(counselTab("d1"), "腰突康复交流群").get(), text);

        AppStart.loginAs(AppStart.PATIENT, AppStart.PASSWORD);
        ChatActivity room = openChat(counselTab("u1"), "腰突康复交流群").get();
        assertTrue(AppStart.idleUntil(() -> shown(room).contains(text)));
        Rows.row(room.findViewById(R.id.recyclerView), R.id.tv_chatcontent, text).findViewById(R.id.id_iv_praise).performClick();
        // A praise record is matched by the patient's id and the chat_msg type.
        Predicate<Map<String, Object>> mark = p -> "u1".equals(p.get("user_id")) && "chat_msg".equals(p.get("type"));
        assertTrue(AppStart.idleUntil(() -> !Store.where("praise", mark).isEmpty()));

        // The room's 精华 lists it with the patient's heart red; a tap there takes the mark back.
        room.findViewById(R.id.id_tv_jinghua).performClick();
        // 精华 starts ValueableActivity, which is built from the Intent taken from the room's
        // shadow, as openChat does for rows.
        View best = Robolectric.buildActivity(ValueableActivity.class, shadowOf(room).getNextStartedActivity()).setup().get()
                .findViewById(R.id.id_recyclerview);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(best, R.id.id_content_tv).equals(Collections.singletonList(text))));
        ImageView heart = Rows.row(best, R.id.id_content_tv, text).findViewById(R.id.id_iv_praise);
        // The red heart resource shows that the list knows u1 has already praised this message.
        assertEquals(R.mipmap.heartred, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        // Tapping the red heart must delete the praise record again.
        assertTrue(AppStart.idleUntil(() -> Store.where("praise", mark).isEmpty()));
    }
}
