/*
 * Shows a ranking screen as a tabbed pager with three SortListFragment pages, built with the
 * periods day, week and month and titled from the sort_time string array, plus a tab strip bound
 * to that pager. initialViewpager sets the adapter on the views looked up in findView, so findView
 * has to run before loadData. An action-bar button opens TodayDetailActivity. Destroying the
 * screen cancels the OkHttp requests tagged with it.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.SortListFragment;
import com.nortatia.lumbarvertebra.javabean.Session;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortListActivity extends BaseActivity {

    /**
     * Starts the screen from the given activity with an intent that carries no extras.
     */
    public static void newInstance(Activity activity, String hospitalId) {

        Intent intent = new Intent(activity, SortListActivity.class);
        activity.startActivity(intent);
    }

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mArticleViewPager;
    private List<String> mArticleTypeTitleList;
    private List<Fragment> mPagerList;

    private List<Session> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);
    }

    /**
     * Titles and fragments are matched by index: position 0 is day, 1 is week and 2 is month. The
     * sort_time array has to list its titles in that order, and getPageTitle would throw if the
     * array had fewer than three entries.
     */
    private void initialViewpager() {
        mArticleTypeTitleList = new ArrayList<>();
        mArticleTypeTitleList = Arrays.asList(getResources().getStringArray(R.array.sort_time));
        mPagerList = new ArrayList<>();
        mPagerList.add(SortListFragment.newInstance("", "day"));
        mPagerList.add(SortListFragment.newInstance("", "week"));
        mPagerList.add(SortListFragment.newInstance("", "month"));
        mArticleViewPager.setAdapter(new HisSessionAdapter(getSupportFragmentManager()));
        // The tab strip is bound only after the adapter is set, so that it can read the page count
        // and the page titles.
        mPagerSlidingTabStrip.setViewPager(mArticleViewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "onResume");
    }

    @Override
    protected void findView() {
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mArticleViewPager = (ViewPager) findViewById(R.id.id_article_recommend_viewpager);
    }

    @Override
    protected void setListener() {
        setActionbarRightButton("今日详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodayDetailActivity.newInstance(SortListActivity.this, "");
            }
        });
    }

    @Override
    protected void loadData() {
        setTitle("运动排行榜");
        initialViewpager();
    }

    /**
     * Returns the prebuilt fragments from mPagerList instead of creating them on demand, so the
     * page count is the list size, which is three here.
     */
    class HisSessionAdapter extends FragmentPagerAdapter {
        public HisSessionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mArticleTypeTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mPagerList.get(position);
        }

        @Override
        public int getCount() {
            return mPagerList.size();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatas = null;
        // Cancels pending HTTP requests tagged with this activity, so their callbacks do not run
        // after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
