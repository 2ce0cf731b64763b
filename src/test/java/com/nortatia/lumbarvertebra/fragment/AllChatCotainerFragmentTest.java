package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;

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
    public void theStoredCategoriesBecomeTabs() throws Exception {
        AppStart.agree();
        AppStart.login();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AllChatCotainerFragment container = AllChatCotainerFragment.newInstance("u1", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();

        // get_all_classify answers the categories of the data file (the article categories).
        ViewPager pager = container.getView().findViewById(R.id.id_viewpager);
        assertTrue(AppStart.idleUntil(() -> pager.getAdapter() != null));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("康复经验", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void theTabsComeBackWithANewView() throws Exception {
        AppStart.agree();
        AppStart.login();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AllChatCotainerFragment container = AllChatCotainerFragment.newInstance("u1", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
        ViewPager first = container.getView().findViewById(R.id.id_viewpager);
        assertTrue(AppStart.idleUntil(() -> first.getAdapter() != null));

        // As when the user comes back to it: the view is built again, the fragment is kept.
        host.getSupportFragmentManager().beginTransaction().detach(container).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(container).commitNow();
        ViewPager pager = container.getView().findViewById(R.id.id_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
    }
}
