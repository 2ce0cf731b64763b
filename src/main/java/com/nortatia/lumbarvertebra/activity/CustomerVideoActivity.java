/*
 * Lets the user build or edit a custom training course: a header with the cover image, title, type
 * and period sits above a two-page pager of plan and detail fragments, and the toolbar's done
 * button checks the form and saves it. Saving runs in stages: checkData gathers the plan from the
 * plan page, uploadCoverImg posts the cover path as an EventUploadBean, and the
 * EventUploadStateBean that comes back starts createTrainCourse when courseId is empty or
 * updateTrainCourse otherwise. When the intent carries a course id, getCourseContentById fills the
 * header and forwards the course to the pages. Tapping an action checks its media files on disk,
 * downloads the missing ones one after another under a shared progress bar, and then opens a
 * swipeable preview overlay. EventBus delivery to this activity lasts only from onStart to onStop.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.MultiMediaOperateService;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.AbsTakePhotoActivity;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.fragment.TrainingDetailForCustomeFragment;
import com.nortatia.lumbarvertebra.fragment.TrainingPlanForCustomeFragment;
import com.nortatia.lumbarvertebra.fragment.VideoPreViewPageFragment;
import com.nortatia.lumbarvertebra.fragment.VideoPreviewFragment;
import com.nortatia.lumbarvertebra.javabean.Action;
import com.nortatia.lumbarvertebra.javabean.ActionBean;
import com.nortatia.lumbarvertebra.javabean.BgMusicBean;
import com.nortatia.lumbarvertebra.javabean.CourseMetaBean;
import com.nortatia.lumbarvertebra.javabean.CreateTrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.TrainCourseBean;
import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.VoiceBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventRefreshCustomeVideoFragment;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventResultForOneCourseBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadStateBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventUploadVideoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoItemBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForCreateVideoCourse;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForGetAllCourseTypeBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.ResultForOneCourseBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBean;
import com.nortatia.lumbarvertebra.javabean.resultbean.RootResultBeanForPost;
import com.nortatia.lumbarvertebra.request.GenericsCallback;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.LogUtil;
import com.nortatia.lumbarvertebra.utils.NetUtils;
import com.nortatia.lumbarvertebra.utils.SDCardUtils;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;
import com.nortatia.lumbarvertebra.views.CannotScrollViewPager;
import com.nortatia.lumbarvertebra.views.LoopView;
import com.nortatia.lumbarvertebra.views.OnItemSelectedListener;
import com.nortatia.lumbarvertebra.views.ScrollTabHolder;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;
import com.nortatia.lumbarvertebra.views.astuetz.PagerSlidingTabStrip;
import com.nortatia.lumbarvertebra.views.viewhelper.VideoPreviewHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerVideoActivity extends AbsTakePhotoActivity implements BaseActivity.InitOwnToolBar,
		ScrollTabHolder, ViewPager.OnPageChangeListener {
	/**
	 * Key of the parcelable extra that carries the loaded TrainCourseBean to StartTrainingActivity
	 * once every media file is on disk.
	 */
	public static final String TRAIN_PLAN_BEAN = "train_plan_bean";
	/**
	 * COURSE_ID is the intent extra that loadData reads; a non-empty value means an existing
	 * course is being edited and is fetched from the server.
	 */
	public static final String COURSE_ID = "course_id", ARG_HEADER_HEIGHT = "arg_header_height";
	/**
	 * Course type names from getAllCourseType; null until that reply arrives, and the type picker
	 * refetches and refuses to open while it is null or empty.
	 */
	private ArrayList<String> mPlanListArray;

	private View mHeader;
	private View mCoverView;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private CannotScrollViewPager mTrainingPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * All three are set once in computeImageLayout; mMinHeaderTranslation is the negative full
	 * header height, the furthest up the header may slide.
	 */
	private int mHeaderHeight, mMinHeaderHeight, mMinHeaderTranslation;
	/**
	 * Header scroll offset in pixels, used only on the NEEDS_PROXY path, where scrollTo takes the
	 * place of setTranslationY.
	 */
	private int mLastY;
	private TextView mId_tv_title, mId_tv_some_description;

	/**
	 * True below API level 11, where View translation properties are not available, so the header
	 * is moved with scrollTo instead.
	 */
	public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK_INT)
			.intValue() < 11;
	private RelativeLayout mPicContainer;
	private SimpleDraweeView mCoverImg;
	private TextView mPlanTitle, mPlanType, mPlanSetDays;
	private String courseId;
	/**
	 * Result flag of checkVideoAndVoiceIfExist: set to true at its start and cleared by any file
	 * found missing or by any state in which files cannot be checked.
	 */
	private boolean isAllExist;
	/**
	 * Directory prefix for downloaded media, built in loadData; file names are appended to it
	 * directly, with no separator added in between.
	 */
	private StringBuilder videoBasePath;
	private StringBuilder tempStringBuilder;
	/**
	 * Download URLs and their local file names are parallel lists: entry i of one pairs with entry
	 * i of the other, and both are appended together in checkIfExistAndAddToDownloadList.
	 */
	private ArrayList<String> willDownloadUrlList;
	private ArrayList<String> mWillDownloadFileName;
	/**
	 * Index of the file currently downloading within the parallel lists. It is static, so it is
	 * shared by every instance of this activity and reset in startDownloadVideo.
	 */
	private static int position = 0;
	private ImageView mId_iv_title;
	/**
	 * True while the download chain runs; while it is set, EventVideoItemBean taps are ignored so
	 * that a second chain cannot start.
	 */
	private boolean isDownloading = false;
	static int NUM_ITEMS = 10;
	private NumberProgressBar mNumberProgressBar;

	private LinearLayout mId_popupview_container;
	private VideoPreviewHelper mVideoPreviewHelper;
	private FrameLayout mFrameLayout;
	private FrameLayout mId_fl_preview_container;
	private List<ActionBean> mActionBeanList;
	private List<String> mTitleList;
	private List<Fragment> mPagerList;
	private ArrayList<String> mData;
	private TextView mAddVideo, mSortVideo;
	private Intent mServiceIntent;
	private List<ActionBean> actionBeanArrayList;
	/**
	 * Chooses what happens when the download chain completes: true opens the preview at
	 * mCurrentPosition, false opens StartTrainingActivity.
	 */
	private boolean isItemClicked = false;
	/**
	 * Index of the action shown in the preview overlay; kept in step by the indicator swipe
	 * listener and by the left and right buttons.
	 */
	private int mCurrentPosition;
	private TrainCourseBean mTrainCourse;
	/**
	 * Number of files in the current download chain; downLoadVideo stops once position reaches it.
	 */
	private int sumOfVideo;
	/**
	 * Progress units already finished, 100 for each completed file; static and reset to zero at
	 * each chain start.
	 */
	private static int allVideoProgress;
	private int sumProgress;
	private boolean isEdit = false;
	private PreViewVideoHolder mPreViewVideoHolder;

	private int length;
	private PopupWindow mPopupWindow;
	/**
	 * Total header height in pixels, accumulated with += in computeImageLayout and passed to both
	 * page fragments in loadData.
	 */
	int headerHeight = 0;
	private TrainingPlanForCustomeFragment mTrainingPlanForCustomeFragment;
	private TrainingDetailForCustomeFragment mTrainingDetailForCustomeFragment;
	private VideoPreviewFragment mVideoPreviewFragment;
	private TextView mTvDays;
	private ImageView mIvPlus;
	private ImageView mIvMinus;
	private CourseMetaBean courseMetaBean;
	private String mCoverImageStrTmp;
	/**
	 * Request code for the image picker started in requestReadSDCardSuccess1 and matched in
	 * onActivityResult.
	 */
	private final int COVER_IMAGE_CODE = 1024;
	View setPlanView;
	/**
	 * tempPlanType holds the wheel's current choice until the type dialog is confirmed or
	 * dismissed; both buttons reset it to null.
	 */
	String tempPlanType = null, mOperate = null;
	/**
	 * Filled by checkData from the plan page and read in onImgsUploadSuccess, so a save must pass
	 * checkData before the upload reply arrives.
	 */
	private CreateTrainPlanBean mCreateTrainPlanBean = null;
	/**
	 * Set in onDestroy; network callbacks check it together with isFinishing() before touching
	 * views.
	 */
	boolean isFinish = false;
	private LinearLayout mSeekBarLL;
	private PreViewVideoPagerAdapter mPreViewVideoPagerAdapter;

	/**
	 * Builds the local path as videoBasePath followed by fileName, and when no file exists there
	 * it queues url and fileName at the same index and clears isAllExist. Entries with an empty
	 * url or file name are skipped, so they neither get downloaded nor block the preview. Each
	 * call allocates a new tempStringBuilder, so the path it holds afterwards is always the last
	 * one checked.
	 */
	public void checkIfExistAndAddToDownloadList(String url, String fileName) {
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
			tempStringBuilder = new StringBuilder();
			tempStringBuilder.append(videoBasePath.toString());
			tempStringBuilder.append(fileName);
			// 本地不存在的文件加入待下载列表
			if (!new File(tempStringBuilder.toString()).exists()) {
				willDownloadUrlList.add(url);
				mWillDownloadFileName.add(fileName);
				isAllExist = false;
			}
		}
	}

	/**
	 * Starts MultiMediaOperateService the first time the window gains focus; the null check keeps
	 * later focus changes from starting it again, and onDestroy stops it with the same intent.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if(mServiceIntent==null){
				mServiceIntent=new Intent(this,MultiMediaOperateService.class);
				startService(mServiceIntent);
			}
		}
	}

	@Override
	public void initMyToolBar() {

	}

	public void initPopupWindow() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customer_video);
		courseMetaBean= getIntent().getParcelableExtra("course");
		isEdit = getIntent().getBooleanExtra("isEdit", false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffsetPixels > 0) {
			int currentItem = mTrainingPager.getCurrentItem();

			SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
			ScrollTabHolder currentHolder;

			// valueAt takes an index into the sparse array, which equals the page number only once
			// both pages have been created through PagerAdapter.getItem.
			if (position < currentItem) {
				currentHolder = scrollTabHolders.valueAt(position);
			} else {
				currentHolder = scrollTabHolders.valueAt(position + 1);
			}

			// Exceptions here, such as a holder not yet registered, are printed and the swipe
			// continues.
			try {
				if (NEEDS_PROXY) {
					currentHolder.adjustScroll(mHeader.getHeight() - mLastY);
					mHeader.postInvalidate();
				} else {
					currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onPageSelected(int position) {
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
		if (NEEDS_PROXY) {
			currentHolder.adjustScroll(mHeader.getHeight() - mLastY);
			mHeader.postInvalidate();
		} else {
			currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void adjustScroll(int scrollHeight) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
		if (mTrainingPager.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			if (NEEDS_PROXY) {
				// mLastY is the positive form of the same clamped offset, because scrollTo moves
				// content in the opposite direction to a translation.
				mLastY = -Math.max(-scrollY, mMinHeaderTranslation);
				mHeader.scrollTo(0, mLastY);
				mHeader.postInvalidate();
			} else {
				mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
			}
		}
	}

	/**
	 * Estimates how far the list has scrolled from its first visible child, assuming every row is
	 * as tall as that child. Returns 0 when the list has no children yet.
	 */
	public int getScrollY(AbsListView view) {
		View firstChild = view.getChildAt(0);
		if (firstChild == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = firstChild.getTop();

		int headerHeight = 0;
		// Once row 0 has left the screen, the full header height is added on top of the row
		// estimate.
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		// Example: first visible position 3, row height 100, child top -40 and mHeaderHeight 700
		// give 40 + 300 + 700 = 1040.
		return -top + firstVisiblePosition * firstChild.getHeight() + headerHeight;
	}

	/**
	 * Limits value to the range from min to max; for example clamp(5, 0, 3) returns 3 and
	 * clamp(-1, 0, 3) returns 0.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	@Override
	protected void findView() {
		addSortLayout = (LinearLayout) findViewById(R.id.add_sort_ll);
		mAddVideo = (TextView) findViewById(R.id.id_bt_add);
		mSortVideo = (TextView) findViewById(R.id.id_bt_sort);
		mFrameLayout = (FrameLayout) findViewById(R.id.id_fl_container1);
		mId_tv_title = (TextView) findViewById(R.id.id_tv_title);
		mId_tv_some_description = (TextView) findViewById(R.id.id_tv_some_description);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mTrainingPager = (CannotScrollViewPager) findViewById(R.id.id_article_recommend_viewpager);
		mPreviewBottom = (RelativeLayout) findViewById(R.id.id_rl_bottom_container);
		mHeader = findViewById(R.id.header);
		mSeekBarLL = (LinearLayout) findViewById(R.id.id_seekbar_ll);
		mNumberProgressBar = (NumberProgressBar) findViewById(R.id.id_seekbar);
		mNumberProgressBar.setClickable(false);
		mId_iv_title = (ImageView) findViewById(R.id.id_iv_title);
		mPicContainer = (RelativeLayout) findViewById(R.id.id_ll_pic_container);
		mCoverImg = (SimpleDraweeView) findViewById(R.id.id_iv_cover);
		mPlanTitle = (TextView) findViewById(R.id.id_tv_plan_title);
		mPlanType = (TextView) findViewById(R.id.id_tv_plan_type);
		mPlanSetDays = (TextView) findViewById(R.id.id_tv_set_days);
		mCoverView = findViewById(R.id.image_cover_view);
		computeImageLayout();
	}

	/**
	 * Sizes the cover image and its overlay to the full screen width at a 375:215 ratio, then
	 * derives the header height from them.
	 */
	private void computeImageLayout() {
		int imageHeight, viewWidth;
		viewWidth = DensityUtil.getMetricsWidth(this);
		// Example: a 1080 px wide screen gives (int)(1080 * 215 / 375) = 619 px.
		imageHeight = (int) (viewWidth * 215.f / 375.f);
		ViewGroup.LayoutParams imgLayoutParams = mCoverImg.getLayoutParams();
		ViewGroup.LayoutParams coverViewLayoutParams = mCoverView.getLayoutParams();
		imgLayoutParams.width = viewWidth;
		imgLayoutParams.height = imageHeight;
		coverViewLayoutParams.width = viewWidth;
		coverViewLayoutParams.height = imageHeight;
		mCoverImg.setLayoutParams(imgLayoutParams);
		mCoverView.setLayoutParams(coverViewLayoutParams);
		// The += accumulates, so running this method a second time would double headerHeight; the
		// 45 dp and 51 dp bands are added to the image height.
		headerHeight += imageHeight + DensityUtil.dip2px(45);
		headerHeight += DensityUtil.dip2px(51);
		mMinHeaderHeight = headerHeight;
		mHeaderHeight = headerHeight;
		// Header may slide up by its whole height, so it can leave the screen entirely.
		mMinHeaderTranslation = -mHeaderHeight;
	}

	/**
	 * Rebuilds the download lists from the loaded course and returns true only when storage is
	 * mounted, the course has a train plan, and every background music file, every action's origin
	 * and other video, and every voice clip is already on disk. Null actions and null voice
	 * entries are skipped.
	 */
	public boolean checkVideoAndVoiceIfExist() {
		isAllExist = true;
		if (willDownloadUrlList == null) {
			willDownloadUrlList = new ArrayList<String>();
		} else {
			willDownloadUrlList.clear();
		}
		if (mWillDownloadFileName == null) {
			mWillDownloadFileName = new ArrayList<String>();
		} else {
			mWillDownloadFileName.clear();
		}
		// Without mounted storage nothing is queued, a toast is shown, and the method returns
		// false with empty lists.
		if (SDCardUtils.isSDCardMounted()) {
			// The course reply may not have arrived yet; in that case nothing can be checked and
			// the result is false.
			if (resultForOneCourseBean != null && resultForOneCourseBean.getTrainCourse() != null
					&& resultForOneCourseBean.getTrainCourse().getTrainPlan() != null) {
				TrainPlanBean mTrainPlanBean = resultForOneCourseBean.getTrainCourse().getTrainPlan();
				if (mTrainPlanBean != null) {
					// 获取背景音的下载地址及加密文件名
					List<BgMusicBean> mBgMusicArrayList = mTrainPlanBean.getBgMusic();
					if (null != mBgMusicArrayList && mBgMusicArrayList.size() > 0) {
						// 获取要下载的文件的地址及文件名
						for (BgMusicBean mBgMusicBean : mBgMusicArrayList) {
							checkIfExistAndAddToDownloadList(mBgMusicBean.getUrl(), mBgMusicBean.getSign());
						}
					}
				}
				// The action list is kept in actionBeanArrayList as well; preview paging reads
				// mActionBeanList instead.
				actionBeanArrayList = mTrainPlanBean.getActionList();
				if (actionBeanArrayList != null) {
					for (ActionBean mActionBean : actionBeanArrayList) {
						if (mActionBean == null) {
							continue;
						}
						if (mActionBean.getVideoInfo() != null) {
							checkIfExistAndAddToDownloadList(mActionBean.getVideoInfo().getOrigin(), mActionBean
									.getVideoInfo().getSign());
							checkIfExistAndAddToDownloadList(mActionBean.getVideoInfo().getOther(), mActionBean
									.getVideoInfo().getOtherSign());

						}

						List<VoiceBean> mVoiceBeanArrayList = mActionBean.getVoiceList();
						if (mVoiceBeanArrayList != null && mVoiceBeanArrayList.size() > 0) {
							for (VoiceBean mVoiceBean : mVoiceBeanArrayList) {
								if (mVoiceBean == null) {
									continue;
								}
								checkIfExistAndAddToDownloadList(mVoiceBean.getUrl(), mVoiceBean.getSign());
							}
						}
					}
				}
			} else {
				// No course plan loaded yet: reports missing files while both download lists stay
				// empty.
				isAllExist = false;
			}
		} else {
			Toast.makeText(CustomerVideoActivity.this, getResources().getText(R.string.no_sdcard_dialog_text),
					Toast.LENGTH_SHORT).show();
			isAllExist = false;
		}
		return isAllExist;
	}

	/**
	 * Entry point of a download: it requires mounted storage and more than 100 free, in the units
	 * SDCardUtils.getSDFreeSize reports, and otherwise shows a dialog or a toast instead of
	 * downloading.
	 */
	public void downLoadVideoData() {

		// 检查sdcard可用空间
		if (SDCardUtils.isSDCardMounted()) {
			// The bar is reset to 0 before the chain starts so progress from an earlier run does
			// not show.
			if (SDCardUtils.getSDFreeSize() > 100) {
				mNumberProgressBar.setProgress(0);
				startDownloadVideo();
			} else {
				new MaterialDialog.Builder(CustomerVideoActivity.this)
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
			Toast.makeText(CustomerVideoActivity.this, getResources().getText(R.string.no_sdcard_dialog_text),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets the static counters, shows the progress bar and starts the chain. With no connection
	 * it only shows a toast; on a non-Wi-Fi connection it first asks the user, and cancelling
	 * hides the bar again.
	 */
	private void startDownloadVideo() {
		position = 0;
		allVideoProgress = 0;
		mSeekBarLL.setVisibility(View.VISIBLE);
		mNumberProgressBar.setSelected(false);
		if (willDownloadUrlList != null) {
			if (!NetUtils.isConnected(CustomerVideoActivity.this)) {
				showNetErrorToast();
				return;
			} else {
				if (!NetUtils.isWifi(CustomerVideoActivity.this)) {
					new MaterialDialog.Builder(CustomerVideoActivity.this)
							.title(getResources().getText(R.string.inquiry_dialog_title))
							.content(getResources().getText(R.string.mobile_connect_tip))
							.positiveText(getResources().getText(R.string.continue_download))
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									// Each file owns 100 units of the bar, so 3 queued files give
									// a maximum of 300.
									sumOfVideo = willDownloadUrlList.size();
									mNumberProgressBar.setMax(sumOfVideo * 100);
									downLoadVideo();
								}
							}).negativeText(getResources().getText(R.string.cancel))
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									mSeekBarLL.setVisibility(View.GONE);
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							}).show();
				} else {
					sumOfVideo = willDownloadUrlList.size();
					mNumberProgressBar.setMax(sumOfVideo * 100);
					downLoadVideo();
				}
			}
		}
	}

	/**
	 * Downloads the file at position, and each success calls this method again with position
	 * advanced, so the files go one at a time in list order. When position equals sumOfVideo the
	 * chain ends: the bar is hidden and the preview or the training screen opens. A chain with
	 * zero files ends on its first call.
	 */
	public void downLoadVideo() {

		if (position == sumOfVideo) {
			// 视频下载完成后去掉点击锁的效果
			isDownloading = false;
			mSeekBarLL.setVisibility(View.GONE);
			// Without a loaded course the chain ends with a toast and neither screen opens.
			if (mTrainCourse == null) {
				Toast.makeText(this, "未获取到数据", Toast.LENGTH_LONG).show();
				return;
			}
			// isItemClicked is set by an item tap and cleared by the permission-77 path, which
			// decides the destination after downloading.
			if (isItemClicked) {
				showPreviewVideoPopupWindow(mCurrentPosition);
			} else {
				Intent mIntent = new Intent(CustomerVideoActivity.this, StartTrainingActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable(TRAIN_PLAN_BEAN, mTrainCourse);
				mBundle.putString("course_id", courseId);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
			return;
		}
		// Any index past either list, or a null entry, ends the chain silently before a request is
		// made.
		if (willDownloadUrlList != null && mWillDownloadFileName != null
				&& willDownloadUrlList.size() > position
				&& mWillDownloadFileName.size() > position) {
			if (willDownloadUrlList.get(position) == null || mWillDownloadFileName.get(position) == null) {
				return;
			}
		} else {
			return;
		}
		// Set only once a request is about to go out, so the early returns above leave it
		// unchanged.
		isDownloading = true;
		// Tagged with this activity so that cancelTag in onDestroy also cancels an unfinished
		// download.
		OkHttpUtils.get().url(willDownloadUrlList.get(position)).tag(this)
				.build().execute(new FileCallBack(videoBasePath.toString(), mWillDownloadFileName.get(position)) {
			@Override
			public void inProgress(final float progress, long total) {
				// The bar shows the finished total plus this file's partial share. The file's full
				// 100 units are added once in onResponse, where the next file starts.
				mNumberProgressBar.setProgress(allVideoProgress + (int) (progress * 100));
			}

			// Deletes the partly written file so the next existence check sees it as missing and
			// queues it again. A cancelled call ends silently; any other failure posts
			// EventUploadVideoBean(false), which hides the bar, and clears isDownloading.
			@Override
			public void onError(Call call, Exception e) {
				// 如果异常退出了，则删除本次下载的单条文件
				if (mWillDownloadFileName != null && mWillDownloadFileName.size() > position) {
					File mFile = new File(videoBasePath.toString() + mWillDownloadFileName.get(position));
					if (mFile.exists()) {
						mFile.delete();
					}

				}

				if (call.isCanceled()) {
				} else {
					EventBus.getDefault().post(new EventUploadVideoBean(false));
					isDownloading = false;
				}
			}

			@Override
			public void inProgress(float progress) {

			}

			@Override
			public void onResponse(File response) {
				// Adds this file's full 100 units before moving on; example: after the second of
				// three files the bar shows 200 of 300.
				allVideoProgress += 100;
				mNumberProgressBar.setProgress(allVideoProgress);
				position++;
				downLoadVideo();
			}
		});
	}

	/**
	 * Sets the output size to screen width by 197 dp through setOutputWightAndHeight, deletes any
	 * earlier banner_01.png under the app base path, and opens the picker for one image with a
	 * camera option. The result returns to onActivityResult under COVER_IMAGE_CODE.
	 */
	public void requestReadSDCardSuccess1() {
		setOutputWightAndHeight(ScreenUtils.getScreenWidth(this), DensityUtil.dp2px(this, 197));
		StringBuilder tempPath = new StringBuilder();
		tempPath.append(Common.APP_EXTERNAL_BASE_PATH);
		tempPath.append("banner_01.png");
		if (new File(tempPath.toString()).exists()) {
			new File(tempPath.toString()).delete();
		}
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// whether show camera
		intent.putExtra("show_camera", true);
		// specify selecting image count
		intent.putExtra("max_select_count", 1);
		// select mode: single or multi
		intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
		startActivityForResult(intent, COVER_IMAGE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == COVER_IMAGE_CODE && resultCode == RESULT_OK) {
			// Get the result list of select image paths
			List<String> mPathList = data.getStringArrayListExtra("select_result");
			if (mPathList != null && mPathList.size() > 0) {
				File file = new File(mPathList.get(0));
				loadCoverImage(FileProvider.getUriForFile(CustomerVideoActivity.this, getPackageName()+".fileprovider", file));
			}
		}
	}

	@Override
	protected void setListener() {

		mSortVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's tag records sort mode: an empty tag enters sorting on the plan
				// page, and any tag ends it and tells the page that sorting is complete.
				if (TextUtils.isEmpty((String) mSortVideo.getTag())) {
					mSortVideo.setText("完成");
					mSortVideo.setTag("tag");
					mTrainingPlanForCustomeFragment.setScroll();
				} else {
					mSortVideo.setText("排序");
					mSortVideo.setTag(null);
					mTrainingPlanForCustomeFragment.setSortComplete();
				}
			}
		});

		mAddVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toChooseCustomeActionActivity(CustomerVideoActivity.this);
			}
		});
		findViewById(R.id.id_ll_plan_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title dialog accepts 1 to 8 characters; the text is copied to the title label
				// only when the positive button is pressed.
				new MaterialDialog.Builder(CustomerVideoActivity.this)
						.title("添加计划名称")
						.titleColor(ContextCompat.getColor(CustomerVideoActivity.this, R.color.activity_title_main_text_color))
						.titleGravity(GravityEnum.CENTER)
						.input("请输入长度为1-8个字符的名字", "", true,
								new MaterialDialog.InputCallback() {
									@Override
									public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
									}
								}).inputRange(1, 8, ContextCompat.getColor(CustomerVideoActivity.this, R.color
						.activity_title_main_text_color)).positiveText("确定").negativeColor(ContextCompat
						.getColor(CustomerVideoActivity.this, R.color
								.activity_title_main_text_color)).positiveColor(ContextCompat.getColor
						(CustomerVideoActivity.this, R.color
								.activity_title_main_text_color)).negativeText("取消")
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								mPlanTitle.setText(dialog.getInputEditText().getText().toString());
								dialog.dismiss();
							}
						}).show();
			}
		});
		findViewById(R.id.id_ll_plan_type).setOnClickListener(new View.OnClickListener() {
			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				// With no types loaded yet the tap starts another fetch and returns; the user has
				// to tap again once the reply has arrived.
				if (mPlanListArray == null || mPlanListArray.isEmpty()) {
					showToastShort("正在获取计划类型，请稍后重试");
					getAllCourseType();
					return;
				}
				RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout
						.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				RelativeLayout mRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout
						.layout_for_choose_plan_type, null);
				LoopView mLoopView = new LoopView(CustomerVideoActivity.this);
				//设置是否循环播放
				mLoopView.setNotLoop();
				//滚动监听
				mLoopView.setListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {
						tempPlanType = mPlanListArray.get(index);
					}
				});
				//设置原始数据
				mLoopView.setItems(mPlanListArray);
				//设置初始位置
				mLoopView.setInitPosition(0);
				tempPlanType = mPlanListArray.get(0);
				// If the label already shows a listed type, the wheel opens on that entry instead
				// of the first.
				if (mPlanListArray.contains(mPlanType.getText())) {
					mLoopView.setInitPosition(mPlanListArray.indexOf(mPlanType.getText()));
				}

				//设置字体大小
				mLoopView.setTextSize(20);
				mRelativeLayout.addView(mLoopView, mLayoutParams);
				new MaterialDialog.Builder(CustomerVideoActivity.this)
						.title("添加计划类型")
						.titleColor(ContextCompat.getColor(CustomerVideoActivity.this, R.color
								.activity_title_main_text_color))
						.titleGravity(GravityEnum.CENTER)
						.customView(mRelativeLayout, false)
						.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								mPlanType.setText(tempPlanType);
								tempPlanType = null;
							}
						})
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								tempPlanType = null;
							}
						}).negativeColor(ContextCompat.getColor(CustomerVideoActivity.this, R.color
						.activity_title_main_text_color)).positiveColor(ContextCompat.getColor
						(CustomerVideoActivity.this, R.color
								.activity_title_main_text_color)).negativeText("取消").show();
			}
		});

		// The period stepper view is inflated once and reused by every period dialog, so the
		// stepper keeps its last value between openings.
		setPlanView = getLayoutInflater().inflate(R.layout.set_plan_days, null);
		mIvMinus = (ImageView) setPlanView.findViewById(R.id.id_iv_minus);
		mTvDays = (TextView) setPlanView.findViewById(R.id.id_tv_days);
		mIvPlus = (ImageView) setPlanView.findViewById(R.id.id_iv_plus);

		mIvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minus button stops at 1, so a period below one day cannot be entered; the
				// plus button has no upper bound.
				int currentDays = Integer.valueOf(mTvDays.getText().toString());
				if (currentDays > 1) {
					currentDays--;
					mTvDays.setText(String.valueOf(currentDays));
				}
			}
		});

		mIvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentDays = Integer.valueOf(mTvDays.getText().toString());
				currentDays++;
				mTvDays.setText(String.valueOf(currentDays));
			}
		});

		findViewById(R.id.id_ll_set_days).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label's tag holds the confirmed day count as a string; it is restored into
				// the stepper so the dialog opens on the saved value.
				if (mPlanSetDays.getTag() != null) {
					mTvDays.setText((String) mPlanSetDays.getTag());
				}
				new MaterialDialog.Builder(CustomerVideoActivity.this)
						.title("设置训练周期")
						.titleColor(ContextCompat.getColor(CustomerVideoActivity.this, R.color
								.activity_title_main_text_color))
						.titleGravity(GravityEnum.CENTER)
						.customView(setPlanView, false)
						.positiveText("确定")
						.negativeColor(ContextCompat
								.getColor(CustomerVideoActivity.this, R.color
										.activity_title_main_text_color)).positiveColor(ContextCompat.getColor
						(CustomerVideoActivity.this, R.color
								.activity_title_main_text_color)).negativeText("取消")
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								// The tag, not the label text, is what checkData tests and what
								// onImgsUploadSuccess sends as period.
								mPlanSetDays.setTag(String.valueOf(mTvDays.getText().toString()));
								mPlanSetDays.setText(String.format(getResources().getString(R.string
										.some_days_reccovery), mTvDays.getText().toString()));
								dialog.dismiss();
							}
						}).show();
			}
		});

		mCoverImg.setOnClickListener(new View.OnClickListener() {

			/**
			 * Called when a view has been clicked.
			 *
			 * @param v The view that was clicked.
			 */
			@Override
			public void onClick(View v) {
				// The picker needs read access to external storage; without it a request with code
				// 88 is made, and onRequestPermissionsResult calls requestReadSDCardSuccess1 once
				// access is granted.
				if (ContextCompat.checkSelfPermission(CustomerVideoActivity.this, Manifest.permission
						.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// When no rationale is flagged, an explanation dialog comes before the
					// request; otherwise the request is made straight away.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(CustomerVideoActivity.this,
							android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
						new MaterialDialog.Builder(CustomerVideoActivity.this)
								.title("提示")
								.content("请允许外部存储读权限，以读取照片添加封面图片")
								.positiveText("确定")
								.negativeText("取消")
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										dialog.dismiss();
										ActivityCompat.requestPermissions(
												CustomerVideoActivity.this,
												new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
												88);
									}
								}).show();
					} else {
						// 第二次执行，表明用户拒绝授权了
						ActivityCompat.requestPermissions(
								CustomerVideoActivity.this,
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								88);
					}
				} else {
					requestReadSDCardSuccess1();
				}
			}

		});


		// Saves the course. If the creation service is not in the foreground, the user confirms
		// first and it is raised with beginForegroundService; createTrainCourse lowers it again on
		// success or when there is no network.
		setActionbarRightButton(getResources().getString(R.string.button_done), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps within the app's click interval are dropped, so a double tap
				// cannot start two saves.
				if (AppContext.isClickTooFast()) {
					return;
				}
				if (!MultiMediaOperateService.isServiceForeground()) {
					new MaterialDialog.Builder(CustomerVideoActivity.this)
							.title("温馨提示")
							.content("为防止教程创建过程中受打扰，将暂时提升创建服务到前台高优先级，创建完成后将自动恢复原状")
							.positiveText("确定")
							.negativeText("取消")
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									showProgress("正在处理数据...");
									// checkData shows its own toast on failure, so only the
									// progress dialog needs closing here.
									if (checkData()) {
										AppContext.getContext().beginForegroundService();
										submitData();
									} else {
										dissmissProgress();
									}
									dialog.dismiss();
								}
							}).show();
				} else {
					showProgress("正在处理数据...");
					if (checkData()) {
						submitData();
					} else {
						dissmissProgress();
					}
				}
			}
		});

		// Returning true consumes every touch on the bottom container, so touches do not reach the
		// views beneath it.
		mPreviewBottom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Saving starts with the cover upload; the rest continues in the EventUploadStateBean handler
	 * once the upload reports back.
	 */
	private void submitData() {
		uploadCoverImg();
	}

	/**
	 * Checks, in this order, the cover path, a title other than its placeholder, a type other than
	 * its placeholder, a confirmed period, and at least one action; the first failure shows a
	 * toast and returns false. On success the detail page's lists are copied into
	 * mCreateTrainPlanBean for sending.
	 */
	private boolean checkData() {

		if (mCoverImgPath == null) {
			showToastShort("请添加封面");
			return false;
		}
		// The placeholder strings compared here are the labels' untouched texts, so an unedited
		// label fails as if it were empty.
		if (TextUtils.isEmpty(mPlanTitle.getText().toString()) || "添加计划名称".equals
				(mPlanTitle.getText().toString()))
		{
			showToastShort("请添加计划名称");
			return false;
		}
		if (TextUtils.isEmpty(mPlanType.getText().toString()) || "选择计划类型".equals
				(mPlanType.getText().toString())) {
			showToastShort("请选择计划类型");
			return false;
		}
		if (mPlanSetDays.getTag() == null) {
			showToastShort("请设置计划周期");
			return false;
		}

		// The action list comes from the plan page; an empty list stops the save.
		mCreateTrainPlanBean = mTrainingPlanForCustomeFragment.getmCreateTrainPlanBean();

		if (mCreateTrainPlanBean == null || mCreateTrainPlanBean.getList() == null || mCreateTrainPlanBean.getList()
				.size() == 0) {
			showToastShort("请添加教程");
			return false;
		}
		// Without a detail bean the four detail lists are left as the plan page set them.
		if (mTrainingDetailForCustomeFragment.getTrainDetailBean() != null) {
			mCreateTrainPlanBean.setTrain_period((ArrayList) mTrainingDetailForCustomeFragment
					.getTrainDetailBean().getTrainPeriod());
			mCreateTrainPlanBean.setTrain_effect((ArrayList) mTrainingDetailForCustomeFragment.getTrainDetailBean()
					.getTrainEffect());
			mCreateTrainPlanBean.setTrain_point((ArrayList) mTrainingDetailForCustomeFragment.getTrainDetailBean()
					.getTrainPoint());
			mCreateTrainPlanBean.setAttention((ArrayList) mTrainingDetailForCustomeFragment.getTrainDetailBean()
					.getAttention());
		}
		return true;
	}

	/**
	 * Wraps mCoverImgPath in a single MediaPack of type OTHER and posts it over EventBus; the
	 * outcome returns as an EventUploadStateBean.
	 */
	public void uploadCoverImg() {

		// 获取到需要上传的图片的地址
		EventUploadBean mEventUploadBean = new EventUploadBean();
		MediaPack mMediaPack = new MediaPack();

		mMediaPack.setLocalPath(mCoverImgPath);
		mMediaPack.setmPicType(EnumData.PicType.OTHER);
		ArrayList<MediaPack> mMediaPackList = new ArrayList<>();
		mMediaPackList.add(mMediaPack);
		mEventUploadBean.setmMediaPackList(mMediaPackList);
		EventBus.getDefault().post(mEventUploadBean);

	}

	/**
	 * Clears isItemClicked so that the finished download opens StartTrainingActivity rather than
	 * the preview.
	 */
	private void requestWriteExternalPermissionSuccess() {
		isItemClicked = false;
		downLoadVideoData();
	}

	/**
	 * Code 77 is the write permission needed for downloads and code 88 the read permission needed
	 * for the cover picker; a grant resumes the matching action, and a denial shows a dialog
	 * explaining where to enable it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 77) {

			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestWriteExternalPermissionSuccess();
			} else {
				new MaterialDialog.Builder(CustomerVideoActivity.this)
						.title("提示")
						.content("未授权外部存储写权限，不能进行下载，请到设置->应用管理->伸腰->权限管理打开读写存储权限")
						.positiveText("确定")
						.negativeText("取消")
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								dialog.dismiss();
							}
						}).show();
			}
		} else if (requestCode == 88) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestReadSDCardSuccess1();
			} else {
				new MaterialDialog.Builder(CustomerVideoActivity.this)
						.title("提示")
						.content("未授权外部存储读权限，不能进行图片/视频等资源的读取")
						.positiveText("确定")
						.negativeText("取消")
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								dialog.dismiss();
							}
						}).show();
			}
		}
	}


	/**
	 * Posts the course id to the begin-new-train endpoint. An OK reply has no visible effect,
	 * another code goes to showError, and a failure shows a network toast unless the call was
	 * cancelled or the activity is finishing.
	 */
	public void beginNewTrain(String courseId){
		if (!isNetWorkConnected()) {
			return;
		}
		OkHttpUtils.post().addParams("course_id", courseId).url("https://api.service.example:443/begin_new_train")
				.tag(this).build().execute(new GenericsCallback<RootResultBeanForPost>() {

			@Override
			public void onError(Call call, Exception e) {
				if (call.isCanceled()) {
					return;
				}
				if (!isFinishing()) {
					showNetErrorToast();
				}
			}

			@Override
			public void onResponse(RootResultBeanForPost response) {
				if (response != null) {
					if(response.getErrorCode() !=null) {
						if (response.getErrorCode().equals("OK")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

								}
							});
						} else {
							showError(response.getErrorCode(), response.getResult());
						}
					}
				}
			}


		});
	}
	/**
	 * Drops the preview data, then marks isFinish so pending callbacks stop, cancels every request
	 * tagged with this activity including downloads, and stops the service started on first focus.
	 */
	@Override
	protected void onDestroy() {
		mData=null;
		mPreViewVideoPagerAdapter=null;
		mPagerList=null;
		super.onDestroy();
		isFinish=true;
		OkHttpUtils.getInstance().cancelTag(this);
		if(mServiceIntent!=null)
			stopService(mServiceIntent);
	}

	/**
	 * Copies an asset path to newPath recursively: a name that lists entries is treated as a
	 * directory and mirrored with mkdirs, any other name is copied as a file in 1 KB chunks.
	 * Errors are printed, not thrown.
	 */
	public void copyFilesFassets(Context context, String oldPath, String newPath) {
		try {
			String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {// 如果是目录
				File file = new File(newPath);
				file.mkdirs();// 如果文件夹不存在，则递归
				for (String fileName : fileNames) {
					copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
				}
			} else {// 如果是文件
				try (InputStream is = context.getAssets().open(oldPath)) {
				String[] mStrings = newPath.split("/");
				if (mStrings != null) {
					String fileName = mStrings[mStrings.length - 1];
					// Strips the last segment and its slash to get the parent directory; for
					// example "a/b/c.mp3" gives "a/b".
					String path = newPath.substring(0, newPath.length() - fileName.length() - 1);
					File dir = new File(path);
					if (!dir.exists())// 如果文件夹不存在
						dir.mkdirs();// 创建文件夹
					File file1 = new File(dir, fileName);
					try (FileOutputStream fos = new FileOutputStream(file1)) {
					int byteCount = 0;
					byte[] buffer = new byte[1024];
					while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
						fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
					}
					fos.flush();// 刷新缓冲区
					}
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private LinearLayout addSortLayout;

	/**
	 * Sets up the media directory and the two pages, then starts both fetches. The pager keeps
	 * both pages alive (offscreen limit 2), and page changes reach this activity through the tab
	 * strip, which is why the pager's own listeners are cleared first.
	 */
	@Override
	protected void loadData() {
		if (mActionBeanList == null) {
			mActionBeanList = new ArrayList<>();
		}
		// Base path and video sub-path are joined here; checkIfExistAndAddToDownloadList and the
		// downloads append file names to the result.
		videoBasePath = new StringBuilder(Common.APP_EXTERNAL_BASE_PATH);
		videoBasePath.append(Common.VIDEO_PATH);

		courseId = getIntent().getStringExtra(COURSE_ID);

		mTitleList = new ArrayList<>();
		// Arrays.asList returns a fixed-size list, so mTitleList cannot be added to or removed
		// from later.
		mTitleList = Arrays.asList(getResources().getStringArray(R.array.training_page));
		mPagerList = new ArrayList<>();
		// The same plan fragment is kept in the field, which checkData and the sort button use,
		// and in the local that goes into mPagerList.
		TrainingPlanForCustomeFragment mTrainingPlanForCustomeFragment = this.mTrainingPlanForCustomeFragment = TrainingPlanForCustomeFragment.newInstance
				(courseId, 0, headerHeight);
		mPagerList.add(0, mTrainingPlanForCustomeFragment);
		mTrainingDetailForCustomeFragment = TrainingDetailForCustomeFragment.newInstance("", 1, headerHeight);
		mPagerList.add(1, mTrainingDetailForCustomeFragment);

		this.mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		this.mPagerAdapter.setTabHolderScrollingContent(this);

		this.mTrainingPager.setOffscreenPageLimit(2);
		this.mTrainingPager.setAdapter(mPagerAdapter);
		this.mTrainingPager.clearOnPageChangeListeners();
		this.mPagerSlidingTabStrip.setViewPager(mTrainingPager);
		this.mPagerSlidingTabStrip.setOnPageChangeListener(this);
		this.mLastY = 0;
		// The course is fetched only when editing; the type list is fetched in both cases because
		// the type picker depends on it.
		if (!TextUtils.isEmpty(courseId)) {
			getCourseContentById();
		}
		getAllCourseType();
	}

	private ResultForOneCourseBean resultForOneCourseBean;
	private ResultForGetAllCourseTypeBean resultForGetAllCourseTypeBean;
	/**
	 * Loads an existing course: the header fields are filled only from non-empty name and type and
	 * a non-zero period, so the placeholders stay otherwise. The cover is shown with caching
	 * skipped and also downloaded to a file on a background thread, whose path becomes
	 * mCoverImgPath so an unchanged course can pass checkData.
	 */
	private void getCourseContentById() {
		if (!isNetWorkConnected()) {
			return;
		}
		OkHttpUtils.get().addParams("course_id", courseId).url("https://api.service.example:443/get_course_content_by_id")
				.tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForOneCourseBean>>() {
			@Override
			public void onError(Call call, Exception e) {
				if (call.isCanceled()) {

				}
			}

			@Override
			public void onResponse(RootResultBean<ResultForOneCourseBean> response) {
				if (response != null) {
					if(response.getErrorCode() !=null) {
						if (response.getErrorCode().equals("OK")) {
							resultForOneCourseBean = response.getResult();
							if (resultForOneCourseBean != null) {
								// The activity may have closed while the request ran; views are
								// not touched after that.
								if (isFinishing()||isFinish)
									return;
								// The pages subscribe once the pager first lays them out, which a quick
								// answer can precede, so the course goes to them after that.
								final EventResultForOneCourseBean loaded = new EventResultForOneCourseBean(resultForOneCourseBean);
								mTrainingPager.post(() -> EventBus.getDefault().post(loaded));
								// mTrainCourse is what downLoadVideo needs before it can open
								// either screen.
								mTrainCourse = resultForOneCourseBean.getTrainCourse();
								if (isFinishing()||isFinish)
									return;
								if (mTrainCourse != null) {
									if (mTrainCourse.getTrainPlan() != null) {
										mActionBeanList = mTrainCourse.getTrainPlan().getActionList();
									}

									// mActionBeanList from the plan drives the preview pager's
									// page count and content.
									if (!TextUtils.isEmpty(mTrainCourse.getName())) {
										mPlanTitle.setText(mTrainCourse.getName());
									}
									if (!TextUtils.isEmpty(mTrainCourse.getDifficulty())) {
										mPlanType.setText(mTrainCourse.getDifficulty());
									}
									Log.v("TAG","length:11111111111111111111111");
									if (mTrainCourse.getPeriod()!=0) {
										mPlanSetDays.setTag(String.valueOf(mTrainCourse.getPeriod()));
										mPlanSetDays.setText(String.format(getResources().getString(R.string
												.some_days_reccovery), mTrainCourse.getPeriod() + ""));
									}
									// Memory and disk caches are skipped so the image shown
									// matches the current server copy.
									String url=mTrainCourse.getImage();
									RequestOptions options = new RequestOptions()
											.skipMemoryCache(true)
											.diskCacheStrategy(DiskCacheStrategy.NONE);
									Glide.with(CustomerVideoActivity.this)
											.load(url)
											.apply(options)
											.transition(DrawableTransitionOptions.withCrossFade())
											.into(mCoverImg);
									// Glide's get() blocks until the file is ready, so it runs off
									// the UI thread.
									new Thread(new Runnable() {
										/**
										 * When an object implementing interface <code>Runnable</code> is used
										 * to create a thread, starting the thread causes the object's
										 * <code>run</code> method to be called in that separately executing
										 * thread.
										 */
										@Override
										public void run() {
											File mFile1 = null;
											try {
												mFile1 = Glide.with(AppContext.getContext()).load(mTrainCourse.getImage())
														.downloadOnly(ScreenUtils.getScreenWidth(CustomerVideoActivity
																.this), DensityUtil.dp2px(CustomerVideoActivity.this, 197)).get();
												if (mFile1 != null) {
													final String downloadedPath = mFile1.getAbsolutePath();
													// The path is stored on the UI thread, and only if
													// the user has not picked a cover meanwhile, so a
													// new pick is not overwritten.
													runOnUiThread(() -> {
														if (mCoverImgPath == null) {
															mCoverImgPath = downloadedPath;
														}
													});
												} else {
													mCoverImgPath = null;
													showToastShort("网络传输出错，获取封面图片失败！");
												}
											} catch (InterruptedException e) {
												e.printStackTrace();
												Log.d("获取锻炼教程内容", "中断异常：" + e.toString());
											} catch (ExecutionException e) {
												Log.d("获取锻炼教程内容", "执行异常：" + e.toString());
												e.printStackTrace();
											} catch (Exception e) {
												Log.d("获取锻炼教程内容", "执行异常：" + e.toString());
												e.printStackTrace();
											}
										}
									}).start();
								}
							}
						} else {
							showError(response.getErrorCode(), response.getMessage());
							showToastShort(response.getMessage() != null ? response.getMessage() : "");
						}
					}
				}
			}
		});
	}

	/**
	 * Fetches the course type names into mPlanListArray; an empty result or a non-OK code shows an
	 * error and a toast, and a transport error is ignored.
	 */
	private void getAllCourseType() {
		if (!isNetWorkConnected()) {
			return;
		}
		OkHttpUtils.get().url("https://api.service.example:443/get_all_course_type")
				.tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForGetAllCourseTypeBean>>() {
			@Override
			public void onError(Call call, Exception e) {
				if (call.isCanceled()) {

				}
			}

			@Override
			public void onResponse(RootResultBean<ResultForGetAllCourseTypeBean> response) {
				if (response != null) {
					if(response.getErrorCode() !=null) {
						if (response.getErrorCode().equals("OK")) {
							resultForGetAllCourseTypeBean=response.getResult();
							if (resultForGetAllCourseTypeBean != null) {
								if (isFinishing()||isFinish)
									return;
								mPlanListArray=(ArrayList<String>)resultForGetAllCourseTypeBean.getCourseTypeList();
							}else {
								showError("506", "返回所有课程时，结果内容为空！");
								showToastShort(response.getMessage() == null ? "返回所有课程应答消息内容为空" :
										"返回所有课程时，结果内容为空！" + response.getMessage());
							}
						}else {
							showError(response.getErrorCode(), response.getMessage());
							showToastShort(response.getMessage() == null ? "返回所有课程应答消息内容为空了" :
									response.getMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * Receives the failure event posted by a download's onError: the bar is hidden and the user is
	 * told to retry. Success events change nothing here.
	 */
	@Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventUploadVideoBean mEventUploadVideoBean) {
		if (mEventUploadVideoBean != null) {
			if (!mEventUploadVideoBean.isSuccess()) {
				mSeekBarLL.setVisibility(View.GONE);
				showToastShort("下载失败，请稍后重试");
			}
		}
	}

	/**
	 * Reply to uploadCoverImg: state 1 with at least one URL continues the save using the first
	 * URL; any other state, or a null event, ends it with a toast and closes the progress dialog.
	 */
	@Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventUploadStateBean mEventUploadStateBean) {
		if (mEventUploadStateBean != null) {
			if (mEventUploadStateBean.getmState() == 1) {
				List<String> mUrlList = mEventUploadStateBean.getmHasUploadList();
				if (mUrlList!=null&&mUrlList.size()>0) {
					showToastShort("封面上传成功");
					mCoverImageStrTmp=mUrlList.get(0);
					onImgsUploadSuccess(mCoverImageStrTmp);
				}
			} else {
				showToastShort("封面上传失败");
				dissmissProgress();
			}
		} else {
			showToastShort("封面上传失败，返回空");
			dissmissProgress();
		}
	}

	/**
	 * Chooses update when courseId is set and create otherwise, sending the title, uploaded cover
	 * URL, period tag, type and the four detail lists as Gson JSON strings. It relies on checkData
	 * having set mCreateTrainPlanBean and the period tag.
	 */
	private void onImgsUploadSuccess(String imgStrUrl) {
		if (!TextUtils.isEmpty(courseId)) {
			updateTrainCourse(courseId, mPlanTitle.getText().toString(), imgStrUrl, mPlanSetDays.getTag().toString(),
					mPlanType.getText().toString(), new Gson().toJson(mCreateTrainPlanBean.getTrain_effect()), new
							Gson().toJson(mCreateTrainPlanBean.getTrain_period()), new Gson().toJson(mCreateTrainPlanBean.getTrain_point()),
					new Gson().toJson(mCreateTrainPlanBean.getAttention()), mCreateTrainPlanBean.getList());
		} else {
			createTrainCourse(mPlanTitle.getText().toString(), imgStrUrl, mPlanSetDays.getTag().toString(),
					mPlanType.getText().toString(), new Gson().toJson(mCreateTrainPlanBean.getTrain_effect()), new Gson().toJson
							(mCreateTrainPlanBean.getTrain_period()), new Gson().toJson(mCreateTrainPlanBean.getTrain_point()),
					new Gson().toJson(mCreateTrainPlanBean.getAttention()), mCreateTrainPlanBean.getList());
		}
	}

	/**
	 * Creates a course from form fields plus flattened actions. Each action i is sent as keys
	 * "action-i-" followed by a field name, so the second action's group count goes under
	 * "action-1-group_num". With no network it closes the progress dialog and lowers the
	 * foreground service before returning.
	 */
	public void createTrainCourse(String name, String cover_image, String period, String difficulty, String
			train_effect, String train_period, String train_point, String attention, ArrayList<Action> list) {
		if (!isNetWorkConnected()) {
			dissmissProgress();
			AppContext.getContext().endForegroundService();
			return;
		}

		Map<String, String> mParams = new HashMap<>();
		mParams.put("name", name);
		mParams.put("cover_image", cover_image);
		mParams.put("period", period);
		mParams.put("difficulty", difficulty);
		mParams.put("train_effect", train_effect);
		mParams.put("train_period", train_period);
		mParams.put("train_point", train_point);
		mParams.put("attention", attention);
		if (list != null) {

			int length = list.size();
			for (int i = 0; i < length; i++) {
				Action mAction = list.get(i);
				if (mAction == null) {
					return;
				}
				mParams.put("action-" + i + "-" + "media_id", mAction.getMedia_id());
				mParams.put("action-" + i + "-" + "group_num", String.valueOf(mAction.getGroup_num()));
				mParams.put("action-" + i + "-" + "repeat_per_group", String.valueOf(mAction.getRepeat_per_group()));
				mParams.put("action-" + i + "-" + "rest_time_per_group", String.valueOf(mAction.getRest_time_per_group
						()));
			}
		}
		// On success the new id is kept and the user is offered to start training; a non-OK code
		// shows a dialog whose exit button closes this screen.
		OkHttpUtils.post().params(mParams).url("https://api.service.example:443/create_train_course")
				.tag(this).build().execute(new GenericsCallback<RootResultBean<ResultForCreateVideoCourse>>() {

			@Override
			public void onError(Call call, Exception e) {
				if (call.isCanceled()) {
					dissmissProgress();
					return;
				}
				showNetErrorToast();
				dissmissProgress();
			}

			@Override
			public void onResponse(RootResultBean<ResultForCreateVideoCourse> response) {
				if (response != null) {
					if (response.getErrorCode().equals("OK")) {
						// The new id is stored so the training screen opened from the dialog
						// receives it.
						courseId = response.getResult().getTrain_course_id();
						Log.v("TAG", "CREATE_TRAIN_COURSE  rootResultBean.getResult()" + courseId);
						showToastShort("创建教程成功");
						dissmissProgress();
						AppContext.getContext().endForegroundService();
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(CustomerVideoActivity.this);
						// While a training session is already running elsewhere, the dialog only
						// offers to return; otherwise it offers to train now with auto_start or
						// later, and both refresh the custom course list before closing.
						if(AppContext.isInTrain()){
							mBuilder.setMessage("自定义教程创建完成，请返回原课程继续锻炼！");
							mBuilder.setTitle("提示");
							mBuilder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									dialog.dismiss();
								}
							});
						}else {
							mBuilder.setMessage("自定义教程创建完成，现在开始锻炼？");
							mBuilder.setTitle("提示");
							mBuilder.setPositiveButton("锻炼", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent mIntent = new Intent(CustomerVideoActivity.this, TrainingProgramActivity
											.class);
									mIntent.putExtra("course_id", courseId);
									mIntent.putExtra("isEdit", true);
									mIntent.putExtra("auto_start", true);
									startActivity(mIntent);
									EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
									CustomerVideoActivity.this.finish();
									dialog.dismiss();
								}
							});
							mBuilder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
									finish();
									dialog.dismiss();
								}
							});
						}

						mBuilder.create().show();
					} else {
						dissmissProgress();
						new MaterialDialog.Builder(CustomerVideoActivity.this)
								.title("创建自定义教程出错！！")
								.content(response.getMessage())
								.positiveText("确定")
								.negativeText("退出")
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									}
								})
								.onNegative(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										finish();
									}
								})
								.build().show();
					}

				} else {
					showError("502", "创建课程返回结果集合为空，服务器错误");
					dissmissProgress();
				}
			}
		});
	}

	/**
	 * Updates an existing course with the same fields as createTrainCourse plus course_id, each
	 * action's action_id when present, and its operate value as lower-case text. On OK it posts a
	 * list refresh and closes this screen.
	 */
	public void updateTrainCourse(String course_id, String name, String cover_image, String period, String
			difficulty, String train_effect, String train_period, String train_point, String attention, ArrayList<Action> list) {
		Log.v("TAG", "jsonFormat:" + new Gson().toJson(mCreateTrainPlanBean));
		if (!isNetWorkConnected()) {
			dissmissProgress();
			AppContext.getContext().endForegroundService();
			return;
		}
		Map<String, String> mParams = new HashMap<>();
		mParams.put("name", name);
		mParams.put("cover_image", cover_image);
		mParams.put("period", period);
		mParams.put("course_id", course_id);
		mParams.put("difficulty", difficulty);
		mParams.put("train_effect", train_effect);
		mParams.put("train_period", train_period);
		mParams.put("train_point", train_point);
		mParams.put("attention", attention);

		if (list != null) {

			int length = list.size();
			for (int i = 0; i < length; i++) {
				Action mAction = list.get(i);
				if (mAction == null) {
					return;
				}
				// Actions without an id are sent without action_id.
				if (mAction.getAction_id() != null) {
					mParams.put("action-" + i + "-" + "action_id", mAction.getAction_id());
				}
				mParams.put("action-" + i + "-" + "media_id", mAction.getMedia_id());
				mParams.put("action-" + i + "-" + "group_num", String.valueOf(mAction.getGroup_num()));
				mParams.put("action-" + i + "-" + "repeat_per_group", String.valueOf(mAction.getRepeat_per_group()));
				mParams.put("action-" + i + "-" + "rest_time_per_group", String.valueOf(mAction.getRest_time_per_group
						()));
				if (mAction.getOperate() != null) {
					mParams.put("action-" + i + "-" + "operate", mAction.getOperate().toString().toLowerCase());
				}
			}
		}

		OkHttpUtils.post().params(mParams).url("https://api.service.example:443/update_train_course")
				.tag(this).build().execute(new GenericsCallback<RootResultBeanForPost>() {

			@Override
			public void onError(Call call, Exception e) {
				if (call.isCanceled()) {
					return;
				}
				showNetErrorToast();
				dissmissProgress();
			}

			@Override
			public void onResponse(RootResultBeanForPost response) {
				if (response != null) {
					if (response.getErrorCode().equals("OK")) {
						showToastShort("更新教程成功");
						dissmissProgress();
						EventBus.getDefault().post(new EventRefreshCustomeVideoFragment());
						finish();
					} else {
						showError(response.getErrorCode(), response.getResult());
						dissmissProgress();
					}
				}
			}
		});
	}

	/**
	 * Tap on an action item: it is ignored while downloading. When every file is present the
	 * preview opens at the item's position; otherwise the position is remembered, isItemClicked is
	 * set, and the download starts, opening the preview when the chain ends.
	 */
	@Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventVideoItemBean mEventVideoItemBean) {
		if (isDownloading) {
			return;
		}
		// The check rebuilds the download lists, which downLoadVideoData then uses.
		if (checkVideoAndVoiceIfExist()) {
			if (mEventVideoItemBean != null) {
				showPreviewVideoPopupWindow(mEventVideoItemBean.getPosition());
			}

		} else {
			isItemClicked = true;
			mCurrentPosition = mEventVideoItemBean.getPosition();
			downLoadVideoData();
		}
	}


	/**
	 * Opens the preview overlay at position, or does nothing if it is already visible. The view
	 * holder is built once, but a new adapter is made on each opening, so the pages are created
	 * afresh. The overlay slides back to zero translation over 400 ms.
	 */
	private void showPreviewVideoPopupWindow(int position) {
		mCurrentPosition = position;
		if (mId_popupview_container == null) {
			mId_popupview_container = (LinearLayout) findViewById(R.id.id_popupview_container);
		} else {
			if (mId_popupview_container.getVisibility() == View.VISIBLE) {
				return;
			}
		}

		// Child views are looked up once and reused by every later opening.
		if (mPreViewVideoHolder == null) {
			mPreViewVideoHolder = new PreViewVideoHolder();
			mPreViewVideoHolder.mCloseImg = (ImageView) mId_popupview_container.findViewById(R.id.id_close);
			mPreViewVideoHolder.mId_viewpager = (ViewPager) mId_popupview_container.findViewById(R.id.id_viewpager);
			mPreViewVideoHolder.mIndicator = (CirclePageIndicator) mId_popupview_container.findViewById(R.id
					.indicator);
			mPreViewVideoHolder.mLeftRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_left);
			mPreViewVideoHolder.mRightRl = (RelativeLayout) mId_popupview_container.findViewById(R.id.id_ll_right);
			mPreViewVideoHolder.mId_num_tv = (TextView) mId_popupview_container.findViewById(R.id.id_num_tv);
			mPreViewVideoHolder.mId_sum_tv = (TextView) mId_popupview_container.findViewById(R.id.id_sum_tv);
			mPreViewVideoHolder.mId_rl_colose_container = (RelativeLayout) mId_popupview_container.findViewById(R.id
					.id_rl_colose_container);
		}

		mPreViewVideoHolder.mId_rl_colose_container.setOnClickListener(mClickListener);
		mPreViewVideoHolder.mLeftRl.setOnClickListener(mClickListener);
		mPreViewVideoHolder.mRightRl.setOnClickListener(mClickListener);
		mPreViewVideoPagerAdapter = new PreViewVideoPagerAdapter(getSupportFragmentManager());
		mPreViewVideoHolder.mId_viewpager.setAdapter(mPreViewVideoPagerAdapter);
		// ViewPager raises limits below 1 to 1, so one neighbour on each side is still created.
		mPreViewVideoHolder.mId_viewpager.setOffscreenPageLimit(0);
		mPreViewVideoHolder.mIndicator.setViewPager(mPreViewVideoHolder.mId_viewpager, position);
		mPreViewVideoHolder.mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LogUtil.d();
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes update mCurrentPosition and the counter the same way the left and right
				// buttons do.
				mCurrentPosition = position;
				mPreViewVideoHolder.mIndicator.setCurrentItem(position);
				mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(position + 1));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// length is also the upper bound the right button checks, so it is refreshed on each
		// opening.
		if (mActionBeanList != null) {
			length = mActionBeanList.size();
			mPreViewVideoHolder.mId_sum_tv.setText(String.valueOf(length));
			mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
		}
		mId_popupview_container.setVisibility(View.VISIBLE);
		viewPropertyAnimator = mId_popupview_container.animate();
		viewPropertyAnimator.translationX(0);
		viewPropertyAnimator.translationY(0);
		viewPropertyAnimator.setDuration(400);
		viewPropertyAnimator.start();
	}

	ViewPropertyAnimator viewPropertyAnimator;

	/**
	 * Clears the old drawable, stores the resolved file path as mCoverImgPath (which checkData
	 * requires), and loads that path with caching skipped so a new file at an old path is not
	 * shown stale.
	 */
	private void loadCoverImage(Uri uri) {
		mCoverImg.setImageDrawable(null);
		mCoverImgPath = getRealFilePath(uri);
		RequestOptions options = new RequestOptions()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE);
		Glide.with(this)
				.load(getRealFilePath(uri))
				.apply(options)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(mCoverImg);
	}

	/**
	 * Photo results delivered through this override take the same path as picker results.
	 */
	@Override
	protected void onGetPicture(Bitmap bitmap, Uri uri) {
		loadCoverImage(uri);
	}

	/**
	 * One VideoPreViewPageFragment per action in mActionBeanList, built from its video info and
	 * index. FragmentStatePagerAdapter removes fragments for pages that leave the kept range and
	 * recreates them from saved state.
	 */
	class PreViewVideoPagerAdapter extends FragmentStatePagerAdapter {
		private Fragment mCurrentFragment = null;
		public PreViewVideoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * A null action list gives an empty preview.
		 */
		@Override
		public int getCount() {
			if (mActionBeanList == null) {
				return 0;
			}
			return mActionBeanList.size();
		}


		@Override
		public Fragment getItem(int position) {
			return VideoPreViewPageFragment.newInstance(mActionBeanList.get(position).getVideoInfo(), position);
		}

		/**
		 * setPrimaryItem runs on every layout pass, so listeners are notified only when the
		 * primary fragment object actually changes.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			if (mCurrentFragment != object) {
				mCurrentFragment = (Fragment) object;
				if (mPrimaryItemListenerList != null) {
					for (OnPrimaryItemChangedListener onPrimaryItemChangedListener : mPrimaryItemListenerList) {
						if (onPrimaryItemChangedListener == null) {
							continue;
						}
						onPrimaryItemChangedListener.onPrimaryItemChanged(position);
					}

				}
			}

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}


	private RelativeLayout mPreviewBottom;

	private String mCoverImgPath;
	/**
	 * Filled by addOnPrimaryItemChangedListener and discarded when the overlay closes, after each
	 * listener has received onLeave.
	 */
	private List<OnPrimaryItemChangedListener> mPrimaryItemListenerList = null;


	/**
	 * Handles the overlay's buttons: left and right move within 0 to length - 1 through the
	 * indicator, and close slides the overlay down by the screen height, hides it, tells each
	 * listener it was left, and drops the listeners.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppContext.isClickTooFast()) {
				return;
			}
			switch (v.getId()) {
				case R.id.id_ll_left:
					// At the first page the left button does nothing; there is no wrap-around.
					if (mCurrentPosition > 0) {
						mCurrentPosition--;
						mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
						mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
					}
					break;
				case R.id.id_ll_right:
					if (mCurrentPosition < length - 1) {
						mCurrentPosition++;
						mPreViewVideoHolder.mIndicator.setCurrentItem(mCurrentPosition);
						mPreViewVideoHolder.mId_num_tv.setText(String.valueOf(mCurrentPosition + 1));
					}
					break;
				// The next opening builds a new adapter, so the reference is cleared here.
				case R.id.id_rl_colose_container:
					ViewPropertyAnimator animator = mId_popupview_container.animate();
					animator.translationX(0);
					animator.translationY(ScreenUtils.getScreenHeight(CustomerVideoActivity.this));
					animator.setDuration(300);
					animator.start();
					mPreViewVideoPagerAdapter=null;
					mId_popupview_container.setVisibility(View.GONE);
					if (mPrimaryItemListenerList != null) {
						for (OnPrimaryItemChangedListener onPrimaryItemChangedListener : mPrimaryItemListenerList) {
							if (onPrimaryItemChangedListener == null) {
								continue;
							}
							onPrimaryItemChangedListener.onLeave();
						}
					}
					// Pages that want notices on the next opening must register again.
					mPrimaryItemListenerList=null;
					break;
			}
		}
	};

	/**
	 * Implemented by preview pages that react when they become the visible page or when the
	 * preview closes.
	 */
	public interface OnPrimaryItemChangedListener {
		// 已选择到了新的分页
		void onPrimaryItemChanged(int position);

		// 离开预览视频界面
		void onLeave();
	}

	/**
	 * Creates the list on first use; duplicates are kept, so a listener added twice is notified
	 * twice.
	 */
	public void addOnPrimaryItemChangedListener(OnPrimaryItemChangedListener
														onPrimaryItemChangedListener) {
		if (mPrimaryItemListenerList == null) {
			mPrimaryItemListenerList = new ArrayList<>();
		}
		mPrimaryItemListenerList.add(onPrimaryItemChangedListener);
	}

	/**
	 * Two-page adapter that takes its pages from mPagerList and its titles from mTitleList.
	 */
	class ArticleRecommendAdapter extends FragmentPagerAdapter {
		public ArticleRecommendAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleList.get(position);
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

	/**
	 * Closes the preview helper's popup after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mVideoPreviewHelper != null) {
			mVideoPreviewHelper.dismissPopupWindow();
		}
	}

	/**
	 * Unregisters before stopping, so non-sticky events posted while stopped, such as upload
	 * results, do not reach this activity.
	 */
	@Override
	public void onStop() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
		if (mVideoPreviewHelper != null) {
			mVideoPreviewHelper.dismissPopupWindow();
		}
	}

	/**
	 * Registers once per start; the check avoids a second registration, which EventBus would
	 * reject.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	// 依次尝试打开华为手机的启动管理界面，均失败时提示用户手动设置
	private void checkHuaweiBGPermission() {
		// startActivity throws when no activity matches a component or an action, and each catch
		// then tries the next target; the first launch that succeeds ends the chain, and only when
		// all five fail is the dialog shown.
		if (AppContext.isHuaweiDevice()) {
			try {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.huawei.systemmanager",
						"com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
				startActivity(intent);
			} catch (Exception e) {
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.huawei.systemmanager",
							"com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"));
					startActivity(intent);
				} catch (Exception e1) {
					try {
						e1.printStackTrace();
						Intent intent = new Intent();
						intent.setAction("com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
						intent.addCategory("android.intent.category.DEFAULT");
						startActivity(intent);
					} catch (Exception e2) {
						try {
							Intent intent = new Intent();
							intent.setAction("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
							intent.addCategory("android.intent.category.DEFAULT");
							startActivity(intent);
						} catch (Exception e3) {
							try {
								Intent intent = new Intent();
								intent.setComponent(new ComponentName("com.huawei.systemmanager",
										"com.huawei.systemmanager.optimize.process.ProtectActivity"));
								startActivity(intent);
							} catch (Exception e4) {
								new AlertDialog.Builder(this).setTitle("\u63d0\u793a")
										.setMessage("\u534e\u4e3a/\u5c0f\u7c73\u7b49\u90e8\u5206\u624b\u673a\u5982\u9047\u5361\u6b7b\u81f4\u65e0\u6cd5\u521b\u5efa\u6559\u7a0b\uff0c\u8bf7\u70b9\u51fb\"\u53bb\u8bbe\u7f6e\"\u6216\u624b\u52a8\u6253\u5f00\u7cfb\u7edf\u8bbe\u7f6e->\u5e94\u7528\u7ba1\u7406->\u7535\u6e90\u7ba1\u7406/\u8017\u7535\u8be6\u60c5->\u542f\u52a8\u7ba1\u7406\uff0c\u5173\u95ed\u81ea\u52a8\u7ba1\u7406\uff0c\u52fe\u9009\"\u5141\u8bb8\u670d\u52a1\u540e\u53f0\u6d3b\u52a8\"\uff0c\u5b8c\u6210\u540e\u987b\u5173\u95ed\u518d\u91cd\u542f\u4f38\u8170\uff0c\u5426\u5219\u53ef\u80fd\u65e0\u6cd5\u987a\u5229\u521b\u5efa\u6559\u7a0b\u3002")
										.setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												openSystemSettings();
											}
										})
										.setNegativeButton("\u53d6\u6d88", null).show();
							}
						}
					}
				}
			}
		}
	}

	// 依次尝试打开本应用详情、应用列表、系统设置
	private void openSystemSettings() {
		try {
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			// The package: URI selects this app's own details page.
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		} catch (Exception e) {
			try {
				startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
			} catch (Exception e1) {
				try {
					startActivity(new Intent("android.settings.SETTINGS"));
				} catch (Exception e2) {
					Toast.makeText(this,
							"\u534e\u4e3a/\u5c0f\u7c73\u7b49\u624b\u673a\u5982\u9047\u5361\u6b7b\u81f4\u65e0\u6cd5\u521b\u5efa\u6559\u7a0b\uff0c\u8bf7\u624b\u52a8\u8fdb\u5165 \u8bbe\u7f6e->\u5e94\u7528\u542f\u52a8\u7ba1\u7406\uff08\u6216\u7535\u6e90\u7ba1\u7406/\u8017\u7535\u8be6\u60c5->\u542f\u52a8\u7ba1\u7406\uff09->\u5173\u95ed\u81ea\u52a8\u7ba1\u7406\uff0c\u5141\u8bb8\u542f\u52a8\u540e\u53f0\u6d3b\u52a8\uff0c\u5b8c\u6210\u540e\u987b\u5173\u95ed\u518d\u91cd\u542f\u4f38\u8170",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	/**
	 * Adapter for the two header pages; the count comes from the fixed TITLES array, so mPagerList
	 * must hold at least two ScrollTabHolderFragment instances.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = {"训练计划", "训练详情"};
		private ScrollTabHolder mListener;
		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

		public PagerAdapter(FragmentManager fm) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<>();
		}

		public void setTabHolderScrollingContent(ScrollTabHolder listener) {
			mListener = listener;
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
			// Each page is cast to ScrollTabHolderFragment and recorded under its position so the
			// page-change callbacks can adjust its scroll.
			ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) mPagerList.get(position);
			mScrollTabHolders.put(position, fragment);
			if (mListener != null) {
				fragment.setScrollTabHolder(mListener);
			}
			return fragment;
		}

		/**
		 * Live map of the created pages, read by onPageScrolled and onPageSelected.
		 */
		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}
	}

	/**
	 * Caches the preview overlay's child views so they are looked up only on the first opening.
	 */
	static class PreViewVideoHolder {
		private ImageView mCloseImg;
		private ViewPager mId_viewpager;
		private CirclePageIndicator mIndicator;
		private RelativeLayout mLeftRl, mRightRl, mId_rl_colose_container;
		private TextView mId_num_tv, mId_sum_tv;

	}
}
