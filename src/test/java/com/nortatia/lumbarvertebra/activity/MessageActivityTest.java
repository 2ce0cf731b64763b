/*
 * Checks the notifications screen for a patient. A doctor creates the messages through the app,
 * more are seeded in the store, the home tab's badge counts the unread ones, and each kind tab
 * lists only the user's messages of that kind. A second test checks that scrolling to the end of a
 * full first page loads the next page. Logins switch between the doctor and patient accounts, and
 * the store rows are shared by both.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appserver.Store;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.CommentBar;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notifications, opened from the home tab's notify icon, whose badge counts the unread ones:
 * the user's messages the server holds, a tab for each kind.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /** A notice to the user from the doctor, as the server keeps one. */
    static void message(String to, String kind, String content) {
        // The type is derived from the kind, for example "case" becomes "case_reply". The related
        // id and sender are fixed to r1 and d1. read is false, so every seeded message counts
        // toward the badge.
        Store.add("message", Store.map("user_id", to, "kind", kind, "type", kind + "_reply", "content", content,
                "related", "r1", "from", "d1", "read", false));
    }

    @Test
    public void eachTabShowsTheUsersMessagesOfItsKind() throws Exception {
        AppStart.agree();
        // The doctor is logged in first so that the reply and praise messages are created by the
        // app's own flow rather than seeded.
        AppStart.login(AppStart.DOCTOR);
        // The doctor replies to the patient's dynamic and praises it, as the dynamics list opens it.
        Posted.dynamic("u1", "今天走了五千步");
        DynamicActivity dynamics = Robolectric.buildActivity(DynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(dynamics, "今天走了五千步")));
        ShownText.row(dynamics.findViewById(R.id.id_ultimaterecyclerview), "今天走了五千步").performClick();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
                Screens.parcelled(shadowOf(dynamics).getNextStartedActivity())).setup().get();
        CommentBar.reply(detail, "多做小燕飞");
        Screens.header(detail.findViewById(R.id.id_ultimaterecyclerview)).findViewById(R.id.id_iv_praise).performClick();
        // Waits for both messages the doctor's actions create for u1: one for the reply and one
        // for the praise.
        assertTrue(AppStart.idleUntil(() -> Store.where("message", "user_id", "u1").size() == 2));
        AppStart.loginAs(AppStart.PATIENT, AppStart.PASSWORD);
        // One case message goes to u1. The one addressed to d1 must never appear in u1's badge or
        // lists.
        message("u1", "case", "回复了你的病例");
        message("d1", "dynamic", "给别人的消息");
        // The home tab's badge counts the user's unread messages; its notify icon opens them.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView();
        TextView badge = (TextView) tab.findViewById(R.id.id_tv_bage);
        // 3 is the two messages made by the app plus the seeded case message. The message
        // addressed to d1 is not counted.
        assertTrue(AppStart.idleUntil(() -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE));
        tab.findViewById(R.id.title_notify_iv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.ultimate_recycler_view);

        // The screen opens on the dynamic tab, which shows just the two dynamic messages, the
        // praise first and then the reply.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_content).size() == 2));
        assertEquals(Arrays.asList("赞了你的动态", "多做小燕飞"), Rows.texts(list, R.id.id_tv_content));
        assertEquals(Arrays.asList("李医生", "李医生"), Rows.texts(list, R.id.id_tv_nick_name));

        // Switching to the case tab moves the indicator and reloads the same list, which then
        // holds only the case message.
        activity.findViewById(R.id.notify_case_fl).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notify_case_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notify_dynamic_view).getVisibility());
        assertTrue(AppStart.idleUntil(() -> Rows.texts(list, R.id.id_tv_content).equals(Collections.singletonList("回复了你的病例"))));

        // The back icon finishes the screen.
        activity.findViewById(R.id.left_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNextPageLoadsAtTheEndOfAFullFirstPage() throws Exception {
        AppStart.agree();
        AppStart.login();
        // 16 unread messages are seeded for u1. The first page holds 15, so exactly one is left
        // for the next page.
        for (int i = 1; i <= 16; i++) {
            message("u1", "dynamic", "第" + i + "条通知");
        }
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView().findViewById(R.id.title_notify_iv).performClick();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        UltimateRecyclerView list = activity.findViewById(R.id.ultimate_recycler_view);
        UltimateViewAdapter adapter = (UltimateViewAdapter) list.getAdapter();
        // getAdapterItemCount counts only the message rows, so it reads 15 even though the
        // recycler also holds extra rows.
        assertTrue(AppStart.idleUntil(() -> adapter.getAdapterItemCount() == 15));

        // Scrolled to the end of the first 15, the list asks for the rest.
        list.mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        // Laying out the window binds the scrolled-to rows, which is what lets the list notice it
        // reached its end and ask for more.
        Screens.layout(activity.getWindow().getDecorView());
        assertTrue(AppStart.idleUntil(() -> adapter.getAdapterItemCount() == 16));
    }
}
