/*
 * Drives the live room detail screen through three cases: a doctor creating a room; a speaker
 * editing, opening, closing and cancelling one; and a patient joining a free room, chatting, being
 * muted and being refused entry to a paid room. room() seeds rooms and returns the stored map,
 * which later asserts read to see changes the screen made. openFromList reaches each screen
 * through a freshly built room list. row() lays out the screen and returns the form row that
 * edit(), button() and the direct lookups read. After each account switch, the tests wait for the
 * chat SDK's login user to change before acting.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import appserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSetStartAndEndTime;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.huanxin.ChatActivity;
import com.tencent.imsdk.TIMManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * One live room, opened from the room list (NewLiveActivity's row, the room under "roomInfo") or
 * from its "create" header (build=true): create, edit, open, close, cancel, apply to join, enter
 * its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineLiveDetailActivityTest {

    /** A doctor's room as create_broadcast_room keeps it (times in seconds). */
    static Map<String, Object> room(String name, String status, String price) {
        // Every seeded room belongs to speaker "d1", with fixed begin and end seconds and an empty
        // ArrayList of applicants that a join can add to; only name, status and price vary.
        return Store.add("live_room", Store.map("speaker_id", "d1", "room_name", name, "room_desc", "康复答疑",
                "speaker_name", "李医生", "speaker_desc", "脊柱外科", "begin_time", "1893456000", "end_time", "1893459600",
                "classify", "腰椎间盘突出", "maxusers", "100", "price", price, "status", status, "applicants", new ArrayList<>()));
    }

    /** The room's screen, opened from its row of the room list. */
    private static OnLineLiveDetailActivity openFromList(String name) throws Exception {
        // A new list is built on every call, so it shows the rooms as they are stored at that
        // moment.
        NewLiveActivity list = Robolectric.buildActivity(NewLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLiveActivity.class)).setup().get();
        View rooms = list.findViewById(R.id.ultimate_recycler_view);
        // Waits until a row with the room's title has loaded before clicking it.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(rooms, R.id.id_roomlivetitle_tv).contains(name)));
        Rows.row(rooms, R.id.id_roomlivetitle_tv, name).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The started intent carries the room, so it is parcelled before the screen is built from
        // it.
        return Robolectric.buildActivity(OnLineLiveDetailActivity.class, Screens.parcelled(intent)).setup().get();
    }

    private static View row(OnLineLiveDetailActivity activity) {
        // Laying out the decor view first ensures the recycler has attached its children.
        Screens.layout(activity.getWindow().getDecorView());
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        // Child 0 is the form row, and calling this again after a change returns the row as
        // rebound.
        return list.getChildAt(0);
    }

    private static Button button(OnLineLiveDetailActivity activity) {
        return (Button) row(activity).findViewById(R.id.onlinelive_button_detail_bt);
    }

    /** Types the text into the field's editor and confirms it. */
    private static void edit(OnLineLiveDetailActivity activity, int field, String text) {
        // The click opens the field's editor. The latest dialog is taken to be that editor, so no
        // other dialog may appear between the click and the lookup.
        row(activity).findViewById(field).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_edit)).setText(text);
        dialog.findViewById(R.id.id_confirm_button).performClick();
    }

    /**
     * Presses the positive action of whichever MaterialDialog was shown last.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * The host runs the upload service from the intent the screen started (the user let it run in
     * the foreground before), and the screen finishes loading the room before the user acts.
     */
    private static void runsUploads(OnLineLiveDetailActivity activity) throws InterruptedException {
        AppContext.setPubMultiMediaForeground(true);
        // The service is built from the intent the screen started and given flags 0 and start id
        // 1.
        Robolectric.buildService(MultiMediaOperateService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Lays out the row before idleRequests waits out the requests still pending.
        row(activity);
        AppStart.idleRequests();
    }

    /** The cover uploaded through the stand-in is served where the room points. */
    private static void servesCover(Map<String, Object> room) throws Exception {
        // The room's image field becomes an https URL once the uploaded cover is stored.
        assertTrue(AppStart.idleUntil(() -> String.valueOf(room.get("image")).startsWith("https://")));
        String image = (String) room.get("image");
        // The file is looked up by the URL's last path segment; an image ending in "/a/b.jpg" is
        // checked as target/appserver-files/b.jpg.
        assertTrue(Files.exists(Paths.get("target/appserver-files", image.substring(image.lastIndexOf('/') + 1))));
    }

    @Test
    public void aDoctorCreatesARoomOnceItsFieldsAreFilled() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineLiveDetailActivity.class);
        intent.putExtra("build", true);
        // build=true opens the screen in create mode.
        OnLineLiveDetailActivity activity = Robolectric.buildActivity(OnLineLiveDetailActivity.class, intent).setup().get();
        runsUploads(activity);

        // The speaker is the doctor, filled from the doctor's public details.
        assertTrue(AppStart.idleUntil(() -> "李医生".equals(((TextView) row(activity).findViewById(R.id.onlinelive_doctor_tv)).getText().toString())));
        // While the maximum-users field is still empty, creating is refused with that field's
        // prompt.
        button(activity).performClick();
        assertEquals("请输入最大人数", AppStart.waitForToast("请输入最大人数"));

        edit(activity, R.id.id_ll_person_limmit, "50");
        edit(activity, R.id.onlinelive_title_tv, "腰突康复直播");
        edit(activity, R.id.onlinelive_title_detail_tv, "讲解腰突康复训练");
        // Posting the time event sets the start and end, as a choice in the time picker would.
        EventBus.getDefault().post(new EventSetStartAndEndTime("2030-05-01 09:00:00", "2030-05-01 10:30:00"));
        // The type field shows its "添加计划类型" dialog only after loading, so the test waits for that
        // title.
        row(activity).findViewById(R.id.id_ll_type).performClick();
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "添加计划类型".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString())));
        // Confirming the dialog as it opened sets the type to 腰椎间盘突出.
        confirm();
        assertEquals("腰椎间盘突出", ((TextView) row(activity).findViewById(R.id.onlinelive_suoshujibing_detail_tv)).getText().toString());

        button(activity).performClick();
        assertEquals("创建直播间成功", AppStart.waitForToast("创建直播间成功"));
        // A successful create closes the screen.
        assertTrue(activity.isFinishing());
        // No room was seeded in this test, so the first stored room is the new one.
        Map<String, Object> room = Store.list("live_room").get(0);
        assertEquals("腰突康复直播", room.get("room_name"));
        assertEquals("d1", room.get("speaker_id"));
        assertEquals("50", room.get("maxusers"));
        servesCover(room);
    }

    @Test
    public void theSpeakerRenamesOpensClosesAndCancelsTheRoom() throws Exception {
        AppStart.agree();
        AppStart.login(AppStart.DOCTOR);
        // A waiting free room of "d1", the signed-in doctor, so the screen shows the speaker's
        // controls.
        Map<String, Object> stored = room("腰突康复直播", "wait", "0");

        OnLineLiveDetailActivity activity = openFromList("腰突康复直播");
        runsUploads(activity);
        // The toolbar's right button switches the screen into edit mode.
        activity.findViewById(R.id.toolbar_right).performClick();
        edit(activity, R.id.onlinelive_title_tv, "腰突康复答疑");
        // The second button saves the edit as an update to the existing room.
        row(activity).findViewById(R.id.onlinelive_button_detail_bt1).performClick();
        assertEquals("更新直播间成功", AppStart.waitForToast("更新直播间成功"));
        assertEquals("腰突康复答疑", stored.get("room_name"));
        servesCover(stored);

        // Reopening by the new name shows that the list carries the update; for a waiting room,
        // the main button offers to open it.
        activity = openFromList("腰突康复答疑");
        assertEquals("打开直播间", button(activity).getText().toString());
        button(activity).performClick();
        // Each status change is confirmed in a dialog first.
        confirm();
        assertEquals("打开直播间成功", AppStart.waitForToast("打开直播间成功"));
        assertEquals("open", stored.get("status"));
        // After opening, the same button turns into closing, and closing sets the status back to
        // wait.
        assertEquals("关闭直播间", button(activity).getText().toString());
        button(activity).performClick();
        confirm();
        assertEquals("关闭直播间成功", AppStart.waitForToast("关闭直播间成功"));
        assertEquals("wait", stored.get("status"));

        activity = openFromList("腰突康复答疑");
        Thread.sleep(1001); // the user's next tap on "编辑", a second after the last one
        // In edit mode on a waiting room, the main button becomes delete, and confirming it
        // removes the room from the store.
        activity.findViewById(R.id.toolbar_right).performClick();
        assertEquals("删除直播间", button(activity).getText().toString());
        button(activity).performClick();
        confirm();
        assertEquals("取消直播间成功", AppStart.waitForToast("取消直播间成功"));
        assertNull(Store.find("live_room", stored.get("id")));
    }

    @Test
    public void aPatientJoinsAFreeRoomWhereTheSpeakerMutesHimButNotOneBeyondTheirPoints() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Seeds a free open room and a waiting room priced at 10 points, both by "d1".
        Map<String, Object> free = room("免费直播", "open", "0");
        Map<String, Object> paid = room("付费直播", "wait", "10");

        OnLineLiveDetailActivity activity = openFromList("免费直播");
        assertEquals("申请进入直播间", button(activity).getText().toString());
        button(activity).performClick();
        confirm();
        assertTrue(AppStart.idleUntil(() -> "进入直播间".equals(button(activity).getText().toString())));
        // The stored room's applicants list now holds only "u1", the signed-in patient.
        assertEquals(Collections.singletonList("u1"), free.get("applicants"));
        // Entering opens the room's chat, where the member writes.
        button(activity).performClick();
        // Entering starts ChatActivity as a chat room that carries the speaker's id.
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertTrue(room.getBooleanExtra("isChatroom", false));
        assertEquals("d1", room.getStringExtra("speakerid"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, room).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("老师好");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent text appears as a row of the chat's recycler view.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(chat.findViewById(R.id.recyclerView), R.id.tv_chatcontent).contains("老师好")));

        // The speaker enters his room from its screen and mutes the member for a day from his message.
        AppStart.loginAs(AppStart.DOCTOR, AppStart.PASSWORD);
        // The doctor's chat is built only after the chat SDK reports "d1" as the logged-in user.
        assertTrue(AppStart.idleUntil(() -> "d1".equals(TIMManager.getInstance().getLoginUser())));
        OnLineLiveDetailActivity own = openFromList("免费直播");
        // For the speaker, the second button enters his own room's chat.
        row(own).findViewById(R.id.onlinelive_button_detail_bt1).performClick();
        Intent speaker = shadowOf(own).getNextStartedActivity();
        assertTrue(speaker.getBooleanExtra("isChatroom", false));
        View his = Robolectric.buildActivity(ChatActivity.class, speaker).setup().get().findViewById(R.id.recyclerView);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(his, R.id.tv_chatcontent).contains("老师好")));
        // A long press on the member's message opens a popup whose banned item leads to a list of
        // durations.
        Rows.row(his, R.id.tv_chatcontent, "老师好").findViewById(R.id.tv_chatcontent).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_rl_banned).performClick();
        // The durations are rows of a MaterialDialog's recycler view, and "1天" picks a one-day
        // mute.
        ShownText.row(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), "1天").performClick();
        assertEquals("禁言成功", AppStart.waitForToast("禁言成功"));
        // The muted member's next message is refused: the chat, entered again, shows it as not sent,
        // and the mute for a day.
        AppStart.loginAs(AppStart.PATIENT, AppStart.PASSWORD);
        // The patient's chat is rebuilt from the earlier join intent only after the SDK reports
        // "u1" again.
        assertTrue(AppStart.idleUntil(() -> "u1".equals(TIMManager.getInstance().getLoginUser())));
        ChatActivity muted = Robolectric.buildActivity(ChatActivity.class, room).setup().get();
        ((EditText) muted.findViewById(R.id.et_sendmessage)).setText("还在吗");
        muted.findViewById(R.id.btn_send).performClick();
        // The chat is entered again to read back the refused message.
        View again = Robolectric.buildActivity(ChatActivity.class, room).setup().get().findViewById(R.id.recyclerView);
        assertTrue(AppStart.idleUntil(() -> Rows.texts(again, R.id.tv_chatcontent).contains("还在吗")));
        // A visible msg_status marks the message as not sent.
        assertEquals(View.VISIBLE, Rows.row(again, R.id.tv_chatcontent, "还在吗").findViewById(R.id.msg_status).getVisibility());
        // The notice must end with the mute length, 86400 seconds, which is one day of 24 × 3600
        // seconds.
        assertTrue(AppStart.idleUntil(() -> ShownText.dialog(text -> text.endsWith("被禁言86400秒。")) != null));

        OnLineLiveDetailActivity other = openFromList("付费直播");
        // The paid, waiting room offers sign-up rather than entry.
        assertEquals("申请报名", button(other).getText().toString());
        button(other).performClick();
        confirm();
        assertEquals("您的健康点不足，不能进入直播间", AppStart.waitForToast("您的健康点不足，不能进入直播间"));
        // The refused application adds nothing to the paid room's applicants.
        assertEquals(Collections.emptyList(), paid.get("applicants"));
        // The patient's balance reads "0", which is below the room's price of 10.
        assertEquals("0", Store.find("user", "u1").get("healthy_point"));
    }
}
