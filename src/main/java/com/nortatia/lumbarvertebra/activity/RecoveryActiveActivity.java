/*
 * Shows one training course, fetched by the course id from the intent, as a header above a
 * two-page tab pager, and gets its media files ready before training or a video popup. Scrolling
 * in the page on screen moves the header up to a fixed limit, and each page change realigns the
 * other page's list to the header. checkLocalFiles fills the parallel downloadUrls/downloadSigns
 * lists with files missing from the video directory, and downloadNext walks them through the
 * static downloadIndex. When the queue ends, the popup opens at pendingPosition if a video item
 * asked for it; otherwise StartTrainingActivity starts. findViews must run before initData, and
 * initData must set videoDirPath before any file check.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.ActionVideoFragment;
import com.nortatia.lumbarvertebra.fragment.CourseFragment;
import com.nortatia.lumbarvertebra.fragment.TrainDetailFragment;
import com.nortatia.lumbarvertebra.fragment.TrainPlanFragment;
import com.nortatia.lumbarvertebra.javabean.ActionBean;
import com.nortatia.lumbarvertebra.javabean.BgMusicBean;
import com.nortatia.lumbarvertebra.javabean.TrainCourseBean;
import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.VoiceBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadVideoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoItemBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForOneCourseBean;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.SdCardUtils;
import com.nortatia.lumbarvertebra.views.ScrollTabHolder;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;
import com.nortatia.lumbarvertebra.views.player.MediaController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the scroll callback for both tab pages, so a list scroll in either page reaches onScroll
 * here.
 */
public class RecoveryActiveActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BaseActivity.Callback, ScrollTabHolder {

    /**
     * 课程id
     */
    public static final String COURSE_ID = "course_id";
    public static final String TRAIN_PLAN_BEAN = "train_plan_bean";
    /**
     * Below API 11 View has no translation properties, so the header is moved with scrollTo and
     * headerOffset instead of setTranslationY.
     */
    public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK_INT).intValue() < 11;
    /**
     * These download counters are static, so they are shared by every instance of this activity;
     * startDownloadQueue resets them to 0 before each run.
     */
    static int downloadProgress;
    static int downloadIndex = 0;
    static int maxRetryCount = 10;
    /**
     * Parallel to downloadUrls: entry i is the local file name, under videoDirPath, for the URL at
     * entry i.
     */
    ArrayList<String> downloadSigns;
    ResultForOneCourseBean courseResult;
    TrainCourseBean trainCourse;
    /**
     * 需要下载的文件对应的url
     */
    ArrayList<String> downloadUrls;
    /**
     * Number of queued URLs, captured when a Wi-Fi download starts; the progress bar max is this
     * times 100, so three files give 300.
     */
    int downloadTotal;
    ImageView titleImage;
    boolean isDownloading = false;
    List<ActionBean> displayActions;
    private FrameLayout containerLayout;
    ActionVideoAdapter popupVideoAdapter;
    TextView descriptionView;
    TextView titleView;
    TextView courseTypeView;
    private FrameLayout bottomFrame;
    private View headerView;
    private RelativeLayout bottomContainer;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager recommendPager;
    // 标题
    private List<String> pageTitles;
    // 作为PagerAdapter的内容
    private List<Fragment> pageFragments;
    private TrainPageAdapter trainPagerAdapter;
    private int minHeaderHeight;
    private int headerHeight;
    /**
     * The most negative header translation allowed, the negative of minHeaderHeight; onScroll
     * never moves the header above it.
     */
    private int minHeaderTranslation;
    /**
     * Used only before API 11: the positive scrollTo offset that stands in for the header
     * translation.
     */
    private int headerOffset;
    private int tabHeight;
    Button startButton;
    LinearLayout progressContainer;
    SeekBar progressBar;
    TextView joinNumView;
    String courseId;
    /**
     * Created on the first addActionListener call; ActionVideoAdapter notifies every entry when
     * the popup page changes.
     */
    List<ActionPageListener> actionListeners = null;
    private ArrayList<String> cachedPaths;
    /**
     * Starts true in each checkLocalFiles call and turns false once any file is queued or the data
     * or SD card is missing.
     */
    private boolean downloadReady;
    /**
     * Scratch buffer rebuilt for each candidate file path.
     */
    private StringBuilder tempPathBuilder = null;
    boolean isDestroyed = false;
    private CourseFragment presenter;
    private MediaController mediaController;
    private List<ActionBean> actionList;
    private PopupWindow popupWindow;


    /**
     * Queues url and sign only when both are non-empty, the file videoDirPath+sign does not exist,
     * and that path resolves inside the video directory. The lists must already exist, which
     * checkLocalFiles ensures, and videoDirPath must be set by initData.
     */
    public void addDownloadIfMissing(String url, String sign) {

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(sign)) {
            tempPathBuilder = new StringBuilder();
            tempPathBuilder.append(videoDirPath.toString());
            tempPathBuilder.append(sign);
            File target = new File(tempPathBuilder.toString());
            // The containment check rejects a sign such as "../x" whose path resolves outside the
            // video directory; such an entry is neither queued nor counted as missing.
            if (isInsideVideoDir(target) && !target.exists()) {
                downloadUrls.add(url);
                downloadSigns.add(sign);
                downloadReady = false;
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the prefix test. A separator
     * is appended to the base so that a sibling directory sharing the prefix, such as /sd/video2
     * against /sd/video, does not match. Any IOException makes the answer false.
     */
    private boolean isInsideVideoDir(File target) {
        try {
            String base = new File(videoDirPath.toString()).getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    StringBuilder videoDirPath;
    /**
     * Popup page to show once downloads end; showPopup also writes it.
     */
    int pendingPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header sizes are read before the layout is inflated; minHeaderTranslation depends
        // only on minHeaderHeight.
        minHeaderHeight = getResources().getDimensionPixelSize(com.nortatia.lumbarvertebra.R.dimen.min_header_height1);
        headerHeight = getResources().getDimensionPixelSize(com.nortatia.lumbarvertebra.R.dimen.header_height1);
        minHeaderTranslation = -minHeaderHeight;
        setContentView(com.nortatia.lumbarvertebra.R.layout.activity_recovery_active);
    }

    @Override
    public void a(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels > 0) {

            int currentItem = recommendPager.getCurrentItem();
            android.support.v4.l.o<ScrollTabHolder> scrollTabHolders = trainPagerAdapter.getFragmentCache();
            ScrollTabHolder myScrollTabHolder;

            if (position < currentItem) {
                myScrollTabHolder = scrollTabHolders.e(position);
            } else {
                myScrollTabHolder = scrollTabHolders.e(position + 1);
            }

            if (isPreHoneycomb) {
                myScrollTabHolder.adjustScroll(headerView.getHeight() - headerOffset);
                headerView.postInvalidate();
            } else {
                // The visible header bottom is its height plus its negative translation, so a 300
                // px header at -120 gives 180.
                myScrollTabHolder.adjustScroll((int) (headerView.getHeight() + headerView.getTranslationY()));
            }
        }
    }

    @Override
    public void b(int position) {
        // Aligns the list of the page at position with the header's current visible bottom, as
        // onPageScrolled does for the neighbouring page.
        ScrollTabHolder myScrollTabHolder;


        android.support.v4.l.o<ScrollTabHolder> scrollTabHolders = trainPagerAdapter.getFragmentCache();
        myScrollTabHolder = scrollTabHolders.e(position);


        // 计算headerView在容器的位置
        if (isPreHoneycomb) {
            myScrollTabHolder.adjustScroll(headerView.getHeight() - headerOffset);
            headerView.postInvalidate();
        } else {
            myScrollTabHolder.adjustScroll((int) (headerView.getHeight() + headerView.getTranslationY()));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagerPosition) {
        if (recommendPager.getCurrentItem() == pagerPosition) {
            int scrollY = computeScrollY(view);
            if (isPreHoneycomb) {
                headerOffset = -Math.max(-scrollY, minHeaderTranslation);
                headerView.scrollTo(0, headerOffset);
                headerView.postInvalidate();
            } else {
                headerView.setTranslationY(Math.max(-scrollY, minHeaderTranslation));
            }
        }
    }

    @Override
    public void adjustScroll(int scrollY) {
    }


    /**
     * Estimates the list's scroll distance by taking every row to be as tall as the first visible
     * child, and adds headerHeight once the first row is off screen. For example, first visible
     * position 2, child top -30, child height 80 and headerHeight 300 give 300+30+160=490. An
     * empty list gives 0.
     */
    public int computeScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = this.headerHeight;
        }

        return headerHeight + -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Limits value to [min, max]; clamp(5, 0, 3) returns 3 and clamp(-1, 0, 3) returns 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    @Override
    protected void findViews() {
        containerLayout = (FrameLayout) findViewById(com.nortatia.lumbarvertebra.R.id.id_fl_container1);
        titleView = (TextView) findViewById(com.nortatia.lumbarvertebra.R.id.id_tv_title);
        courseTypeView = (TextView) findViewById(com.nortatia.lumbarvertebra.R.id.id_tv_curse_type);
        descriptionView = (TextView) findViewById(com.nortatia.lumbarvertebra.R.id.id_tv_some_description);
        joinNumView = (TextView) findViewById(com.nortatia.lumbarvertebra.R.id.id_tv_join_person_num);
        tabStrip = (PagerSlidingTabStrip) findViewById(com.nortatia.lumbarvertebra.R.id.tabs);
        recommendPager = (ViewPager) findViewById(com.nortatia.lumbarvertebra.R.id.id_article_recommend_viewpager);
        startButton = (Button) findViewById(com.nortatia.lumbarvertebra.R.id.id_start_training);
        bottomContainer = (RelativeLayout) findViewById(com.nortatia.lumbarvertebra.R.id.id_rl_bottom_container);
        headerView = findViewById(com.nortatia.lumbarvertebra.R.id.header);
        progressContainer = (LinearLayout) findViewById(com.nortatia.lumbarvertebra.R.id.id_seekbar_ll);
        progressBar = (SeekBar) findViewById(com.nortatia.lumbarvertebra.R.id.id_seekbar);
        // The seek bar is used only to show download progress.
        progressBar.setClickable(false);
        titleImage = (ImageView) findViewById(com.nortatia.lumbarvertebra.R.id.id_iv_title);

    }

    /**
     * 检查需要下载的文件，先放入到要下载的列表里<br>
     * <ol>下载的资源包含:
     * <li>背景音乐</li>
     * <li>视频</li>
     * <li>语音</li>
     * </ol>
     */
    public boolean checkLocalFiles() {
        // Starts as ready; any queued file, missing course data or missing SD card turns it false.
        // Reusing and clearing the lists keeps entries from an earlier check out of this one.
        downloadReady = true;
        if (downloadUrls == null) {
            downloadUrls = new ArrayList<String>();
        } else {
            downloadUrls.clear();
        }
        if (downloadSigns == null) {
            downloadSigns = new ArrayList<String>();
        } else {
            downloadSigns.clear();
        }

        boolean isSdCardReadyToUse = SdCardUtils.isSdCardAvailable();   //如果SD卡存在且可用

        if (isSdCardReadyToUse) {


            // Without a full course, train course and plan chain, nothing is queued and the result
            // is false, so callers go on to the download path with an empty queue.
            if (courseResult != null && courseResult.getTrainCourse() != null && courseResult.getTrainCourse().getTrainPlan() != null) {
                TrainPlanBean trainPlan = courseResult.getTrainCourse().getTrainPlan();

                if (trainPlan != null) {
                    List<BgMusicBean> bgMusic = trainPlan.getBgMusic();
                    if (bgMusic != null && bgMusic.size() > 0) {
                        for (BgMusicBean bmb : bgMusic) {
                            addDownloadIfMissing(bmb.getUrl(), bmb.getSign());
                        }

                    }
                }

                // Keeps the plan's action list on the activity as well as checking its files.
                actionList = trainPlan.getActionList();
                if (actionList != null) {
                    for (ActionBean action : actionList) {
                        if (action != null) {

                            if (action.getVideoInfo() != null) {
                                // Both video variants of an action are checked, each under its own
                                // sign.
                                addDownloadIfMissing(action.getVideoInfo().getOrigin(), action.getVideoInfo().getSign());
                                addDownloadIfMissing(action.getVideoInfo().getOther(), action.getVideoInfo().getOtherSign());
                            }

                            List<VoiceBean> voiceList = action.getVoiceList();
                            if (voiceList != null && voiceList.size() > 0) {
                                for (VoiceBean voiceBean : voiceList) {
                                    if (voiceBean != null) {
                                        addDownloadIfMissing(voiceBean.getUrl(), voiceBean.getSign());
                                    }
                                }

                            }
                        }
                    }
                }


            } else {
                downloadReady = false;
            }

        } else {
            Toast.makeText(this, getResources().getText(com.nortatia.lumbarvertebra.R.string.no_sdcard_dialog_text), Toast.LENGTH_SHORT).show();
            downloadReady = false;
        }

        return downloadReady;
    }

    /**
     * Set when a video item tapped before its files were ready; downloadNext then opens the popup
     * instead of starting training.
     */
    boolean pendingAfterSdCheck = false;

    /**
     * Only with a usable SD card and more than 100 units reported by getAvailableSize does the
     * queue start. Otherwise a MaterialDialog is built from the inquiry title, not-enough-space
     * and bottom_tv strings, with a StorageSpaceDialogCallback holding this activity.
     */
    public void checkStorageAndDownload() {

        boolean isSdCardReadyToUse = SdCardUtils.isSdCardAvailable();   //如果SD卡存在且可用

        if (isSdCardReadyToUse) {

            if (SdCardUtils.getAvailableSize() > 100L) {
                progressBar.setProgress(0);
                startDownloadQueue();
            } else {
                new MaterialDialog.a(this)
                        .a(getResources().getText(com.nortatia.lumbarvertebra.R.string.inquiry_dialog_title))
                        .b(getResources().getText(com.nortatia.lumbarvertebra.R.string.no_sdcard_space_not_enough_text))
                        .c(getResources().getText(com.nortatia.lumbarvertebra.R.string.bottom_tv))
                        .a(new StorageSpaceDialogCallback(this))
                        .i();
            }

        } else {
            Toast.makeText(this, getResources().getText(com.nortatia.lumbarvertebra.R.string.no_sdcard_dialog_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the start button for the progress bar and restarts the shared counters. Off Wi-Fi it
     * builds a confirmation dialog whose continue and cancel callbacks receive this activity, and
     * it sets no total here. On Wi-Fi an empty queue gives downloadTotal 0, so downloadNext goes
     * straight to its completion branch.
     */
    private void startDownloadQueue() {
        downloadIndex = 0;
        downloadProgress = 0;
        startButton.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setSelected(false);
        if (downloadUrls != null) {
            if (NetUtils.isConnected((Context) this)) {
                if (!NetUtils.isWifi(this)) {
                    new MaterialDialog.a(this)
                            .a(getResources().getText(com.nortatia.lumbarvertebra.R.string.inquiry_dialog_title))
                            .b(getResources().getText(com.nortatia.lumbarvertebra.R.string.mobile_connect_tip))
                            .c(getResources().getText(com.nortatia.lumbarvertebra.R.string.continue_download))
                            .a(new ContinueDownloadCallback(this))
                            .e(getResources().getText(com.nortatia.lumbarvertebra.R.string.cancel))
                            .b(new CancelDownloadCallback(this)).i();
                } else {
                    downloadTotal = downloadUrls.size();
                    progressBar.setMax(downloadTotal * 100);
                    downloadNext();
                }
            } else {
                Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Each call handles one step. When downloadIndex equals downloadTotal, it restores the button
     * and opens the popup or the training screen. Otherwise it starts one GET for the entry at
     * downloadIndex and hands the directory and sign to CourseFileDownloadCallback. Calling it
     * again without changing downloadIndex requests the same entry again. A missing or null entry
     * starts nothing.
     */
    public void downloadNext() {
        if (downloadIndex == downloadTotal) {
            isDownloading = false;
            startButton.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            if (trainCourse == null) {
                // Without trainCourse there is no plan to pass, so only a message is shown.
                Toast.makeText(this, "未获取到数据", Toast.LENGTH_LONG).show();
            } else {
                if (pendingAfterSdCheck) {
                    showPopup(pendingPosition);
                } else {
                    Intent intent = new Intent(this, StartTrainingActivity.class);
                    Bundle bundle = new Bundle();
                    // StartTrainingActivity gets the plan as a Parcelable under TRAIN_PLAN_BEAN
                    // and the course id under COURSE_ID.
                    bundle.putParcelable(RecoveryActiveActivity.TRAIN_PLAN_BEAN, trainCourse.getTrainPlan());
                    bundle.putString(RecoveryActiveActivity.COURSE_ID, courseId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } else {
            if (downloadUrls != null && downloadSigns != null && downloadUrls.size() > downloadIndex && downloadSigns.size() > downloadIndex
                    && downloadUrls.get(downloadIndex) != null && downloadSigns.get(downloadIndex) != null) {
                isDownloading = true;
                // Tagging the request with this lets onDestroy cancel it through cancelTag.
                OkHttpUtils.get().url(downloadUrls.get(downloadIndex)).tag(this).build().execute(new CourseFileDownloadCallback(this,
                        videoDirPath.toString(), downloadSigns.get(downloadIndex)));
            }
        }
    }

    public void onDownloadsReady() {
    }

    @Override
    protected void setListeners() {
        // Both listeners get this activity, so their handlers can reach the fields above.
        bottomContainer.setOnTouchListener(new BottomContainerTouchListener(this));


        startButton.setOnClickListener(new StartTrainingClickListener(this));

    }


    /**
     * Posts the course id only when the network is up, with the response going to
     * BeginTrainCallback; offline it does nothing.
     */
    public void beginTraining(String courseId) {
        if (isNetworkConnected()) {
            OkHttpUtils.post().url("http://app.rehab-course.example/v2/begin_new_train").addParams("course_id", courseId).tag(this).build()
                    .execute(new BeginTrainCallback(this));
        }

    }


    @Override
    protected void onDestroy() {
        cachedPaths = null;
        popupVideoAdapter = null;
        pageFragments = null;
        super.onDestroy();
        // isDestroyed is set after super.onDestroy, and every request tagged with this activity is
        // then cancelled: downloads, course content and begin-train.
        isDestroyed = true;
        OkHttpUtils.getInstance().cancelTag(this);
    }


    @Override
    protected void initData() {
        if (displayActions == null) {
            displayActions = new ArrayList<ActionBean>();
        }
        // Sets the directory that addDownloadIfMissing and downloadNext use for every local file
        // name.
        videoDirPath = new StringBuilder(Common.SDCardBasePath);
        videoDirPath.append(Common.VIDEO_PATH);

        courseId = getIntent().getStringExtra(com.nortatia.lumbarvertebra.activity.RecoveryActiveActivity.COURSE_ID);
        pageTitles = new ArrayList<String>();
        pageTitles = Arrays.asList(getResources().getStringArray(com.nortatia.lumbarvertebra.R.array.training_page));
        pageFragments = new ArrayList<Fragment>();
        // The indices here must match TrainPageAdapter's two titles, since the adapter takes
        // fragments from this list by position.
        pageFragments.add(0, TrainPlanFragment.newInstance(courseId, 0));
        pageFragments.add(1, TrainDetailFragment.newInstance("", 1));
        trainPagerAdapter = new TrainPageAdapter(getSupportFragmentManager());

        trainPagerAdapter.setCallback(this);

        // A limit of 2 keeps both page fragments created, so onPageScrolled and b can look up
        // either holder in the adapter's cache.
        recommendPager.setOffscreenPageLimit(2);
        recommendPager.setAdapter(trainPagerAdapter);
        tabStrip.setViewPager(recommendPager);
        // PagerSlidingTabStrip takes the pager's page-change listener in setViewPager, so this
        // activity gets page events through the strip.
        tabStrip.setOnPageChangeListener(this);


        headerOffset = 0;

        // With no course id, no content request is made.
        if (!TextUtils.isEmpty(courseId)) {
            loadCourseContent();
        }
    }


    /**
     * Fetches the course by id only when the network is up; CourseContentCallback gets the
     * activity and handles the reply.
     */
    private void loadCourseContent() {
        if (isNetworkConnected()) {
            OkHttpUtils.get().url("http://app.rehab-course.example/v2/get_course_content_by_id").addParams("course_id", courseId).tag(this)
                    .build().execute(new CourseContentCallback(this));
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(EventUploadVideoBean event) {
        if (event != null) {
            if (!event.isSuccess()) {
                startButton.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.GONE);
                showToast("下载失败，请稍后重试");

            }

        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEventMainThread(EventVideoItemBean event) {
        if (checkLocalFiles()) {
            if (event != null) {
                showPopup(event.getPosition());
            }
        } else {
            pendingAfterSdCheck = true;
            pendingPosition = event.getPosition();
            checkStorageAndDownload();
        }
    }


    ViewPropertyAnimator popupAnimator;

    /**
     * Returns at once if the popup is already visible. The view holder is looked up only once, but
     * a new video adapter is built on each call. The counter shows position+1 of the action count,
     * so position 0 of 5 shows "1" and "5". The start button stops taking clicks while the popup
     * is open, and the container animates to zero translation over 400 ms.
     */
    private void showPopup(int position) {
        pendingPosition = position;
        if (popupContainer == null) {
            popupContainer = (LinearLayout) findViewById(com.nortatia.lumbarvertebra.R.id.id_popupview_container);
        } else {
            if (popupContainer.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        if (popupViews == null) {
            popupViews = new PopupViews();
            popupViews.closeView = (ImageView) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.id_close);
            popupViews.mediaPager = (ViewPager) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.id_viewpager);
            popupViews.pageIndicator = (CirclePageIndicator) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.indicator);
            popupViews.leftButton = (RelativeLayout) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.id_ll_left);
            popupViews.rightButton = (RelativeLayout) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.id_ll_right);
            popupViews.currentIndexView = (TextView) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.id_num_tv);
            popupViews.totalCountView = (TextView) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.id_sum_tv);
            popupViews.closeContainer = (RelativeLayout) popupContainer.findViewById(com.nortatia.lumbarvertebra.R.id.id_rl_colose_container);

        }
        popupViews.closeContainer.setOnClickListener(popupClickListener);
        popupViews.leftButton.setOnClickListener(popupClickListener);
        popupViews.rightButton.setOnClickListener(popupClickListener);

        popupVideoAdapter = new ActionVideoAdapter(getSupportFragmentManager());
        popupViews.mediaPager.setAdapter(popupVideoAdapter);
        popupViews.mediaPager.setOffscreenPageLimit(0);
        popupViews.pageIndicator.setViewPager(popupViews.mediaPager, position);
        popupViews.pageIndicator.setOnPageChangeListener(new PopupPageChangeListener(this));


        if (displayActions != null) {
            videoCount = displayActions.size();
            popupViews.totalCountView.setText(String.valueOf(videoCount));
            popupViews.currentIndexView.setText(String.valueOf(position + 1));
        }
        startButton.setClickable(false);
        popupContainer.setVisibility(View.VISIBLE);

        popupAnimator = popupContainer.animate();
        popupAnimator.translationX(0);
        popupAnimator.translationY(0);
        popupAnimator.setDuration(400);
        popupAnimator.start();
    }

    int videoCount;

    @Override
    public void onPageReset() {

    }

    LinearLayout popupContainer;
    PopupViews popupViews;

    /**
     * Holds the popup's child views, looked up once in showPopup.
     */
    static class PopupViews {
        private RelativeLayout closeContainer;
        private ImageView closeView;
        CirclePageIndicator pageIndicator;
        private ViewPager mediaPager;
        private RelativeLayout leftButton;
        private RelativeLayout rightButton;
        TextView currentIndexView;
        private TextView totalCountView;
    }

    /**
     * Receives popup page changes from ActionVideoAdapter.
     */
    public interface ActionPageListener {
        public void onPageChanged(int position);

        public void onCompleted();
    }

    /**
     * Creates the list on first use; adding the same listener twice makes it receive each
     * notification twice.
     */
    public void addActionListener(ActionPageListener actionListener) {
        if (actionListeners == null) {
            actionListeners = new ArrayList<ActionPageListener>();
        }
        actionListeners.add(actionListener);
    }


    /**
     * Serves the two tab pages from pageFragments. Every entry must be a ScrollTabHolderFragment,
     * or the cast in a(int) throws a ClassCastException. Each fragment it returns is passed with
     * its position to fragmentCache, which the scroll sync reads, and gets the callback set in
     * setCallback.
     */
    public class TrainPageAdapter extends android.support.v4.app.au {

        /**
         * The fixed two titles also set the page count returned by b(), so pageFragments needs at
         * least two entries.
         */
        private final String[] titles = {"训练计划", "训练详情"};
        private android.support.v4.l.o<ScrollTabHolder> fragmentCache;
        private ScrollTabHolder callback;

        public TrainPageAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
            fragmentCache = new android.support.v4.l.o<ScrollTabHolder>();
        }

        public void setCallback(ScrollTabHolder callback) {
            this.callback = callback;
        }

        @Override
        public CharSequence c(int position) {
            return titles[position];
        }


        @Override
        public int b() {
            return titles.length;
        }

        @Override
        public Fragment a(int position) {
            Fragment fragment = pageFragments.get(position);
            ScrollTabHolderFragment fr = ((ScrollTabHolderFragment) fragment);

            fragmentCache.b(position, fr);
            if (callback != null) {
                fr.setScrollTabHolder(callback);
            }

            return fr;
        }

        public android.support.v4.l.o<ScrollTabHolder> getFragmentCache() {
            return fragmentCache;
        }

    }

    /**
     * One listener serves the popup's close area and its left and right buttons.
     */
    View.OnClickListener popupClickListener = new RecoveryPopupClickListener(this);


    /**
     * Builds a new ActionVideoFragment for each popup page from the matching entry in
     * displayActions; a null list gives zero pages.
     */
    class ActionVideoAdapter extends android.support.v4.app.aw {
        private Fragment currentFragment = null;

        public ActionVideoAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence c(int position) {
            return "";
        }

        @Override
        public int b() {
            return displayActions == null ? 0 : displayActions.size();
        }

        @Override
        public Fragment a(int position) {

            return ActionVideoFragment.newInstance(displayActions.get(position).getVideoInfo(), position);
        }

        @Override
        public void b(ViewGroup container, int position, Object obj) {
            // Listeners are told only when the object differs from the last one seen, so repeated
            // calls for the same page do not notify them again.
            super.b(container, position, obj);
            if (currentFragment != obj) {
                Fragment fragment = (Fragment) obj;
                if (actionListeners != null) {
                    for (ActionPageListener actionListener : actionListeners) {
                        if (actionListener != null) {
                            actionListener.onPageChanged(position);
                        }
                    }
                }
                currentFragment = fragment;

            }
        }

    }

    @Override
    public void onBackPressed() {
        // The media controller is stopped after the back action, and again in onStop, when one
        // exists.
        super.onBackPressed();
        if (mediaController != null) {
            mediaController.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaController != null) {
            mediaController.stop();
        }
    }

    /**
     * Takes titles from the training_page string array and pages from pageFragments, so both lists
     * must have the same length.
     */
    class TabPageAdapter extends android.support.v4.app.au {

        public TabPageAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence c(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Fragment a(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int b() {
            return pageFragments.size();
        }
    }


}
