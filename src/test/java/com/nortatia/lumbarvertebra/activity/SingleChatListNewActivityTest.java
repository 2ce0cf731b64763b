/*
 * Logs in and waits until the IM SDK reports u1 as its user, then stores a C2C text from d1 to u1
 * before building the screen, so the session list loads with that text as its last message. Both
 * pager fragments are instantiated directly to reach their lists. The first page must show the
 * session's text, sender nickname, unread count and time, and the second the ended session. The
 * search button must start SearchActivity flagged as coming from this screen.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Rows;
import com.tencent.imsdk.TIMManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The one-to-one chats ("私下问"), ongoing and ended on two pages: the sessions the server holds
 * for the user, each with the last IM message, its time and the unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChatListNewActivityTest {

    @Test
    public void showsTheOngoingAndEndedSessionsWithTheLastMessage() throws Exception {
        AppStart.agree();
        AppStart.login();
        // The IM login finishes asynchronously, so the message is added only once the IM user is
        // known.
        assertTrue(AppStart.idleUntil(() -> "u1".equals(TIMManager.getInstance().getLoginUser())));
        // The empty read_by list leaves the message unread for u1, which the unread count of 1
        // below relies on.
        Map<String, Object> sent = Store.add("im_message", Store.map("type", "C2C", "sender", "d1", "receiver", "u1",
                "read_by", new ArrayList<>(), "elems", Arrays.asList(Store.map("type", "Text", "text", "明天来复诊"))));
        SingleChatListNewActivity activity = Robolectric.buildActivity(SingleChatListNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleChatListNewActivity.class)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_article_recommend_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Each page's fragment has its view once instantiated after setup, so its recycler can be
        // looked up directly.
        View ongoing = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.ultimate_recycler_view);
        View ended = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.ultimate_recycler_view);

        assertTrue(AppStart.idleUntil(() -> Rows.texts(ongoing, R.id.id_tv_content).equals(Collections.singletonList("明天来复诊"))));
        assertEquals(Collections.singletonList("李医生"), Rows.texts(ongoing, R.id.id_tv_nick_name));
        assertEquals(Collections.singletonList("1"), Rows.texts(ongoing, R.id.id_tv_unread));
        // Store stamps the message as "yyyy-MM-dd HH:mm:ss" while the row drops the year. The
        // expected text is therefore rebuilt by parsing the stored time and reformatting it as
        // "MM-dd HH:mm:ss".
        String time = new SimpleDateFormat("MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) sent.get("time")));
        assertEquals(Collections.singletonList(time), Rows.texts(ongoing, R.id.id_tv_time));
        // The ended page loads on its own answer, so it gets a separate wait.
        assertTrue(AppStart.idleUntil(() -> Rows.texts(ended, R.id.id_tv_nick_name).equals(Collections.singletonList("张医生"))));

        activity.findViewById(R.id.id_iv_right_img).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isFromSingleChatListNewActivity", false));
    }
}
