package com.nortatia.lumbarvertebra.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.utils.IntentUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        searchView.setQuery("腰痛 ", true);
        searchView.setQuery("腰痛", true);
        searchView.setQuery("颈椎", true);

        assertEquals(Arrays.asList("腰痛", "颈椎"), AppContext.getPreferences().getStringSet().getArrayList());
        assertEquals("颈椎", activity.getmCurrentKeyWords());
        assertEquals(View.GONE, activity.findViewById(R.id.id_recyclerview).getVisibility());
    }

    @Test
    public void friendSearchAsksTheServerForUsersAndEndsInTheNetworkToast() throws Exception {
        AppStart.agree();
        AppStart.login();
        // As the chat list's "add friend" search opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("isFromSingleChatListNewActivity", true);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        ViewPager pager = activity.findViewById(R.id.id_viewpager);
        assertEquals("用户", pager.getAdapter().getPageTitle(0));

        ShadowToast.reset();
        ((SearchView) activity.findViewById(R.id.sv)).setQuery("王医生", true);
        AppStart.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
