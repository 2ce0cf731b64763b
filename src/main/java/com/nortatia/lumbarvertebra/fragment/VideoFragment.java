/*
 * Plays a training plan of actions, each made of groups with repeats and rests, using three
 * MediaPlayers: the action video on a TextureView, spoken prompts on a shared voice player, and
 * looping background music. The flow starts in onSurfaceTextureAvailable, where the PlayerVideo
 * thread prepares the video. The first rendered frame pauses it while the action's voice list
 * plays, and onVoiceComplete then resumes it. onVideoComplete either replays the video for the
 * next repeat or moves into rest and the next group, and playNext switches actions. A single 10 ms
 * Timer started in onVideoPrePared counts total, group, rest and pause-delay time in hundredths of
 * a second, so 100 ticks are one second. State lives in static and instance fields, and pause,
 * music and volume requests from several sources meet in onEventMainThread.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.StartTrainingActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.interfacepackage.VideoOperate;
import com.nortatia.lumbarvertebra.javabean.ActionBean;
import com.nortatia.lumbarvertebra.javabean.BgMusicBean;
import com.nortatia.lumbarvertebra.javabean.GroupInfoBean;
import com.nortatia.lumbarvertebra.javabean.TrainCourseBean;
import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.VideoInfoBean;
import com.nortatia.lumbarvertebra.javabean.VoiceBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventVideoOperateBean;
import com.nortatia.lumbarvertebra.utils.DateUtils;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.utils.ToastUtils;
import com.nortatia.lumbarvertebra.views.CustomProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SurfaceTextureListener so the video player gets its Surface only once the texture
 * exists. Implements VideoOperate so the host can call the same pause, start, music and
 * voice-volume routines that the on-screen buttons reach through EventBus.
 */
public class VideoFragment extends BaseFragment
        implements TextureView.SurfaceTextureListener,
        VideoOperate
{

	/**
	 * Bundles the MediaPlayer listener events so that one object can be handed to initMediaPalyer
	 * or startVoiceFromAsset. For the voice player only onPrepared, onCompletion and onError are
	 * wired, so onVideoSizeChanged and onInfo are reached only when the callback is used for the
	 * video player.
	 */
	public interface MediaListenerCallBack
	{
		public void onPrepared(MediaPlayer mp);
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height);
		public void onCompletion(MediaPlayer mp);
		public void onError(MediaPlayer mp, int what, int extra);
		/**
		 * initMediaPalyer passes the info listener's (mp, what, extra) as (mp, arg1, arg2), so
		 * arg1 carries the info code.
		 */
		public boolean onInfo(MediaPlayer mp, int arg1, int arg2);
	}

	private final static int HIDDEN_CONTROLLER_BAR = 0x6;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;
	/**
	 * Static, so its value outlives any one fragment instance. changeToLandScape and
	 * changeToPortrait act only when it differs from the target orientation, and the video size
	 * listener in PlayerVideo stores sizes only while it reads portrait.
	 */
	public static int	mCurrentOrientation 		= ORIENTATION_PORTRAIT;

	/**
	 * 记录当前属于什么类型的语音
	 */
	public static final int VOICE_ACTION_LIST = 1;
	public static final int VOICE_BACKGROUND = 2;
	public static final int VOICE_GROUPINFO_REST = 3;
	public static final int VOICE_ACTION_REST=4;
	/**
	 * 前奏
	 */
	public static final int VOICE_GROUPINFO_START = 5;

	/**
	 * Chooses the branch taken by onVoicePrePared, onVoiceComplete, the rest-end code in the timer
	 * and the null-path handling in initMediaPalyer. It is VOICE_ACTION_LIST while an action's
	 * voice list plays, VOICE_GROUPINFO_REST between groups, and VOICE_ACTION_REST after an
	 * action's last group.
	 */
	public static int VOICE_CURRENT_TYPE ;

	/**
	 * Voice-player state using the same IDLE/PLAYING/PAUSE values as PLAY_STATE. userPause copies
	 * it into mUserPauseVoiceState so that userStart restarts the voice only if it was PLAYING.
	 * Its initial -1 matches none of the states.
	 */
	public static int VOICE_PLAY_STATE = -1;

	// 起始状态
	public static final int IDLE = 1;
	// 播放状态
	public static final int PLAYING = 2;
	// 暂停状态
	public static final int PAUSE = 3;
	// 停止状态
	public static final int STOP = 4;

	/**
	 * Video-player state, tracked by hand because MediaPlayer offers no state getter. The timer's
	 * start-pause check runs only while it is PLAYING, and playNext, pauseMediaPalyer, startPause
	 * and stopMediaPlayer test it before pausing or stopping.
	 */
	public static int PLAY_STATE;

	// 视频宽
	public static int mVideoWidth = 0;
	// 视频高
	public static int mVideoHeight = 0;

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private Timer timer;
	/**
	 * Holds the 10 ms tick. It is created on the first onVideoPrePared, and the null check keeps
	 * later prepares from scheduling a second task. onDestroy cancels it.
	 */
	private Timer mVideoTimer;
	/**
	 * 每组的状态，按照次数播放的
	 */
	private boolean isCountGroupInfoTime = false;
	/**
	 * True when the current group's repeat count is exactly 1. The repeat label then shows elapsed
	 * seconds against isOneRepeatLastTime instead of the repeat number against the repeat count.
	 */
	private boolean isOneRepeat = false;
	private boolean isOneRepeatStart = false;
	/**
	 * Counted in ticks like the other counters, which is why the display code divides it by 100.
	 * It is reset to 0 when a repeat restarts and when an action changes.
	 */
	private int isOneRepeatCount = 0;
	/**
	 * The group's getLastTime rounded by setmCurrentRepeatNum, shown as the target in the
	 * one-repeat label.
	 */
	private int isOneRepeatLastTime = 0;


	private boolean land = false;
	/**
	 * True while the user has paused. The timer counts no total, group, rest or pause-delay ticks
	 * while it is set, and the voice prepared callbacks check it before starting the voice.
	 */
	private boolean mUserPause = false;
	private int indexOfVideo = 0;
	private TextureView mTextureview;
	/**
	 * 自定义进度条
	 */
	private CustomProgressBar mCustomProgressBar;
	private RelativeLayout mId_control_layout;
	private RelativeLayout mPopupRelative;
	private LinearLayout mDeleteLinear;

	// 导航lan
	private RelativeLayout mId_above_seekbar_rl;
	// 上一个
	private ImageView mId_iv_last;
	// 下一个
	private ImageView mId_iv_next;
	// 时间
	private TextView mId_iv_timer;
	// 音量
	private ImageView mId_iv_volume;
	// 音乐
	private ImageView mId_iv_music;
	// 暂停
	private ImageView mId_iv_pause;
	// 右侧隐藏或者显示
	private ImageView mShowOrHideImg;

	// 视频的个数记录
	private TextView mId_tv_video_num;

	private TextView mId_tv_video_sum_time;

	private VideoOperate mVideoOperate;

	private TextView mActionName;

	private AudioManager mAudioManager;

	// 记录数据延迟10毫秒,1秒就是100
	private int mCountTime;
	// 视频开始暂停
	private int mCurrentPauseDelay;

	/**
	 * 视频播放器
	 */
	private MediaPlayer mCurrentMediaPlayer = null;
	/**
	 * 后台播放音乐的播放器
	 */
	private MediaPlayer mBackgroundMusicPlayer = null;
	/**
	 * 口令的播放器
	 */
	private MediaPlayer mVoiceMediaPlayer= null;

	/**
	 * Wraps the current SurfaceTexture and is created in onSurfaceTextureAvailable. PlayerVideo
	 * and the video branch of initMediaPalyer hand it to the video player before preparing.
	 */
	private Surface mSurface;
	/** 当前的语音路径 */
	private String mCurrentVoicePath;

	/**当前对应的视频的路径 */
	private String mCurrentVideoPath;

	/**
	 * Path of the current background track. The music completion listener advances the index
	 * modulo the list size, so the tracks play in a loop.
	 */
	private String mCurrentBackgrounMusicPath;

	// 开始暂停时间
	private float mCurrentStartPause;

	private TrainPlanBean mTrainPlan;

	private List<ActionBean> mActionList;
	// 当前的动作实体
	private ActionBean mCurrentAction;
	// 当前的组实体
	private GroupInfoBean mCurrentGroupInfo;
	/**
	 * Index into mCurrentGroupInfoList. onVideoComplete and the group-rest branches increment it
	 * past the last group to mean that all groups are done, so it can equal the list size and must
	 * be compared before calling get.
	 */
	private int mCurrentGroupInfoPosition;


	// 当前的视频实体
	private VideoInfoBean mCurrentVideoInfo;
	private int mCurrentVideoInfoPosition;

	// 休息时间,单位是秒
	private int mCurrentRestTime;
	// 休息的媒体路径
	private String mCurrentRestMediaPath;

	private ArrayList<String> mVideoUrlList;

	// 当前视频的个数下标
	private int mCurrentActionPosition;
	// 状态是否已经达到开始暂停的条件
	private boolean startPause = false;
	// 状态是否已经达到休息的条件
	private boolean startRest = false;
	private boolean start = false;
	private boolean hasRest = false;
	/**
	 * Host callbacks. onAttach sets this field by casting the context, and onDetach clears it to
	 * null.
	 */
	private OnDataChangeOperator mOperator;
	// 是否已经开始暂停
	private boolean hasPaused = false;
	// 重复次数
	private int mRepeatNum;
	// 当前组的重复个数
	private int mCurrentRepeatNum;

	private int mSumProgress;

	/**
	 * Ticks counted by the timer while isCountGroupInfoTime is true; it is reset to 0 on any
	 * unpaused tick while that flag is false. onVideoComplete and playNext store the larger of it
	 * and the group's earlier value as the group's practice time.
	 */
	private int mGroupInfoCountInt = 0;
	private List<GroupInfoBean> mCurrentGroupInfoList;
	private FrameLayout frameLayout;
	private List<VoiceBean> mCurrentVoiceList;
	private int mCurrentVoicePosition;
	private List<BgMusicBean> mBackgroundMusicList;
	private int mCurrentBackgroundMusicPosition;

	boolean isRestContainerClick = false;
	private boolean isFirst = true;
	/**
	 * Cleared once a positive size has been read in portrait, so the first player's size listener
	 * stores and persists the video size until it sees real dimensions.
	 */
	private boolean isFirstGetVideoSize = true;

	@Override
	public void stopVideo() {

	}


	/**
	 * Implemented by the host activity. onCheckExerciseTime is sometimes called from a newly
	 * started thread rather than the main thread, so implementations must not assume the UI
	 * thread.
	 */
	public interface OnDataChangeOperator
	{
		/**
		 * 当动作集合改变的时候进行回调
		 * 
		 * @param actionName
		 */
		void onActionChanged(String actionName);

		/** 累积的运动时间 */
		int onAccumulateExerciseTime(int totalExerciseTime);

		/**
		 * Receives mRestCountInt, the rest length in seconds taken from the finished group's
		 * getRestTime.
		 */
		void onStartRest(int restCountInt);

		void onGroupInfoTimeChanged(String timeString);

		/**
		 * Receives the total time formatted by DateUtils and the same total as whole seconds.
		 */
		void onSumTimeChanged(String sumTimeFormat, int sumCountInt);

		/**
		 * Passed 0 for the first group of the first action and on a user resume from the pause
		 * button; otherwise it receives the previous group's practice ticks times 10.
		 */
		void onCheckExerciseTime(int mGroupInfoCountInt);

		void onOneRepeateChanged(String currentRepeateNum, String totalRepeateNum);

		void onRepeateNumChanged(String currentRepeateNum, String totalRepeateNum);
	}

	/**
	 * Set when the texture is destroyed. After a stop, onSurfaceTextureUpdated reads it to decide
	 * whether the video must be paused before the stop state is cleared.
	 */
	boolean isSurfaceTextureHasDestroyed = false;
	private float currentAudioVolume;
	private int currentSystemVolume;
	private int maxVolume;


	/**
	 * Requires a current group, which onViewCreated, onVideoComplete, playNext or the null-path
	 * branch of initMediaPalyer loads.
	 */
	public int getCurrentGroupPractiseTime()
	{
		return mCurrentGroupInfo.getUserPracticeTime();
	}


	/**
	 * Returns the practice ticks of the group just before the current one. That is the previous
	 * group in this action or, at group 0, the last group of the previous action, and 0 only for
	 * the very first group. Example: at action 2, group 0, it reads the last group of action 1.
	 */
	public int getlastGroupPractiseTime()
	{
		if (mCurrentGroupInfoPosition > 0)
			return mCurrentGroupInfoList.get(mCurrentGroupInfoPosition - 1).getUserPracticeTime();
		else if (mCurrentActionPosition > 0)
		{
			List<GroupInfoBean> groupInfoList = mActionList.get(mCurrentActionPosition - 1).getGroupInfoList();
			return groupInfoList.get(groupInfoList.size() - 1).getUserPracticeTime();
		}
		else
			return 0;
	}

	/**
	 * The bundle must carry a TrainCourseBean under "train_plan_bean", because onCreate casts that
	 * entry directly.
	 */
	public static VideoFragment newInstance(Bundle bundle) {
		VideoFragment fragment = new VideoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public int getmCurrentActionPosition() {
		return mCurrentActionPosition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// With no arguments, mTrainPlan and mActionList stay null, so onViewCreated loads
			// nothing and playNext only shows a toast.
			mTrainPlan = ((TrainCourseBean) getArguments().get("train_plan_bean")).getTrainPlan();
		}
		if (mTrainPlan != null)
			mActionList = mTrainPlan.getActionList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_layout, container, false);

		mTextureview = (TextureView) view.findViewById(R.id.textureview);
		// 关于控制器的控件
		mId_control_layout = (RelativeLayout) view.findViewById(R.id.id_control_layout);
		mId_iv_last = (ImageView) view.findViewById(R.id.id_iv_last);
		mId_iv_next = (ImageView) view.findViewById(R.id.id_iv_next);
		mId_above_seekbar_rl = (RelativeLayout) view.findViewById(R.id.id_above_seekbar_rl);
		mId_iv_timer = (TextView) view.findViewById(R.id.id_iv_timer);
		mId_iv_volume = (ImageView) view.findViewById(R.id.id_iv_volume);
		mId_iv_music = (ImageView) view.findViewById(R.id.id_iv_music);
		mId_iv_pause = (ImageView) view.findViewById(R.id.id_iv_pause);
		mShowOrHideImg = (ImageView) view.findViewById(R.id.id_iv_suo);
		mId_tv_video_num = (TextView) view.findViewById(R.id.id_tv_video_num);
		mId_tv_video_sum_time = (TextView) view.findViewById(R.id.id_tv_video_sum_time);
		mDeleteLinear = (LinearLayout) view.findViewById(R.id.id_ll_for_delete);
		mPopupRelative = (RelativeLayout) view.findViewById(R.id.id_rl_popup);
		mActionName = (TextView) view.findViewById(R.id.id_action_name1);
		mTextureview.setSurfaceTextureListener(this);
		// The TextureView's parent must be a FrameLayout, and the resize methods cast the view's
		// layout params to FrameLayout.LayoutParams.
		frameLayout = (FrameLayout) mTextureview.getParent();
		// Applies the starting orientation once. Because mCurrentOrientation is static and starts
		// as portrait, a first start in portrait changes nothing and the layout keeps its XML
		// visibility.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			changeToLandScape();
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			changeToPortrait();
		}
		// The icon's tag serves as the lock flag: null means the controls are shown. A click hides
		// the control bar and sets the tag, and the next click shows it again. changeToLandScape
		// reads the same tag to keep the bar hidden after rotation.
		mShowOrHideImg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(mShowOrHideImg.getTag() == null)
				{
					mShowOrHideImg.setImageResource(R.mipmap.kaisuo);
					mShowOrHideImg.setTag("");
					mId_control_layout.setVisibility(View.INVISIBLE);
				}else
				{
					mShowOrHideImg.setImageResource(R.mipmap.suo);
					mShowOrHideImg.setTag(null);
					mId_control_layout.setVisibility(View.VISIBLE);

				}
			}
		});

		// Type 5 is not handled in this class's onEventMainThread, so only other subscribers
		// respond to the popup request.
		mPopupRelative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 5: 弹窗
				EventBus.getDefault().post(new EventVideoOperateBean(5, false));
			}
		});
		// While the tag is null a click posts a mute request; otherwise it posts unmute.
		// onEventMainThread sets the tag to match each request, so successive clicks alternate.
		mId_iv_volume.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 3: 音量
				if(mId_iv_volume.getTag() == null)
				{
					EventBus.getDefault().post(new EventVideoOperateBean(3, false));
					mId_iv_volume.setTag("");
				}else
				{
					EventBus.getDefault().post(new EventVideoOperateBean(3, true));
				}
			}
		});

		// isClickTooFast ignores a click that comes within 500 ms of the last accepted one.
		// lastClick is static, so next and previous share the same window.
		mId_iv_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClickTooFast())
					return;
				playNextVideo();
			}
		});
		mId_iv_last.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClickTooFast())
					return;
				playLastVideo();
			}
		});
		// Confirming finishes the host activity at once; the negative button only closes the
		// dialog.
		mDeleteLinear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new MaterialDialog.Builder(getActivity())
						.title("提示")
						.content("现在结束，将无法保存数据")
						.positiveText("确定")
						.negativeText("取消")
						.onPositive(new MaterialDialog.SingleButtonCallback()
						{
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which)
							{
								getActivity().finish();
							}
						}).show();
			}
		});
		// Pausing goes through event type 1, so mUserPause and the icon are updated by the same
		// handler that other pause sources use. Resuming is left to the host through
		// onCheckExerciseTime(0).
		mId_iv_pause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCurrentMediaPlayer == null)
				{
					return;
				}

				if (!mUserPause)
				{
					// 1: 暂停
					EventBus.getDefault().post(new EventVideoOperateBean(1, false));

				}else{

					mOperator.onCheckExerciseTime(0);
				}
			}
		});
		// A null tag means music is on, so a click posts a pause request. The handler sets or
		// clears the tag, so the next click posts the opposite request.
		mId_iv_music.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 2: 背景音乐
				if(mId_iv_music.getTag() == null)
				{
					EventBus.getDefault().post(new EventVideoOperateBean(2, false));
				}else
				{
					EventBus.getDefault().post(new EventVideoOperateBean(2, true));
				}
			}
		});

		/**
		 * 用于记录数据
		 */
		timer = new Timer();
		return view;
	}

	public void pauseOrStartClicked()
	{
		if (mCurrentMediaPlayer == null)
		{
			return;
		}
		if (!mUserPause)
		{
			// pauseVideo must run before mUserPause is set, because userPause returns at once when
			// mUserPause is already true.
			pauseVideo();
			mUserPause = true;
			mId_iv_pause.setImageResource(R.mipmap.big_pause);

		}else
		{
			// userStart also clears mUserPause, so this order only matters for readers of the flag
			// in between.
			mUserPause = false;
			startVideo();


			mId_iv_pause.setImageResource(R.mipmap.big_play);

		}
	}

	/**
	 * 休息区域实现点击切换到下一个volume
	 */
	public void onRestContainerClicked()
	{
		isRestContainerClick = true;
		// Moves the rest counter to half a second before the end, so the timer ends rest within
		// about 50 ticks. Example: a 30 s rest gives 2950, and rest ends when the tick reaches
		// 3000.
		mCountTime = (mCurrentRestTime - 1) * 100 + 50;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if(mTrainPlan != null)
		{
			mBackgroundMusicList = mTrainPlan.getBgMusic();
			mCurrentBackgroundMusicPosition = 0;
			if(mBackgroundMusicList != null)
			{
				// Only the first track's path is resolved here. The music player is built later,
				// when the first video is prepared.
				mCurrentBackgrounMusicPath =getLocalFilePath(mBackgroundMusicList.get(0).getSign());
			}
		}

		if (mActionList != null && mActionList.size() > 0)
		{
			// Both position fields are still 0 on a fresh fragment, so this loads the plan's first
			// action and its first group.
			mCurrentAction = mActionList.get(mCurrentActionPosition);
			if (mCurrentAction != null)
			{
				mCurrentGroupInfoList = mCurrentAction.getGroupInfoList();

				if (mCurrentGroupInfoList != null && mCurrentGroupInfoList.size() > 0)
				{
					mCurrentGroupInfo = mCurrentGroupInfoList.get(mCurrentGroupInfoPosition);
					if (mCurrentGroupInfo != null)
					{

						setmCurrentRepeatNum(mCurrentGroupInfo.getRepeatNum(), mCurrentGroupInfo.getLastTime());
						mCurrentRestTime = mCurrentGroupInfo.getRestTime();
					}
				}

				if (isOneRepeat)
				{
					mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(isOneRepeatCount/100), String.valueOf(isOneRepeatLastTime)));
					if (mOperator != null)
					{
						mOperator.onOneRepeateChanged(String.valueOf(isOneRepeatCount/100), String.valueOf(isOneRepeatLastTime));
					}
				} else
				{
					mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(1), String.valueOf(mCurrentRepeatNum)));
					if (mOperator != null)
					{
						mOperator.onRepeateNumChanged(String.valueOf(1), String.valueOf(mCurrentRepeatNum));
					}
				}

				mCurrentVoiceList = mCurrentAction.getVoiceList();
				if (mCurrentVoiceList != null && mCurrentVoiceList.size() > 0)
				{
					mCurrentVoicePath = getLocalFilePath(mCurrentVoiceList.get(mCurrentVoicePosition).getSign());
				}

				mCurrentVideoInfo = mCurrentAction.getVideoInfo();
				if (mCurrentVideoInfo != null)
				{
					mCurrentVideoPath = getLocalFilePath(mCurrentVideoInfo.getSign());
					mCurrentStartPause = mCurrentVideoInfo.getStartPause();
					mCurrentPauseDelay = mCurrentVideoInfo.getPauseDelay();
				}
			}
		}
		// Marks the first voice prepare as part of the action's voice list, so onVoiceComplete
		// walks mCurrentVoiceList.
		VOICE_CURRENT_TYPE = VOICE_ACTION_LIST;
	}

	/**
	 * A repeat count of 1 switches the group to the time display, with isOneRepeatLastTime set to
	 * lastTime rounded (29.6 gives 30). Any other count, including 0, keeps the repeat-number
	 * display.
	 */
	public void setmCurrentRepeatNum(int mCurrentRepeatNum, float lastTime)
	{
		this.mCurrentRepeatNum = mCurrentRepeatNum;
		if (mCurrentRepeatNum == 1)
		{
			isOneRepeat = true;
			isOneRepeatCount = 0;
			isOneRepeatLastTime = Math.round(lastTime);
		}else
		{
			isOneRepeat = false;
		}
	}

	/**
	 * Must be called before playback, because playNext, startPause, userPause, userStart,
	 * startFromPause and several resume paths use mCustomProgressBar without a null check.
	 */
	public void setCustomProgress(CustomProgressBar customProgressBar)
	{
		this.mCustomProgressBar = customProgressBar;
	}

	/**
	 * Per-channel volume for background music. setMediaVolume overwrites these values, and its
	 * playback callback reapplies them.
	 */
	private float mBGMusicLeftChannel = 0.36f;
	private float mBGMusicRightChannel = 0.36f;
	/**
	 * The callback that setMediaVolume registered for the music player. It is kept so that later
	 * calls reuse it instead of registering another, and so that onDestroy can unregister it.
	 */
	private AudioManager.AudioPlaybackCallback BGMusicPlaybackCallback;
	private AudioManager.AudioPlaybackCallback OrderVoicePlaybackCallback;

	/**
	 * Stores the channel volumes and applies them now only if the player is not playing. On API 26
	 * and above it registers, once, a playback callback that reapplies them while the player is
	 * playing and a music-type stream is active. Returns the callback so the caller can pass it
	 * back next time.
	 */
	AudioManager.AudioPlaybackCallback setMediaVolume(MediaPlayer media, float bGMusicLeftChannel, float bGMusicRightChannel, AudioManager.AudioPlaybackCallback playbackCallback)
	{
		this.mBGMusicLeftChannel = bGMusicLeftChannel;
		this.mBGMusicRightChannel = bGMusicRightChannel;

		// 媒体播放器有效且未在播放时设置初始音量
		if (media!= null && !isMediaPlayingSafely(media)) {
			media.setVolume(this.mBGMusicLeftChannel,this.mBGMusicRightChannel);
		}

		AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);

		// Below API 26 a null callback stays null and nothing is registered, so every call returns
		// null.
		if (playbackCallback == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Runs on the main-looper handler given at registration; the inner post defers the
			// work to a later message on the same thread.
			playbackCallback = new AudioManager.AudioPlaybackCallback() {
				@Override
				public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
					// 在主线程上执行所有操作
					new Handler(Looper.getMainLooper()).post(() -> {
						// 检查媒体播放器是否有效且正在播放
						if (media != null && isMediaPlayingSafely(media)) {
							// Only the first active configuration with music content type resets
							// the volume; configurations of other types are skipped.
							for (AudioPlaybackConfiguration config : configs) {
								// 遇到音乐类型的播放时恢复背景音乐音量
								if (config.getAudioAttributes().getContentType() != AudioAttributes.CONTENT_TYPE_MUSIC) {
									continue;
								}
								media.setVolume(mBGMusicLeftChannel, mBGMusicRightChannel);
								return;
							}
						}
					});
				}
			};
			audioManager.registerAudioPlaybackCallback(playbackCallback, new Handler(Looper.getMainLooper()));
		}

		return playbackCallback;
	}

	/**
	 * isPlaying throws IllegalStateException when the player is in an invalid state, and that case
	 * is reported as not playing.
	 */
	private boolean isMediaPlayingSafely(MediaPlayer mediaPlayer) {
		try {
			return mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}





	/**
	 * Reuses one music player: reset, set the file, and prepare asynchronously; on prepared it
	 * starts only if music is still enabled. An empty or missing path shows a toast and leaves the
	 * player as it was.
	 */
	private void initBackgroundMusicMediaplayer(final String mPath)
	{
		if(TextUtils.isEmpty(mPath))
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(getActivity(), "媒体文件路径为空", Toast.LENGTH_SHORT).show();

				}
			});

			return;
		}
		if (!new File(mPath).exists())
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(getActivity(), "缺少媒体文件", Toast.LENGTH_SHORT).show();

				}
			});

			return;
		}
		if (mBackgroundMusicPlayer == null)
		{
			mBackgroundMusicPlayer = new MediaPlayer();
		}
		// reset returns a reused player to the idle state, which setDataSource requires.
		mBackgroundMusicPlayer.reset();
		mBackgroundMusicPlayer.setScreenOnWhilePlaying(true);
		try
		{
			mBackgroundMusicPlayer.setDataSource(mPath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		mBackgroundMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Looping is off so that completion fires and the listener can move on to the next track.
		mBackgroundMusicPlayer.setLooping(false);
		mBackgroundMusicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError(final MediaPlayer mp, int what, int extra)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(getActivity(), "多媒体出错了", Toast.LENGTH_LONG).show();
					}
				});
				// Returning false makes MediaPlayer call the completion listener as well, which
				// moves on to the next track.
				return false;
			}
		});


		mBackgroundMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mCurrentBackgroundMusicPosition++;

				if(mBackgroundMusicList != null && mBackgroundMusicList.size() > 0)
				{

					// Example: with 3 tracks, index 2 becomes 3 and wraps to 0, so the list
					// repeats.
					mCurrentBackgroundMusicPosition = mCurrentBackgroundMusicPosition%mBackgroundMusicList.size();

					mCurrentBackgrounMusicPath = getLocalFilePath(mBackgroundMusicList.get(mCurrentBackgroundMusicPosition).getSign());

					if(mCurrentBackgrounMusicPath != null)
					{
						// Re-entering this method resets the same player and prepares the next
						// track on it.
						initBackgroundMusicMediaplayer(mCurrentBackgrounMusicPath);
					}
				}
			}
		});

		mBackgroundMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// If music was turned off while the track was preparing, it stays prepared but
				// silent until startBackGroundMusic starts it.
				if (mBackgroundMusicPlayer != null && isBackGroundMusicPlaying) {
					mBackgroundMusicPlayer.start();
					BGMusicPlaybackCallback=setMediaVolume(mBackgroundMusicPlayer, 0.36f, 0.36f, BGMusicPlaybackCallback);
				}
			}
		});
		mBackgroundMusicPlayer.prepareAsync();
	}

	/**
	 * Plays mCurrentVoicePath on the voice player. The prepare goes to onVoicePrePared and the
	 * completion to onVoiceComplete, which chains the next voice.
	 */
	private void initVoiceMediaPlayer()
	{
		initMediaPalyer(mCurrentVoicePath, false, new MediaListenerCallBack()
		{
			@Override
			public void onPrepared(final MediaPlayer mp)
			{
				onVoicePrePared();
			}

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
			{

			}

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				onVoiceComplete();
			}


			@Override
			public void onError(MediaPlayer mp, int what, int extra)
			{

			}

			@Override
			public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
			{

				return false;
			}
		});
	}

	/**
	 * Starts a prepared voice unless the user has paused. For the two rest types it also restarts
	 * the rest counter, so the timer's countdown begins together with the rest voice.
	 */
	private void onVoicePrePared()
	{
		if(mVoiceMediaPlayer != null)
		{
			switch (VOICE_CURRENT_TYPE)
			{
				// Refreshes the rest length from the current group before the counter is zeroed.
				case VOICE_GROUPINFO_REST:
					if(mCurrentGroupInfo != null)
					{
						mCurrentRestTime	= mCurrentGroupInfo.getRestTime();
					}
					startRest = true;
					mCountTime = 0;
					break;
				case VOICE_ACTION_REST:
					startRest = true;
					mCountTime = 0;
					break;
				default:
					break;
			}

			// Set before the pause check, so it reads PLAYING even when mUserPause holds the voice
			// back. A later userPause records that value.
			VOICE_PLAY_STATE = PLAYING;
			if (!mUserPause)
			{
				// The first playback ever shows a one-time dialog and starts the voice only from
				// its positive button. The preference is cleared immediately, so later voices
				// start directly.
				if (AppContext.getPreferences() != null && AppContext.getPreferences().isFirstPlayVideo())
				{
					new MaterialDialog.Builder(getActivity())
							.title("提示")
							.content("横屏可以获得更好的体验")
							.positiveText("知道了")
							.onPositive(new MaterialDialog.SingleButtonCallback()
							{
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which)
								{
									dialog.dismiss();
									mVoiceMediaPlayer.start();
									VOICE_PLAY_STATE = PLAYING;
								}
							}).show();
					AppContext.getPreferences().setFirstPlayVideo(false);
				}
				else
				{
					mVoiceMediaPlayer.start();
					VOICE_PLAY_STATE = PLAYING;
				}
			}
			// userStart starts the video only when mUserPauseVoiceState is not PLAYING. userPause
			// overwrites this value with VOICE_PLAY_STATE.
			if (VOICE_CURRENT_TYPE == VOICE_ACTION_LIST)
			{
				mUserPauseVoiceState = PLAYING;
			}
		}
		else
		{
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Toast.makeText(getActivity(), "未初始化", Toast.LENGTH_SHORT).show();
				}
			});

		}

	}

	/**
	 * Chooses what follows a finished voice based on VOICE_CURRENT_TYPE. After an action rest it
	 * moves to the next action. After a group rest it advances the group and, past the last one,
	 * plays the action-rest asset. In the voice list it plays the next voice, or after the last
	 * plays voices/1.mp3 and then lets the video run.
	 */
	private void onVoiceComplete()
	{
		VOICE_PLAY_STATE = PAUSE;
		switch (VOICE_CURRENT_TYPE)
		{
			case VOICE_ACTION_REST:
				startRest = false;
				playNextVideo();
				break;
			case VOICE_GROUPINFO_REST:
				startRest = false;
				if (mCurrentGroupInfoList != null)
				{
					// Example: with 3 groups at index 2, the index becomes 3, which equals the
					// size, so the action-rest prompt follows.
					mCurrentGroupInfoPosition++;
					if (mCurrentGroupInfoPosition >= mCurrentGroupInfoList.size())
					{
						if (mCurrentAction != null)
						{
							//播放完一组休息后播放的语音
							startRest = true;
							mCurrentVoicePath = "voices/havearest.mp3";
							// Setting VOICE_ACTION_REST makes this prompt's completion take the
							// first case of this switch and call playNextVideo.
							VOICE_CURRENT_TYPE = VOICE_ACTION_REST;
							initMediaPalyer("voices/havearest.mp3", false, new MediaListenerCallBack()
							{

								@Override
								public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
								{

								}

								@Override
								public void onPrepared(final MediaPlayer mp)
								{
									VOICE_PLAY_STATE = PLAYING;
									if (!mUserPause)
									{
										if (mVoiceMediaPlayer != null)
										{
											mVoiceMediaPlayer.start();
											VOICE_PLAY_STATE = PLAYING;
											startRest = true;
										}
									}
									else
									{
										VOICE_PLAY_STATE = PAUSE;
									}
								}

								@Override
								public void onCompletion(MediaPlayer mp)
								{
									onVoiceComplete();
								}

								@Override
								public void onError(MediaPlayer mp, int what, int extra)
								{
								}

								@Override
								public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
								{

									return false;
								}
							});
						}
					}
				}
				break;
			case VOICE_BACKGROUND:
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						Toast.makeText(getActivity(), "未定义", Toast.LENGTH_SHORT).show();
					}
				});

				break;
			case VOICE_ACTION_LIST:
				// Example: with 2 voices at index 0, 2 > 1 holds and voice 1 plays. At index 1, 2
				// > 2 fails and the closing prompt plays instead.
				if (mCurrentVoiceList != null && (mCurrentVoiceList.size() > (mCurrentVoicePosition + 1)))
				{
					mCurrentVoicePosition++;
					mCurrentVoicePath = getLocalFilePath(mCurrentVoiceList.get(mCurrentVoicePosition).getSign());
					initVoiceMediaPlayer();
				}
				else
				{
					startVoiceFromAsset("voices/1.mp3", new MediaListenerCallBack()
					{
						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
						{

						}

						@Override
						public void onPrepared(MediaPlayer mp)
						{
							VOICE_PLAY_STATE = PLAYING;
							if (!mUserPause)
							{
								mVoiceMediaPlayer.start();
								VOICE_PLAY_STATE = PLAYING;
							}
						}

						@Override
						public void onCompletion(MediaPlayer mp)
						{
							VOICE_PLAY_STATE = PAUSE;
							if (mCurrentMediaPlayer != null)
							{
								// For the first group of the first action the video is not started
								// here. The host is asked through onCheckExerciseTime(0) on a new
								// thread instead.
								if (mCurrentActionPosition == 0 && mCurrentGroupInfoPosition == 0)
								{
									new Thread(new Runnable()
									{
										@Override
										public void run()
										{
											mOperator.onCheckExerciseTime(0);
										}
									}).start();
								}
								else
								{
									mCurrentMediaPlayer.start();
									if (mCustomProgressBar != null)
									{
										mCustomProgressBar.startProgress();
									}
									else
									{
										showToastShort("进度条发生了一个错误");
									}
									PLAY_STATE = PLAYING;
								}
								// From here the timer counts group time, and the rendering-start
								// listeners return early instead of pausing the video.
								isCountGroupInfoTime = true;
								// hasPaused false lets the timer pause the video again once it
								// reaches mCurrentStartPause.
								hasPaused = false;
							}
						}

						@Override
						public void onError(MediaPlayer mp, int what, int extra)
						{
						}

						@Override
						public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
						{

							return false;
						}
					});
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Plays a file from the app's assets on the shared voice player: reset, set the asset's
	 * descriptor range, attach the callback's listeners, and prepare asynchronously. Each call
	 * replaces the listeners, so chained prompts work by starting the next prompt from the
	 * previous one's onCompletion.
	 */
	private void startVoiceFromAsset(String assetPath, final MediaListenerCallBack mediaListenerCallBack)
	{
		if (mVoiceMediaPlayer == null)
		{
			mVoiceMediaPlayer = new MediaPlayer();
		}
		mVoiceMediaPlayer.reset();
		mVoiceMediaPlayer.setScreenOnWhilePlaying(true);
		AssetFileDescriptor afd;
        try
        {
        	// Returns with the player reset and idle when the fragment is detached or hidden, so
        	// no completion fires and a chain of prompts stops here.
        	if (!isAdded() || isHidden())
				return;
            afd = getActivity().getAssets().openFd(assetPath);
            // An asset is read through its descriptor, start offset and length because it sits
            // packed inside the APK rather than as a separate file.
            mVoiceMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Closing the descriptor once setDataSource has returned is permitted, because the
            // player holds its own reference.
            afd.close();
            mVoiceMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mediaListenerCallBack != null)
    		{
    			mVoiceMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
    			{
    				@Override
    				public boolean onError(final MediaPlayer mp, int what, int extra)
    				{
    					getActivity().runOnUiThread(new Runnable()
    					{
    						@Override
    						public void run()
    						{
    							Toast.makeText(getActivity(), "多媒体出错了", Toast.LENGTH_LONG).show();
    						}
    					});

                        mediaListenerCallBack.onError(mp, what, extra);
    					return false;
    				}
    			});

    			mVoiceMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
    			{
    				@Override
    				public void onCompletion(MediaPlayer mp) {
						if(mediaListenerCallBack == null)
						{
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									ToastUtils.showToast("mediaListenerCallBack is null",1);
								}
							});

						}else
						{
							mediaListenerCallBack.onCompletion(mp);
						}
    				}
    			});

    			mVoiceMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
    			{
    				@Override
    				public void onPrepared(MediaPlayer mp)
    				{
    					mediaListenerCallBack.onPrepared(mp);
    				}
    			});


    		}
            mVoiceMediaPlayer.prepareAsync();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * Joins the app's external base path, the video folder and the name. An empty or null name
	 * gives null, which initMediaPalyer treats as "no voice" and initBackgroundMusicMediaplayer as
	 * an empty path.
	 */
	public String getLocalFilePath(String fileName)
	{
		if (TextUtils.isEmpty(fileName))
			return null;
		return Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH + fileName;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must be StartTrainingActivity; any other Activity fails this cast with
		// ClassCastException.
		if (context instanceof Activity)
		{
			mOperator = (StartTrainingActivity) context;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mOperator = null;
	}

	/** 调整视频的大小 */
	private void adjustTextureViewSize(TextureView textureView)
	{
		// Does nothing until a video size has been stored.
		if (mVideoWidth == 0 || mVideoHeight == 0)
		{
			return;
		}

		int mScreenWidth = textureView.getWidth();
		int mScreenHeight = textureView.getHeight();

		float videoProportion = (float) mVideoWidth / (float) mVideoHeight;
		float screenProportion = (float) mScreenWidth / (float) mScreenHeight;

		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) textureView.getLayoutParams();
		int orientation = getResources().getConfiguration().orientation;
		// In portrait it fits the video inside the view: a video wider than the view fills the
		// width, otherwise it fills the height. Example: a 1280x720 video in a 1080x1920 view
		// becomes 1080x607. In landscape the existing params are set back unchanged.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE)
		{
			if (videoProportion > screenProportion)
			{
				lp.width = mScreenWidth;
				lp.height = (int) (mScreenWidth / videoProportion);
			}
			else
			{
				lp.width = (int) (mScreenHeight * videoProportion);
				lp.height = mScreenHeight;
			}
			lp.gravity = Gravity.CENTER;
		}
		textureView.setLayoutParams(lp);

	}

	/**
	 * 调整视频的大小 横屏
	 * @param textureView
	 */
	private void adjustTextureViewSizeAndScale(TextureView textureView) {
		if (mCurrentMediaPlayer == null) {
			return;
		}

		// Reads the size from the player rather than the static fields. A 0x0 size gives a NaN
		// proportion, so both comparisons below are false and the else branches run.
		int mVideoWidth = mCurrentMediaPlayer.getVideoWidth();
		int mVideoHeight = mCurrentMediaPlayer.getVideoHeight();
		float videoProportion = (float) mVideoWidth / (float) mVideoHeight;

		DisplayMetrics dm = new DisplayMetrics();
		// Uses the full display size, not the view's size, so the landscape result can cover the
		// whole screen.
		requireActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		int mScreenHeight = dm.heightPixels;
		float screenProportion = (float) mScreenWidth / (float) mScreenHeight;

		android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) textureView.getLayoutParams();
		int orientation = getResources().getConfiguration().orientation;

		// Landscape fits the video to the display and then scales the view by the larger of the
		// two display-to-view ratios, so the video fills the screen in both directions. Example: a
		// 1280x720 video on a 2400x1080 display has proportion 1.78, which is below 2.22, giving
		// 1920x1080, scaleX 1.25, scaleY 1.0 and scale 1.25.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			// 横屏时根据视频和屏幕的比例调整 TextureView 的大小
			if (videoProportion > screenProportion) {
				lp.width = mScreenWidth;
				// Math.max(1, ...) keeps either side from collapsing to 0 for extreme proportions.
				lp.height = Math.max(1, (int) (mScreenWidth / videoProportion));
			} else {
				lp.width = Math.max(1, (int) (mScreenHeight * videoProportion));
				lp.height = mScreenHeight;
			}
			// 确保 lp.width 和 lp.height 都不为 0
			if (lp.width <= 0 || lp.height <= 0) {
				lp.width = mScreenWidth;
				lp.height = mScreenHeight;
			}

			lp.gravity = Gravity.CENTER;
			textureView.setLayoutParams(lp);

			// 设置缩放比例
			float scaleX = (float) mScreenWidth / (float) lp.width;
			float scaleY = (float) mScreenHeight / (float) lp.height;
			// The larger ratio is used so that neither axis leaves an empty band.
			float scale = Math.max(scaleX, scaleY);
			// 避免缩放比例无限大或 NaN
			if (Float.isInfinite(scale) || Float.isNaN(scale)) {
				scale = 1.0f;
			}
			textureView.setScaleX(scale);
			textureView.setScaleY(scale);
		} else {
			// 竖屏时直接设置视频大小
			if (videoProportion > screenProportion) {
				// Portrait uses the same fit as adjustTextureViewSize, but against the display,
				// and resets the scale so that a previous landscape zoom does not carry over.
				lp.width = mScreenWidth;
				lp.height = (int) (mScreenWidth / videoProportion);
			} else {
				lp.width = (int) (mScreenHeight * videoProportion);
				lp.height = mScreenHeight;
			}
			lp.gravity = Gravity.CENTER;
			textureView.setLayoutParams(lp);

			// 重置缩放比例
			textureView.setScaleX(1.0f);
			textureView.setScaleY(1.0f);
		}
		// 重新布局
		textureView.requestLayout();
	}




	/**
	 * The first texture starts PlayerVideo, which builds and prepares the video off the main
	 * thread. A texture recreated after onStop reattaches the new surface and resumes playback.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
		mSurface = new Surface(surface);
		if (mCurrentMediaPlayer == null)
		{
			new PlayerVideo().start();
		}
		else if (fromStop)
		{
			// The existing player must receive the new surface before start, because the old
			// texture is gone.
			mCurrentMediaPlayer.setSurface(mSurface);
			mCurrentMediaPlayer.start();
			if(mCustomProgressBar != null)
			{
				mCustomProgressBar.startProgress();
			}
			PLAY_STATE = PLAYING;
		}
	}

	/**
	 * Builds the first video player on a background thread and wires its listeners. Later groups
	 * and actions reuse this same player through initMediaPalyer, which replaces these listeners.
	 */
	private class PlayerVideo extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// Without a video path the thread ends and nothing plays.
				if (mCurrentVideoPath == null)
				{
					return;
				}
				if (!new File(mCurrentVideoPath).exists())
				{
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							Toast.makeText(getActivity(), "缺少媒体文件", Toast.LENGTH_SHORT).show();
						}
					});

					return;
				}
				// If a player already exists, the else branch only resumes it and clears the rest
				// and pause counters.
				if (mCurrentMediaPlayer == null)
				{
					mCurrentMediaPlayer = new MediaPlayer();
					try
					{
						MyLogUtils.v("getCurrentMediaPath()" + getCurrentMediaPath());
						mCurrentMediaPlayer.setDataSource(getCurrentMediaPath());
					}
					catch (IOException e)
					{
						e.printStackTrace();
						mCurrentMediaPlayer.release();
						mCurrentMediaPlayer = null;
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								Toast.makeText(getActivity(), "多媒体出错了", Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					mCurrentMediaPlayer.setSurface(mSurface);
					mCurrentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mCurrentMediaPlayer.setScreenOnWhilePlaying(true);
					mCurrentMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra)
						{
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									Toast.makeText(getActivity(), "onError(MediaPlayer mp, int what, int extra)" + "what:" + what + "    extra:" + extra, Toast.LENGTH_SHORT).show();
									MyLogUtils.v("onError(MediaPlayer mp, int what, int extra)" + "what:" + what + "    extra:" + extra);
								}
							});

							// After reset the player is idle, and returning false makes
							// MediaPlayer also call the completion listener.
							mCurrentMediaPlayer.reset();
							return false;
						}
					});
					mCurrentMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp)
						{
							// The first video's prepare is where the background music player is
							// built. Later actions keep that music player and only start or pause
							// it.
							initBackgroundMusicMediaplayer(mCurrentBackgrounMusicPath);
							onVideoPrePared();
						}
					});
					mCurrentMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
						{
							// Stores the size only in portrait and persists it to preferences
							// until a positive size has been seen; onDestroy removes it. The -2
							// message then resizes the view on the main thread.
							if (mCurrentOrientation == ORIENTATION_PORTRAIT && isFirstGetVideoSize)
							{
								mVideoWidth = width;
								mVideoHeight = height;

								if (mVideoWidth > 0 && mVideoHeight > 0)
								{
									AppContext.getPreferences().setFirstVideoHeight(String.valueOf(mVideoHeight));
									AppContext.getPreferences().setFirstVideoWidth(String.valueOf(mVideoWidth));
									isFirstGetVideoSize = false;
								}
								Message message = handler.obtainMessage();
								// -2: 调整视频大小
								message.arg1 = -2;
								handler.sendMessage(message);
							}
						}
					});
					mCurrentMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra)
						{
							// On the first rendered frame, unless group counting has already
							// begun, the video is held on that frame and the action's voice list
							// starts. onVoiceComplete resumes it later.
							if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what)
							{
								if (isCountGroupInfoTime)
								{
									return false;
								}
								if (mCurrentMediaPlayer != null)
								{
									if (mCustomProgressBar != null)
									{
										mCustomProgressBar.pauseProgress();
									}
									mCurrentMediaPlayer.pause();
									PLAY_STATE = PAUSE;
									initVoiceMediaPlayer();
								}

							}
							return false;
						}
					});
					mCurrentMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp)
						{
							onVideoComplete();
						}
					});
					mCurrentMediaPlayer.prepareAsync();
				}
				else
				{

					// This resume uses the progress bar without a null check, so setCustomProgress
					// must already have run.
					mCurrentMediaPlayer.start();
					mCustomProgressBar.startProgress();
					PLAY_STATE = PLAYING;
					startRest = false;
					hasPaused = false;
					mCountTime = 0;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		mTextureview.requestLayout();
	}

	/**
	 * While the video is playing, it posts a pause event so the position holds until a new texture
	 * arrives. Returning true lets the system release the old texture.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		isSurfaceTextureHasDestroyed = true;
		if(mCurrentMediaPlayer != null && mCurrentMediaPlayer.isPlaying())
			EventBus.getDefault().post(new EventVideoOperateBean(1,false));

		return true;
	}

	/**
	 * Runs for each new frame. After a stop it clears the stop state on the first frame, pausing
	 * the video first if the texture was destroyed in between.
	 */
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
		if (fromStop)
		{
			// The texture survived the stop, so there is nothing to pause and only the stop fields
			// are cleared.
			if (!isSurfaceTextureHasDestroyed)
			{
				isSurfaceTextureHasDestroyed = false;
				resetFromStop();
				return;
			}
			// After a destroyed texture, the progress bar and video are paused before the stop
			// fields are cleared.
			isSurfaceTextureHasDestroyed = false;
			if(mCurrentMediaPlayer!= null && mCurrentMediaPlayer.isPlaying())
			{
				if (mCustomProgressBar != null)
				{
					mCustomProgressBar.pauseProgress();
				}
				mCurrentMediaPlayer.pause();
				PLAY_STATE = PAUSE;
			}
			resetFromStop();

		}
	}

	@Override
	public void startVideo()
	{
		userStart();
	}

	@Override
	public void pauseVideo()
	{
		userPause();
	}

	/**
	 * Marks music as wanted even when the player is not ready yet, so the prepared listener starts
	 * it later.
	 */
	@Override
	public void startBackGroundMusic()
	{
		isBackGroundMusicPlaying = true;
		if (mBackgroundMusicPlayer != null && !mBackgroundMusicPlayer.isPlaying())
		{
			if(isBackGroundMusicPlaying)
			{
				mBackgroundMusicPlayer.start();
			}
		}
	}

	/**
	 * Clearing the flag also keeps the prepared listener, userStart and playNext from restarting
	 * the music.
	 */
	@Override
	public void pauseBackgrounMusic()
	{
		isBackGroundMusicPlaying = false;
		if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying())
		{
			mBackgroundMusicPlayer.pause();
		}
	}
	/**
	 * Music stream volume as a fraction of its maximum: 9 of 15 gives 0.6.
	 */
	public float getCurrentSysVolume() {
		// Requires an attached activity, since the AudioManager is taken from getActivity().
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		currentAudioVolume = (float) currentSystemVolume/(float)maxVolume;
		return currentAudioVolume;

	}
	/** 停止口令声音 */
	@Override
    public void stopSystemVoice()
	{
		// The level is read before muting.
		// setVolume throws IllegalStateException in some player states; that case is logged and
		// ignored.
		getCurrentSysVolume();
		if (mVoiceMediaPlayer != null)
		{
			try
			{
				// Mutes only the voice player; the video and background-music volumes are
				// unchanged.
				mVoiceMediaPlayer.setVolume(0,0);
			}
			catch (IllegalStateException e)
			{
				Log.v("audio", "关停声音在错误状态:" + e.toString());
			}
		}

	}

	/** 启动口令声音 */
	@Override
	public void startSystemVoice()
	{

		if (mVoiceMediaPlayer != null)
		{
			// 音量设置为0为静音，设置为1为最大音量
			try
			{
				mVoiceMediaPlayer.setVolume(1.0f, 1.0f);
			}
			catch (IllegalStateException e)
			{
				Log.v("audio", "启动口令音量在错误状态:" + e.toString());
			}
		}
	}

	/**
	 * Handles EventVideoOperateBean posts on the main thread. type selects the control and b the
	 * direction: false pauses or mutes, true resumes or unmutes, and for types 8 and 9 b sets the
	 * button's clickability. Types not listed fall to default and are ignored here.
	 */
	@Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventVideoOperateBean eventVideoOperateBean)
	{
		// Types of 0 or below are ignored.
		if (eventVideoOperateBean == null || eventVideoOperateBean.type <= 0)
		{
			return;
		}
		switch (eventVideoOperateBean.type)
		{
			case 1: // 暂停
				if (!eventVideoOperateBean.b)
				{
					// pauseVideo runs before mUserPause is set, because userPause returns early
					// when the flag is already true.
					pauseVideo();
					mUserPause = true;
					mId_iv_pause.setImageResource(R.mipmap.big_pause);
				}
				else
				{
					mUserPause = false;
					startVideo();
					mId_iv_pause.setImageResource(R.mipmap.big_play);
				}
				break;
			case 2: // 背景音乐
				if (!eventVideoOperateBean.b)
				{
					mId_iv_music.setTag("");
					mId_iv_music.setImageResource(R.mipmap.big_stop_music);
					pauseBackgrounMusic();
				}else
				{
					mId_iv_music.setTag(null);
					mId_iv_music.setImageResource(R.mipmap.big_music);
					startBackGroundMusic();
				}
				break;
			case 3: // 音量
				if (!eventVideoOperateBean.b)
				{
					stopSystemVoice();
					mId_iv_volume.setImageResource(R.mipmap.volume_normal);
					mId_iv_volume.setTag("");
				}else
				{
					startSystemVoice();
					mId_iv_volume.setTag(null);
					mId_iv_volume.setImageResource(R.mipmap.volumegreen);
				}
				break;
			case 7: // 结束休息
				// Ends rest on the next tick. The counter is set to the full rest length, and the
				// tick increments it before comparing. Example: a 20 s rest gives 2000, which
				// becomes 2001 >= 2000.
				mCountTime = mCurrentRestTime * 100;
				break;
			case 8: // 下一个
				if (eventVideoOperateBean.b)
				{
					mId_iv_next.setClickable(true);
				}
				else
				{
					mId_iv_next.setClickable(false);
				}
				break;
			case 9: // 上一个
				if (eventVideoOperateBean.b)
				{
					mId_iv_last.setClickable(true);
				}
				else
				{
					mId_iv_last.setClickable(false);
				}
				break;

            default:
                break;
		}

	}

	// 更新上下个控制的状态
	public void setLastNextVideoClickable()
	{
		// The previous button is disabled only on the first action.
		if (mCurrentActionPosition == 0)
		{
			EventBus.getDefault().post(new EventVideoOperateBean(9,false));
		}
		else
		{
			EventBus.getDefault().post(new EventVideoOperateBean(9,true));
		}

		if (mActionList != null && mActionList.size() > 0)
		{
			if (mCurrentActionPosition == mActionList.size()) {
				EventBus.getDefault().post(new EventVideoOperateBean(8,false));
			}
			else
			{
				EventBus.getDefault().post(new EventVideoOperateBean(8,true));
				mId_iv_next.setClickable(true);
			}
		}
	}

	@Override
	public void playNextVideo()
	{
		// 100 and -100 are the two direction codes playNext recognises.
		playNext(100);
	}

	@Override
	public void playLastVideo()
	{
		playNext(-100);
	}

	/**
	 * Starts the prepared video and, on the first call only, schedules the 10 ms tick. From then
	 * on that tick drives total time, group time, the rest countdown and the start-pause logic.
	 */
	private void onVideoPrePared()
	{
		if (mCurrentMediaPlayer != null)
		{
			mCurrentMediaPlayer.start();
			if (mCustomProgressBar != null)
			{
				mCustomProgressBar.startProgress();
			}
			PLAY_STATE = PLAYING;
		}

		if (mVideoTimer == null)
		{
			mVideoTimer = new Timer();
			// The task runs on the Timer's own thread with no initial delay and a 10 ms period.
			// Its UI work is handed to the main thread through handler and msgHandler.
			mVideoTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (!mUserPause) {
						// Every 100 ticks, that is once a second, it sends whole seconds and the
						// group tick count to the handler. Example: a count of 6000 sends "60".
						mSumCountInt++;
						if (isCountGroupInfoTime)
						{
							mGroupInfoCountInt++;
						}
						else
						{
							mGroupInfoCountInt = 0;
						}
						// 每秒更新一次总时间
						if (mSumCountInt % 100 == 0) {
							Message message = handler.obtainMessage();
							message.obj = String.valueOf(mSumCountInt / 100);
							message.arg2 = mGroupInfoCountInt;
							// -5: 更新计时
							message.arg1 = -5;
							handler.sendMessage(message);

						}
					}
					// 休息
					if (startRest) {
						// The rest countdown rises by one per unpaused tick. When it reaches
						// mCurrentRestTime*100, rest ends on the main thread. Example: a 15 s rest
						// ends at tick 1500.
						if (!mUserPause) {
							mCountTime++;
							/**
							 * 休息时间的逻辑
							 */
							if (mCountTime >= mCurrentRestTime * 100) {
								// Cleared on the timer thread before posting, so the following
								// ticks do not post the end of rest again.
								startRest = false;
								msgHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
								// Stops any rest prompt still playing when the countdown runs out.
								if (mVoiceMediaPlayer != null && mVoiceMediaPlayer.isPlaying())
								{
									mVoiceMediaPlayer.pause();
									VOICE_PLAY_STATE = PAUSE;
								}
								if (VOICE_CURRENT_TYPE == VOICE_GROUPINFO_REST) // 播放组休息语音完成的
								{
									if (mCurrentGroupInfoList != null) // 休息时间
										// 自动结束
									{
										// A group rest that has run past the last group hands over
										// to the action rest and moves on to the next action.
										if (mCurrentGroupInfoPosition >= mCurrentGroupInfoList.size()) // 已经到头了
										{
											if (mCurrentAction != null)
											{
												// 播放完一组休息后播放的语音
												VOICE_CURRENT_TYPE = VOICE_ACTION_REST;
												playNextVideo();
											}
										}
										else
										{
											if (mCurrentGroupInfo != null)
											{
												// Reloads the pause point and pause delay from the
												// action's video, and the rest length from the new
												// group.
												mCurrentStartPause = mCurrentVideoInfo.getStartPause();
												mCurrentPauseDelay = mCurrentVideoInfo.getPauseDelay();
												mCurrentRestTime = mCurrentGroupInfo.getRestTime();
												hasPaused = false;
											}
											if (isOneRepeat)
											{
												mId_tv_video_num.post(new Runnable()
												{

													@Override
													public void run()
													{
														mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(isOneRepeatCount / 100), String.valueOf(isOneRepeatLastTime)));
													}
												});
												if (mOperator != null)
													mOperator.onOneRepeateChanged(String.valueOf(isOneRepeatCount / 100), String.valueOf(isOneRepeatLastTime));
											} else
											{
												mId_tv_video_num.post(new Runnable()
												{

													@Override
													public void run()
													{
														mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(1), String.valueOf(mCurrentRepeatNum)));
													}
												});
												if (mOperator != null)
												{
													mOperator.onRepeateNumChanged(String.valueOf(1), String.valueOf(mCurrentRepeatNum));
												}
											}
											// Chains five prompts, each started from the previous
											// one's onCompletion: di, the group number, group,
											// ready321, then 1. After the last one, group time
											// starts counting and the host receives the previous
											// group's practice time times 10.
											startVoiceFromAsset("voices/di.mp3", new MediaListenerCallBack()
											{
												@Override
												public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
												{

												}

												@Override
												public void onPrepared(MediaPlayer mp)
												{
													VOICE_PLAY_STATE = PLAYING;
													if (!mUserPause)
													{
														if (mVoiceMediaPlayer != null)
														{
															mVoiceMediaPlayer.start();
															VOICE_PLAY_STATE = PLAYING;
														}
													}
													else
													{
														VOICE_PLAY_STATE = PAUSE;
													}
												}

												@Override
												public void onCompletion(MediaPlayer mp) {
													VOICE_PLAY_STATE = PAUSE;
													// The group's number is its index plus one. Example:
													// index 2 plays voices/3.mp3.
													int group=mCurrentGroupInfoPosition+1;
													startVoiceFromAsset("voices/"+ group+".mp3", new MediaListenerCallBack() {
														@Override
														public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

														}

														@Override
														public void onPrepared(MediaPlayer mp)
														{
															VOICE_PLAY_STATE = PLAYING;
															if (!mUserPause)
															{
																if (mVoiceMediaPlayer != null)
																{
																	mVoiceMediaPlayer.start();
																	VOICE_PLAY_STATE = PLAYING;
																}
															}
															else
															{
																VOICE_PLAY_STATE = PAUSE;
															}
														}
														@Override
														public void onCompletion(MediaPlayer mp) {
															VOICE_PLAY_STATE = PAUSE;
															startVoiceFromAsset("voices/group.mp3", new MediaListenerCallBack(){
																@Override
																public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

																}

																@Override
																public void onPrepared(MediaPlayer mp) {
																	VOICE_PLAY_STATE = PLAYING;
																	if (!mUserPause)
																	{
																		if (mVoiceMediaPlayer != null)
																		{
																			mVoiceMediaPlayer.start();
																			VOICE_PLAY_STATE = PLAYING;
																		}
																		else
																		{
																			VOICE_PLAY_STATE = PAUSE;
																		}
																	}
																	else
																	{
																		VOICE_PLAY_STATE = PAUSE;
																	}
																}

																@Override
																public void onCompletion(MediaPlayer mp) {
																	VOICE_PLAY_STATE = PAUSE;
																	startVoiceFromAsset("voices/ready321.mp3", new MediaListenerCallBack() {
																		@Override
																		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

																		}

																		@Override
																		public void onPrepared(MediaPlayer mp) {
																			VOICE_PLAY_STATE = PLAYING;
																			if (!mUserPause)
																			{
																				if (mVoiceMediaPlayer != null)
																				{
																					mVoiceMediaPlayer.start();
																					VOICE_PLAY_STATE = PLAYING;
																				}
																				else
																				{
																					VOICE_PLAY_STATE = PAUSE;
																				}
																			}
																			else
																			{
																				VOICE_PLAY_STATE = PAUSE;
																			}
																		}

																		@Override
																		public void onCompletion(MediaPlayer mp) {
																			VOICE_PLAY_STATE = PAUSE;
																			startVoiceFromAsset("voices/1.mp3", new MediaListenerCallBack() {
																				@Override
																				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

																				}

																				@Override
																				public void onPrepared(MediaPlayer mp) {
																					VOICE_PLAY_STATE = PLAYING;
																					if (!mUserPause)
																					{
																						if (mVoiceMediaPlayer != null)
																						{
																							mVoiceMediaPlayer.start();
																							VOICE_PLAY_STATE = PLAYING;
																						}
																						else
																						{
																							VOICE_PLAY_STATE = PAUSE;
																						}
																					}
																					else
																					{
																						VOICE_PLAY_STATE = PAUSE;
																					}
																				}

																				@Override
																				public void onCompletion(MediaPlayer mp) {
																					VOICE_PLAY_STATE = PAUSE;
																					// Group time counts from here, so the
																					// rendering-start listeners stop pausing the video.
																					if (mCurrentMediaPlayer != null)
																					{
																						isCountGroupInfoTime = true;
																					}
																					new Thread(new Runnable()
																					{
																						@Override
																						public void run()
																						{
																							int lastPracTime = getlastGroupPractiseTime();
																							mOperator.onCheckExerciseTime(lastPracTime * 10);
																						}
																					}).start();
																				}

																				@Override
																				public void onError(MediaPlayer mp, int what, int extra) {

																				}

																				@Override
																				public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
																					return false;
																				}
																			});

																		}

																		@Override
																		public void onError(MediaPlayer mp, int what, int extra) {

																		}

																		@Override
																		public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
																			return false;
																		}
																	});

																}

																@Override
																public void onError(MediaPlayer mp, int what, int extra) {

																}

																@Override
																public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
																	return false;
																}
															});
														}

														@Override
														public void onError(MediaPlayer mp, int what, int extra) {

														}

														@Override
														public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
															return false;
														}
													});
												}

												@Override
												public void onError(MediaPlayer mp, int what, int extra)
												{

												}

												@Override
												public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
												{

													return false;
												}
											});
										}
									}
								}
								else if (VOICE_CURRENT_TYPE == VOICE_ACTION_REST) // 播放下一个动作
								{
									// On the last action this posts the end-of-training event
									// (type 4 with the action list); on any earlier action it
									// calls playNext(100).
									if (mActionList != null && mActionList.size() > 0)
									{
										if (mCurrentActionPosition >= 0 && (mCurrentActionPosition == (mActionList.size() - 1)))
										{
											if (mCurrentActionPosition == (mActionList.size() - 1))
											{
												Log.v("video", "VideoFragment 锻炼视频课程结束");
												// 4: 训练结束
												EventBus.getDefault().post(new EventVideoOperateBean(4, true, mActionList));
											}
										}
										else
										{
											Log.v("video", "VideoFragment 锻炼视频课程结束 mCurrentActionPosition < 0 || mCurrentActionPosition != mActionList.size() -1 ");
										}
										if (mCurrentActionPosition >= 0 && (mCurrentActionPosition < mActionList.size() - 1))
										{
											playNext(100);
										}
									}
									else
									{
										Log.v("video", "VideoFragment 锻炼视频课程结束 mActionList == null || mActionList.size() <= 0");
									}
								}
									}
								});
							}
						}
					}

					// 开始暂停的逻辑
					if (startPause)
					{
						// Pause-delay phase. While the video is held at its pause point,
						// mStartPauseCount counts up to mCurrentPauseDelay*100 ticks and then the
						// video resumes. Example: a delay of 3 gives 300 ticks, about 3 s.
						if (!mUserPause)
						{
							mStartPauseCount++;
							if (mStartPauseCount >= mCurrentPauseDelay * 100)
							{
								if (mCurrentMediaPlayer == null)
								{
									// This return ends only the current tick; the timer keeps
									// running.
									return;
								}
								mCurrentMediaPlayer.start();
								// hasPaused true stops the block below from pausing again in the
								// same repeat.
								startPause = false;
								hasPaused = true;
								PLAY_STATE = PLAYING;
								mStartPauseCount = 0;
							}
						}
					}
					// 开始暂停
					if (!hasPaused)
					{
						// Once playback reaches mCurrentStartPause seconds, the video pauses once
						// and the pause-delay phase starts. Example: a start pause of 4.5 triggers
						// at position 4500 ms or later.
						if (PLAY_STATE == PLAYING)
						{
							if (mCurrentMediaPlayer == null)
							{
								return;
							}
							/** 在这里只能转化为秒 */
							if ((double) mCurrentMediaPlayer.getCurrentPosition() / 1000 >= mCurrentStartPause)
							{
								hasPaused = true;
								if (PLAY_STATE == PLAYING)
								{
									mCurrentMediaPlayer.pause();
									PLAY_STATE = PAUSE;
								}
								mCountTime = 0;
								mStartPauseCount = 0;
									startPause = true;
							}
						}
					}
				}
			}, 0, 10);
		}
	}

	/**
	 * Ends one play-through of the video, and does nothing while fromStop is set. Below the
	 * group's repeat count it shows the next repeat number, plays its numbered prompt and restarts
	 * the video when the prompt finishes. At the count it records practice time and moves into
	 * rest, then to the next group or, after the last group, to the action rest.
	 */
	private void onVideoComplete()
	{
		if (fromStop)
		{
			return;
		}
		mCountTime = 0;
		if (mCustomProgressBar != null)
		{
			mCustomProgressBar.pauseProgress();
		}
		isOneRepeatStart = false;
		// Example with 3 repeats: completions 1 and 2 replay the video after voices/2.mp3 and
		// voices/3.mp3, and completion 3 reaches 3 >= 3 and ends the group.
		mRepeatNum++;
		// Keeps the longest measured time if the group is played again, for example after the
		// previous button returns to this action.
		if (mCurrentGroupInfo != null)
		{
			// 记录用户实际锻炼时间
			mCurrentGroupInfo.setUserPracticeTime(Math.max(mCurrentGroupInfo.getUserPracticeTime(), mGroupInfoCountInt));
		}
		if (mRepeatNum >= mCurrentRepeatNum)
		{
			mGroupInfoCountInt = 0;
			PLAY_STATE = IDLE;
			mRepeatNum = 0;
			startPause = false;
			isCountGroupInfoTime = false;
			mCurrentRestTime = mCurrentGroupInfo.getRestTime();
			if (mVoiceMediaPlayer != null)
			{
				// 切换到休息了暂停口令
				mVoiceMediaPlayer.pause();
				VOICE_PLAY_STATE = PAUSE;
			}
			// Kept for the onStartRest calls in the rest prompts below.
			mRestCountInt = mCurrentRestTime;

			// 切换成下一组
			if (mCurrentGroupInfoList != null)
			{
				mCurrentGroupInfoPosition++;
				// Past the last group the action-rest prompt plays, and once it is prepared the
				// rest countdown starts. When the countdown ends, the timer's VOICE_ACTION_REST
				// branch moves to the next action.
				if (mCurrentGroupInfoPosition >= mCurrentGroupInfoList.size())
				{
					if (mCurrentAction != null)
					{
						//播放完一组休息后播放的语音
						VOICE_CURRENT_TYPE = VOICE_ACTION_REST;
						startVoiceFromAsset("voices/havearest.mp3", new MediaListenerCallBack()
						{
							@Override
							public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
							{

							}

							@Override
							public void onPrepared(MediaPlayer mp)
							{
								VOICE_PLAY_STATE = PLAYING;
								if (!mUserPause)
								{
									if (mVoiceMediaPlayer != null)
									{
										mVoiceMediaPlayer.start();
										VOICE_PLAY_STATE = PLAYING;
									}
								}
								if (mOperator != null)
								{
									mOperator.onStartRest(mRestCountInt);
								}
								startRest = true;
							}

							@Override
							public void onCompletion(MediaPlayer mp)
							{
								VOICE_PLAY_STATE = PAUSE;
							}

							@Override
							public void onError(MediaPlayer mp, int what, int extra)
							{
							}

							@Override
							public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
							{

								return false;
							}
						});
					}
				}
				else
				{
					// Another group follows: the video is reloaded from its start with new
					// listeners. Its first rendered frame pauses it and plays the rest prompt, and
					// the timer's group-rest branch later resumes it.
					VOICE_CURRENT_TYPE = VOICE_GROUPINFO_REST;
					//获取到下一组的信息
					mCurrentGroupInfo = mCurrentGroupInfoList.get(mCurrentGroupInfoPosition);
					if (mCurrentGroupInfo != null)
					{
						setmCurrentRepeatNum(mCurrentGroupInfo.getRepeatNum(), mCurrentGroupInfo.getLastTime());
					}
					// Reset for each load so the rendering-start handler below plays the rest
					// prompt only once, even if the event arrives again.
					hasLaunched = false;
					initMediaPalyer(mCurrentVideoPath, true, new MediaListenerCallBack()
					{

						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
						{
							onVideoSizeChangedAction(width, height);
						}

						@Override
						public void onPrepared(final MediaPlayer mp)
						{
							onVideoPrePared();
						}

						@Override
						public void onCompletion(MediaPlayer mp)
						{
							onVideoComplete();
						}

						@Override
						public void onError(MediaPlayer mp, int what, int extra)
						{

						}

						@Override
						public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
						{

							// The wrapper in initMediaPalyer passes (mp, what, extra) on as (mp,
							// arg1, arg2), so arg1 here holds the info code.
							if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == arg1)
							{
								// Once group time is counting, rendering-start events no longer
								// pause the video.
								if (isCountGroupInfoTime)
								{
									return false;
								}
								else if (hasLaunched)
								{
									return false;
								}
								else
								{
									hasLaunched = true;
									if (mCurrentMediaPlayer != null)
									{
										if (mCustomProgressBar != null)
										{
											mCustomProgressBar.pauseProgress();
										}
										mCurrentMediaPlayer.pause();
										PLAY_STATE = PAUSE;
										startVoiceFromAsset("voices/havearest.mp3", new MediaListenerCallBack()
										{

											@Override
											public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
											{

											}

											@Override
											public void onPrepared(MediaPlayer mp)
											{
												VOICE_PLAY_STATE = PLAYING;
												if (!mUserPause)
												{
													if (mVoiceMediaPlayer != null)
													{
														mVoiceMediaPlayer.start();
														VOICE_PLAY_STATE = PLAYING;
													}
												}
												if (mOperator != null)
												{
													mOperator.onStartRest(mRestCountInt);
												}
												startRest = true;
											}

											@Override
											public void onCompletion(MediaPlayer mp)
											{
												VOICE_PLAY_STATE = PAUSE;
											}

											@Override
											public void onError(MediaPlayer mp, int what, int extra)
											{

											}

											@Override
											public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
											{

												return false;
											}
										});
									}
								}
							}
							return false;
						}
					});
				}
			}
		}
		else
		{
			// The group is not finished, so the repeat label is updated before the prompt for the
			// next repeat plays.
			if (isOneRepeat)
			{
				mId_tv_video_num.post(new Runnable()
				{

					@Override
					public void run()
					{
						mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(0), String.valueOf(isOneRepeatLastTime)));
					}
				});
				if (mOperator != null)
				{
					mOperator.onOneRepeateChanged(String.valueOf(0), String.valueOf(isOneRepeatLastTime));
				}
			} else
			{
				mId_tv_video_num.post(new Runnable()
				{

					@Override
					public void run()
					{
						mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(mRepeatNum + 1), String.valueOf(mCurrentRepeatNum)));
					}
				});
				if (mOperator != null)
				{
					mOperator.onRepeateNumChanged(String.valueOf(mRepeatNum + 1), String.valueOf(mCurrentRepeatNum));
				}
			}

			// 播放当前次数的口令
			startVoiceFromAsset("voices/" + (mRepeatNum + 1) + ".mp3", new MediaListenerCallBack()
			{
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
				{

				}

				@Override
				public void onPrepared(MediaPlayer mp)
				{
					VOICE_PLAY_STATE = PLAYING;
					if (!mUserPause)
					{
						if (mVoiceMediaPlayer != null)
						{
							mVoiceMediaPlayer.start();
							VOICE_PLAY_STATE = PLAYING;
						}
					}
				}

				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// 口令播放完后播放视频
					VOICE_PLAY_STATE = PAUSE;
					if (mCurrentMediaPlayer != null)
					{
						mCurrentMediaPlayer.start();
						if (mCustomProgressBar != null)
						{
							mCustomProgressBar.startProgress();
						}
						PLAY_STATE = PLAYING;
						// Clears the per-repeat flags so the timer pauses again at this repeat's
						// start-pause point.
						startPause = false;
						mCountTime = 0;
						hasPaused = false;
						isOneRepeatStart = true;
						isOneRepeatCount = 0;
					}
				}

				@Override
				public void onError(MediaPlayer mp, int what, int extra)
				{

				}

				@Override
				public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
				{

					return false;
				}
			});
		}
	}

	/**
	 * Puts the video into the pause-delay phase at once, in the same state the timer enters at the
	 * start-pause point. It uses the progress bar and player without null checks when PLAY_STATE
	 * is PLAYING.
	 */
	public void startPause()
	{
		if (PLAY_STATE == PLAYING)
		{
			mCustomProgressBar.pauseProgress();
			mCurrentMediaPlayer.pause();
			PLAY_STATE = PAUSE;
		}
		mCountTime = 0;
		mStartPauseCount = 0;
		startPause = true;
	}

	/**
	 * 播放下一个或者上一个视频 flag 100 下一个, -100 上一个
	 */
	public void playNext(int flag)
	{
		// flag arrives as a direction code and is then reused as the target action index. Moving
		// forward past the last action records practice time and posts the end-of-training event
		// instead. Moving back from the first action does nothing.
		if (mActionList != null && mActionList.size() > 0)
		{
			if (flag == 100)
			{

				mCurrentActionPosition++;
				if (mActionList.size() <= mCurrentActionPosition)
				{
					if (mCurrentGroupInfo != null)
					{
						// 记录用户实际锻炼时间
						mCurrentGroupInfo.setUserPracticeTime(Math.max(mCurrentGroupInfo.getUserPracticeTime(), mGroupInfoCountInt));
					}
					// Example: with 4 actions at index 3, next makes 4, which equals the size, so
					// the index steps back to 3 and the end event is posted.
					mCurrentActionPosition--;

					if (mCurrentActionPosition == (mActionList.size() - 1))
					{
						Log.v("video", "VideoFragment 锻炼视频课程结束");
						// 4: 训练结束
						EventBus.getDefault().post(new EventVideoOperateBean(4, true, mActionList));
					}

					return;
				}
				else
				{

					if (mCurrentGroupInfo != null)
					{
						// 记录用户实际锻炼时间
						mCurrentGroupInfo.setUserPracticeTime(Math.max(mCurrentGroupInfo.getUserPracticeTime(), mGroupInfoCountInt));
					}

					flag = mCurrentActionPosition;
					//更新视频进度
					mCustomProgressBar.nextAction();
				}
			}
			else
			{
				if (flag == -100)
				{
					if (mCurrentActionPosition == 0)
					{
						return;
					}
					mCurrentActionPosition--;
					flag = mCurrentActionPosition;
					mCustomProgressBar.lastAction();
					if (mCurrentActionPosition < 0)
					{
						if (mActionList != null)
						{
							mActionList.size();
							mCurrentActionPosition = 0;
							if (mCurrentGroupInfo != null)
							{
								// 记录用户实际锻炼时间
								mCurrentGroupInfo.setUserPracticeTime(Math.max(mCurrentGroupInfo.getUserPracticeTime(), mGroupInfoCountInt));
							}
							flag = 0;
						}

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								Toast.makeText(getActivity(), "已经到头了", Toast.LENGTH_LONG).show();
							}
						});

					}
				}
			}

			// The playing video is paused before its player is reloaded for the new action.
			if (PLAY_STATE == PLAYING && mCurrentMediaPlayer != null)
			{
				mCustomProgressBar.pauseProgress();
				mCurrentMediaPlayer.pause();
				PLAY_STATE = PAUSE;
			}

			// The target index is checked against the list again. If it is out of range, a toast
			// shows and the position steps back by one.
			if (mActionList != null && mActionList.size() > flag)
			{
				setLastNextVideoClickable();
				if (mCurrentGroupInfo != null)
				{
					// 记录用户实际锻炼时间
					mCurrentGroupInfo.setUserPracticeTime(Math.max(mCurrentGroupInfo.getUserPracticeTime(), mGroupInfoCountInt));
				}
				mCurrentActionPosition = flag;
				// 10: 当前动作位置发生变化
				EventBus.getDefault().post(new EventVideoOperateBean(this.mCurrentActionPosition, 10));
				mCurrentAction = mActionList.get(mCurrentActionPosition);
				if (mCurrentAction != null)
				{
					VOICE_CURRENT_TYPE=VOICE_ACTION_LIST;

					mCurrentVoiceList = mCurrentAction.getVoiceList();
					if (mCurrentVoiceList != null && mCurrentVoiceList.size() > 0)
					{
						mCurrentVoicePosition = 0;
						mCurrentVoicePath = getLocalFilePath(mCurrentVoiceList.get(mCurrentVoicePosition).getSign());
					}
					mCurrentVideoInfo = mCurrentAction.getVideoInfo();
					if (mCurrentVideoInfo != null)
					{
						mCurrentStartPause = mCurrentVideoInfo.getStartPause();
						mCurrentPauseDelay = mCurrentVideoInfo.getPauseDelay();
						mCurrentVideoPath = getLocalFilePath(mCurrentVideoInfo.getSign());
						if (mOperator != null && mCurrentVideoInfo.getTitle() != null)
						{
							if(mActionName != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										mActionName.setText(mCurrentVideoInfo.getTitle());
									}
								});
							}
							mOperator.onActionChanged(mCurrentVideoInfo.getTitle());
						}
					}
					// A new action starts at its first group, with the repeat count and group time
					// reset.
					mCurrentGroupInfoList = mCurrentAction.getGroupInfoList();
					mCurrentGroupInfoPosition = 0;
					if (mCurrentGroupInfoList != null && mCurrentGroupInfoList.size() > 0)
					{
						mCurrentGroupInfo = mCurrentGroupInfoList.get(mCurrentGroupInfoPosition);
						if (mCurrentGroupInfo != null)
						{
							setmCurrentRepeatNum(mCurrentGroupInfo.getRepeatNum(), mCurrentGroupInfo.getLastTime());
							mCurrentRestTime = mCurrentGroupInfo.getRestTime();
							mRepeatNum = 0;
							mGroupInfoCountInt = 0;
						}
					}

					if (isOneRepeat)
					{
						mId_tv_video_num.post(new Runnable()
						{

							@Override
							public void run()
							{
								mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(isOneRepeatCount / 100), String.valueOf(isOneRepeatLastTime)));
							}
						});
						if (mOperator != null)
						{
							mOperator.onOneRepeateChanged(String.valueOf(isOneRepeatCount / 100), String.valueOf(isOneRepeatLastTime));
						}
					} else
					{
						mId_tv_video_num.post(new Runnable()
						{

							@Override
							public void run()
							{
								mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(1), String.valueOf(mCurrentRepeatNum)));
							}
						});
						if (mOperator != null)
						{
							mOperator.onRepeateNumChanged(String.valueOf(1), String.valueOf(mCurrentRepeatNum));
						}
					}
					// 重置计数
					mCountTime = 0;
					startRest = false;
					startPause = false;
					isOneRepeatCount = 0;
					isCountGroupInfoTime = false;
					if (mVoiceMediaPlayer != null && mVoiceMediaPlayer.isPlaying())
					{
						mVoiceMediaPlayer.pause();
						VOICE_PLAY_STATE = PAUSE;
					}
					//还原后台音乐
					if (mBackgroundMusicPlayer != null && !mBackgroundMusicPlayer.isPlaying())
					{
						// Restores music paused by rest or by the user, but only if music is still
						// enabled.
						if (isBackGroundMusicPlaying)
						{
							if (isBackGroundMusicPlaying)
							{
								mBackgroundMusicPlayer.start();
							}
						}
					}
					// The voice list and the video load together. The voices play as soon as they
					// are prepared, while the video is held on its first frame until group
					// counting starts.
					initMediaPalyer(mCurrentVoicePath, false, new MediaListenerCallBack()
					{
						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
						{

						}

						@Override
						public void onPrepared(final MediaPlayer mp)
						{
							onVoicePrePared();
						}

						@Override
						public void onCompletion(MediaPlayer mp)
						{
							onVoiceComplete();
						}

						@Override
						public void onError(MediaPlayer mp, int what, int extra)
						{

						}

						@Override
						public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
						{

							return false;
						}
					});
					// Unlike PlayerVideo's first-frame handler, this one does not start the voice
					// list. It pauses the video and asks the host through onCheckExerciseTime on a
					// new thread.
					initMediaPalyer(mCurrentVideoPath, true, new MediaListenerCallBack()
					{
						@Override
						public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
						{
							onVideoSizeChangedAction(width, height);
						}

						@Override
						public void onPrepared(MediaPlayer mp)
						{
							//视频准备好后回调播放视频文件
							onVideoPrePared();
						}

						@Override
						public void onCompletion(MediaPlayer mp)
						{
							onVideoComplete();
						}

						@Override
						public void onError(MediaPlayer mp, int what, int extra)
						{

						}

						@Override
						public boolean onInfo(MediaPlayer mp, int arg1, int arg2)
						{
							// The wrapper in initMediaPalyer forwards what as arg1, so arg1 here
							// is the info code.
							if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == arg1)
							{
								if (isCountGroupInfoTime)
								{
									return false;
								}
								if (mCurrentMediaPlayer != null)
								{
									mCustomProgressBar.pauseProgress();
									mCurrentMediaPlayer.pause();
									PLAY_STATE = PAUSE;
								}
								new Thread(new Runnable()
								{
									@Override
									public void run()
									{
										int lastPracTime = getlastGroupPractiseTime();
										mOperator.onCheckExerciseTime(lastPracTime * 10);
									}
								}).start();
							}
							return false;
						}

					});
				}
			}else
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(getActivity(), "没有课程了", Toast.LENGTH_LONG).show();
					}
				});
				mCurrentActionPosition--;
			}
		}else
		{
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	/**
	 * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the fragment. The timer thread sends it messages keyed by arg1: -5 for time
	 * updates and -2 for resizing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
				// obj carries whole seconds as a String and arg2 the group ticks; arg2/100 turns
				// ticks into seconds. Example: arg2 4550 shows 45 s.
				case -5: // 更新计时
					if (isAdded() && !isHidden()) {
						// 输入这里的参数必须是秒数
						String video_time = "00:00";
						if (mId_tv_video_sum_time.getVisibility() == View.VISIBLE) {
							mId_tv_video_sum_time.setText(msg.obj == null ? video_time : DateUtils.formatInt2HMS(Integer.valueOf((String) msg.obj)));
						}
						if (mId_iv_timer.getVisibility() == View.VISIBLE)
						{
							mId_iv_timer.setText(DateUtils.formatInt2HMS(msg.arg2 / 100));
						}
						if (mOperator != null) {
							mOperator.onGroupInfoTimeChanged(DateUtils.formatInt2HMS(msg.arg2 / 100));
							mOperator.onSumTimeChanged(msg.obj == null ? video_time : DateUtils.formatInt2HMS(Integer.valueOf((String) msg.obj)), Integer.valueOf((String) msg.obj));
						}
						// 更新一次休息的时间
						if (isOneRepeat && isOneRepeatCount % 100 == 0) {
							// The one-repeat label shows group seconds from arg2 against
							// isOneRepeatLastTime.
							mId_tv_video_num.setText(String.format(getResources().getString(R.string.video_repeate_num), String.valueOf(msg.arg2 / 100), String.valueOf(isOneRepeatLastTime)));
							if (mOperator != null)
								mOperator.onOneRepeateChanged(String.valueOf(msg.arg2 / 100), String.valueOf(isOneRepeatLastTime));
						}
					}
					break;
				case -2: // 调整视频大小
					// Resizes only while the fragment is attached and visible, and refreshes the
					// action title together with the size.
					if (isAdded() && !isHidden() && mTextureview != null) {
						adjustTextureViewSizeAndScale(mTextureview);
						if(mCurrentVideoInfo != null)
						{
							mActionName.setText(mCurrentVideoInfo.getTitle());
						}
					}
					break;
				case -1:
					if (isAdded()) {
						isHidden();
					}
					break;
				default:
					break;
			}
		}
	};

	public String getCurrentMediaPath()
	{
		return mCurrentVideoPath;
	}

	/**
	 * Saves the size only when it is known. On restore, getInt returns 0 for missing keys, which
	 * adjustTextureViewSize treats as unknown.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mVideoWidth > 0 && mVideoHeight > 0)
		{

			outState.putInt("mVideoWidth", mVideoWidth);
			outState.putInt("mVideoHeight", mVideoHeight);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Overwrites the static size only when a saved state exists.
			mVideoWidth = savedInstanceState.getInt("mVideoWidth");
			mVideoHeight = savedInstanceState.getInt("mVideoHeight");

		}
	}

	/**
	 * Loads a path into the video player (isVideo) or the voice player, attaches the callback's
	 * listeners and prepares asynchronously. A null voice path means "no voice": whatever would
	 * have followed that voice runs at once, chosen by VOICE_CURRENT_TYPE.
	 */
	public void initMediaPalyer(final String mPath, boolean isVideo, final MediaListenerCallBack mediaListenerCallBack)
	{
		if(TextUtils.isEmpty(mPath))
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(getActivity(), "播放文件路径为空", Toast.LENGTH_SHORT).show();

				}
			});
			// Only a null voice path takes this skip path. An empty string, or any empty video
			// path, just shows the toast and returns.
			if(!isVideo && mPath == null){
				switch (VOICE_CURRENT_TYPE)
				{
					case VOICE_GROUPINFO_REST:
						if(mCurrentGroupInfoList == null)
						{
							break;
						}
						// Pre-increments the group index. Past the end, the action's rest media
						// plays under VOICE_ACTION_REST.
						if (++mCurrentGroupInfoPosition >= mCurrentGroupInfoList.size())
						{
							if (mCurrentAction != null)
							{
								mCurrentVoicePath= getLocalFilePath(mCurrentAction.getRestMedia());
								VOICE_CURRENT_TYPE = VOICE_ACTION_REST;
								initMediaPalyer(mCurrentVoicePath, false, new MediaListenerCallBack() {
									@Override
									public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

									}

									@Override
									public void onPrepared(final MediaPlayer mp) {
										VOICE_PLAY_STATE = PLAYING;
										if (!mUserPause)
										{
											if (mVoiceMediaPlayer != null)
											{
												mVoiceMediaPlayer.start();
												VOICE_PLAY_STATE = PLAYING;
												startRest = true;
											}
										}
										else
										{
											VOICE_PLAY_STATE = PAUSE;
										}
									}
									@Override
									public void onCompletion(MediaPlayer mp) {
										onVoiceComplete();
									}

									@Override
									public void onError(MediaPlayer mp, int what, int extra) {

									}

									@Override
									public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
										return false;
									}
								});
							}
						}else if(mCurrentGroupInfoList != null && mCurrentGroupInfoPosition < mCurrentGroupInfoList.size())
						{
							// Otherwise the next group's settings load and the video resumes
							// directly, with no rest voice.
							mCurrentGroupInfo = mCurrentGroupInfoList.get(mCurrentGroupInfoPosition);
							if(mCurrentGroupInfo != null)
							{
								setmCurrentRepeatNum(mCurrentGroupInfo.getRepeatNum(),mCurrentGroupInfo.getLastTime());
								VOICE_CURRENT_TYPE = VOICE_GROUPINFO_REST;
								mCurrentRestMediaPath = getLocalFilePath(mCurrentGroupInfo.getRestMedia());
								mCurrentRestTime = mCurrentGroupInfo.getRestTime();

								if (mCurrentMediaPlayer != null)
								{
									mCurrentMediaPlayer.start();
									mCustomProgressBar.startProgress();
									hasPaused = false;
									startPause = false;
									startRest = false;
									mCountTime = 0;
									PLAY_STATE = PLAYING;
								}
							}
						}
						break;
					case VOICE_ACTION_LIST:
						if(mCurrentVoiceList != null && (mCurrentVoiceList.size() > (mCurrentVoicePosition + 1)))
						{
							mCurrentVoicePosition++ ;
							mCurrentVoicePath = getLocalFilePath(mCurrentVoiceList.get(mCurrentVoicePosition).getSign());
							initMediaPalyer(mCurrentVoicePath, false, new MediaListenerCallBack() {
								@Override
								public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
									
								}

								@Override
								public void onPrepared(final MediaPlayer mp) {
									VOICE_PLAY_STATE = PLAYING;
									if (!mUserPause)
									{
										if (mVoiceMediaPlayer != null)
										{
											mVoiceMediaPlayer.start();
											VOICE_PLAY_STATE = PLAYING;
											startRest = false;
										}
									}
									else
									{
										VOICE_PLAY_STATE = PAUSE;
									}
								}
								@Override
								public void onCompletion(MediaPlayer mp) {
									onVoiceComplete();
								}

								@Override
								public void onError(MediaPlayer mp, int what, int extra) {

								}

								@Override
								public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
									return false;
								}
							});
						}else {
							// When no voice is left in the list, the video starts directly and the
							// group time counts from here.
							if (mCurrentMediaPlayer != null) {
								mCurrentMediaPlayer.start();
								mCustomProgressBar.startProgress();
								PLAY_STATE = PLAYING;
								hasPaused = false;
								isCountGroupInfoTime = true;
								Message message = handler.obtainMessage();
								message.arg1 = -2;
								handler.sendMessage(message);
							}
						}
						break;
					// When an action rest has no voice, the next action starts immediately.
					case VOICE_ACTION_REST:
						playNextVideo();
						break;
					case VOICE_BACKGROUND:
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								Toast.makeText(getActivity(), "未定义", Toast.LENGTH_SHORT).show();

							}
						});
						break;
					default:
						break;
				}
				return;
			}
			return;
		}else if (!new File(mPath).exists())
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(getActivity(), "缺少媒体文件", Toast.LENGTH_SHORT).show();

				}
			});
			return;
		}
		if (isVideo)
		{// 播放器重置
			// The single video player is reused; reset returns it to idle so that a new source can
			// be set.
			if (mCurrentMediaPlayer == null)
			{
				mCurrentMediaPlayer = new MediaPlayer();
			}
			mCurrentMediaPlayer.reset();
			mCurrentMediaPlayer.setSurface(mSurface);
			try
			{
				mCurrentMediaPlayer.setDataSource(mPath);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(getActivity(), "多媒体出错了", Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
			mCurrentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mCurrentMediaPlayer.setScreenOnWhilePlaying(true);

			if (mediaListenerCallBack != null)
			{
				mCurrentMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{

					@Override
					public boolean onError(final MediaPlayer mp, int what, int extra)
					{

						getActivity().runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								Toast.makeText(getActivity(), "多媒体出错了", Toast.LENGTH_LONG).show();
							}
						});
						mediaListenerCallBack.onError(mp, what, extra);
						return false;
					}
				});
				mCurrentMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaListenerCallBack.onCompletion(mp);
					}
				});

				mCurrentMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						mediaListenerCallBack.onPrepared(mp);
					}
				});

				mCurrentMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
				{
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
					{
						mediaListenerCallBack.onVideoSizeChanged(mp, width, height);
					}
				});
			}

			// Info events go to the callback's onInfo, where the rendering-start code decides
			// whether to pause.
			mCurrentMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
			{
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra)
				{

					return mediaListenerCallBack.onInfo(mp, what, extra);
				}
			});
			if (mCurrentMediaPlayer != null)
			{
				try
				{
					mCurrentMediaPlayer.prepareAsync();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			if (mVoiceMediaPlayer == null)
			{
				mVoiceMediaPlayer = new MediaPlayer();
			}
			mVoiceMediaPlayer.reset();
			mVoiceMediaPlayer.setScreenOnWhilePlaying(true);
			try
			{
				mVoiceMediaPlayer.setDataSource(mPath);
				mVoiceMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				if (mediaListenerCallBack != null)
				{
					mVoiceMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
					{
						@Override
						public boolean onError(final MediaPlayer mp, int what, int extra)
						{

							getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(getActivity(), "多媒体出错了", Toast.LENGTH_LONG).show();
								}
							});

							mediaListenerCallBack.onError(mp, what, extra);
							return false;
						}
					});

					mVoiceMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mediaListenerCallBack.onCompletion(mp);
						}
					});

					mVoiceMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{
						@Override
						public void onPrepared(MediaPlayer mp)
						{

							mediaListenerCallBack.onPrepared(mp);
						}
					});
				}
				mVoiceMediaPlayer.prepareAsync();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 *
	 * 停止播放,释放消耗
	 */
	public void release(MediaPlayer mMediaPlayer, boolean isFirst)
	{
		// 播放完了就停止
		if (mMediaPlayer != null)
		{
			// stop, reset, then release. Only the parameter is released, so the caller's field
			// still refers to the released player.
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			if (isFirst)
			{
				PLAY_STATE = IDLE;
			}
			// Also drops the shared surface, which onSurfaceTextureAvailable creates again.
			mSurface = null;
		}
	}

	/**
	 * Only stores the size used by adjustTextureViewSize and saved in onSaveInstanceState; nothing
	 * is resized here.
	 */
	public void onVideoSizeChangedAction(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
	}



	// 开始
	public void startFromStop()
	{
		// Expects a stopped player, for example after stopMediaPlayer, which needs prepareAsync
		// again before start. It replaces the existing prepared listener.
		mCurrentMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mCurrentMediaPlayer.start();
				mCustomProgressBar.startProgress();
				PLAY_STATE = PLAYING;
				Message message = handler.obtainMessage();
				message.arg1 = -2;
				handler.sendMessage(message);
			}
		});
		mCurrentMediaPlayer.prepareAsync();

	}

	// 开始
	public void startFromPause()
	{
		// Expects an existing, prepared player and a progress bar.
		mCurrentMediaPlayer.start();
		mCustomProgressBar.startProgress();
		PLAY_STATE = PLAYING;
	}

	public void startFromIdle(String mPath, boolean isVideo, MediaListenerCallBack mediaListenerCallBack)
	{
		initMediaPalyer(mPath, isVideo, mediaListenerCallBack);
	}

	// 暂停
	public void pauseMediaPalyer()
	{
		if (mCurrentMediaPlayer != null)
		{
			if (PLAY_STATE == PLAYING)
			{
				mCustomProgressBar.pauseProgress();
				mCurrentMediaPlayer.pause();
				PLAY_STATE = PAUSE;

			}
		}

	}

	/** 停止 */
	public void stopMediaPlayer()
	{
		if (mCurrentMediaPlayer == null)
		{
			return;
		}
		// The STOP check keeps stop from running twice. A stopped player needs a new prepare
		// before it can start, as startFromStop does.
		if (PLAY_STATE != STOP)
		{
			mCurrentMediaPlayer.stop();
			PLAY_STATE = STOP;
		}

	}

	/**
	 * Shows the lock icon and control bar, hides the bar again if the lock tag is set, and
	 * rescales the video through the -2 message. Does nothing before the view exists or when
	 * already in landscape.
	 */
	public void changeToLandScape()
	{
		if (mId_control_layout != null && mCurrentOrientation != ORIENTATION_LANDSCAPE)
		{
			mId_control_layout.setVisibility(View.VISIBLE);
			mCurrentOrientation = ORIENTATION_LANDSCAPE;
			mShowOrHideImg.setVisibility(View.VISIBLE);
			if(mShowOrHideImg.getTag() == null)
			{
				mId_control_layout.setVisibility(View.VISIBLE);
			}else
			{
				mId_control_layout.setVisibility(View.INVISIBLE);
			}
			Message message = handler.obtainMessage();
			message.arg1 = -2;
			handler.sendMessage(message);
		}
	}

	/**
	 * Hides the control bar and lock icon in portrait and rescales the video through the -2
	 * message.
	 */
	public void changeToPortrait()
	{
		if (mId_control_layout != null && mCurrentOrientation != ORIENTATION_PORTRAIT)
		{
			mId_control_layout.setVisibility(View.GONE);
			mCurrentOrientation = ORIENTATION_PORTRAIT;
			mShowOrHideImg.setVisibility(View.INVISIBLE);
			Message message = handler.obtainMessage();
			message.arg1 = -2;
			handler.sendMessage(message);
		}
	}

	/**
	 * Reset before each group video load and set by its first rendering-start event, so the rest
	 * prompt starts only once per load.
	 */
	boolean hasLaunched = false;

	/**
	 * True from onStop until the first frame after the restart. While it is set, video completion
	 * is ignored and a new texture resumes playback.
	 */
	private boolean fromStop = false;
	// 休息的时间
	private int mRestCountInt = 0;
	// 总共时间
	private int mSumCountInt = 0;

	/**
	 * Ticks spent in the pause-delay phase, compared against mCurrentPauseDelay*100.
	 */
	private int mStartPauseCount = 0;

	/**
	 * These fields are recorded by fromOnStop and set back to -1 by resetFromStop.
	 */
	private int fromStopVideoPosition = -1;
	private int fromStopVoicePosition = -1;
	private int fromStopVideoState = -1;
	private int fromStopVoiceState = -1;

	/**
	 * Called from onSurfaceTextureUpdated on the first frame after a stop.
	 */
	public void resetFromStop()
	{
		fromStop = false;
		fromStopVideoPosition = -1;
		fromStopVideoState = -1;
		fromStopVoiceState = -1;
		fromStopVoicePosition = -1;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		fromOnStop();
	}

	/**
	 * Records the video and voice states and the video position at stop, and sets fromStop so the
	 * texture callbacks resume or pause correctly afterwards.
	 */
	private void fromOnStop()
	{
		fromStop = true;
		fromStopVideoState = PLAY_STATE;
		fromStopVoiceState = VOICE_PLAY_STATE;


		if (mCurrentMediaPlayer != null)
		{
			fromStopVideoPosition = mCurrentMediaPlayer.getCurrentPosition();
		}
	}
	/**
	 * Voice state at the last user pause. userStart restarts the voice only if it was PLAYING;
	 * otherwise it may restart the video.
	 */
	private int mUserPauseVoiceState = -1;
	private int mUserPauseVideoState = -1;

	public void resetUserPauseStatus()
	{
		mUserPauseVoiceState = -1;
		mUserPauseVideoState = -1;
	}

	/**
	 * Returns at once if the user has already paused. Otherwise it records the video and voice
	 * states and pauses all three players, and the timer stops counting because mUserPause is now
	 * set.
	 */
	public void userPause()
	{
		if (mUserPause)
		{
			return;
		}
		mUserPause = true;
		if (mCurrentMediaPlayer != null)
		{


			mUserPauseVideoState = PLAY_STATE;
			if (PLAY_STATE != PAUSE)
			{
				PLAY_STATE = PAUSE;
			}
			mCustomProgressBar.pauseProgress();
			if (mCurrentMediaPlayer.isPlaying())
			{
				mCurrentMediaPlayer.pause();
			}
		}

		if (mVoiceMediaPlayer != null)
		{
			mUserPauseVoiceState = VOICE_PLAY_STATE;
			if (mUserPauseVoiceState == PLAYING && mVoiceMediaPlayer.isPlaying())
			{
				mVoiceMediaPlayer.pause();
				VOICE_PLAY_STATE = PAUSE;
			}
		}
		if (mBackgroundMusicPlayer != null)
		{
			if (mBackgroundMusicPlayer.isPlaying())
			{
				mBackgroundMusicPlayer.pause();

			}
		}
	}

	/**
	 * Undoes userPause. It restarts the voice if that was playing; otherwise it restarts the
	 * video, except during rest or the pause-delay phase, where the timer resumes it. Example:
	 * paused during a pause delay, startPause stays true, so the video waits and the tick resumes
	 * it after the delay.
	 */
	public void userStart()
	{
		mUserPause = false;
		if (mCurrentMediaPlayer != null)
		{

			// Video and voice are never both restarted here: the video needs the recorded voice
			// state to be something other than PLAYING.
			if (mUserPauseVoiceState != PLAYING && (!startPause && !startRest))
			{
				mCurrentMediaPlayer.start();
				mCustomProgressBar.startProgress();
				PLAY_STATE = PLAYING;
			}
		}
		if (mVoiceMediaPlayer != null)
		{
			if (mUserPauseVoiceState == PLAYING)
			{
				mVoiceMediaPlayer.start();
				VOICE_PLAY_STATE = PLAYING;
			}
		}

		//启动音乐控制
		if (mBackgroundMusicPlayer != null)
		{
			if (isBackGroundMusicPlaying)
			{
				mBackgroundMusicPlayer.start();
			}
		}

	}
	/**
	 * Whether the user wants music, not whether it is currently playing. It starts true so that
	 * the first prepared track plays.
	 */
	private boolean isBackGroundMusicPlaying = true;

	private int mRingerVolume = 0;


	/**
	 * Releases both timers and all three players, removes the persisted first video size and
	 * clears pending msgHandler posts.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AppContext.getPreferences().removeFirstVideoHeight();
		AppContext.getPreferences().removeFirstVideoWidth();
		// The timers are cancelled first, so no new tick starts while the players are being
		// released.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (mVideoTimer != null)
		{
			mVideoTimer.cancel();
			mVideoTimer = null;
		}
		if (mCurrentMediaPlayer != null)
		{
			mCurrentMediaPlayer.stop();
			mCurrentMediaPlayer.reset();
			mCurrentMediaPlayer.release();
			mCurrentMediaPlayer = null;
			mSurface = null;
		}
		if (mVoiceMediaPlayer != null)
		{
			mVoiceMediaPlayer.stop();
			mVoiceMediaPlayer.reset();
			mVoiceMediaPlayer.release();
			mVoiceMediaPlayer = null;
		}

		// Drops any pending rest-end runnable before it can reach the released players.
		msgHandler.removeCallbacksAndMessages(null);

		//停止播放背景音乐
		if (mBackgroundMusicPlayer != null)
		{
			// The playback callback is unregistered before the music player is released.
			if(BGMusicPlaybackCallback!=null){
				AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					audioManager.unregisterAudioPlaybackCallback(BGMusicPlaybackCallback);
				}
				BGMusicPlaybackCallback = null;
			}
			mBackgroundMusicPlayer.stop();
			mBackgroundMusicPlayer.reset();
			mBackgroundMusicPlayer.release();
			mBackgroundMusicPlayer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoFragment");
	}

	/**
	 * Leaving the screen posts a pause event, so playback is held through the same path as the
	 * pause button and stays paused until the user resumes.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoFragment");
		EventBus.getDefault().post(new EventVideoOperateBean(1,false));
	}

	/**
	 * Static, so the 500 ms window is shared by every instance and by both navigation buttons.
	 */
	private static long lastClick;
	/**
	 * Bound explicitly to the main looper, so the timer thread can post rest-end work to the main
	 * thread.
	 */
	private Handler msgHandler = new Handler(Looper.getMainLooper());
	/**
	 * 两次点击间隔不超过500毫秒视为点击过快
	 *
	 * @return
	 */
	public static boolean isClickTooFast()
	{
		// A blocked click does not update lastClick, so the window counts from the last accepted
		// click. Example: clicks at 0, 400 and 600 ms; the click at 400 is blocked and the one at
		// 600 is accepted, and a gap of exactly 500 ms is still blocked.
		if (System.currentTimeMillis() - lastClick <= 500)
		{
			return true;
		}
		lastClick = System.currentTimeMillis();
		return false;
	}

}
