/*
 * Runs from the Me tab to the patient's reply list and own-article list, each opened by its own
 * row, and checks that each shows only its own posts. It then deletes an article from its page's
 * menu. The articles and the reply are seeded in the store; the lists and the delete go through
 * the app.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyArticlesActivityTest {

    @Test
    public void myArticlesAndMyRepliesFromTheMeTabAndDeletingMine() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Two of u1's own articles and one by d1 are seeded, along with u1's reply on the doctor's
        // one.
        Map<String, Object> diary = Posted.article("u1", "我的康复日记", "c1");
        Posted.article("u1", "护腰带怎么选", "c2");
        Map<String, Object> doctors = Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        Posted.articleReply("u1", doctors.get("id"), null, "写得很好");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        // Idles the main looper so that the Me tab is shown before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // This row opens the replies list, which the toolbar title confirms.
        home.findViewById(R.id.me_my_health_rl).performClick();
        MyArticlesActivity replies = Robolectric.buildActivity(MyArticlesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("我的回帖", ((TextView) replies.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(replies, "腰椎间盘突出的居家锻炼")));
        // The replies list shows the article u1 replied to, not u1's own article.
        assertFalse(ShownText.shows(replies, "我的康复日记"));

        home.findViewById(R.id.me_my_article_rl).performClick();
        MyArticlesActivity mine = Robolectric.buildActivity(MyArticlesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The own-article list shows both of u1's articles and not the doctor's.
        assertTrue(AppStart.idleUntil(() -> ShownText.of(mine).containsAll(Arrays.asList("我的康复日记", "护腰带怎么选"))));
        assertFalse(ShownText.shows(mine, "腰椎间盘突出的居家锻炼"));

        // The author deletes an article from its page's menu.
        ShownText.row(mine.findViewById(R.id.ultimate_recycler_view), "我的康复日记").performClick();
        EvaluateDetailActivity page = Robolectric.buildActivity(EvaluateDetailActivity.class,
                Screens.parcelled(shadowOf(mine).getNextStartedActivity())).setup().get();
        Thread.sleep(1100); // the app ignores a tap within a second of the last one
        page.findViewById(R.id.id_iv_operate).performClick();
        // The operate icon opens a popup window, and its delete item is clicked there.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_tv_delete).performClick();
        assertEquals("删除文章成功！", AppStart.waitForToast("删除文章成功！"));
        assertNull(Store.find("post", diary.get("id")));
        // The list drops the deleted row, and the other article is still shown.
        assertTrue(AppStart.idleUntil(() -> !ShownText.shows(mine, "我的康复日记")));
        assertTrue(ShownText.shows(mine, "护腰带怎么选"));
    }
}
