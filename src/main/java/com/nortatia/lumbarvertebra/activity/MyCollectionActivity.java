/*
 * Shows a tabbed ViewPager whose pages come from mMyClinicsList and whose tab titles come from the
 * my_collection string array. loadData fills both lists on its first run, attaches the adapter to
 * the pager and binds the pager to the tab strip. onDestroy drops the lists and the adapter.
 */
package com.nortatia.lumbarvertebra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.fragment.MyArticlesFragment;
import com.nortatia.lumbarvertebra.fragment.MyClinicsFragment;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabForCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的收藏列表
 */
public class MyCollectionActivity extends BaseActivity {

    /**
     * Not read anywhere in this class; the page count comes from mMyClinicsList.
     */
    private static int NUM_ITEMS = 2;

    private List<Fragment> mMyClinicsList;
    private List<String> mTitles;
    private MyClinicsAdapter mMyClinicsAdapter;

    private MyClinicsFragment mMyClinicsFrEndedFragment;
    private MyArticlesFragment mMyArticlesFragment;

    private ViewPager mViewPager;
    private PagerSlidingTabForCollection mTabs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
    }

    @Override protected void findView() {
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mTabs = (PagerSlidingTabForCollection) findViewById(R.id.tabs);
    }

    @Override protected void loadData() {
        setTitle(" ");
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the articles fragment is added to the list, so the pager has a single page; the
        // clinics fragment is built and kept in its own field.
        if (mMyClinicsList == null) {
            mMyClinicsList = new ArrayList<>();

            if (mMyClinicsFrEndedFragment == null) {
                mMyClinicsFrEndedFragment = MyClinicsFragment.newInstance(3,false);
                mMyArticlesFragment = MyArticlesFragment.newInstance(false,"");
                mMyClinicsList.add(mMyArticlesFragment);
            }


        }
        if (mTitles == null) {
            mTitles = new ArrayList<>();
            // Arrays.asList gives a fixed-size list backed by the array and replaces the empty
            // ArrayList. It must hold at least as many titles as there are pages, because
            // getPageTitle indexes it by position.
            mTitles = Arrays.asList(getResources().getStringArray(R.array.my_collection));
        }
        mMyClinicsAdapter = new MyClinicsAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyClinicsAdapter);
        mTabs.setViewPager(mViewPager);

    }

    @Override protected void setListener() {

    }



    @Override protected void onDestroy() {
        super.onDestroy();

        // Cleared after super; getCount treats a null list as zero pages.
        mMyClinicsList = null;
        mTitles = null;
        mMyClinicsAdapter = null;
    }

    class MyClinicsAdapter extends FragmentPagerAdapter {

        public MyClinicsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mMyClinicsList.get(position);
        }

        @Override
        public int getCount() {
            return mMyClinicsList == null ? 0 : mMyClinicsList.size();
        }

    }

}
