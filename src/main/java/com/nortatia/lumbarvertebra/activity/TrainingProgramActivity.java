/*
 * Shows one training course and gets its media ready before a session starts. The screen has a
 * header image with title, difficulty and period badges, which slides away as a two-tab pager of
 * plan and detail fragments scrolls, plus an alarm entry. Tapping start posts a begin-train
 * request. On success, checkVideoAndVoiceIfExist lists every background track, action video and
 * voice file missing under videoBasePath, the needed storage permission is requested, and
 * downLoadVideo fetches the missing files one by one into a single progress bar. It then shows a
 * disclaimer dialog and opens StartTrainingActivity. An EventVideoItemBean takes the same check,
 * permission and download path but ends in a sliding preview pager of action videos, because
 * isItemClicked selects the ending. The permission request codes 33, 44, 77, 88 and 99 carry each
 * branch through onRequestPermissionsResult, and all of them share resultForOneCourseBean,
 * mTrainCourse, the download lists, position, sumOfVideo and isDownloading.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.webview.BrowserActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.event.FinishActivityEvent;
import com.nortatia.lumbarvertebra.fragment.TrainingDetailFragment;
import com.nortatia.lumbarvertebra.fragment.TrainingPlanFragment;
import com.nortatia.lumbarvertebra.fragment.VideoPreViewPageFragment;
import com.nortatia.lumbarvertebra.javabean.ActionBean;
import com.nortatia.lumbarvertebra.javabean.BgMusicBean;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.TrainCourseBean;
import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.VoiceBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshCustomeVideoFragment;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventResultForOneCourseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadVideoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoItemBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForOneCourseBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.SDCardUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.nortatia.lumbarvertebra.views.ScrollTabHolder;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;
import com.nortatia.lumbarvertebra.views.activitys.BaseActivity;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.nortatia.lumbarvertebra.views.viewhelper.VideoPreviewHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 训练计划页
 */
public class TrainingProgramActivity extends BaseActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Book id, page index and type are sent as extras to BrowserActivity from the negative button
     * of every disclaimer dialog in this class.
     */
    private static final String exerciseDescBookId = "7476706810070573058";//训练科普书籍id
    private static final String exerciseDescPageIndex = "4";//训练科普书籍页码
    private static final int exerciseDescBookType = 14;//训练科普书籍type
    /**
     * Tag carried by the FinishActivityEvent that onWindowFocusChanged posts each time this window
     * gains focus.
     */
    public static final String TRAINING_PROGRAM_ACTIVITY_FROM = "training_program_activity_from";
    /**
     * Extra and bundle keys. COURSE_ID and TRAIN_ID are read in setContentViewOnCreate and passed
     * on to StartTrainingActivity and NaolingActivity, and TRAIN_PLAN_BEAN carries mTrainCourse as
     * a Parcelable.
     */
    public static final String COURSE_ID = "course_id";
    public static final String CONTENT_TITLE = "contenttitle";
    public static final String TRAIN_ID = "train_id";
    public static final String COURSE_NAME = "course_name";
    public static final String TRAIN_PLAN_BEAN = "train_plan_bean";

    public static final boolean NEEDS_PROXY = false;
    /**
     * Starts at 0. computeTitleImageLayout adds the header image height and the 51dp tab strip to
     * it, and loadData passes the sum to both page fragments, so that method must run first.
     */
    private int titleHeight;
    private String courseId;//课程Id
    private String trainId;//训练Id
    /**
     * Preferences file named "naoling" plus the course id, so each course keeps its own alarm
     * flag, hour and minute for refreshAlarmState. A null course id gives the name "naolingnull".
     */
    private SharedPreferences sharedPreferences;

    /**
     * Result of the latest checkVideoAndVoiceIfExist. It turns false as soon as one file is
     * missing or the course data is absent.
     */
    private boolean isAllExist;
    /**
     * Parallel lists: the URL at index i belongs to the local file name at index i.
     * checkIfExistAndAddToDownloadList fills them, and downLoadVideo consumes them in order
     * through position.
     */
    private ArrayList<String> willDownloadUrlList;
    private ArrayList<String> mWillDownloadFileName;
    /**
     * Directory for downloaded media, built in loadData from Common.APP_EXTERNAL_BASE_PATH plus
     * Common.VIDEO_PATH. It is null until loadData runs, so no existence check may run before
     * that.
     */
    private StringBuilder videoBasePath;
    /**
     * Last successful get_course_content_by_id result. While it is null, checkVideoAndVoiceIfExist
     * returns false with empty lists, and the disclaimer dialog is skipped.
     */
    private ResultForOneCourseBean resultForOneCourseBean;

    /**
     * Units of progress done, 100 per finished file. startDownloadVideo resets it, and each
     * successful file sets it to 100 times the number of files finished.
     */
    private static int allVideoProgress;//下载视频进度

    //控件
    private TextView mStartTraining;  //开始训练

    private RelativeLayout mPreviewBottom;

    /**
     * Index into the download lists of the file being fetched now. startDownloadVideo resets it to
     * 0, and each successful response advances it by one.
     */
    private static int position;
    /**
     * Set true when a file request is issued and cleared on completion, on error or on an invalid
     * entry. While it is true, new downloads and video item events are refused.
     */
    private boolean isDownloading = false;
    /**
     * Number of files in the current run. The progress bar maximum is sumOfVideo * 100, giving
     * each file 100 units.
     */
    private int sumOfVideo;

    /**
     * Chooses where downLoadVideo ends: true opens the preview popup at mCurrentPosition, false
     * opens the disclaimer dialog or the training screen.
     */
    private boolean isItemClicked = false;
    /**
     * Read from the "isEdit" extra in setListener. When true, the edit button is shown and opens
     * CustomerVideoActivity.
     */
    private boolean isEdit = false;//是否为自定义视频

    /**
     * actionBeanArrayList is refreshed by each media check from the train plan. mActionBeanList is
     * set from the course response and drives the preview pager's page count, its pages and the
     * preview counter.
     */
    private List<ActionBean> actionBeanArrayList;
    private List<ActionBean> mActionBeanList;
    private TrainCourseBean mTrainCourse;
    private ArrayList<String> mData;

    private FrameLayout mFrameLayout;
    private TextView mId_tv_title;//标题
    private TextView mId_tv_train_pain_index;//训练难度
    private TextView mId_tv_some_description;//几日康复
    private NumberProgressBar mNumberProgressBar;
    private LinearLayout mSeekBarLL;

    //popupwindow控件
    private PreViewVideoPagerAdapter mPreViewVideoPagerAdapter;
    private LinearLayout mId_popupview_container;//预览视频控件

    /**
     * Read from the "auto_start" extra. When true, a course response calls beginNewTrain without a
     * tap.
     */
    private boolean autoStart = false;

    private PopupWindow mPopupWindow;
    private FrameLayout mId_fl_preview_container;
    private VideoPreviewHelper mVideoPreviewHelper;

    /**
     * Number of actions when the preview opened. The right arrow stops at length - 1.
     */
    private int length;


    //header
    private View mHeader;
    /**
     * mMinHeaderTranslation is the negative of the full header height, so the header can slide
     * entirely off screen. mHeaderHeight is the extra offset getScrollY adds once the first list
     * row has scrolled away.
     */
    private int mMinHeaderTranslation;
    private int mHeaderHeight;
    private int mMinHeaderHeight;
    private int mLastY;

    //viewpager
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mTrainingPager;
    private List<String> mTitleList;
    private List<Fragment> mPagerList;
    private PagerAdapter mPagerAdapter;

    //返回view
    @Bind(R.id.back)
    ImageView backView;
    //关闭
    @Bind(R.id.close)
    ImageView closeView;

    //title
    @Bind(R.id.title_name)
    TextView titleView;
    //闹铃文字
    @Bind(R.id.alarm_iv)
    TextView alarmTextView;
    //闹铃按钮
    @Bind(R.id.linear_alarm)
    LinearLayout alarmView;
    //自定义
    @Bind(R.id.edit)
    TextView editView;

    //闹铃train layout
    @Bind(R.id.id_ll_alarm_train_container)
    LinearLayout alarmTrainingLayout;


    /**
     * Set in onDestroy. Network callbacks test it together with isFinishing() and return before
     * touching views.
     */
    boolean isFinish=false;

    private SimpleDraweeView mId_iv_title;//头部图片

    /**
     * Posts a FinishActivityEvent carrying this activity's tag each time the window gains focus,
     * including on the first draw and on return from another screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            EventBus.getDefault().post(new FinishActivityEvent(TRAINING_PROGRAM_ACTIVITY_FROM));
        }
    }

    @Override
    public void setContentViewOnCreate() {
        // The layout must be inflated before ButterKnife.bind and findView can look up views.
        // courseId is read before the preferences name is built, because that name includes it.
        setContentView(R.layout.activity_training_program);
        AppContext.registerEventBus(getActivity());
        ButterKnife.bind(this);
        courseId = getIntent().getStringExtra(COURSE_ID);
        trainId = getIntent().getStringExtra(TRAIN_ID);
        sharedPreferences = getSharedPreferences("naoling" + courseId, Context.MODE_PRIVATE);
        findView();

    }

    @Override
    public void initializeView() {
        // Order matters here. computeTitleImageLayout must fill titleHeight before loadData builds
        // the fragments. setListener installs the start-button listener, which loadData may then
        // replace when no course id was passed.
        closeView.setVisibility(View.GONE);
        titleView.setText(R.string.title_activity_recovery_active);
        editView.setVisibility(View.GONE);
        computeTitleImageLayout();
        setListener();
        loadData();
    }

    @Override
    public void adjustScroll(int i) {

    }

    @Override
    public void viewOnResume() {
        // Called on each resume, so the alarm label shows the time saved after returning from
        // NaolingActivity.
        refreshAlarmState();
    }

    @Override
    public void viewOnPause() {

    }

    @Override
    public void viewOnDestroy() {
        // Pairs with the registerEventBus call in setContentViewOnCreate, so subscribers stop
        // receiving events once the activity is destroyed.
        AppContext.unRegisterEventBus(getActivity());
    }

    @Override
    public void dealEventBeforeSuper(Bundle savedInstanceState) {

    }

    //计算头图的尺寸
    private void computeTitleImageLayout() {
        // Keeps the header image at a 375:215 ratio of the screen width. For example, width 1080
        // gives (int) (1080 * 215 / 375) = 619. With a density of 3, the 51dp tab adds 153, so
        // titleHeight becomes 772 and the minimum translation is -772.
        int screenWidth = DensityUtil.getMetricsWidth(this);
        int imageHeight = (int) (screenWidth * 215.0f / 375.0f);
        //计算头图高度
        ViewGroup.LayoutParams layoutParams = mId_iv_title.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = imageHeight;
        mId_iv_title.setLayoutParams(layoutParams);
        titleHeight += imageHeight;
        //加上viewpager块`tab`高度
        titleHeight += DensityUtil.dip2px(51);
        mMinHeaderHeight = titleHeight;
        mHeaderHeight = titleHeight;
        mMinHeaderTranslation = -mMinHeaderHeight;
    }

    /**
     * Reloads the course from the server when custom videos change, so the header and the action
     * list reflect the edit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventRefreshCustomeVideoFragment event) {
        getCourseContentById();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffsetPixels > 0 means a swipe is under way. If position is left of the current
        // item, the incoming page is position itself; otherwise it is position + 1. That page is
        // told the visible header bottom. For example, a height of 772 and a translation of -300
        // give 472. A holder not yet registered ends in a caught exception.
        if (positionOffsetPixels > 0) {
            int currentItem = mTrainingPager.getCurrentItem();

            SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
            ScrollTabHolder currentHolder;

            if (position < currentItem) {
                currentHolder = scrollTabHolders.valueAt(position);
            } else {
                currentHolder = scrollTabHolders.valueAt(position + 1);
            }

            try {
                currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tells the newly selected page how much header is still visible, so its list lines up
        // with where the header stopped.
        ScrollTabHolder currentHolder = mPagerAdapter.getScrollTabHolders().valueAt(position);
        try {
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Only the list on the page now shown moves the header. The translation is -scrollY,
        // floored at mMinHeaderTranslation. For example, scrollY 200 gives -200, while 1000 with a
        // floor of -772 gives -772.
        int currentItem = mTrainingPager.getCurrentItem();
        if (currentItem == pagePosition) {
            int scrollY = getScrollY(view);
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    /**
     * @param view
     * @return listview滚动的距离
     */
    public int getScrollY(AbsListView view) {
        // Estimates the list's scroll distance as -top of the first visible child plus
        // firstVisiblePosition rows of that child's height, and adds mHeaderHeight once row 0 has
        // left the screen. This assumes every row has the first child's height. An empty list
        // returns 0. For example, row 3 with top -20, a height of 200 and a header of 772 gives 20
        // + 600 + 772 = 1392.
        View firstChild = view.getChildAt(0);
        if (firstChild == null)
            return 0;

        int firstVisiblePosition = view.getFirstVisiblePosition();

        int top = firstChild.getTop();
        int offset;
        if (firstVisiblePosition >= 1) {
            offset = mHeaderHeight;
        } else {
            offset = 0;
        }
        return -top
                + firstVisiblePosition * firstChild.getHeight() + offset;
    }

    /**
     * Applies max after min, so clamp(5, 0, 3) is 3 and clamp(-1, 0, 3) is 0. When min exceeds
     * max, min is returned.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Runs from setContentViewOnCreate, before initializeView, so all later steps can use these
     * views. The progress bar is made non-clickable so taps cannot change it.
     */
    private void findView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.id_fl_container1);
        mId_tv_title = (TextView) findViewById(R.id.id_tv_title);
        mId_tv_train_pain_index = (TextView) findViewById(R.id.training_pain_index_tv);
        mId_tv_some_description = (TextView) findViewById(R.id.id_tv_some_description);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mTrainingPager = (ViewPager) findViewById(R.id.id_article_recommend_viewpager);

        mStartTraining = (TextView) findViewById(R.id.id_start_training);

        mPreviewBottom = (RelativeLayout) findViewById(R.id.id_rl_bottom_container);

        //头部
        mHeader = findViewById(R.id.header);
        mSeekBarLL = (LinearLayout) findViewById(R.id.id_seekbar_ll);
        mNumberProgressBar = (NumberProgressBar) findViewById(R.id.id_seekbar);
        mNumberProgressBar.setClickable(false);
        //图片
        mId_iv_title = (SimpleDraweeView) findViewById(R.id.id_iv_title);
    }

    public boolean checkVideoAndVoiceIfExist() {
        // Both lists are cleared on every call, so they hold only the files missing right now.
        // Queue order is background music first, then each action's origin video, its other video
        // and its voices, and that order is the download order.
        isAllExist = true;

        if (willDownloadUrlList == null)
            willDownloadUrlList = new ArrayList<>();
        else
            willDownloadUrlList.clear();

        if (mWillDownloadFileName == null)
            mWillDownloadFileName = new ArrayList<>();
        else
            mWillDownloadFileName.clear();

        TrainPlanBean trainPlan;
        if (resultForOneCourseBean != null && resultForOneCourseBean.getTrainCourse() != null && resultForOneCourseBean.getTrainCourse().getTrainPlan() != null) {

            trainPlan = resultForOneCourseBean.getTrainCourse().getTrainPlan();
        } else {
            // Without a loaded course, the method reports not-ready and leaves both lists empty.
            isAllExist = false;
            return isAllExist;
        }
        if (trainPlan != null) {
            List<BgMusicBean> bgMusic = trainPlan.getBgMusic();
            if (bgMusic != null && bgMusic.size() > 0) {
                for (BgMusicBean bgMusicBean : bgMusic) {
                    checkIfExistAndAddToDownloadList(bgMusicBean.getUrl(), bgMusicBean.getSign());
                }
            }
            // Kept in a field so later code can read the action list from the most recent check.
            actionBeanArrayList = trainPlan.getActionList();
        }

        if (actionBeanArrayList != null) {
            for (ActionBean actionBean : actionBeanArrayList) {
                if (actionBean == null)
                    continue;
                if (actionBean.getVideoInfo() != null) {
                    checkIfExistAndAddToDownloadList(actionBean.getVideoInfo().getOrigin(), actionBean.getVideoInfo().getSign());
                    checkIfExistAndAddToDownloadList(actionBean.getVideoInfo().getOther(), actionBean.getVideoInfo().getOtherSign());
                }
                List<VoiceBean> voiceBeanList = actionBean.getVoiceList();
                if (voiceBeanList != null && voiceBeanList.size() > 0) {
                    for (VoiceBean voiceBean : voiceBeanList) {
                        if (voiceBean == null)
                            continue;
                        checkIfExistAndAddToDownloadList(voiceBean.getUrl(), voiceBean.getSign());
                    }
                }
            }
        }
        return isAllExist;
    }

    /**
     * Queues one remote URL and local name pair when the local file is absent. A pair with an
     * empty URL or name is ignored and does not count as missing. A name that resolves outside the
     * media folder is logged and skipped, so it is neither downloaded nor counted. A missing name
     * listed twice is queued twice.
     */
    public void checkIfExistAndAddToDownloadList(String fileDownloadPath, String fileLocalPath) {
        if (!TextUtils.isEmpty(fileDownloadPath) && !TextUtils.isEmpty(fileLocalPath)) {
            if (!isInsideVideoFolder(fileLocalPath)) {
                Log.e("下载锻炼视频", "无效的本地文件名: " + fileLocalPath);
                return;
            }
            // The existence check builds its path by appending the name directly to videoBasePath,
            // reusing the tempStringBuilder field as scratch.
            tempStringBuilder = new StringBuilder();
            tempStringBuilder.append(videoBasePath.toString());
            tempStringBuilder.append(fileLocalPath);
            File tempFile = new File(tempStringBuilder.toString());
            if (tempFile.exists())
                return;

            willDownloadUrlList.add(fileDownloadPath);
            mWillDownloadFileName.add(fileLocalPath);
            isAllExist = false;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Only paths strictly under
     * the base pass: "a/b.mp4" passes, while "../x" and the base itself fail. Appending the
     * separator stops a sibling folder that shares the prefix from matching. An IOException counts
     * as outside.
     */
    private boolean isInsideVideoFolder(String fileLocalPath) {
        try {
            File base = new File(videoBasePath.toString()).getCanonicalFile();
            File target = new File(base, fileLocalPath).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Entry point of a download run. It needs external storage mounted and getSDFreeSize() above
     * 100, in whatever unit SDCardUtils returns. Otherwise it shows a dialog or a toast and
     * nothing is queued. The bar is set to 0 before startDownloadVideo runs.
     */
    public void downLoadVideoData() {

        if (isDownloading) {
            return;
        }
        if (SDCardUtils.isSDCardMounted()) {
            if (SDCardUtils.getSDFreeSize() > 100) {
                if (isDownloading)
                    return;
                mNumberProgressBar.setProgress(0);
                startDownloadVideo();

            } else {
                new MaterialDialog.Builder(this)
                        .title(getResources().getText(R.string.inquiry_dialog_title))
                        .content(getResources().getText(R.string.no_sdcard_space_not_enough_text))
                        .positiveText(getResources().getText(R.string.bottom_tv))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }).show();
            }
        } else {
            Toast.makeText(this, getResources().getText(R.string.no_sdcard_dialog_text), Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownloadVideo() {

        if (isDownloading) {
            return;
        }
        // Each run restarts from the first queued file, with progress at zero.
        position = 0;
        allVideoProgress = 0;

        // The progress row replaces the alarm and training row until the chain ends or is
        // cancelled.
        alarmTrainingLayout.setVisibility(View.GONE);
        mSeekBarLL.setVisibility(View.VISIBLE);
        mNumberProgressBar.setSelected(false);


        if (willDownloadUrlList != null) {

            // With no connection, the toast is shown and the layout restored at once. On mobile
            // data, the user must confirm first, and Cancel restores the layout. On Wi-Fi the
            // download starts directly. sumOfVideo and the bar maximum are set only when
            // downloading really begins, so three files give a maximum of 300.
            if (!NetUtils.isConnected(this)) {
                showNetErrorToast();
                alarmTrainingLayout.setVisibility(View.VISIBLE);
                mSeekBarLL.setVisibility(View.GONE);
                return;
            } else if (!NetUtils.isWifi(this)) {
                new MaterialDialog.Builder(this)
                        .title(getResources().getText(R.string.inquiry_dialog_title))
                        .content(getResources().getText(R.string.mobile_connect_tip))
                        .positiveText(getResources().getText(R.string.continue_download))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                sumOfVideo = willDownloadUrlList.size();
                                mNumberProgressBar.setMax(sumOfVideo * 100);
                                downLoadVideo();

                            }
                        })
                        .negativeText(getResources().getText(R.string.cancel))
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                alarmTrainingLayout.setVisibility(View.VISIBLE);
                                mSeekBarLL.setVisibility(View.GONE);
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .show();
            } else {
                sumOfVideo = willDownloadUrlList.size();
                mNumberProgressBar.setMax(sumOfVideo * 100);
                downLoadVideo();
            }

        }
    }

    /**
     * Downloads one file per call. Each success advances position and calls this method again, so
     * the files go strictly one after another. An empty queue makes sumOfVideo 0, which jumps
     * straight to the completion branch.
     */
    public void downLoadVideo() {

        // Completion branch. It restores the layout and needs mTrainCourse. It then needs read
        // permission: when denied, code 44 is requested, and onRequestPermissionsResult makes the
        // same choice between preview and training.
        if (position >= sumOfVideo) {
            isDownloading = false;
            mNumberProgressBar.setProgress(sumOfVideo * 100);
            alarmTrainingLayout.setVisibility(View.VISIBLE);
            mSeekBarLL.setVisibility(View.GONE);
            if (mTrainCourse == null) {
                Toast.makeText(this, "未获取到数据", Toast.LENGTH_LONG).show();
                return;
            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When shouldShowRequestPermissionRationale is false, an explanation dialog comes
                // first and the request fires only from its positive button. Otherwise the request
                // is made directly.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("请打开外部存储读写权限以存储音视频，不然无法下载锻炼音视频")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(TrainingProgramActivity.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
                                }
                            }).show();

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            44);
                }

            } else {
                // isItemClicked records whether an item tap started this run, in which case the
                // run ends in the preview at that item instead of starting training.
                if (isItemClicked) {
                    showPreviewVideoPopupWindow(mCurrentPosition);
                } else {
                    // When the course has a statement, the disclaimer shows it followed by the
                    // free-trial message. The positive button opens StartTrainingActivity with the
                    // course, course id and train id, and the negative button opens
                    // BrowserActivity. No dialog is shown once the activity is finishing.
                    if (resultForOneCourseBean != null && resultForOneCourseBean.getStatement() != null) {
                        if (isFinishing())
                            return;

                        new MaterialDialog.Builder(this)
                                .title("免责声明")
                                .content(resultForOneCourseBean.getStatement() + "\n\n" + resultForOneCourseBean.getFreeTrialDayLimitMsg())
                                .positiveText("开始锻炼")//开始锻炼
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        Intent intent = new Intent(TrainingProgramActivity.this, StartTrainingActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                                        bundle.putString(COURSE_ID, courseId);
                                        bundle.putString(TRAIN_ID, trainId);
                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                    }
                                })
                                .negativeText("如何创建新动作")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if(dialog.isShowing())
                                            dialog.dismiss();
                                        Intent intent = new Intent(TrainingProgramActivity.this, BrowserActivity.class);
                                        intent.putExtra("TYPE", exerciseDescBookType);//书籍类型
                                        intent.putExtra("page_index", exerciseDescPageIndex);//书籍开始页
                                        intent.putExtra("page_progress", "");//书籍阅读进度
                                        intent.putExtra("book_id", exerciseDescBookId);//书籍id
                                        startActivity(intent);

                                    }
                                }).show();
                    } else {
                        // With no statement, training starts at once with the same extras as the
                        // disclaimer's positive button.
                        Intent intent = new Intent(TrainingProgramActivity.this, StartTrainingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                        bundle.putString(COURSE_ID, courseId);
                        bundle.putString(TRAIN_ID, trainId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }

            return;
        }
        // Both lists must contain a non-null entry at position. Otherwise the chain stops in the
        // else branch with a toast.
        if (willDownloadUrlList != null && mWillDownloadFileName != null && position < willDownloadUrlList.size() && position < mWillDownloadFileName.size() && willDownloadUrlList.get(position) != null && mWillDownloadFileName.get(position) != null) {
            isDownloading = true;
            // The index and name are copied into finals because the callbacks run later, after
            // position may have moved on.
            final int currentFilePosition = position;
            final String currentFileName = mWillDownloadFileName.get(currentFilePosition);
            String fileUrl = willDownloadUrlList.get(currentFilePosition);
            OkHttpUtils
                    .get()
                    .url(fileUrl)
                    .tag(this)
                    .build()
                    .execute(new FileCallBack(videoBasePath.toString(), currentFileName) {
                        @Override
                        public void inProgress(float progress) {

                        }

                        @Override
                        public void inProgress(float progress, long total) {
                            // Combined progress is 100 per finished file plus this file's fraction
                            // scaled to 100. For example, the second file (index 1) at 0.4 gives
                            // 140 out of a maximum of 300. The update is posted to the UI thread
                            // before it touches the bar.
                            final int totalProgress = 100 * (currentFilePosition) + (int) (progress * 100);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mNumberProgressBar.setProgress(totalProgress);
                                }
                            });
                        }

                        // Any partial file is deleted, so the next check counts it as missing
                        // again. A cancelled call, such as one cancelled through cancelTag in
                        // onDestroy, and any other error both clear isDownloading and post
                        // EventUploadVideoBean(false). This activity's handler then restores the
                        // layout.
                        @Override
                        public void onError(Call call, final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    File fileInvalid = new File(videoBasePath.toString(), currentFileName);
                                    if (fileInvalid.exists()) {
                                        boolean isSuccess = fileInvalid.delete();
                                        if (!isSuccess) {
                                            Log.e("下载锻炼视频", "删除不完整的锻炼视频本地文件出错: " + currentFileName);
                                        }
                                    }
                                    if (call != null && call.isCanceled()) {
                                        Log.d("下载锻炼视频", "文件下载被取消: " + currentFileName);
                                        isDownloading = false;

                                        EventBus.getDefault().post(new EventUploadVideoBean(false));
                                        Toast.makeText(TrainingProgramActivity.this, "下载已取消", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.e("下载锻炼视频", "文件下载错误 " + currentFileName + ": " + e.getMessage(), e);
                                        Toast.makeText(TrainingProgramActivity.this, "文件下载失败: " + currentFileName, Toast.LENGTH_LONG).show();
                                        isDownloading = false;
                                        EventBus.getDefault().post(new EventUploadVideoBean(false));

                                    }
                                }
                            });

                        }

                        // On the UI thread, the bar is set to 100 times the number of finished
                        // files (index 1 done gives 200). Then position advances and the next file
                        // starts. isDownloading stays true across the whole chain.
                        @Override
                        public void onResponse(final File file) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("下载锻炼视频", "文件下载成功: " + file.getAbsolutePath());
                                    allVideoProgress = 100 * (currentFilePosition + 1);
                                    mNumberProgressBar.setProgress(allVideoProgress);
                                    position++;
                                    downLoadVideo();
                                }
                            });

                        }
                    });
        } else {
            // An invalid entry ends the run and clears isDownloading so a later tap can start
            // again.
            Log.e("下载锻炼视频", "无效下载信息在 position: " + position);
            isDownloading = false;
            Toast.makeText(this, "下载信息不完整，下载停止", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Reads the "isEdit" and "auto_start" extras. The edit button and start button ignore taps
     * that AppContext.isClickTooFast reports as too quick. Start posts the begin-train request
     * only when a course id exists.
     */
    protected void setListener() {
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        autoStart = getIntent().getBooleanExtra("auto_start", false);
        if (isEdit) {
            this.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.isClickTooFast()) {
                        return;
                    }
                    Intent intent = new Intent(TrainingProgramActivity.this, CustomerVideoActivity.class);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
            });
            this.editView.setVisibility(View.VISIBLE);
        } else {
            this.editView.setVisibility(View.GONE);
        }
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning true consumes every touch on the bottom bar, so none pass through to the views
        // behind it.
        mPreviewBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        mStartTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isClickTooFast()) {
                    return;
                }
                if (courseId != null) {
                    beginNewTrain(courseId, trainId);
                }

                if (isDownloading) {
                }
            }
        });


    }

    /**
     * Runs after the server accepts begin-train. If every file is present, it needs read
     * permission (code 33) and then shows the disclaimer or starts training. If any file is
     * missing, it needs write permission (code 77) and then downloads through
     * requestWriteExternalPermissionSuccess.
     */
    private void checkAndStartTrain() {
        if (checkVideoAndVoiceIfExist()) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("请打开外部存储读写权限以加载音视频，不然无法获取视频")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(TrainingProgramActivity.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 33);
                                }
                            }).show();

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            33);
                }
            } else {
                if (resultForOneCourseBean != null && resultForOneCourseBean.getStatement() != null) {
                    new MaterialDialog.Builder(this)
                            .title("免责声明")
                            .content(resultForOneCourseBean.getStatement() + "\n\n" + resultForOneCourseBean.getFreeTrialDayLimitMsg())
                            .positiveText("开始锻炼")//开始锻炼
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    Intent intent = new Intent(TrainingProgramActivity.this, StartTrainingActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                                    bundle.putString(COURSE_ID, courseId);
                                    bundle.putString(TRAIN_ID, trainId);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                }
                            })
                            .negativeText("如何创建新动作")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TrainingProgramActivity.this, BrowserActivity.class);
                                    intent.putExtra("TYPE", exerciseDescBookType);//书籍类型
                                    intent.putExtra("page_index", exerciseDescPageIndex);//书籍开始页
                                    intent.putExtra("page_progress", "");//书籍阅读进度
                                    intent.putExtra("book_id", exerciseDescBookId);//书籍id
                                    startActivity(intent);
                                }
                            }).show();
                } else {
                    Intent intent = new Intent(TrainingProgramActivity.this, StartTrainingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                    bundle.putString(COURSE_ID, courseId);
                    bundle.putString(TRAIN_ID, trainId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("请打开外部存储写权限以下载音视频，不然无法获取视频")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(TrainingProgramActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            77);
                                }
                            }).show();

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            77);
                }
            } else {
                requestWriteExternalPermissionSuccess();
            }
        }
    }

    /**
     * Clearing isItemClicked makes the end of the download open training rather than the preview.
     */
    private void requestWriteExternalPermissionSuccess() {
        isItemClicked = false;

        downLoadVideoData();
    }

    /**
     * Routes each request code back into its flow. 77 means write access for start, so it
     * downloads. 88 means write access for an item, so it downloads and then previews. 99 means
     * read access for an item, so it previews. 33 means read access with files present, so it
     * shows the disclaimer or starts training. 44 means read access after a download. Only the
     * first result is checked, and an empty array, as from a cancelled request, counts as denied
     * and shows a settings hint.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 77) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestWriteExternalPermissionSuccess();
            } else {

                new MaterialDialog.Builder(TrainingProgramActivity.this)
                        .title("提示")
                        .content("未授权外部存储写权限，不能进行下载，请到设置->应用管理->伸腰->权限管理打开读写存储权限")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        } else if (requestCode == 88) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // -1 means no video item event has arrived yet, so a stray grant does nothing.
                if (mDataCurrentPosition != -1) {
                    isItemClicked = true;
                    mCurrentPosition = mDataCurrentPosition;
                    downLoadVideoData();
                }
            } else {

                new MaterialDialog.Builder(TrainingProgramActivity.this)
                        .title("提示")
                        .content("未授权外部存储写权限，不能不能下载或者读取视频，请到设置->应用管理->伸腰->权限管理打开读写存储权限")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        } else if (requestCode == 99) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mDataCurrentPosition != -1) {
                    showPreviewVideoPopupWindow(mDataCurrentPosition);
                }
            } else {

                new MaterialDialog.Builder(TrainingProgramActivity.this)
                        .title("提示")
                        .content("未授权外部存储写权限，不能下载或者读取视频，请到设置->应用管理->伸腰->权限管理打开读写存储权限")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        } else if (requestCode == 33) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (resultForOneCourseBean != null && resultForOneCourseBean.getStatement() != null) {

                    new MaterialDialog.Builder(this)
                            .title("免责声明")
                            .content(resultForOneCourseBean.getStatement() + "\n\n" + resultForOneCourseBean.getFreeTrialDayLimitMsg())
                            .positiveText("开始锻炼")//开始锻炼
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Intent intent = new Intent(TrainingProgramActivity.this, StartTrainingActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                                    bundle.putString(COURSE_ID, courseId);
                                    bundle.putString(TRAIN_ID, trainId);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                }
                            })
                            .negativeText("如何创建新动作")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TrainingProgramActivity.this, BrowserActivity.class);
                                    intent.putExtra("TYPE", exerciseDescBookType);//书籍类型
                                    intent.putExtra("page_index", exerciseDescPageIndex);//书籍开始页
                                    intent.putExtra("page_progress", "");//书籍阅读进度
                                    intent.putExtra("book_id", exerciseDescBookId);//书籍id
                                    startActivity(intent);

                                }
                            }).show();
                } else {
                    Intent intent = new Intent(this, StartTrainingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                    bundle.putString(COURSE_ID, courseId);
                    bundle.putString(TRAIN_ID, trainId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {

                new MaterialDialog.Builder(TrainingProgramActivity.this)
                        .title("提示")
                        .content("未授权外部存储读写权限，不能下载或者读取视频，请到设置->应用管理->伸腰->权限管理打开读写存储权限")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        } else if (requestCode == 44) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Makes the same choice as the completion branch of downLoadVideo, since code 44
                // is only requested from there.
                if (isItemClicked) {
                    showPreviewVideoPopupWindow(mCurrentPosition);
                } else {

                    if (resultForOneCourseBean != null && resultForOneCourseBean.getStatement() != null) {
                        new MaterialDialog.Builder(this)
                                .title("免责声明")
                                .content(resultForOneCourseBean.getStatement() + "\n\n" + resultForOneCourseBean.getFreeTrialDayLimitMsg())
                                .positiveText("开始锻炼")//开始锻炼
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        Intent intent = new Intent(TrainingProgramActivity.this, StartTrainingActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                                        bundle.putString(COURSE_ID, courseId);
                                        bundle.putString(TRAIN_ID, trainId);
                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                    }
                                })
                                .negativeText("如何创建新动作")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(TrainingProgramActivity.this, BrowserActivity.class);
                                        intent.putExtra("TYPE", exerciseDescBookType);//书籍类型
                                        intent.putExtra("page_index", exerciseDescPageIndex);//书籍开始页
                                        intent.putExtra("page_progress", "");//书籍阅读进度
                                        intent.putExtra("book_id", exerciseDescBookId);//书籍id
                                        startActivity(intent);

                                    }
                                }).show();
                    } else {
                        if (resultForOneCourseBean != null && resultForOneCourseBean.getStatement() != null) {
                            new MaterialDialog.Builder(this)
                                    .title("免责声明")
                                    .content(resultForOneCourseBean.getStatement() + "\n\n" + resultForOneCourseBean.getFreeTrialDayLimitMsg())
                                    .positiveText("开始锻炼")//开始锻炼
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }

                                            Intent intent = new Intent(TrainingProgramActivity.this, StartTrainingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                                            bundle.putString(COURSE_ID, courseId);
                                            bundle.putString(TRAIN_ID, trainId);
                                            intent.putExtras(bundle);
                                            startActivity(intent);

                                        }
                                    })
                                    .negativeText("如何创建新动作")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(TrainingProgramActivity.this, BrowserActivity.class);
                                            intent.putExtra("TYPE", exerciseDescBookType);//书籍类型
                                            intent.putExtra("page_index", exerciseDescPageIndex);//书籍开始页
                                            intent.putExtra("page_progress", "");//书籍阅读进度
                                            intent.putExtra("book_id", exerciseDescBookId);//书籍id
                                            startActivity(intent);

                                        }
                                    }).show();
                        } else {
                            Intent intent = new Intent(this, StartTrainingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
                            bundle.putString(COURSE_ID, courseId);
                            bundle.putString(TRAIN_ID, trainId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }

            } else {

                new MaterialDialog.Builder(TrainingProgramActivity.this)
                        .title("提示")
                        .content("未授权外部存储读写权限，不能下载或者读取视频，请到设置->应用管理->伸腰->权限管理打开读写存储权限")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        }
    }

    /**
     * Adds course_id and train_id to the POST only when non-empty. An "OK" error code hands
     * control to checkAndStartTrain on the UI thread. Any other code goes to showError with the
     * result. A null response or error code is ignored.
     */
    public void beginNewTrain(String courseId, String trainId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(courseId))
            params.put("course_id", courseId);
        if (trainId != null && !TextUtils.isEmpty(trainId))
            params.put("train_id", trainId);

        OkHttpUtils
                .post()
                .url("https://app.backend.example:443/begin_new_train1")
                .params(params)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBeanForPost>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Cancelled requests, such as those cancelled by onDestroy's cancelTag,
                        // return silently. Other failures show a network toast unless the activity
                        // is finishing.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (!isFinishing()) {
                            showNetErrorToast();
                        }
                    }

                    @Override
                    public void onResponse(RootResultBeanForPost response) {

                        if (response != null && response.getErrorCode() != null) {
                            if (response.getErrorCode().equals("OK")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        checkAndStartTrain();
                                    }
                                });
                            } else {
                                showError(response.getErrorCode(), response.getResult());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // References to the adapters, the listener list and the fragment list are dropped.
        // isFinish is raised so pending callbacks skip view work. cancelTag stops every request
        // tagged with this activity, including a running download.
        mData = null;
        mPreViewVideoPagerAdapter = null;
        mPrimaryItemListenerList = null;
        mPagerList = null;
        super.onDestroy();
        isFinish=true;
        OkHttpUtils.getInstance().cancelTag(this);
    }

    protected void loadData() {

        if (mActionBeanList == null) {
            mActionBeanList = new ArrayList<>();
        }
        // Builds the media directory used by all existence checks and downloads.
        videoBasePath = new StringBuilder(Common.APP_EXTERNAL_BASE_PATH);
        videoBasePath.append(Common.VIDEO_PATH);

        // Without a course id, the id and train id come from the "main_id" and "train_id" extras
        // instead. The start button then becomes a send button that posts the course summary as
        // EventSendSearchToChat and finishes. This replaces the listener setListener installed.
        if (TextUtils.isEmpty(courseId)) {
            courseId = getIntent().getStringExtra("main_id");
            trainId = getIntent().getStringExtra("train_id");
            mStartTraining.setText("确认发送");
            mStartTraining.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchList searchList = new SearchList();
                    if (mTrainCourse != null) {
                        if (mTrainCourse.getDifficulty() != null) {
                            // An empty difficulty falls back to the default recommendation text. A
                            // null difficulty leaves the attribute unset.
                            searchList.setAttr(TextUtils.isEmpty(mTrainCourse.getDifficulty()) ? "给你推荐一个课程" : mTrainCourse.getDifficulty());
                        }
                        searchList.setClassify("plan");

                        if (courseId != null) {
                            searchList.setId(courseId);
                        }
                        if (mTrainCourse.getImage() != null) {
                            searchList.setImage(mTrainCourse.getImage());
                        }
                        if (mTrainCourse.getName() != null) {
                            searchList.setTitle(mTrainCourse.getName());
                        }
                        EventSendSearchToChat eventSendSearchToChat = new EventSendSearchToChat(searchList, "plan", true);
                        EventBus.getDefault().post(eventSendSearchToChat);
                    }
                    finish();
                }
            });
        }

        // Tab titles shown by the pager come from PagerAdapter.TITLES, not from this list.
        mTitleList = new ArrayList<>();
        mTitleList = Arrays.asList(getResources().getStringArray(R.array.training_page));

        mPagerList = new ArrayList<>();
        //训练计划
        mPagerList.add(0, TrainingPlanFragment.newInstance(courseId, 0, titleHeight));
        LogUtil.d("hb", "add 0 ");
        //训练详情
        mPagerList.add(1, TrainingDetailFragment.newInstance("", 1, titleHeight));
        LogUtil.d("hb", "add 1 ");
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        // The listener must be set before setAdapter, so each fragment gets it when getItem first
        // runs.
        mPagerAdapter.setTabHolderScrollingContent(this);

        // A limit of 2 keeps both pages alive, so both are registered in mScrollTabHolders for the
        // header sync.
        mTrainingPager.setOffscreenPageLimit(2);
        mTrainingPager.setAdapter(mPagerAdapter);

        //处理PagerSlidingTabStrip
        mPagerSlidingTabStrip.setViewPager(mTrainingPager);
        // Page changes reach this activity through the tab strip's listener, which drives
        // onPageScrolled and onPageSelected.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);
        mLastY = 0;

        // Opening from the second tab hides the alarm and training row.
        boolean isFromTab2 = getIntent().getBooleanExtra("isFromTab2", false);
        if (isFromTab2) {
            alarmTrainingLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(courseId))
            getCourseContentById();
    }

    /**
     * Returns "" until the course response arrives, so NaolingActivity may receive an empty name.
     */
    public String getName() {
        if (mTrainCourse != null) {
            return mTrainCourse.getName();

        }
        return "";
    }


    /**
     * Multiplies by display density. For example, 4dp at a density of 2.75 gives 11.0 pixels.
     */
    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        // 获取屏幕密度
        return (dp * context.getResources().getDisplayMetrics().density);
    }
    /**
     * Fetches the course by course_id. On "OK", the result is stored and broadcast as
     * EventResultForOneCourseBean. The header image, badges and action list are then filled, and
     * autoStart may begin training. On another code, showError and a short toast with the message
     * run, using "" when the message is null.
     */
    private void getCourseContentById() {

        OkHttpUtils
                .get()
                .url("https://app.backend.example:443/get_course_content_by_id")
                .addParams("course_id", courseId)
                .tag(this)
                .build()
                .execute(new GenericsCallback<RootResultBean<ResultForOneCourseBean>>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        if (call.isCanceled()) {
                            return;
                        }
                    }

                    @Override
                    public void onResponse(RootResultBean<ResultForOneCourseBean> response) {
                        if (response != null && response.getErrorCode() != null) {
                            if ("OK".equals(response.getErrorCode())) {
                                //成功获取课程内容
                                resultForOneCourseBean = response.getResult();
                                if (resultForOneCourseBean != null) {
                                    // The finishing checks run before the broadcast and before any
                                    // view update, so a closing screen is left untouched.
                                    if (isFinishing()||isFinish)
                                        return;
                                    EventBus.getDefault().post(new EventResultForOneCourseBean(resultForOneCourseBean));
                                    mTrainCourse = resultForOneCourseBean.getTrainCourse();
                                    if (isFinishing() || isFinish)
                                        return;
                                    if (mTrainCourse != null) {
                                        mId_iv_title.setController(AppPhotoConfig.getMainPhotoConfig(mTrainCourse.getImage(), mId_iv_title, new BaseControllerListener<>()));

                                        if (mTrainCourse.getTrainPlan() != null) {
                                            mActionBeanList = mTrainCourse.getTrainPlan().getActionList();
                                        }
                                        if (!TextUtils.isEmpty(mTrainCourse.getName())) {
                                            mId_tv_title.setText(mTrainCourse.getName());

                                            GradientDrawable gd = new GradientDrawable();
                                            // "#AFFFFFFF" is white with alpha 0xAF (175 of 255),
                                            // drawn behind each badge with 4dp rounded corners.
                                            gd.setColor(Color.parseColor("#AFFFFFFF"));
                                            gd.setCornerRadius(dpToPx(4));
                                            mId_tv_title.setBackground(gd);
                                        }
                                        if (!TextUtils.isEmpty(mTrainCourse.getDifficulty())) {
                                            mId_tv_train_pain_index.setText(mTrainCourse.getDifficulty());
                                            GradientDrawable gd = new GradientDrawable();
                                            gd.setColor(Color.parseColor("#AFFFFFFF"));
                                            gd.setCornerRadius(dpToPx(4));
                                            mId_tv_train_pain_index.setBackground(gd);
                                        }
                                        // A period of 0 leaves the period text at its layout
                                        // default. A period such as 21 is formatted into the
                                        // some_days_reccovery string.
                                        if (mTrainCourse.getPeriod() != 0) {
                                            GradientDrawable gd = new GradientDrawable();
                                            gd.setColor(Color.parseColor("#AFFFFFFF"));
                                            gd.setCornerRadius(dpToPx(4));
                                            mId_tv_some_description.setText(String.format(getResources().getString(R.string.some_days_reccovery), mTrainCourse.getPeriod() + ""));
                                            mId_tv_some_description.setBackground(gd);
                                        }

                                        // Starts training automatically once the data is in. The
                                        // flag is cleared only when no download is running, so if
                                        // one is running, the next course refresh starts training
                                        // again.
                                        if (autoStart) {
                                            if (courseId != null) {
                                                beginNewTrain(courseId, trainId);
                                            }

                                            if (!isDownloading) {
                                                autoStart = false;
                                            }
                                        }
                                    }


                                }

                            } else {
                                showError(response.getErrorCode(), response.getMessage());
                                String message="";
                                if(response.getMessage() != null)
                                    message = response.getMessage();
                                showToastShort(message);
                            }
                        }
                    }
                });
    }

    /**
     * Reacts only to failures, such as those posted by the download error branch. It brings back
     * the alarm and training row, hides the progress row and shows a retry toast.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUploadVideoBean uploadVideoBean) {
        if (uploadVideoBean != null) {
            //只关心上传失败
            if (!uploadVideoBean.isSuccess()) {
                alarmTrainingLayout.setVisibility(View.VISIBLE);
                mSeekBarLL.setVisibility(View.GONE);

                showToastShort("网络传输中出了点问题，请稍后重试");
            }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventVideoItemBean videoItemEvent) {
        // Taps during a download are ignored. The tapped index is kept in mDataCurrentPosition so
        // permission results can resume at it.
        if (isDownloading) {
            return;
        }
        if (videoItemEvent != null)
            mDataCurrentPosition = videoItemEvent.getPosition();

        // If every file is present, read access (code 99) leads to the preview. Otherwise write
        // access (code 88) leads to a download with isItemClicked set, whose completion opens the
        // preview at this item.
        if (checkVideoAndVoiceIfExist()) {//已下载过
            if (videoItemEvent != null) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        new MaterialDialog.Builder(this)
                                .title("提示")
                                .content("请打开外部存储读写权限以加载视频，不然无法获取视频")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                        dialog.dismiss();
                                        ActivityCompat.requestPermissions(TrainingProgramActivity.this,
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 99);
                                    }
                                }).show();

                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                99);
                    }
                } else {
                    showPreviewVideoPopupWindow(videoItemEvent.getPosition());
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("请打开外部存储写权限以下载音视频，不然无法获取视频")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(TrainingProgramActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            88);
                                }
                            }).show();

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            88);
                }
            } else {
                isItemClicked = true;
                mCurrentPosition = videoItemEvent.getPosition();
                downLoadVideoData();
            }

        }
    }

    /**
     * mCurrentPosition is the page shown in the preview, moved by swipes and arrows.
     * mDataCurrentPosition is the last tapped item, and -1 until one arrives.
     */
    private int mCurrentPosition;
    private int mDataCurrentPosition = -1;


    ViewPropertyAnimator viewPropertyAnimator;

    /**
     * The container is looked up on first use. If it is already visible, the call returns, so
     * repeated events do not rebuild it. Each opening creates a new adapter over mActionBeanList
     * and sets the counter to position + 1 out of length. The alarm row is disabled, and the panel
     * slides from its current offset to 0 over 300 ms; after a close, that offset is the screen
     * height.
     */
    private void showPreviewVideoPopupWindow(int currentPosition) {
        mCurrentPosition = currentPosition;
        if (mId_popupview_container == null) {
            mId_popupview_container = (LinearLayout) findViewById(R.id.id_popupview_container);
        } else if (mId_popupview_container.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mPreViewVideoHolder == null) {
            mPreViewVideoHolder = new PreViewVideoHolder();
            mPreViewVideoHolder.mCloseImg = (ImageView) mId_popupview_container.findViewById(R.id.id_close);
            mPreViewVideoHolder.mId_viewpager = (ViewPager) mId_popupview_container.findViewById(R.id.id_viewpager);
            mPreViewVideoHolder.mIndicator = (CirclePageIndicator) mId_popupview_container.findViewById(R.id.indicator);
            mPreViewVideoHolder.mLeftRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_left);
            mPreViewVideoHolder.mRightRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_right);
            mPreViewVideoHolder.mId_num_tv = (TextView) mId_popupview_container.findViewById(R.id.id_num_tv);
            mPreViewVideoHolder.mId_sum_tv = (TextView) mId_popupview_container.findViewById(R.id.id_sum_tv);
            mPreViewVideoHolder.mId_rl_colose_container = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_rl_colose_container);
        }

        mPreViewVideoHolder.mId_rl_colose_container.setOnClickListener(mClickListener);
        mPreViewVideoHolder.mLeftRl.setOnClickListener(mClickListener);
        mPreViewVideoHolder.mRightRl.setOnClickListener(mClickListener);
        mPreViewVideoPagerAdapter = new PreViewVideoPagerAdapter(getSupportFragmentManager());

        mPreViewVideoHolder.mId_viewpager.setAdapter(mPreViewVideoPagerAdapter);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still created.
        mPreViewVideoHolder.mId_viewpager.setOffscreenPageLimit(0);
        mPreViewVideoHolder.mIndicator.setViewPager(mPreViewVideoHolder.mId_viewpager, currentPosition);
        // Swipes keep mCurrentPosition, the indicator and the 1-based counter in step with the
        // arrow buttons.
        mPreViewVideoHolder.mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mPreViewVideoHolder.mIndicator.setCurrentItem(position);
                mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(position + 1));
            }
        });

        if (mActionBeanList != null) {
            length = mActionBeanList.size();
            mPreViewVideoHolder.mId_sum_tv.setText(String.valueOf(length));
            mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(currentPosition + 1));
        }
        alarmTrainingLayout.setClickable(false);
        mId_popupview_container.setVisibility(View.VISIBLE);
        viewPropertyAnimator = mId_popupview_container.animate();
        viewPropertyAnimator.translationX(0);
        viewPropertyAnimator.translationY(0);
        viewPropertyAnimator.setDuration(300);
        viewPropertyAnimator.start();
    }

    /**
     * Implemented by the preview page fragments. The first method is called with the index
     * whenever the preview's primary page changes, and the second when the preview closes.
     */
    public interface OnPrimaryItemChangedListenerForRAA {
        void onPrimaryItemChangedForRAA(int position);

        void onLeaveForRAA();
    }

    /**
     * Creates the list lazily and accepts duplicates. Every getItem call of the preview adapter
     * adds its new fragment here.
     */
    public void addOnPrimaryItemChangedListener(OnPrimaryItemChangedListenerForRAA listener) {
        if (mPrimaryItemListenerList == null) {
            mPrimaryItemListenerList = new ArrayList<>();
        }
        mPrimaryItemListenerList.add(listener);
    }

    public void clearPrimaryItemChangedListener() {
        if (mPrimaryItemListenerList != null) {
            mPrimaryItemListenerList.clear();
        }
    }

    private List<OnPrimaryItemChangedListenerForRAA> mPrimaryItemListenerList = null;


    /**
     * Handles three targets. Close animates the panel down by the screen height, hides it, calls
     * onLeaveForRAA on each listener, re-enables the alarm row and drops the list, which the next
     * getItem calls rebuild. Right moves forward while below length - 1 (length 5 allows up to 4).
     * Left moves back while above 0.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppContext.isClickTooFast()) {
                return;
            }
            int i = v.getId();
            if (i == R.id.id_rl_colose_container) {
                ViewPropertyAnimator animate = mId_popupview_container.animate();
                animate.translationX(0);
                animate.translationY(ScreenUtils.getScreenHeight(TrainingProgramActivity.this));
                animate.setDuration(300);
                animate.start();
                mPreViewVideoPagerAdapter = null;
                mId_popupview_container.setVisibility(View.GONE);
                if (mPrimaryItemListenerList != null) {
                    for (OnPrimaryItemChangedListenerForRAA listener : mPrimaryItemListenerList) {
                        if (listener == null) {
                            continue;
                        }
                        listener.onLeaveForRAA();
                    }
                }
                alarmTrainingLayout.setClickable(true);
                mPrimaryItemListenerList = null;
            } else if (i == R.id.id_ll_right) {
                if (mCurrentPosition < (length - 1)) {
                    mCurrentPosition++;
                    mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
                    mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
                }
            } else if (i == R.id.id_ll_left) {
                if (mCurrentPosition > 0) {

                    mCurrentPosition--;
                    mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
                    mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));

                }
            }
        }
    };

    private PreViewVideoHolder mPreViewVideoHolder;

    /**
     * super finishes the activity as usual. The helper popup is dismissed afterwards, and nothing
     * happens while mVideoPreviewHelper is null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mVideoPreviewHelper != null)
            mVideoPreviewHelper.dismissPopupWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the helper popup whenever the screen stops being visible.
        if (mVideoPreviewHelper != null)
            mVideoPreviewHelper.dismissPopupWindow();
    }

    public void initPopupWindow() {
    }

    /**
     * Scratch builder, replaced on each call of checkIfExistAndAddToDownloadList.
     */
    private StringBuilder tempStringBuilder = null;

    /**
     * Serves the two fragments built in loadData. getItem takes the fragment from mPagerList by
     * position, so every entry there must be a ScrollTabHolderFragment. It also records the
     * fragment in mScrollTabHolders under that position and passes it the activity as scroll
     * listener. Count and titles come from TITLES, two pages.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"训练计划", "训练详情"};
        private ScrollTabHolder mListener;
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            this.mScrollTabHolders = new SparseArrayCompat<>();
        }

        /**
         * Must be set before the pager first calls getItem, or the fragments never receive the
         * listener.
         */
        public void setTabHolderScrollingContent(ScrollTabHolder listener) {
            this.mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) mPagerList.get(position);
            mScrollTabHolders.put(position, fragment);
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }

            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }

    /**
     * Pages follow mActionBeanList. Each page is a VideoPreViewPageFragment built from that
     * action's video info and registered as a primary-item listener. ViewPager calls
     * setPrimaryItem repeatedly; comparing the object with mCurrentFragment makes listeners hear
     * only real changes of the primary page.
     */
    class PreViewVideoPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment mCurrentFragment = null;

        public PreViewVideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A null action list gives an empty preview.
            if (mActionBeanList == null)
                return 0;
            return mActionBeanList.size();
        }

        @Override
        public Fragment getItem(int position) {
            VideoPreViewPageFragment fragment = VideoPreViewPageFragment.newInstance(mActionBeanList.get(position).getVideoInfo(), position);
            addOnPrimaryItemChangedListener(fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (mCurrentFragment != object) {
                mCurrentFragment = (Fragment) object;
                if (mPrimaryItemListenerList != null) {

                    for (OnPrimaryItemChangedListenerForRAA onPrimaryItemChangedListenerForRAA : mPrimaryItemListenerList) {
                        if (onPrimaryItemChangedListenerForRAA == null)
                            continue;
                        onPrimaryItemChangedListenerForRAA.onPrimaryItemChangedForRAA(position);
                    }
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }


    /**
     * If the course's "naoling" flag is on, the saved time is shown zero-padded (hour 7, minute 5
     * gives "07:05", and the defaults give "00:00"). Otherwise the start-alert text is shown. The
     * row opens NaolingActivity with the course id, train id and name, and without a course id the
     * row is hidden.
     */
    private void refreshAlarmState() {
        if (alarmView == null) {
            return;
        }
        if (!TextUtils.isEmpty(courseId)) {
            boolean isSelected = sharedPreferences.getBoolean("naoling", false);
            if (isSelected) {
                int hour = sharedPreferences.getInt("hour", 0);
                int minuter = sharedPreferences.getInt("minute", 0);

                String strHour = hour < 10 ? "0" + hour : hour + "";
                String strMinuter = minuter < 10 ? "0" + minuter : minuter + "";
                alarmTextView.setText(String.format("%s:%s", strHour, strMinuter));
            } else {
                alarmTextView.setText(getResources().getString(R.string.button_start_alert));
            }
            this.alarmView.setVisibility(View.VISIBLE);
            this.alarmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainingProgramActivity.this, NaolingActivity.class);
                    intent.putExtra(COURSE_ID, courseId);
                    intent.putExtra(TRAIN_ID, trainId);
                    intent.putExtra(COURSE_NAME, TrainingProgramActivity.this.getName());
                    TrainingProgramActivity.this.startActivity(intent);
                }
            });

            Log.d("hb", "VISIBLE = " + courseId);
        } else {
            this.alarmView.setVisibility(View.GONE);
            Log.d("hb", "GONE = ");
        }
    }

    /**
     * Only the set-alarm row is handled. The refresh right after startActivity runs before the
     * alarm screen returns, and viewOnResume refreshes again on return.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.training_program_set_alarm_ll) {
            Intent intent = new Intent(TrainingProgramActivity.this, NaolingActivity.class);
            intent.putExtra(COURSE_ID, courseId);
            intent.putExtra(TRAIN_ID, trainId);
            intent.putExtra(COURSE_NAME, TrainingProgramActivity.this.getName());
            TrainingProgramActivity.this.startActivity(intent);
            refreshAlarmState();
        }
    }

    /**
     * Holds the preview container's child views, looked up once in showPreviewVideoPopupWindow and
     * reused on each opening.
     */
    static class PreViewVideoHolder {
        private ImageView mCloseImg;
        private ViewPager mId_viewpager;
        private TextView mId_sum_tv;
        private TextView mId_num_tv;
        private RelativeLayout mLeftRl;
        private RelativeLayout mRightRl;
        private CirclePageIndicator mIndicator;
        private RelativeLayout mId_rl_colose_container;
    }
}
