package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat categories container. Nothing in the app shows it, so it is put in a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class AllChatCotainerFragmentTest {

    @Test
    public void aFailedCategoryLoadLeavesNoTabs() throws Exception {
        AppStart.agree();
        AppStart.login();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AllChatCotainerFragment container = AllChatCotainerFragment.newInstance("u1", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();

        // The request fails quietly, as the code says; the pager never gets pages.
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        assertTrue(AppStart.idleUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0));
        assertNull(((ViewPager) container.getView().findViewById(R.id.id_viewpager)).getAdapter());
    }
}
