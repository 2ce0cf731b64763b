/*
 * Exercises SearchActivity in four cases, each starting from agreed terms and a logged-in user.
 * The cases are the search history kept in preferences, keyword search over articles and dynamics
 * posted into the Store, the user search opened with the chat-list flag, and paging in one
 * SearchFragment. Results arrive asynchronously, so most checks idle through AppStart.idleUntil
 * until the shown text or the adapter count matches.
 */
package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.SearchFragment;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Posted;
import com.nortatia.lumbarvertebra.testutil.ShownText;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void submittedQueriesAreKeptOnceInTheHistory() {
        AppStart.agree();
        AppStart.login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSearchActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        SearchView searchView = activity.findViewById(R.id.sv);
        // The word is submitted three times: first with a trailing space, then trimmed, then a new
        // word.
        searchView.setQuery("腰痛 ", true);
        searchView.setQuery("腰痛", true);
        searchView.setQuery("颈椎", true);

        // "腰痛" appears only once even though it was submitted twice, once with a trailing space.
        // So entries are trimmed before duplicates are dropped, and the list keeps the order of
        // first submission.
        assertEquals(Arrays.asList("腰痛", "颈椎"), AppContext.getPreferences().getStringSet().getArrayList());
        assertEquals("颈椎", activity.getmCurrentKeyWords());
        // After a query is submitted the recycler view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.id_recyclerview).getVisibility());
    }

    @Test
    public void keywordSearchFindsStoredArticlesAndDynamicsByCategory() throws Exception {
        AppStart.agree();
        AppStart.login();
        Posted.article("d1", "腰椎间盘突出的居家锻炼", "c1");
        Posted.article("d1", "久坐族的护腰方法", "c2");
        Posted.article("d1", "术后第一周怎么躺", "c3");
        Posted.dynamic("u1", "腰不疼了");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSearchActivity(host);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = activity.findViewById(R.id.id_viewpager);
        // The pager is set only after the categories load. It holds five pages, with articles
        // first and dynamics second.
        assertTrue(AppStart.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5));
        assertEquals("文章", pager.getAdapter().getPageTitle(0));
        assertEquals("动态", pager.getAdapter().getPageTitle(1));

        SearchView search = activity.findViewById(R.id.sv);
        search.setQuery("腰", true);
        assertTrue(AppStart.idleUntil(() -> ShownText.of(activity).containsAll(Arrays.asList("腰椎间盘突出的居家锻炼", "久坐族的护腰方法"))));
        // The third article's title does not contain 腰, so it must not be shown.
        assertFalse(ShownText.shows(activity, "术后第一周怎么躺"));
        pager.setCurrentItem(1);
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "腰不疼了")));

        // A keyword that matches nothing empties the lists (after the last keyword's answers, which
        // would fill them again).
        AppStart.idleRequests();
        search.setQuery("颈椎病", true);
        assertTrue(AppStart.idleUntil(() -> !ShownText.shows(activity, "腰不疼了") && !ShownText.shows(activity, "久坐族的护腰方法")));
    }

    @Test
    public void friendSearchFindsUsersByName() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As the chat list's "add friend" search opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // This flag switches the screen to user search: the tabs are hidden and a single page
        // titled users is shown.
        intent.putExtra("isFromSingleChatListNewActivity", true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Idling once makes sure the pager adapter is set before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        ViewPager pager = activity.findViewById(R.id.id_viewpager);
        assertEquals("用户", pager.getAdapter().getPageTitle(0));

        ((SearchView) activity.findViewById(R.id.sv)).setQuery("李", true);
        assertTrue(AppStart.idleUntil(() -> ShownText.shows(activity, "李医生")));
        // Only names containing 李 match, so the other seeded user stays out of the results.
        assertFalse(ShownText.shows(activity, "腰友小王"));
    }

    @Test
    public void aResultListAsksForOnePageAtATime() throws Exception {
        AppStart.agree();
        AppStart.login();
        // Thirty matching articles are posted, more than one page of twenty.
        for (int i = 1; i <= 30; i++) {
            Posted.article("d1", "腰痛第" + i + "讲", "c1");
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.toSearchActivity(host);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((SearchView) activity.findViewById(R.id.sv)).setQuery("腰痛", true);
        SearchFragment fragment = SearchFragment.newInstance("post", "");
        // A separate posts fragment is added by hand so the test can call refreshData and
        // getSearchResult on it directly.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        UltimateViewAdapter adapter = (UltimateViewAdapter) fragment.getUltimateRecycleView().getAdapter();

        fragment.refreshData();
        // The first page returns twenty rows.
        assertTrue(AppStart.idleUntil(() -> adapter.getAdapterItemCount() == 20));
        // As the list's end asks for more after 20 rows.
        fragment.getSearchResult(21, 20, false);
        // The second request starts at 21 and asks for 20, but only ten articles remain, so the
        // total stops at 30.
        assertTrue(AppStart.idleUntil(() -> adapter.getAdapterItemCount() == 30));
        AppStart.idleRequests();
        // After all requests drain the count is still 30, so no page was appended twice.
        assertEquals(30, adapter.getAdapterItemCount());
    }
}
