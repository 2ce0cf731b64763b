/*
 * Runs the home tab: on view creation and on pull-to-refresh it requests user info, home page data
 * and a pending-case check, then fills a banner, a horizontal book row, a vertical
 * recommended-course list and four feature tiles from the home response. Two data lists are shared
 * by reference with their adapters and are refilled in place before each adapter is notified. Taps
 * go through one click handler that first requires a login and then opens screens or starts
 * requests, some of which show and hide a progress indicator through EventBus events. A
 * pending-case result can raise a confirmation dialog that leads into the same inquiry-permission
 * check the blue tile uses.
 */
package com.nortatia.lumbarvertebra.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.CaseDiscussProtocolActivity;
import com.nortatia.lumbarvertebra.activity.EvaluateDetailActivity;
import com.nortatia.lumbarvertebra.activity.ReCommendActivity;
import com.nortatia.lumbarvertebra.adapter.homepage.CourseAdapter;
import com.nortatia.lumbarvertebra.adapter.homepage.ExerciseAdapter;
import com.nortatia.lumbarvertebra.event.DisplayNetworkProgressEvent;
import com.nortatia.lumbarvertebra.event.login.UpdateDataEvent;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetInquiryPermissionBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetUserInfoById;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.ResponseCallback;
import com.nortatia.lumbarvertebra.model.exericise.ExerciseEntity;
import com.nortatia.lumbarvertebra.model.health.HealthBean;
import com.nortatia.lumbarvertebra.model.health.HealthInfo;
import com.nortatia.lumbarvertebra.model.home.HomePageAdvert;
import com.nortatia.lumbarvertebra.model.home.HomePageBean;
import com.nortatia.lumbarvertebra.model.home.HomePageResult;
import com.nortatia.lumbarvertebra.model.home.HomePageTips;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.utils.bannerimageloader.FrescoImageLoader;
import com.nortatia.lumbarvertebra.utils.handler.WeakHandler;
import com.nortatia.lumbarvertebra.utils.touch.ColorFilterUtil;
import com.nortatia.lumbarvertebra.views.view.banner.Banner;
import com.nortatia.lumbarvertebra.views.view.banner.OnBannerListener;
import com.nortatia.lumbarvertebra.views.view.circle.CircularCoverView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页tab
 */

public class HomePageTabFragment extends Fragment implements OnBannerListener, View.OnClickListener {
    /**
     * Returns a new instance with an empty arguments bundle; no state is passed in, so every
     * instance starts the same way.
     */
    public static HomePageTabFragment getInstance() {

        HomePageTabFragment f = new HomePageTabFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * START_INDEX and LOAD_COURSE_COUNT are passed as the start index and count arguments of the
     * training-course request in toMyExercise.
     */
    public static final int START_INDEX = 1;
    public static final int LOAD_COURSE_COUNT = 10;
    public static final String EXERCISE_HOME = "exercise_home";
    @SuppressWarnings("unused")
    LinearLayout id_root;
    @SuppressWarnings("unused")
    NestedScrollView id_nscrollview;
    LinearLayout mHomePageLLayout;
    Banner mHomePageBanner;
    CircularCoverView mBannerCoverView;
    @SuppressWarnings("unused")
    View searchView;
    LinearLayout toAllTrainView;
    LinearLayout toAllCourseView;

    @SuppressWarnings("unused")
    RecyclerView course_recyclerview;
    @SuppressWarnings("unused")
    RecyclerView exercise_recyclerview;
    @SuppressWarnings("unused")
    View courseTitleRootView;

    @SuppressWarnings("unused")
    View notifyView;
    @SuppressWarnings("unused")
    View badgeView;
    @SuppressWarnings("unused")
    SwipeRefreshLayout refreshLayout;
    /**
     * screenHeight and screenWidth are filled by initScreenNumber; bannerWidth and bannerHeight
     * are filled by initBanner and read again when banner images are loaded, so initBanner must
     * run before any home data arrives.
     */
    private int screenHeight;
    private int screenWidth;
    private int bannerWidth;
    private int bannerHeight;
    RelativeLayout mCourseRLayout;
    RelativeLayout mExerciseRLayout;
    RelativeLayout mHealthRLayout;
    RelativeLayout mCaseRLayout;
    RelativeLayout mAllRLayout;
    TextView mTrainDesView;

    TextView mInquiryDesView;
    TextView mHealthDesView;
    TextView mBookDesView;
    @SuppressWarnings("unused")
    TextView mHealthPainIndexView;

    /**
     * The vertical manager drives exercise_recyclerview, which shows mExerciseList items of type
     * RecommendCourseInfo; the horizontal manager drives course_recyclerview, which shows
     * mCourseList items of type BookInfo.
     */
    private LinearLayoutManager mVerLayoutManager;
    private LinearLayoutManager mHorLayoutManager;
    private CourseAdapter mCourseAdapter;
    private ExerciseAdapter mExerciseAdapter;
    /**
     * Each list is handed to its adapter once in initCourse or initExercise, so the loaders clear
     * and refill these same objects; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<BookInfo> mCourseList;
    private List<RecommendCourseInfo> mExerciseList;
    /**
     * materialDialog and dialogBuilder are both null when no case dialog is pending; each dialog
     * button sets both back to null so a later check can show the dialog again.
     */
    private MaterialDialog materialDialog;
    private MaterialDialog.Builder dialogBuilder;
    /**
     * Holds the last banner list from the server so onBannerClick can map a pager position back to
     * its advert.
     */
    private List<HomePageAdvert> bannerList;

    /**
     * The callback handles no message types and returns false for every message.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * INVISIBLE hides the badge but keeps its space in the layout, so the surrounding views do not
     * shift.
     */
    public void clearBadge() {
        badgeView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }


    private void initScreenNumber() {
        screenHeight = DensityUtil.getMetricsHeight(getActivity());
        screenWidth = DensityUtil.getMetricsWidth(getActivity());
    }

    /**
     * List, adapter and layout manager are created only when null, so a recreated view reuses them
     * and the RecyclerView is just re-bound. Nested scrolling is turned off so the outer
     * NestedScrollView does the scrolling, and auto-measure lets the list size itself to its
     * content.
     */
    private void initExercise() {
        if (mExerciseList == null) {
            mExerciseList = new ArrayList<>();
        }

        if (mExerciseAdapter == null) {
            mExerciseAdapter = new ExerciseAdapter(getActivity(), mExerciseList);
        }

        if (mVerLayoutManager == null) {
            mVerLayoutManager = new LinearLayoutManager(getActivity());
            mVerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mVerLayoutManager.setSmoothScrollbarEnabled(true);
            mVerLayoutManager.setAutoMeasureEnabled(true);
        }

        exercise_recyclerview.setLayoutManager(mVerLayoutManager);
        exercise_recyclerview.setHasFixedSize(true);
        exercise_recyclerview.setNestedScrollingEnabled(false);
        exercise_recyclerview.setAdapter(mExerciseAdapter);
    }

    /**
     * Same lazy setup as initExercise, but with a horizontal layout manager for the book row.
     */
    private void initCourse() {
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }

        if (mCourseAdapter == null) {
            mCourseAdapter = new CourseAdapter(getActivity(), mCourseList);
        }

        if (mHorLayoutManager == null) {
            mHorLayoutManager = new LinearLayoutManager(getActivity());
            mHorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        course_recyclerview.setLayoutManager(mHorLayoutManager);
        course_recyclerview.setAdapter(mCourseAdapter);
    }

    /**
     * Width is the screen width minus 24dp of margin, and height keeps a 351:155 ratio. Example:
     * with a 1080px screen and dip2px(24) returning 72, width is 1008 and height is (int)(1008 ×
     * 155 / 351) = (int)445.1 = 445.
     */
    private void initBanner() {
        bannerWidth = DensityUtil.getMetricsWidth(getContext()) - DensityUtil.dip2px(24);
        bannerHeight = (int) ((float) bannerWidth * 155 / 351);
        // The casts need both the banner and its cover view to sit directly inside a FrameLayout;
        // with another parent the cast throws ClassCastException.
        FrameLayout.LayoutParams bannerLayoutParams = (FrameLayout.LayoutParams) mHomePageBanner.getLayoutParams();
        bannerLayoutParams.width = bannerWidth;
        bannerLayoutParams.height = bannerHeight;
        mHomePageBanner.setLayoutParams(bannerLayoutParams);

        // The cover view gets exactly the banner's size so it lies over the banner edge to edge.
        FrameLayout.LayoutParams converLayoutParams = (FrameLayout.LayoutParams) mBannerCoverView.getLayoutParams();
        converLayoutParams.width = bannerWidth;
        converLayoutParams.height = bannerHeight;
        mBannerCoverView.setLayoutParams(converLayoutParams);
    }

    /**
     * Most tappable views get a touch listener for pressed-state feedback plus this fragment as
     * their click listener; onClick then dispatches by view id.
     */
    private void setViewClickListener() {
        notifyView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        toAllTrainView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        toAllCourseView.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        mCourseRLayout.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        mExerciseRLayout.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        mHealthRLayout.setOnTouchListener(ColorFilterUtil.TouchFocusChange());
        mCaseRLayout.setOnTouchListener(ColorFilterUtil.TouchFocusChange());

        notifyView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        toAllTrainView.setOnClickListener(this);
        toAllCourseView.setOnClickListener(this);
        mCourseRLayout.setOnClickListener(this);
        mExerciseRLayout.setOnClickListener(this);
        mHealthRLayout.setOnClickListener(this);
        mCaseRLayout.setOnClickListener(this);
        // Pull-to-refresh reruns all three requests; the spinner is stopped only by the home-data
        // callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Binding comes first because every later step touches views. The banner is sized before
     * loadData, and both adapters are created before it, because the response callbacks call
     * notifyDataSetChanged on them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Registration is paired with unRegisterEventBus in onDestroyView, so UpdateDataEvent is
        // only received while the view exists.
        AppContext.registerEventBus(this);
        initScreenNumber();
        setViewClickListener();
        initBanner();
        computeFourItemLayout();
        initCourse();
        initExercise();
        loadData();
    }



    // 接收EventBus post过来的UpdateDataEvent事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UpdateDataEvent event) {
        // 刷新首页数据
        getHomePageData();
    }

    /**
     * Starts three independent requests whose callbacks may arrive in any order; none of them
     * depends on another's result.
     */
    private void loadData() {
        getUserInfo();
        getHomePageData();
        getQueryCaseOrder();
    }

    /**
     * Only a true result triggers the dialog; false and errors leave the screen unchanged.
     */
    private void getQueryCaseOrder() {
        DataController.getQueryCaseOrder(
                getActivity(),
                new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            displayCaseToast();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
    }

    /**
     * The whole body runs only when no builder exists and the fragment is attached, so a repeated
     * check while a dialog is pending does nothing. canceledOnTouchOutside(false) makes the user
     * pick a button, and both buttons reset the dialog fields.
     */
    private void displayCaseToast() {

        if ((dialogBuilder == null) && (getActivity() != null)) {
            dialogBuilder = new MaterialDialog.Builder(getActivity())
                    .title("出错提示")
                    .content("您有已付款病历上传失败，是否前往重传？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming starts the inquiry-permission request before the dialog
                            // is dismissed and cleared.
                            getInquiryPermiss();
                            materialDialog.dismiss();
                            materialDialog = null;
                            dialogBuilder = null;
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            materialDialog.dismiss();
                            materialDialog = null;
                            dialogBuilder = null;
                        }
                    })
                    .canceledOnTouchOutside(false);

            if (materialDialog != null) {
                if (!materialDialog.isShowing()) {
                    materialDialog.show();
                }

            } else {
                if (dialogBuilder != null) {
                    materialDialog = dialogBuilder.build();
                    materialDialog.show();
                }
            }
        }
    }

    /**
     * The spinner is stopped on both success and error. On success the response is unpacked in a
     * fixed order: banner, book row, recommended courses, then the four tiles.
     */
    private void getHomePageData() {
        DataController.getHomePageTabData(
                this,
                new ResponseCallback<HomePageBean>() {
                    @Override
                    public void onSuccess(HomePageBean homePageBean) {

                        refreshLayout.setRefreshing(false);
                        HomePageResult homePageResult = homePageBean.getResult();
                        List<HomePageAdvert> bannerList = homePageResult.getBannerList();
                        // Stored even when null or empty; in that case onBannerClick ignores taps,
                        // while loadBannerData leaves the banner as it was.
                        HomePageTabFragment.this.bannerList = bannerList;
                        loadBannerData(bannerList);

                        List<BookInfo> recommendBookList = homePageResult.getRecommendBookList();
                        loadBookList(recommendBookList);
                        List<RecommendCourseInfo> recommendCourseList = homePageResult.getRecommendCourseList();
                        loadCourseList(recommendCourseList);
                        HomePageTips bookTips = homePageResult.getBookTips();
                        HomePageTips healthTips = homePageResult.getHealthTips();
                        HomePageTips inquiryTips = homePageResult.getInquiryTips();
                        HomePageTips trainTips = homePageResult.getTrainTips();

                        // The four tips objects go to loadFourItemData, which reads each of them
                        // without a null check.
                        loadFourItemData(bookTips, healthTips, inquiryTips, trainTips);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * A null or empty list returns early and keeps the previous items. Otherwise a "more" entry is
     * appended to the incoming list itself before copying, so three recommended courses become
     * four rows with the extra entry last.
     */
    private void loadCourseList(List<RecommendCourseInfo> recommendCourseList) {
        if ((recommendCourseList == null) || (recommendCourseList.size() == 0)) {
            return;
        }
        if (mExerciseList == null) {
            mExerciseList = new ArrayList<>();
        } else {
            mExerciseList.clear();
        }

        // 末尾追加一个"更多"条目
        RecommendCourseInfo moreInfo = new RecommendCourseInfo();
        moreInfo.setType(BasicEntity.Type.TYPE_CREATE_MY_VIDEO);
        recommendCourseList.add(moreInfo);

        mExerciseList.addAll(recommendCourseList);
        mExerciseAdapter.notifyDataSetChanged();
    }

    /**
     * An empty or null list hides the title row but leaves mCourseList and its adapter unchanged,
     * so old books stay in the list while their title is hidden.
     */
    private void loadBookList(List<BookInfo> recommendBookList) {
        if (recommendBookList ==null || recommendBookList.size() ==0) {
            courseTitleRootView.setVisibility(View.GONE);
            return;
        }
        courseTitleRootView.setVisibility(View.VISIBLE);
        if (mCourseList != null) {
            mCourseList.clear();
        } else {
            mCourseList = new ArrayList<>();
        }
        mCourseList.addAll(recommendBookList);
        mCourseAdapter.notifyDataSetChanged();
    }

    /**
     * Paths and titles are built in the same order as bannerList, so banner position i always
     * matches bannerList index i, which onBannerClick relies on.
     */
    private void loadBannerData(List<HomePageAdvert> bannerList) {
        if ((bannerList != null) && (bannerList.size() > 0)) {
            ArrayList<String> pathList = new ArrayList<>();
            ArrayList<String> titleList = new ArrayList<>();
            for (HomePageAdvert advert : bannerList) {
                pathList.add(advert.getImagePath());
                titleList.add(advert.getTitle());
            }
            diaPlayBannerData(pathList, titleList, bannerWidth, bannerHeight);
        }
    }

    /**
     * Each text is replaced only when TextUtil.isValidate accepts it, so an invalid value keeps
     * whatever the view showed before. All four tips arguments must be non-null because their
     * getters are called directly.
     */
    private void loadFourItemData(HomePageTips bookTips, HomePageTips healthTips, HomePageTips inquiryTips, HomePageTips trainTips) {
        String des = inquiryTips.getDescription();
        if (TextUtil.isValidate(des)) {
            mInquiryDesView.setText(des);
        }

        des = healthTips.getDescription();
        String index = healthTips.getPainIndex();
        if (TextUtil.isValidate(des)) {
            mHealthDesView.setText(des);
        }
        if (TextUtil.isValidate(index)) {
            mHealthPainIndexView.setText(index);
        }

        des = bookTips.getDescription();
        String time = bookTips.getLastCapture();
        if (TextUtil.isValidate(des)) {
            mBookDesView.setText(des);
        }
        if (TextUtil.isValidate(time)) {

        }

        des = trainTips.getDescription();
        time = trainTips.getTrainTime();
        if (TextUtil.isValidate(des)) {
            mTrainDesView.setText(des);
        }
        if (TextUtil.isValidate(time)) {
        }
    }

    /**
     * The setup is posted to the banner view so it runs on the UI thread after the current layout
     * pass; the chained calls configure titles, images, item size, loader and click listener, and
     * start begins display.
     */
    private void diaPlayBannerData(final ArrayList<String> pathList, final ArrayList<String> titleList, final int bannerWidth, final int bannerHeight) {

        mHomePageBanner.post(new Runnable() {
            @Override
            public void run() {
                mHomePageBanner.setBannerStyle(3)
                        .setBannerTitles(titleList)
                        .setIndicatorGravity(6)
                        .setImages(pathList)
                        .setImageViewLayout(bannerWidth, bannerHeight)
                        .setImageLoader(new FrescoImageLoader())
                        .setOnBannerListener(HomePageTabFragment.this)
                        .start();
            }
        });
    }

    /**
     * Positions beyond the stored list are ignored. An "advert" type opens the detail screen with
     * its skip url, "invite" opens the recommend screen, and any other type opens the detail
     * screen with a PostInfoBean built from the advert's id, title and user meta; the intent
     * created first is the one used in that last branch.
     */
    @Override
    public void onBannerClick(int position) {

        if ((bannerList == null) || (bannerList.size() <= position)) {
            return;
        }
        HomePageAdvert advert = bannerList.get(position);
        String type = advert.getBannerType();
        Intent intent = new Intent(getActivity(), EvaluateDetailActivity.class);
        if ("advert".equals(type)) {
            // 仅仅为广告
            intent = new Intent(getActivity(), EvaluateDetailActivity.class);
            intent.putExtra("TYPE", 11);
            intent.putExtra("fromShowAdActivity", true);
            intent.putExtra("url", advert.getSkipUrl());
            startActivity(intent);
        } else if ("invite".equals(type)) {
            // 邀请
            ReCommendActivity.newInstance(getActivity());
        } else {
            PostInfoBean bean = new PostInfoBean();
            bean.setId(advert.getId());
            bean.setTitle(advert.getTitle());
            bean.setUserMeta(advert.getUserMeta());
            intent.putExtra("MODEL_BEAN", bean);
            intent.putExtra("TYPE", 2);
            startActivity(intent);
        }
    }

    /**
     * Posts a show-progress event, then a hide-progress event in both the success and error
     * callbacks, so the indicator always closes once a response arrives.
     */
    private void getInquiryPermiss() {

        EventBus.getDefault().post(new DisplayNetworkProgressEvent(true));
        DataController.getInquiryPermiss(getActivity(),
                new ResponseCallback<RootResultBean<ResultForGetInquiryPermissionBean>>() {
                    @Override
                    public void onSuccess(RootResultBean<ResultForGetInquiryPermissionBean> result) {
                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                        getPermissionSuccess(result);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                    }
                });
    }

    /**
     * Navigation to the protocol screen happens only when the result holds a permission bean, the
     * permission flag is set and the fragment is not hidden; in every other case nothing happens
     * after the log line.
     */
    private void getPermissionSuccess(RootResultBean<ResultForGetInquiryPermissionBean> result) {

        ResultForGetInquiryPermissionBean permissionBean = result.getResult();
        if (permissionBean !=null) {
            Log.v("TAG", "remind:" + permissionBean.getRemind());
            List<String> remindString = permissionBean.getRemind();
            if (!isHidden() && permissionBean.isPermission()) {
                // 可以进入付费
                CaseDiscussProtocolActivity.newInstance(getActivity(), permissionBean);
            }
        }
    }

    /**
     * The login check comes before the id switch, so any tap made while logged out goes to the
     * login screen instead of its own target.
     */
    @Override
    public void onClick(View v) {

        if (!isLogin()) {
            IntentUtil.toLoginActivity(getActivity());
            return;
        }

        switch (v.getId()) {
            // 点击通知
            case R.id.title_notify_iv:
                IntentUtil.toMessageActivity(getActivity());
                break;

            // 点击搜索
            case R.id.search_rl:
                // Search is for members only; other users are sent to the membership payment
                // screen.
                if (LumbarUserManager.isMember()) {
                    IntentUtil.toSearchActivity(getActivity());
                } else {
                    IntentUtil.toPayMemberActivity(getActivity());
                }
                break;

            // 点击去训练
            case R.id.get_all_train_ll:
                IntentUtil.toAllTrainCourseActivity(getActivity());
                break;

            // 点击去课程
            case R.id.find_all_course_ll:
                IntentUtil.toAllCourseActivity(getActivity());
                break;

            case R.id.home_four_item_red_rl:
                toMyExercise();
                break;

            case R.id.home_four_item_blue_rl:
                getInquiryPermiss();
                break;

            case R.id.home_four_item_green_rl:
                IntentUtil.toMyCourseActivity(getActivity());
                break;

            case R.id.home_four_item_yellow_rl:
                toHealthPlan();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the exercise screen with the whole returned list when TextUtil.isValidate accepts it.
     * On an empty result or an error it posts a hide-progress event instead.
     */
    private void toMyExercise() {

        DataController.getMyTrainCourseList(
                getActivity(),
                START_INDEX,
                LOAD_COURSE_COUNT,
                new ResponseCallback<ArrayList<ExerciseEntity>>() {
                    @Override
                    public void onSuccess(ArrayList<ExerciseEntity> exerciseEntityArrayList) {

                        if (TextUtil.isValidate(exerciseEntityArrayList)) {

                            ExerciseEntity entity = exerciseEntityArrayList.get(0);
                            boolean isTreatmentFilledIn = entity.isTreatmentFilledIn();
                            IntentUtil.toMyExerciseActivity(getActivity(), exerciseEntityArrayList);
                        } else {
                            EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                    }
                });
    }

    /**
     * 先尝试从SharedPreferences中load数据，如果失败则清除SharedPreferences中
     * 原本的数据，再进行网络请求；网络获取信息成功之后再写入SharedPreferences。
     * 在Log中记录任何可能的SharedPreferences错误。
     */
    private void getUserInfo() {
        // userId keeps its initial value when the cache is missing, incomplete or unreadable, and
        // the network request below is sent in every case.
        String userId = "";
        try {
            UserInfoBean local = AppContext.getPreferences().getUserInfoBean();
            if (local != null && local.getUserMeta() != null) {
                userId = local.getUserMeta().getId();
                final String nickname = local.getUserMeta().getNickname();
                if (TextUtil.isValidate(nickname)) {
                    // Tags crash reports with the cached nickname, only when that nickname passes
                    // validation.
                    CrashReport.setUserId(nickname);
                }
                // 注意：已缓存数据，下面的网络调用成功后会用网络的新数据覆盖(在onSuccess)
            } else {
                Log.d("HomePage", "preferences中的UserInfoBean是null或者不完整.");
            }
        } catch (IllegalArgumentException e3) {
            Log.e("HomePage",
                    "未能从preferences中decode出UserInfoBean 错误(bad base-64). 清除UserInfoBean数据.",
                    e3);
            clearUserInfoBeanFromPreferences();
        } catch (Exception e) {
            Log.e("HomePage",
                    "未能从preferencesload处UserInfoBean(other error). 清除UserInfoBean数据.",
                    e);
            clearUserInfoBeanFromPreferences();
        }
        // On success the fresh user info overwrites the cached bean, and its user meta is saved as
        // well when present.
        DataController.getUserInfo(getActivity(), userId, new ResponseCallback<RootResultBean<ResultForGetUserInfoById>>() {
            @Override
            public void onSuccess(RootResultBean<ResultForGetUserInfoById> result) {
                // A successful call without a result or user info is only logged, and the cache
                // keeps its previous value.
                if (result.getResult() == null || result.getResult().getUserInfo() == null) {
                    Log.w("HomePage", "网络getUserInfo成功单result或userInfo为null.");
                    return;
                }
                final UserInfoBean newUserInfoBean = result.getResult().getUserInfo();
                if (newUserInfoBean != null) {
                    AppContext.getPreferences().setUserInfoBean(newUserInfoBean);
                    if (newUserInfoBean.getUserMeta() != null) {
                        AppContext.getPreferences().setUserMeta(newUserInfoBean.getUserMeta());
                    }
                    Log.d("HomePage", "从网络成功获取并存储UserInfoBean到SharedPreferences.");
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.e("HomePage", "从网络获取UserInfoBean失败: " + errorMessage);
                // The toast is posted to the main looper so it is shown on the UI thread whichever
                // thread runs onError.
                new Handler(Looper.getMainLooper()).post(() ->
                        ToastUtils.shortToast("获取用户信息失败，请重新登录！"));
            }
        });

    }

    /**
     * 清除损坏的SharedPreferences内容
     */
    private void clearUserInfoBeanFromPreferences() {
        // Removes only the cached user-info key from this preferences file; apply() writes it
        // asynchronously. When the fragment is detached, getContext() returns null and the
        // resulting exception is caught and logged here.
        try {
            SharedPreferences prefs = getContext().getSharedPreferences("sharedpreferencesutil_id_one", Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                String keyToClear = "userinfobean";
                editor.remove(keyToClear);
                editor.apply(); // 使用apply()异步提交
                Log.d("HomePage", "从SharedPreferences中清除key: " + keyToClear);
            } else {
                Log.e("HomePage", "未能获得SharedPreferences实例清除userInfoBean数据.");
            }
        } catch (Exception e) {
            Log.e("HomePage", "从SharedPreferences清除userInfoBean数据失败", e);
        }
    }


    /**
     * Autoplay is stopped here and restarted in onResume, so the banner only advances while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHomePageBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomePageBanner.startAutoPlay();
        // The unread-count request runs only for logged-in users. badgeView is cast to TextView,
        // so the bound view must be a TextView.
        if (isLogin()) {
            DataController.getAllNewMessageCountAndSetBadge(
                    this,
                    "https://app.sample-host.example:443/get_all_new_message_count_2",
                    (TextView) badgeView);
        }
    }

    private void computeFourItemLayout() {
    }

    /**
     * Shows progress, then on success routes by shouldResetInfo: the prompt screen when the health
     * info needs to be filled in again, otherwise the health plan screen with the returned info.
     * Progress is hidden on both outcomes.
     */
    private void toHealthPlan() {
        EventBus.getDefault().post(new DisplayNetworkProgressEvent(true));
        DataController.getHealthPlanInfo(getActivity(),
                new ResponseCallback<HealthBean>() {
                    @Override
                    public void onSuccess(HealthBean healthBean) {
                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                        LogUtil.d("getHealthPlanInfo", "onSuccess");

                        if (shouldResetInfo(healthBean)) {
                            // 需要重置信息
                            HealthInfo healthInfo = healthBean.getResult();
                            IntentUtil.toHealthManagerPromptActivity(
                                    HomePageTabFragment.this.getActivity(),
                                    healthInfo,
                                    "");
                        } else {
                            HealthInfo healthInfo = healthBean.getResult();
                            IntentUtil.toHealthPlanActivity(
                                    HomePageTabFragment.this.getActivity(),
                                    healthInfo);
                        }
                    }

                    @Override
                    public void onError(String s) {
                        EventBus.getDefault().post(new DisplayNetworkProgressEvent(false));
                        LogUtil.d("getHealthPlanInfo", "errorMsg" + s);
                    }
                });
    }

    /**
     * Unregisters the subscriber registered in onViewCreated, so UpdateDataEvent no longer calls
     * into a fragment without a view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppContext.unRegisterEventBus(this);
    }

    /**
     * Starts at true and becomes false only when both the bean and its result pass validation and
     * the result reports it is filled in. Example: a null bean gives true, and a valid result with
     * isFilledIn true gives false.
     */
    private boolean shouldResetInfo(HealthBean healthBean) {

        boolean shouldReset = true;
        if (TextUtil.isValidate(healthBean)) {
            HealthInfo healthInfo = healthBean.getResult();
            if (TextUtil.isValidate(healthInfo)) {
                // 返回true需要重新设置
                shouldReset = !healthInfo.isFilledIn();
            }
        }
        return shouldReset;
    }

    /**
     * Login state is read from the app preferences on every call and is not cached in the
     * fragment.
     */
    private boolean isLogin() {
        return AppContext.getPreferences().isLogin();
    }

    /**
     * Jumps the outer scroll view to its top without animation.
     */
    public void scrollToTop() {
        id_nscrollview.scrollTo(0, 0);
    }
}
