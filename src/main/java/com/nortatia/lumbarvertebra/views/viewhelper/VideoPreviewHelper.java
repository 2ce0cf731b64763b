/*
 * Shows a list of action videos in a full-screen popup with a swipeable pager, a dot indicator,
 * left and right arrows and a current and total counter. The constructor inflates the popup
 * layout, wires the adapter and listeners, creates the PopupWindow and fills the counter, in that
 * order, because each step uses views or values from the one before. mCurrentPosition is shared
 * state: swipes, arrow taps and showPopupWindow all write it and then move the pager and indicator
 * to it.
 */
package com.nortatia.lumbarvertebra.views.viewhelper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.fragment.VideoPreViewPageFragment;
import com.nortatia.lumbarvertebra.javabean.ActionBean;

import java.util.List;

/**
 * 用于展示视频预览的帮助类
 */
public class VideoPreviewHelper {

    private AppCompatActivity mActivity;
    private List<ActionBean> mDatas;
    private int mCurrentPosition;
    private View mParentView;
    private int length;

    private View mContainer;
    private ImageView mId_close;
    private ViewPager mId_viewpager;
    private CirclePageIndicator mIndicator;
    private ImageView mId_iv_to_left;
    private ImageView mId_iv_to_right;
    private TextView mId_num_tv;
    private TextView mId_sum_tv;
    private VideoPreviewAdapter mVideoPreviewAdapter;
    private PopupWindow mPopupWindow;
    private FrameLayout mPagerContainer;

    public VideoPreviewHelper(AppCompatActivity activity, Object data, int currentPosition, View parentView) {
        mActivity = activity;
        // The unchecked cast expects a List of ActionBean; with null, length stays 0 and the
        // adapter reports no pages.
        mDatas = (List<ActionBean>) data;
        mCurrentPosition = currentPosition;
        mParentView = parentView;
        if (mDatas != null) {
            this.length = mDatas.size();
        }
        // mContainer is still null on a new instance, so this setup runs once for each helper.
        if (mContainer == null) {
            findView(activity);
            setListener();
            initPopupWindow();
            setmData();
        }

    }

    /**
     * Does nothing when no parent view was given. Unlike the arrow handlers, it does not set the
     * counter text itself; only the page change listener does that.
     */
    public void showPopupWindow(int poistion) {
        if (mParentView != null) {
            //设置显示默认位置
            mCurrentPosition = poistion;
            //显示
            mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
            mIndicator.setCurrentItem(mCurrentPosition);
            mId_viewpager.setCurrentItem(mCurrentPosition);
        }
    }

    /**
     * Match-parent size fills the parent window, and focusable lets the popup receive key events.
     */
    private void initPopupWindow() {
        //创建窗体
        mPopupWindow = new PopupWindow(mContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置能否响应点击事件
        mPopupWindow.setFocusable(true);
        //设置能否响应窗体外部的点击事件
        mPopupWindow.setOutsideTouchable(true);
        //样式
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    private void findView(AppCompatActivity activity) {
        // Inflated with no parent because the view becomes the popup's content.
        mContainer = activity.getLayoutInflater().inflate(R.layout.popupwindow_for_previewvideo, null);
        mId_close = (ImageView) mContainer.findViewById(R.id.id_close);
        mId_viewpager = (ViewPager) mContainer.findViewById(R.id.id_viewpager);
        mIndicator = (CirclePageIndicator) mContainer.findViewById(R.id.indicator);
        mId_iv_to_left = (ImageView) mContainer.findViewById(R.id.id_iv_to_left);
        mId_num_tv = (TextView) mContainer.findViewById(R.id.id_num_tv);
        mId_sum_tv = (TextView) mContainer.findViewById(R.id.id_sum_tv);
        mId_iv_to_right = (ImageView) mContainer.findViewById(R.id.id_iv_to_right);
        mPagerContainer = (FrameLayout) mContainer.findViewById(R.id.id_fl_pager_container);
    }

    public void setListener() {
        // Uses the activity's support fragment manager, so page fragments belong to the activity.
        mVideoPreviewAdapter = new VideoPreviewAdapter(mActivity.getSupportFragmentManager());
        mId_viewpager.setAdapter(mVideoPreviewAdapter);
        mIndicator.setViewPager(mId_viewpager);
        mIndicator.setCurrentItem(mCurrentPosition);
        mId_viewpager.setCurrentItem(mCurrentPosition);

        //页面切换监听器
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Registered on the indicator after setViewPager binds it; a swipe stores the new
                // index here and shows it 1-based, so index 0 reads as 1.
                mCurrentPosition = position;
                mId_viewpager.setCurrentItem(mCurrentPosition);
                //数字
                mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mId_iv_to_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounded by the item count: with length 3, a tap at index 2 does nothing, and the
                // left arrow below stops at 0 in the same way.
                if (mCurrentPosition < length-1) {
                    mCurrentPosition++;
                    mId_viewpager.setCurrentItem(mCurrentPosition);
                    mIndicator.setCurrentItem(mCurrentPosition);
                    //数字
                    mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                }
            }
        });

        mId_iv_to_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPosition > 0) {
                    mCurrentPosition--;
                    mId_viewpager.setCurrentItem(mCurrentPosition);
                    mIndicator.setCurrentItem(mCurrentPosition);
                    //数字
                    mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                }
            }
        });

        mId_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the popup is hidden does nothing.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Goes through the close button's handler, so it dismisses only if the popup is showing.
     */
    public void dismissPopupWindow(){
        mId_close.performClick();
    }

    /**
     * The counter is 1-based over the total; for example, index 0 of 4 items shows 1 and 4.
     */
    public void setmData() {
        mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
        mId_sum_tv.setText(String.valueOf(length));
    }


    public void realeaseRes() {
    }

    /**
     * Pager adapter over mDatas; as a state pager adapter it may destroy off-screen fragments and
     * keep only their saved state.
     */
    class VideoPreviewAdapter extends FragmentStatePagerAdapter {

        public VideoPreviewAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment from the item's video info and its index each time the pager
            // asks for a page.
            return VideoPreViewPageFragment.newInstance(mDatas.get(position).getVideoInfo(), position);
        }

        @Override
        public int getCount() {
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page view belongs to the fragment whose root view it is.
            return ((Fragment) o).getView() == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
