/*
 * Shows a paged preview of a list of ActionBean items, opened at a chosen index. newInstance packs
 * the list and the start index into the arguments, and onCreate reads them back into mDatas and
 * mCurrentPosition. onViewCreated connects the ViewPager, the inner adapter and the circle
 * indicator, and sets the left and right arrow handlers. The adapter builds one page fragment per
 * item from that item's video info. mCurrentPosition is the shared page index: swipes, arrow
 * clicks, the indicator and the 1-based number label all read or update it.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.ActionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * video节点预览
 */
public class VideoPreviewFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private List<ActionBean> mDatas;
    private int mPosition;

    private String mParam1;
    private View mContainer;
    private ImageView mId_close;
    private ImageView mId_iv_to_left;
    private TextView mId_num_tv;
    private TextView mId_sum_tv;
    private ImageView mId_iv_to_right;
    private ViewPager mId_viewpager;
    private int mCurrentPosition;
    private CirclePageIndicator mIndicator;
    private VideoPreviewAdapter mVideoPreviewAdapter;
    private FrameLayout mPagerContainer;
    private PopupWindow mPopupWindow;
    private int length;

    public VideoPreviewFragment() {

    }


    public static VideoPreviewFragment newInstance(List<ActionBean> datas, int position) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle args = new Bundle();
        // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
        args.putParcelableArrayList(ARG_PARAM1, (ArrayList<? extends Parcelable>) datas);
        args.putInt(ARG_PARAM2, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mDatas stays null and both positions stay 0, so the adapter reports
        // zero pages.
        if (getArguments() != null) {
            mDatas = getArguments().getParcelableArrayList(ARG_PARAM1);
            mPosition = getArguments().getInt(ARG_PARAM2);
            mCurrentPosition = mPosition;
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mContainer = inflater.inflate(R.layout.fragment_video_profile, container, false);
        mId_close = (ImageView) mContainer.findViewById(R.id.id_close);
        mId_viewpager = (ViewPager) mContainer.findViewById(R.id.id_viewpager);
        mIndicator = (CirclePageIndicator) mContainer.findViewById(R.id.indicator);
        mId_iv_to_left = (ImageView) mContainer.findViewById(R.id.id_iv_to_left);
        mId_num_tv = (TextView) mContainer.findViewById(R.id.id_num_tv);
        mId_sum_tv = (TextView) mContainer.findViewById(R.id.id_sum_tv);
        mId_iv_to_right = (ImageView) mContainer.findViewById(R.id.id_iv_to_right);
        mPagerContainer = (FrameLayout) mContainer.findViewById(R.id.id_fl_pager_container);
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager places the page fragments inside this fragment's lifecycle.
        mVideoPreviewAdapter = new VideoPreviewAdapter(getChildFragmentManager());
        mId_viewpager.setAdapter(mVideoPreviewAdapter);
        // One page on each side of the current page stays alive. FragmentStatePagerAdapter saves
        // the state of pages further away and then destroys them.
        mId_viewpager.setOffscreenPageLimit(1);
        mIndicator.setViewPager(mId_viewpager);
        // The indicator must be bound to the pager before it can move to the start page.
        mIndicator.setCurrentItem(mCurrentPosition);
        mId_viewpager.setCurrentItem(mCurrentPosition);
        // The listener goes on the indicator because the indicator relays the pager's page events.
        // It is registered after the initial setCurrentItem calls, so the start page does not pass
        // through onPageSelected.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saves the swiped-to page so the next arrow click steps from the page that is
                // shown. The label is 1-based, so position 0 shows "1".
                mCurrentPosition = position;
                mId_viewpager.setCurrentItem(mCurrentPosition);
                mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mId_iv_to_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最大项
                if (mCurrentPosition < mVideoPreviewAdapter.getCount() - 1) {
                    mCurrentPosition++;
                    mId_viewpager.setCurrentItem(mCurrentPosition);
                    mIndicator.setCurrentItem(mCurrentPosition);
                    mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                }
            }
        });
        mId_iv_to_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最小项
                if (mCurrentPosition > 0) {
                    mCurrentPosition--;
                    mId_viewpager.setCurrentItem(mCurrentPosition);
                    mIndicator.setCurrentItem(mCurrentPosition);
                    mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                }
            }
        });
        mId_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    class VideoPreviewAdapter extends FragmentStatePagerAdapter {

        public VideoPreviewAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's object is its Fragment, so a view matches the object when it is that
            // fragment's root view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public int getCount() {
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }


        @Override
        public Fragment getItem(int position) {
            // Called each time the adapter needs a page, including after that page was destroyed
            // for being off screen. The page receives only the item's video info and its index.
            return VideoPreViewPageFragment.newInstance(mDatas.get(position).getVideoInfo(), position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title for every page.
            return "";
        }
    }
}
