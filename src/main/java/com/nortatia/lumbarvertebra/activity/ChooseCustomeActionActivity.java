/*
 * Lets the user pick exercise action videos from a paged server list, give each one a day count,
 * and hand the picks back to EventBus subscribers. getAllActionVideo fills mDatas, which
 * MyUltimateViewAdapter draws. The plus and minus buttons on a row update mtvDaysMap and
 * mChoosedVideoInfoList together. Tapping a row checks videoBasePath for both of its files; if
 * either is missing it downloads the video, then the second file, and only then calls showPreview,
 * which builds a one-item mActionBeanList and slides in the pager popup. Pager fragments register
 * as primary-item listeners and are told to leave when closePreViewVideo hides the popup.
 */
package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.VideoPreViewPageFragment;
import com.nortatia.lumbarvertebra.javabean.VideoInfoBean;
import com.nortatia.lumbarvertebra.javabean.VideoInfoListBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventChooseCustomeVideoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetAllActionVideo;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.GlideUtils;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.views.viewhelper.VideoPreviewHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/*
 * 选择动作
 * 1. 动作视频列表从服务器获取
 * 2. 列表中点击查看视频信息, 并可以预览视频
 * 3. 添加动作到所需播放列表(训练任务)
 */
public class ChooseCustomeActionActivity extends BaseActivity {
    public static final double DOUBLE_EPSILON = 1e-09;
    public static final float FLOAT_EPSILON = 1e-06F;
    /**
     * Passed to the manage screen and matched in onActivityResult; only a RESULT_OK reply carrying
     * this code triggers a full reload of the list.
     */
    private static final int REQUEST_CODE_MANAGE_VIDEOS = 1011;           // 启动ManageVideosActivity请求码


    /**
     * Rows asked for on each load-more request; a refresh asks for FIRST_REQUST_ITEM_COUNT
     * instead.
     */
    private static final int REQUEST_COUNT = 10;
    /**
     * Rows asked for on the first load, on pull-to-refresh and after a successful return from the
     * manage screen.
     */
    private static final int FIRST_REQUST_ITEM_COUNT = 15;
    private MyUltimateViewAdapter mMyUltimateViewAdapter;
    private UltimateRecyclerView mUltimateRecycleView;
    /**
     * 1-based start_index sent to the server. It starts at 1, and load-more sets it to
     * mDatas.size() + 1, so with 15 rows loaded the next request asks for rows 16 to 25.
     */
    private int mStartIndex = 1;
    /**
     * Rows shown by the list. A refresh replaces it with the server's list, or with an empty one,
     * and load-more appends to it. The adapter reads its size directly, so it must be non-null
     * before the adapter is asked for items.
     */
    private List<VideoInfoListBean> mDatas;
    /**
     * Root of the preview popup, looked up on the first showPreviewVideoPopupWindow call; its
     * visibility also serves as the is-preview-open check.
     */
    private LinearLayout mId_popupview_container;
    private List<Fragment> mPagerList;
    /**
     * Index of the page shown in the preview, changed both by swipes (onPageSelected) and by the
     * arrow buttons; the arrow handlers keep it within 0 to length - 1.
     */
    private int mCurrentPosition;
    /**
     * Items the preview pager shows. showPreview fills it with exactly one entry and
     * closePreViewVideo empties it, so the pager count is 0 or 1 here.
     */
    private List<VideoInfoBean> mActionBeanList;
    private PreViewVideoPagerAdapter mPreViewVideoPagerAdapter;
    /**
     * Page count captured when the popup opens; the right arrow uses length - 1 as its upper
     * bound.
     */
    private int length;
    private VideoPreviewHelper mVideoPreviewHelper;
    /**
     * Local folder for cached files, built once in onCreate. Every local path here is this prefix
     * with a server file name appended, with no separator added between them.
     */
    private StringBuilder videoBasePath;
    /**
     * Items picked for submission. A row's bean appears here once per day it was given, so a row
     * set to 3 days adds three entries.
     */
    private ArrayList<VideoInfoListBean> mChoosedVideoInfoList;         // 用户选择的视频信息
    /**
     * Animator for the open animation only; closePreViewVideo uses its own local animator.
     */
    ViewPropertyAnimator viewPropertyAnimator;

    // 内部类, 方便视频预览数据的处理
    static class PreViewVideoHolder {
        private RelativeLayout mId_rl_container;
        private ImageView mCloseImg;
        private ViewPager mId_viewpager;
        private CirclePageIndicator mIndicator;
        private RelativeLayout mLeftRl;
        private RelativeLayout mRightRl;
        private TextView mId_num_tv;
        private TextView mId_sum_tv;
        private RelativeLayout mId_rl_colose_container;
    }
    private PreViewVideoHolder mPreViewVideoHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_custom_action);
        setActionBarRightImgGone();
        mPagerList = new ArrayList<>();
        // Every server file name that is checked or downloaded below is appended to this prefix.
        videoBasePath = new StringBuilder(Common.APP_EXTERNAL_BASE_PATH);
        videoBasePath.append(Common.VIDEO_PATH);

    }

    /**
     * Returns the full local path of a cached file, or null when the name is empty, when it would
     * resolve outside the video folder, or when no such file exists yet. A row tap calls this for
     * both of the row's file names and opens the preview only when both calls return a path.
     */
    public String checkVideoIfExist(String fileNameInServer){
        if (TextUtils.isEmpty(fileNameInServer)){
            return null;
        }
        // Rejects names that canonicalise to a place outside videoBasePath, such as ones
        // containing .., before any file is touched.
        if (!isInVideoFolder(fileNameInServer)){
            return null;
        }

        StringBuilder sbPathToVideo = new StringBuilder();
        sbPathToVideo.append(videoBasePath.toString());
        sbPathToVideo.append(fileNameInServer);

        File file = new File(sbPathToVideo.toString());
        if (!file.exists()){
            return null;
        }

        return sbPathToVideo.toString();
    }

    /**
     * Tells whether base plus fileName still lies inside the video folder after canonicalisation.
     * For a.mp4 the target is <base>/a.mp4, which starts with <base>/, so the result is true;
     * ../a.mp4 resolves to the parent folder and gives false. Any IOException while resolving
     * counts as outside.
     */
    private boolean isInVideoFolder(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File base = new File(videoBasePath.toString()).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator keeps a sibling folder from passing the prefix test just
            // because its name begins with the base folder's name.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the preview popup for the current mActionBeanList, so showPreview must fill that list
     * first. A call made while the popup is already visible is ignored. Each call creates a new
     * pager adapter, so the fragments are rebuilt from the list as it stands at that moment.
     */
    private void showPreviewVideoPopupWindow() {
        if (mId_popupview_container == null) {
            mId_popupview_container = (LinearLayout) findViewById(R.id.id_popupview_container);
        } else {
            if (mId_popupview_container.getVisibility() == View.VISIBLE) {
                return;
            }
        }

        // The child views are looked up only on the first open; later opens reuse the holder.
        if (mPreViewVideoHolder == null){
            mPreViewVideoHolder = new PreViewVideoHolder();
            mPreViewVideoHolder.mId_rl_container = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_rl_bottom_container);
            mPreViewVideoHolder.mCloseImg = (ImageView) mId_popupview_container.findViewById(R.id.id_close);
            mPreViewVideoHolder.mId_viewpager = (ViewPager) mId_popupview_container.findViewById(R.id.id_viewpager);
            mPreViewVideoHolder.mIndicator = (CirclePageIndicator) mId_popupview_container.findViewById(R.id.indicator);
            mPreViewVideoHolder.mLeftRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_left);
            mPreViewVideoHolder.mRightRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_right);
            mPreViewVideoHolder.mId_num_tv = (TextView) mId_popupview_container.findViewById(R.id.id_num_tv);
            mPreViewVideoHolder.mId_sum_tv = (TextView) mId_popupview_container.findViewById(R.id.id_sum_tv);
            mPreViewVideoHolder.mId_rl_colose_container = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_rl_colose_container);

        }
        // The indicator and the bottom bar are hidden on every open, leaving only the page
        // counter, the arrows and the close area active.
        mPreViewVideoHolder.mIndicator.setVisibility(View.GONE);
        mPreViewVideoHolder.mId_rl_container.setVisibility(View.GONE);
        mPreViewVideoHolder.mId_rl_colose_container.setOnClickListener(mClickListener);
        mPreViewVideoHolder.mLeftRl.setOnClickListener(mClickListener);
        mPreViewVideoHolder.mRightRl.setOnClickListener(mClickListener);

        // A new adapter is attached on each open, and the indicator is bound to the pager starting
        // at page 0.
        mPreViewVideoPagerAdapter = new PreViewVideoPagerAdapter(getSupportFragmentManager());
        mPreViewVideoHolder.mId_viewpager.setAdapter(mPreViewVideoPagerAdapter);
        mPreViewVideoHolder.mId_viewpager.setOffscreenPageLimit(0);
        mPreViewVideoHolder.mIndicator.setViewPager(mPreViewVideoHolder.mId_viewpager,0);
        mPreViewVideoHolder.mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the arrows' index and the 1-based counter text in step with swipes; page 0
                // shows 1.
                mCurrentPosition = position;
                mPreViewVideoHolder.mIndicator.setCurrentItem(position);
                mPreViewVideoHolder.mId_num_tv.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Total shown next to the counter. With one previewed item this reads 1, and the right
        // arrow's bound, length - 1, is 0.
        if (mActionBeanList != null) {
            length = mActionBeanList.size();
            mPreViewVideoHolder.mId_sum_tv.setText(length + "");
        }

        // The popup is made visible before the animation, which moves it back to translation 0
        // from the offset a previous close left it at.
        mId_popupview_container.setVisibility(View.VISIBLE);
        viewPropertyAnimator = mId_popupview_container.animate();
        viewPropertyAnimator.translationX(0);
        viewPropertyAnimator.translationY(0);
        viewPropertyAnimator.setDuration(400);
        viewPropertyAnimator.start();
    }

    /**
     * Shared by the two arrows and the close area. Any click that AppContext.isClickTooFast
     * reports as too quick is dropped before it acts.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (AppContext.isClickTooFast()){
                return;
            }
            int viewId = v.getId();
            switch (viewId) {
                case R.id.id_ll_left:            // 点击左边箭头
                    // Stops at the first page. Moving the indicator also moves the pager, and the
                    // counter shows the index plus one.
                    if (mCurrentPosition > 0) {
                        mCurrentPosition--;
                        mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
                        mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                    }
                    break;

                case R.id.id_ll_right:          // 点击右边箭头
                    // Stops at the last page, index length - 1.
                    if (mCurrentPosition < (length - 1)) {
                        mCurrentPosition++;
                        mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
                        mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                    }
                    break;

                case R.id.id_rl_colose_container:           // 点击关闭预览按钮
                    closePreViewVideo();
                   break;

            }

        }
    };

    /**
     * Fragments made by the pager adapter. They are told about each change of primary page and
     * about the popup closing. The list is created on the first add, then cleared and set to null
     * on close.
     */
    private List<OnPrimaryItemChangedListenerForCCAA> mPrimaryItemListenerList = null;

    /**
     * Appends without checking for duplicates; getItem calls this for every fragment it creates.
     */
    public void addOnPrimaryItemChangedListener(OnPrimaryItemChangedListenerForCCAA listener) {
        if (mPrimaryItemListenerList == null) {
            mPrimaryItemListenerList = new ArrayList<OnPrimaryItemChangedListenerForCCAA>();
        }
        mPrimaryItemListenerList.add(listener);
    }

    /**
     * Treats values within 1e-9 of 1.0 as equal to one.
     */
    public static boolean isDoubleEqualToOne(double value) {
        return (Math.abs(value - 1.0) < DOUBLE_EPSILON);
    }

    /**
     * Pager over mActionBeanList for the preview popup. A new one is made on each open and
     * detached on close.
     */
    class PreViewVideoPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment mCurrentFragment = null;

        public PreViewVideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // mActionBeanList stays null until the first showPreview, so the count is 0 until
            // then.
            if (mActionBeanList == null) {
                return 0;
            }
            return mActionBeanList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its item and position and is registered as a listener, so it
            // hears about later page changes.
            VideoInfoBean actionBean = mActionBeanList.get(position);
            VideoPreViewPageFragment videoPreViewPageFragment = VideoPreViewPageFragment.newInstance(actionBean,position);
            addOnPrimaryItemChangedListener(videoPreViewPageFragment);
            return videoPreViewPageFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * The pager calls this repeatedly for the same page. Comparing against mCurrentFragment
         * fires the listeners only when the primary fragment changes, and every registered
         * fragment, not just the new one, receives the new position.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (mCurrentFragment != object) {
                Fragment fragment = (Fragment) object;
                if (mPrimaryItemListenerList != null) {
                    for (OnPrimaryItemChangedListenerForCCAA listener : mPrimaryItemListenerList) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onPrimaryItemChangedForCCAA(position);
                    }
                }

                mCurrentFragment = fragment;
            }

        }

    }

    /**
     * Implemented by the preview page fragments. The first callback passes the position of the
     * page that just became primary; the second is sent once when the popup closes.
     */
    public interface OnPrimaryItemChangedListenerForCCAA {

        void onPrimaryItemChangedForCCAA(int position);

        void onLeaveForCCAA();
    }

    /**
     * Slides the popup down by one screen height over 300 ms, then tells each listening fragment
     * it is leaving. It then drops the listener list and the adapter and empties mActionBeanList,
     * so the next showPreview starts from an empty list.
     */
    private void closePreViewVideo() {
        ViewPropertyAnimator viewPropertyAnimator = mId_popupview_container.animate();
        viewPropertyAnimator.translationX(0);
        viewPropertyAnimator.translationY(ScreenUtils.getScreenHeight(this));
        viewPropertyAnimator.setDuration(300);
        viewPropertyAnimator.start();

        mPreViewVideoPagerAdapter = null;
        mId_popupview_container.setVisibility(View.GONE);
        // Each non-null listener gets onLeaveForCCAA once. The list is then cleared and set to
        // null, so the fragments of the next open register into a new list.
        if (mPrimaryItemListenerList != null) {
            for (OnPrimaryItemChangedListenerForCCAA listener : mPrimaryItemListenerList) {
                if (listener != null) {
                    listener.onLeaveForCCAA();
                }
            }
            mPrimaryItemListenerList.clear();
        }

        mPrimaryItemListenerList = null;
        // Setting a null adapter removes this preview's pages from the pager; the next open
        // attaches a new adapter.
        if (mPreViewVideoHolder != null && mPreViewVideoHolder.mId_viewpager != null){
            mPreViewVideoHolder.mId_viewpager.setAdapter(null);
        }
        mPreViewVideoPagerAdapter = null;
        if (mActionBeanList != null){
            mActionBeanList.clear();
        }

        mId_popupview_container.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dismisses the helper's popup after the base handling, but only when a helper has been
        // set.
        if (mVideoPreviewHelper != null) {
            mVideoPreviewHelper.dismissPopupWindow();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (mVideoPreviewHelper != null) {
            mVideoPreviewHelper.dismissPopupWindow();
        }
    }


    @Override
    protected void findView() {
        mUltimateRecycleView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
    }

    @Override
    protected void setListener() {
        // Wires paging, pull-to-refresh and the two action bar buttons.
        mUltimateRecycleView.reenableLoadmore();
        mUltimateRecycleView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastPosition) {
                // The next start index follows the rows already held; if mDatas is still null, the
                // previous mStartIndex is reused.
                if (mDatas != null) {
                    mStartIndex = mDatas.size() + 1;
                }
                getAllActionVideo(mStartIndex, REQUEST_COUNT, false);
            }
        });

        mUltimateRecycleView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from row 1 with the larger first-page size and
                // replaces the list.
                getAllActionVideo(1, FIRST_REQUST_ITEM_COUNT, true);
            }
        });

        // 操作完成, 返回调用activity
        setActionbarRightButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the chosen list to EventBus subscribers, then closes the screen; the list
                // holds each bean once for each day chosen.
                EventBus.getDefault().post(new EventChooseCustomeVideoBean(mChoosedVideoInfoList));
                ChooseCustomeActionActivity.this.finish();
            }
        });

        setActionbarRight2Button("管理动作", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the manage screen for a result; a RESULT_OK reply reloads the list in
                // onActivityResult.
                IntentUtil.toManageVideosActivity(ChooseCustomeActionActivity.this, REQUEST_CODE_MANAGE_VIDEOS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or results leave the list as it is.
        if (requestCode == REQUEST_CODE_MANAGE_VIDEOS && resultCode == Activity.RESULT_OK) {
            Log.d("ChooseCustomeAction", "从ManageVideosActivity接收更新结果, 刷新动作列表...");
            // 刷新, 更新
            if (mUltimateRecycleView != null)
                mUltimateRecycleView.setRefreshing(true);
            // Same reload as pull-to-refresh: row 1, first-page size, with the rows, day counts
            // and choices replaced. The spinner above is shown while the request runs.
            getAllActionVideo(1, FIRST_REQUST_ITEM_COUNT, true);
        }
    }

    @Override
    protected void loadData() {
        // mDatas must exist before the adapter is set, because getAdapterItemCount reads its size
        // directly.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mUltimateRecycleView.setItemAnimator(new DefaultItemAnimator());
        mUltimateRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Building the adapter also creates mChoosedVideoInfoList and the day map if they do not
        // exist yet.
        mMyUltimateViewAdapter = new MyUltimateViewAdapter();
        mUltimateRecycleView.setAdapter(mMyUltimateViewAdapter);

        // 网络获取数据
        getAllActionVideo(mStartIndex, FIRST_REQUST_ITEM_COUNT, true);
    }

    /**
     * Fetches count rows starting at the 1-based startIndex. When isRefresh is true the reply
     * replaces mDatas and resets the day counts and choices; otherwise it is appended. Requests
     * are tagged with this activity so onDestroy can cancel them.
     */
    private void getAllActionVideo(int startIndex, int count, final boolean isRefresh) {
        OkHttpUtils
                .get()//
                .url("https://service.example:443/get_all_action_video")//
                .addParams("start_index", ""+startIndex)//
                .addParams("count", ""+count)//
                .tag(this)//
                .build()//
                .execute(new GenericsCallback<RootResultBean<ResultForGetAllActionVideo>>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Calls cancelled by onDestroy's cancelTag exit here without showing a
                        // toast.
                        if (call.isCanceled()){
                            return;
                        }

                        showNetErrorToast();
                        // The list is redrawn only while the activity is not finishing.
                        if (!isFinishing()){
                            if (mMyUltimateViewAdapter != null){
                                mMyUltimateViewAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForGetAllActionVideo> response) {
                        // A null response or a missing error code is ignored. OK means success;
                        // any other code goes to showError together with the server's message.
                        if (response != null && response.getErrorCode() != null) {

                            if (response.getErrorCode().equals("OK")) {
                                List<VideoInfoListBean> videoInfoList = null;
                                if (isRefresh) {
                                    mDatas = response.getResult().getVideoInfoList();
                                    if (mDatas == null) {
                                        mDatas = new ArrayList<>();
                                    }
                                    // Day counts are keyed by position, so they and the chosen
                                    // list start over with the reloaded rows.
                                    if (mMyUltimateViewAdapter != null) {
                                        mMyUltimateViewAdapter.mtvDaysMap.clear();
                                    }
                                    if (mChoosedVideoInfoList != null) {
                                        mChoosedVideoInfoList.clear();
                                    }
                                } else {
                                    // Load-more rows are appended only when both lists exist. A
                                    // null page adds nothing, but the list is still redrawn below.
                                    videoInfoList = response.getResult().getVideoInfoList();
                                    if (videoInfoList != null && mDatas != null){
                                        mDatas.addAll(videoInfoList);
                                    }
                                }

                                if (!isFinishing()){
                                    if (mDatas != null && mMyUltimateViewAdapter != null){
                                        mMyUltimateViewAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                showError(response.getErrorCode(),
                                        response.getMessage());
                            }

                        }
                    }
                });
    }

    /**
     * Draws the mDatas rows. Each row shows a thumbnail, duration, difficulty and title, plus a
     * day counter from 0 to 9 whose plus and minus buttons keep mtvDaysMap and
     * mChoosedVideoInfoList in step.
     */
    class MyUltimateViewAdapter extends UltimateViewAdapter {
        /**
         * Day count for each adapter position; a position with no entry shows 0.
         */
        private Map<Integer,Integer> mtvDaysMap;

        public MyUltimateViewAdapter() {
            // The shared choice list is created here if it is missing, so it exists once the
            // adapter has been built.
            if (mChoosedVideoInfoList == null){
                mChoosedVideoInfoList = new ArrayList<>();
            }
            if (mtvDaysMap == null){
                mtvDaysMap = new HashMap<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new MyViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new MyViewHolder(LayoutInflater.from(ChooseCustomeActionActivity.this).inflate(R.layout.item_training_plan, parent, false));
        }

        @Override
        public int getAdapterItemCount() {
            // Counts data rows only.
            return mDatas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Skips positions that have no data row. With a header, position 0 is the header and
            // positions 1 to mDatas.size() are rows; without one, positions 0 to mDatas.size() - 1
            // are rows.
            if (position >= getItemCount() || (customHeaderView != null ? position > mDatas.size() : position >= mDatas.size()) || (customHeaderView != null && position <= 0))
                return;

            // Converts the adapter position into a data index; with a header, position 3 maps to
            // mDatas.get(2).
            final int pos = customHeaderView != null ? position - 1 : position;
            final VideoInfoListBean videoInfoListBean = mDatas.get(pos);
            final MyViewHolder myViewHolder = ((MyViewHolder) holder);

            // 显示天数
            int days = 0;
            // Counts are looked up by adapter position, the same key the plus and minus handlers
            // store. The else branch writes 0 because a recycled holder may still show another
            // row's count.
            if (mtvDaysMap.containsKey(position)){              // 有保存的天数
                days = mtvDaysMap.get(position);
                myViewHolder.mId_tv_days.setText(Integer.toString(days));
            }else {
                myViewHolder.mId_tv_days.setText("0");
            }


            // 视频缩略图
            GlideUtils.setImageViewInListView(ChooseCustomeActionActivity.this,videoInfoListBean.getThumbnail(), myViewHolder.mId_iv_video_img,position);
            // 视频时长
            if (videoInfoListBean.getLastTime() > 0){
                // The duration is set only when positive: it is cast to int and formatted by
                // DateUtils.formatInt2HMS into the video_time string.
                myViewHolder.mId_tv_video_time.setText(String.format(getResources().getString(R.string.video_time), DateUtils.formatInt2HMS((int) videoInfoListBean.getLastTime())));
            }

            // 视频难度等级, 防止null
            if (!TextUtils.isEmpty(videoInfoListBean.getDifficulty())){
                myViewHolder.mId_iv_video_difficult_type.setText(String.format(getResources().getString(R.string.video_difficult_type), videoInfoListBean.getDifficulty()));
            }

            // 视频标题
            if (!TextUtils.isEmpty(videoInfoListBean.getTitle())){
                myViewHolder.mId_tv_video_title.setText(videoInfoListBean.getTitle());
            }


            // 左加减
            myViewHolder.mId_ll_add_container.setVisibility(View.VISIBLE);
            // Minus reads the current count back from the TextView, so the visible text is what it
            // counts from; at 0 it does nothing.
            myViewHolder.mId_iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tvDays = Integer.valueOf(myViewHolder.mId_tv_days.getText().toString());
                    if (tvDays > 0) {
                        tvDays--;
                        myViewHolder.mId_tv_days.setText(String.valueOf(tvDays));

                        mtvDaysMap.put(position, tvDays);

                        // 更新选择列表中内容
                        if (mChoosedVideoInfoList != null){
                            // List.remove(Object) drops one matching entry, undoing one plus
                            // press; going from 2 days to 1 leaves one entry of the two.
                            mChoosedVideoInfoList.remove(videoInfoListBean);
                        }
                    }
                }
            });

            // 右加减
            myViewHolder.mId_iv_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tvDays = Integer.valueOf(myViewHolder.mId_tv_days.getText().toString());
                    // Capped at 9. Each press below the cap stores the new count under this
                    // position and adds the bean to the choice list once more.
                    if (tvDays < 9) {
                        tvDays++;
                        myViewHolder.mId_tv_days.setText(String.valueOf(tvDays));

                        mtvDaysMap.put(position, tvDays);
                        // 更新选择列表中内容
                        if (mChoosedVideoInfoList != null){
                            mChoosedVideoInfoList.add(videoInfoListBean);
                        }
                    }
                }
            });

            // item点击显示视频信息
            myViewHolder.mId_training_plan_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 查看本地有没有该视频
                    String pathSign = checkVideoIfExist(videoInfoListBean.getSign());
                    String pathOtherSign = checkVideoIfExist(videoInfoListBean.getOtherSign());
                    if (pathSign == null || pathOtherSign == null){         // 没有缓存, 网络获取
                        downLoadVideo(videoInfoListBean.getOrigin(),videoInfoListBean.getSign(),videoInfoListBean);
                    }else {         // 已有缓存
                        showPreview(videoInfoListBean);
                    }
                }
            });

        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        }

        @Override
        public long generateHeaderId(int position) {
            return 0;
        }

        // 生成tag标签视图
        public TextView getTagView(String keyword) {
            // Builds a wrap-content label with a 10 dp right margin; a null or empty keyword shows
            // empty text.
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.tag_layout, null);
            view.setText(TextUtils.isEmpty(keyword) ? "" : keyword);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DensityUtil.dp2px(ChooseCustomeActionActivity.this, 10), 0);
            view.setLayoutParams(params);
            return view;
        }

    }

    /**
     * Looks up each row's views once per inflated item layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mId_tv_video_title;                // 列表项-动作名称
        private ImageView mId_iv_video_img;                 // 列表项-视频缩略图
        private TextView mId_tv_video_time;                 // 列表项-视频时长
        private TextView mId_iv_video_difficult_type;       // 列表项-视频等级
        private RelativeLayout mId_training_plan_item;      // 选取动作项
        /**
         * Day counter text, which the plus and minus handlers also read back as the current count.
         */
        private TextView mId_tv_days;
        private ImageView mId_iv_plus;
        private ImageView mId_iv_minus;
        private TextView mId_iv_today_training;
        private View mId_divide_view1;
        private TextView mId_iv_training_day;
        private LinearLayout mId_ll_add_container;

        public MyViewHolder(View itemView) {
            super(itemView);
            mId_training_plan_item = (RelativeLayout) itemView.findViewById(R.id.id_training_plan_item);
            mId_iv_video_img = (ImageView) itemView.findViewById(R.id.id_iv_video_img);
            mId_tv_video_title = (TextView) itemView.findViewById(R.id.id_tv_video_title);
            mId_iv_today_training = (TextView) itemView.findViewById(R.id.id_iv_today_training);
            mId_tv_video_time = (TextView) itemView.findViewById(R.id.id_tv_video_time);
            mId_iv_video_difficult_type = (TextView) itemView.findViewById(R.id.id_iv_video_difficult_type);
            mId_iv_training_day = (TextView) itemView.findViewById(R.id.id_iv_training_day);
            mId_ll_add_container = (LinearLayout) itemView.findViewById(R.id.id_ll_add_container);
            mId_iv_minus = (ImageView) itemView.findViewById(R.id.id_iv_minus);
            mId_tv_days = (TextView) itemView.findViewById(R.id.id_tv_days);
            mId_iv_plus = (ImageView) itemView.findViewById(R.id.id_iv_plus);
            mId_divide_view1 = itemView.findViewById(R.id.id_divide_view1);
        }
    }

    /**
     * Copies the listed row's playback fields into a single VideoInfoBean, replaces the contents
     * of mActionBeanList with it, and opens the popup. Every preview built here gets type 1000.
     */
    private void showPreview(VideoInfoListBean videoInfoListBean) {
        // 显示视频预览窗口
        if (mActionBeanList == null){
            mActionBeanList = new ArrayList<>();
        }
        mActionBeanList.clear();
        VideoInfoBean videoInfoBean = new VideoInfoBean();
        videoInfoBean.setSign(videoInfoListBean.getSign());
        videoInfoBean.setOtherSign(videoInfoListBean.getOtherSign());
        videoInfoBean.setActionPoint(videoInfoListBean.getActionPoint());
        videoInfoBean.setTitle(videoInfoListBean.getTitle());
        videoInfoBean.setDescription(videoInfoListBean.getDescription());
        videoInfoBean.setDifficulty(videoInfoListBean.getDifficulty());
        videoInfoBean.setStartPause(videoInfoListBean.getStartPause());
        videoInfoBean.setPauseDelay(videoInfoListBean.getPauseDelay());
        videoInfoBean.setType(1000);

        mActionBeanList.add(videoInfoBean);
        showPreviewVideoPopupWindow();
    }

    @Override
    protected void onDestroy() {
        // References are dropped first, then every request tagged with this activity is cancelled;
        // their onError handlers see the cancelled call and return without a toast.
        mDatas = null;
        mPrimaryItemListenerList = null;
        mMyUltimateViewAdapter = null;
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Downloads url into videoBasePath under videoName, then chains to downloadVoice. A null url,
     * or a name that would land outside the video folder, gets a toast and no request.
     */
    public void downLoadVideo(String url, String videoName, final VideoInfoListBean videoInfoListBean) {
        if (url == null || !isInVideoFolder(videoName)) {
            Toast.makeText(ChooseCustomeActionActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
            return;
        }

        OkHttpUtils//
                .get()//
                .url(url)//
                .tag(ChooseCustomeActionActivity.this)//
                .build()//
                .execute(new FileCallBack(videoBasePath.toString(), videoName) {

                    @Override
                    public void inProgress(float progress, long total) {
                        Log.v("TAG", "public void inProgress(float progress, long total) progress:" + progress + "total:" + total);
                        // The next step is chained from onResponse, once the file is fully written.
                    }


                    @Override
                    public void inProgress(float progress) {
                        Log.v("TAG", "public void inProgress(float progress) progress:" + progress);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.v("TAG", "onError(Call call, Exception e):");
                        e.printStackTrace();
                        // The partly written file is deleted before the cancel check, so even a
                        // download cancelled in onDestroy leaves no half-written file under this
                        // name; only failures that were not cancellations show a toast.
                        File file = new File(videoBasePath.toString()+videoName);
                        if (file.exists()){
                            file.delete();
                        }
                        if (call.isCanceled()) {
                            return;
                        }
                        ChooseCustomeActionActivity.this.showNetErrorToast();
                    }

                    @Override
                    public void onResponse(File file) {
                        Log.v("TAG", "onResponse:");
                        ChooseCustomeActionActivity.this.dissmissProgress();
                        // Order is video first, then the file named by otherSign, then the
                        // preview. The preview opens only after this second download also
                        // completes.
                        downloadVoice(videoInfoListBean.getOther(),videoInfoListBean.getOtherSign(),videoInfoListBean);
                    }

                });
    }

    /**
     * Second step of the chain: fetches the file named by otherSign into the same folder and opens
     * the preview on success. It applies the same null-url and folder checks as downLoadVideo.
     */
    public void downloadVoice(String url, String voiceName, final VideoInfoListBean videoInfoListBean) {
        if (url == null || !isInVideoFolder(voiceName)) {
            Toast.makeText(ChooseCustomeActionActivity.this, "未获取到数据", Toast.LENGTH_LONG).show();
            return;
        }

        OkHttpUtils//
                .get()//
                .url(url)//
                .tag(ChooseCustomeActionActivity.this)//
                .build()//
                .execute(new FileCallBack(videoBasePath.toString(), voiceName) {

                    @Override
                    public void inProgress(float progress, long total) {
                        Log.v("TAG", "public void inProgress(float progress, long total) progress:" + progress + "total:" + total);
                        // As with the video download, onResponse is what opens the preview.
                    }


                    @Override
                    public void inProgress(float progress) {
                        Log.v("TAG", "public void inProgress(float progress) progress:" + progress);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.v("TAG", "onError(Call call, Exception e):");
                        e.printStackTrace();
                        // As in downLoadVideo, the partial file is removed whether or not the call
                        // was cancelled.
                        File file = new File(videoBasePath.toString()+voiceName);
                        if (file.exists()){
                            file.delete();
                        }
                        if (call.isCanceled()) {
                            return;
                        }
                        ChooseCustomeActionActivity.this.showNetErrorToast();
                    }

                    @Override
                    public void onResponse(File file) {
                        Log.v("TAG", "onResponse:");
                        ChooseCustomeActionActivity.this.dissmissProgress();
                        // Both files are now in the cache under the names checkVideoIfExist looks
                        // for, so a later tap on this row goes straight to showPreview without
                        // downloading.
                        showPreview(videoInfoListBean);
                    }

                });
    }
}
