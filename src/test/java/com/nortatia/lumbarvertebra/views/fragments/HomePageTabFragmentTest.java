/*
 * Checks the home screen's first tab against the data Store holds for the app's server. Each test
 * calls AppStart.agree(), and the logged-in ones also AppStart.login(), before openHome builds
 * HomeTabActivity. The tab's view is found by the fragment tag "home_tab_0", or "home_tab_1" for
 * the recovery tab. Loads that finish later are awaited with AppStart.idleUntil or
 * AppStart.idleRequests before anything is asserted. Screens the taps start are read back as the
 * activity shadow's next started intent. firstBannerPage lays out the window, then takes the first
 * page of a banner's pager.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.Store;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.CaseDiscussProtocolActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;
import com.nortatia.lumbarvertebra.views.activitys.HomeTabActivity;
import com.nortatia.lumbarvertebra.views.activitys.course.AllCourseActivity;
import com.nortatia.lumbarvertebra.views.activitys.login.LoginActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first tab of the home screen, shown when HomeTabActivity opens: what the server recommends
 * and the user's own tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTabFragmentTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its tab
     * fragments exist and can be found by tag.
     */
    private static HomeTabActivity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        return Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheServersRecommendationsAndOpensTheConsultation() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = openHome();
        // "home_tab_0" is the tag of the first bottom tab's fragment; the other tests use
        // "home_tab_1" to "home_tab_3" for the later tabs.
        View page = home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView();

        // the data file's books and programs (with a "more" row), the latest of the user's cases
        RecyclerView books = (RecyclerView) page.findViewById(R.id.course_recyclerview);
        RecyclerView programs = (RecyclerView) page.findViewById(R.id.exercise_recyclerview);
        // Only the book count is awaited; the program count is checked straight after it. It must
        // be one more than Store's "train_course" list because of the "more" row, so 4 programs
        // give 5 items.
        assertTrue(AppStart.idleUntil(() -> books.getAdapter().getItemCount() == Store.list("book").size()));
        assertEquals(Store.list("train_course").size() + 1, programs.getAdapter().getItemCount());
        // Store's cases for u1 come back in Store order, and the label shows the last of them
        // behind the "最近病例：" prefix.
        List<Map<String, Object>> cases = Store.where("case", "user_id", "u1");
        assertEquals("最近病例：" + cases.get(cases.size() - 1).get("title"),
                ((TextView) page.findViewById(R.id.four_blue_content_tv)).getText().toString());

        // A login elsewhere posts UpdateDataEvent and the page reloads its data, which ends the
        // pull-to-refresh spinner.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.home_page_refresh_srl);
        // The spinner is forced on first, so the wait below shows that the reload caused by
        // UpdateDataEvent turned it off, not that it was never on.
        refresh.setRefreshing(true);
        EventBus.getDefault().post(new UpdateDataEvent());
        assertTrue(AppStart.idleUntil(() -> !refresh.isRefreshing()));

        // The case consultation tile asks for the reminders, with the progress shown meanwhile.
        View progress = home.findViewById(R.id.home_progress_fl);
        page.findViewById(R.id.home_four_item_blue_rl).performClick();
        // Visibility is checked before any idling, so the tile must show the progress overlay as
        // it handles the click; it must be GONE again once the reminders are answered, and only
        // then is CaseDiscussProtocolActivity started.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(AppStart.idleUntil(() -> progress.getVisibility() == View.GONE));
        assertEquals(CaseDiscussProtocolActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.find_all_course_ll).performClick();
        assertEquals(AllCourseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdBannersOfTheHomeAndRecoveryTabsOpenTheAdsPage() throws Exception {
        AppStart.agree();
        AppStart.login();
        HomeTabActivity home = openHome();
        // All pending requests are answered first, so the banner holds the ads before one is
        // tapped.
        AppStart.idleRequests();
        // The expected target is ad1's skip_url in Store, not a fixed address, so the test follows
        // whatever the data file holds.
        Object page = Store.find("ad", "ad1").get("skip_url");

        // the first banner is the data file's first ad
        firstBannerPage(home.findViewById(R.id.home_page_banner)).performClick();
        Intent ad = shadowOf(home).getNextStartedActivity();
        // The ad's intent is started for real as EvaluateDetailActivity; the WebView sits in the
        // header of its list, and the URL it loaded last must be the ad's skip_url.
        EvaluateDetailActivity activity = Robolectric.buildActivity(EvaluateDetailActivity.class, ad).setup().get();
        WebView web = Screens.header(activity.findViewById(R.id.id_evaluate_recycleview)).findViewById(R.id.id_webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // the recovery tab's banner: with no articles, the ads lead it
        Store.list("post").clear();
        home.findViewById(R.id.tab_recovery_layout_rl).performClick();
        AppStart.idleRequests();
        View recovery = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
        Screens.layout(recovery.getRootView()); // the list binds its banner row
        firstBannerPage(recovery.findViewById(R.id.item_recovery_banner)).performClick();
        // On the recovery tab only the "url" extra of the started intent is checked; the page
        // itself is not opened.
        assertEquals(page, shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Laying out the window first lets the banner's pager create its pages. Child 0 of the banner
     * is the pager, and the pager's child 0 is the page it added first.
     */
    private static View firstBannerPage(View banner) {
        Screens.layout(banner.getRootView());
        return ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0); // the pager adds the page it shows first
    }

    @Test
    public void loggedOutTapsOpenLogin() {
        AppStart.agree();
        // With agree() and no login(), the red tile leads to LoginActivity instead of its own
        // screen.
        HomeTabActivity home = openHome();
        View page = home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView();

        page.findViewById(R.id.home_four_item_red_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
