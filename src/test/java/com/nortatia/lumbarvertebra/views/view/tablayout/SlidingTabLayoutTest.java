/*
 * Checks SlidingTabLayout bound to a ViewPager of three blank pages, whose adapter supplies the
 * tab titles. The listener is registered after setViewPager. Tapping tabs must move the pager and
 * report select or reselect; moving the pager in code must move the selection without reporting
 * anything.
 */
package com.nortatia.lumbarvertebra.views.view.tablayout;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.interfacepackage.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    @Test
    public void tappingATabShowsItsPageAndSwipingMovesTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] titles = {"动态", "反馈", "病例"};
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The tab strip takes one tab for each page this count reports.
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a blank View that counts as its own key object, which is why
                // isViewFromObject compares the two directly.
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles become the tabs' text.
                return titles[position];
            }
        });
        SlidingTabLayout tabLayout = new SlidingTabLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500));
        activity.setContentView(root);
        // setViewPager builds the tabs from the adapter, and it runs after the layout is attached
        // to the activity.
        tabLayout.setViewPager(pager);
        final List<String> events = new ArrayList<>();
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                events.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                events.add("reselect " + position);
            }
        });

        // Child 0 of the tab layout holds one TextView for each page.
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("病例", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Before any tap the first tab is selected.
        assertTrue(tabs.getChildAt(0).isSelected());

        // Tapping tab 2 moves the pager to page 2, moves the selection, and logs "select 2".
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // A second tap on the current tab leaves the page where it is and logs "reselect 2".
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Changing the page in code moves the selection to tab 1 but adds no event, so the log
        // still holds just the two tap events.
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
        assertEquals("[select 2, reselect 2]", events.toString());
    }
}
