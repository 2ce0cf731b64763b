/*
 * Covers the patient's list of collected articles. Three articles are posted, two are marked as
 * collected for "u1", and the list is reached from the home screen's me tab. Uncollecting one from
 * its detail page must update the collect rows and the user's collect count, and a rebuilt list
 * must then leave that article out. The second test checks that an article stored without
 * last_update still lists its title.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Test
    public void collectedArticlesShowAndUncollectingOneRemovesIt() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Keeps the ids in posting order, so indexes 0 and 1 below are the first two titles.
        List<Object> posted = new ArrayList<>();
        for (String title : new String[]{"腰椎间盘突出的居家锻炼", "久坐族的护腰方法", "术后第一周怎么躺"}) {
            posted.add(Posted.article("d1", title, "c1").get("id"));
        }
        for (int i = 0; i < 2; i++) { // collected earlier from the articles' pages
            Store.add("collect", Store.map("user_id", "u1", "type", "post", "target_id", posted.get(i)));
        }
        // The me tab is opened and the looper idled before its collect row can be clicked.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class)).setup().get();
        home.findViewById(R.id.tab_me_layout_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.me_ll_collect).performClick();
        // The intent is kept so that the same list can be rebuilt from it later.
        Intent intent = shadowOf(home).getNextStartedActivity();
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(Arrays.asList("腰椎间盘突出的居家锻炼", "久坐族的护腰方法"))));
        // The third article was posted but never collected.
        assertFalse(ShownText.shows(activity, "术后第一周怎么躺"));

        ShownText.row(activity.findViewById(R.id.ultimate_recycler_view), "久坐族的护腰方法").performClick();
        // The row's intent is parcelled before the detail page is built from it.
        EvaluateDetailActivity page = Robolectric.buildActivity(EvaluateDetailActivity.class,
                Screens.parcelled(shadowOf(activity).getNextStartedActivity())).setup().get();
        // The article's web view sits in the header of the page's recycler view.
        WebView web = Screens.header(page.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        assertTrue(AppStart.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null)); // with whether it is collected
        // Tapping the toolbar image on an article that is already collected removes the collect.
        page.findViewById(R.id.toolbar_right_img).performClick();
        assertEquals("取消收藏成功！", AppStart.waitForToast("取消收藏成功！"));
        // Two collect rows were seeded for "u1", so exactly one must remain.
        assertEquals(1, Store.where("collect", "user_id", "u1").size());
        // collect_num is stored as a string and must match the single remaining collect.
        assertEquals("1", Store.find("user", "u1").get("collect_num"));

        // A fresh list built from the saved intent loads again, so the uncollected article is
        // gone.
        MyCollectionActivity again = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(again, "腰椎间盘突出的居家锻炼")));
        assertFalse(ShownText.shows(again, "久坐族的护腰方法"));
    }

    @Test
    public void aCollectedArticleWithoutADateShowsItsTitle() throws Exception {
        AppStart.agree();
        AppStart.login();
        Map<String, Object> article = Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        // The article's last_update is removed before it is collected, so the list must build the
        // row without a date.
        article.remove("last_update");
        Store.add("collect", Store.map("user_id", "u1", "type", "post", "target_id", article.get("id")));
        // Here the list is opened directly by intent, without going through the home screen.
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "腰椎间盘突出的居家锻炼")));
    }
}
