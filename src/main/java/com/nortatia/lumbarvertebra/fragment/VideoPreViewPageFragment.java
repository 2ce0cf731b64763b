/*
 * Shows one exercise page inside a pager: a TextureView plays a video file while a second
 * MediaPlayer plays a separate voice file, and text views show the title, difficulty, description
 * and action points from a parcelled VideoInfoBean. Host activities report the primary page
 * through three listener interfaces, and onPrimaryItemChanged records that position; playback
 * starts only when it equals this page's own index and both players have signalled prepared. When
 * the surface becomes available, a background thread builds both players with prepareAsync. Their
 * prepared and completion callbacks meet in tryToStartPlaybackIfReady and
 * checkAndRestartIfBothCompleted, which restart both tracks from zero once both have finished. A
 * main-looper handler can poll the video position to pause the video once per loop for a set
 * delay, and releaseMediaPlayer tears everything down and resets the flags.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.ChooseCustomeActionActivity;
import com.nortatia.lumbarvertebra.activity.StartTrainingActivity;
import com.nortatia.lumbarvertebra.activity.TrainingProgramActivity;
import com.nortatia.lumbarvertebra.common.Common;
import com.nortatia.lumbarvertebra.fragment.base.BaseFragment;
import com.nortatia.lumbarvertebra.javabean.VideoInfoBean;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoPreViewPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoPreViewPageFragment extends BaseFragment implements TextureView.SurfaceTextureListener, TrainingProgramActivity.OnPrimaryItemChangedListenerForRAA, StartTrainingActivity.OnPrimaryItemChangedListenerForSTA, ChooseCustomeActionActivity.OnPrimaryItemChangedListenerForCCAA {

    /**
     * Argument keys: the first holds the parcelled bean, the second the page index this fragment
     * occupies in the host pager.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private VideoInfoBean mVideoInfoBean;
    private String mParam2;

    private TextureView mTextureview;
    /**
     * Created on the PlayerVideo thread and released in releaseMediaPlayer; null means it has not
     * been built yet or has already been released.
     */
    private MediaPlayer mCurrentMediaPlayer;
    private MediaPlayer mVoiceMediaPlayer;
    /**
     * Absolute file paths built by getLocalFilePath; a path is null when the bean's matching name
     * is empty, and PlayerVideo then shows a missing-file toast.
     */
    private String mCurrentVideoPath;
    private String mCurrentVoicePath;
    /**
     * Wraps the TextureView's SurfaceTexture; it is created in onSurfaceTextureAvailable and
     * released and nulled in releaseMediaPlayer.
     */
    private Surface mSurface;
    private LinearLayout mId_ll_text_container;
    private TextView mId_tv_title;
    private TextView mId_tv_difficulty;
    private TextView mId_tv_description;
    private TextView mId_tv_action_point;
    private LinearLayout mId_ll_container;
    private List<String> mActionPoint;
    /**
     * Last primary position reported by the host. It starts at 0, so a page whose own index is 0
     * counts as visible and can start playing as soon as both players are prepared, even before
     * any host callback arrives.
     */
    private int mCurrentPosition = 0;
    /**
     * Stays -2 when no arguments were supplied, and no real pager position matches it, so such a
     * page never plays.
     */
    private int mPosition = -2;
    /**
     * Set by the prepared callbacks and cleared only in releaseMediaPlayer; both must be true
     * before startPlayback does anything.
     */
    private boolean isVideoPrePared = false;
    private boolean isVoicePrePared = false;
    /**
     * Defaults to portrait and is overwritten by a StartTrainingActivity host in onAttach and by
     * onConfigurationChanged.
     */
    private int mCurrentOratation = Configuration.ORIENTATION_PORTRAIT;
    private int type = -1;

    /**
     * Bound to the main looper, so the progress checker and the delayed resume run on the UI
     * thread; stopPlaybackHandler clears every task posted to it.
     */
    private Handler playbackHandler = new Handler(Looper.getMainLooper());
    private Runnable progressChecker; // 用于检查进度的Runnable

    // 标志位：本次大循环的暂停动作是否已完成？
    private boolean hasPausedForDelay = false;

    // 标志位：视频是否播放完毕？
    private boolean isVideoCompleted = false;

    // 标志位：音频是否播放完毕？
    private boolean isVoiceCompleted = false;

    /**
     * The framework recreates fragments through this no-argument constructor; all state arrives
     * through the arguments set by newInstance.
     */
    public VideoPreViewPageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VideoPreViewPageFragment.
     */
    public static VideoPreViewPageFragment newInstance(VideoInfoBean param1, int param2) {
        // Storing the bean and the index in the arguments Bundle keeps them across recreation;
        // onAttach reads them back.
        VideoPreViewPageFragment fragment = new VideoPreViewPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading the arguments in onAttach means the paths and the index are set before
        // onCreateView and before any surface callback.
        if (getArguments() != null) {
            mVideoInfoBean = getArguments().getParcelable(ARG_PARAM1);
            mPosition = getArguments().getInt(ARG_PARAM2);
        }
        if (mVideoInfoBean != null) {
            // The sign and otherSign values are file names resolved under the app's external video
            // directory, one for the video track and one for the voice track.
            mCurrentVideoPath = getLocalFilePath(mVideoInfoBean.getSign());
            mCurrentVoicePath = getLocalFilePath(mVideoInfoBean.getOtherSign());
        }
        Log.v("TAG", "mCurrentVideoPath:" + mCurrentVideoPath + "mCurrentVoicePath:" + mCurrentVoicePath);

        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // 只有 StartTrainingActivity 提供当前屏幕方向
        if (activity instanceof StartTrainingActivity) {
            // With any other host, the orientation stays at the portrait default.
            mCurrentOratation = ((StartTrainingActivity) activity).getCurrentOratation();
        }
    }

    // 实现StartTrainingActivity的滑动监听接口
    @Override
    public void onPrimaryItemChangedForSTA(int position) {
        // All three host interfaces send their calls to the same private handler, so each host
        // behaves the same way.
        onPrimaryItemChanged(position);
    }

    @Override
    public void onLeaveForSTA() {
        // Releases both players and the surface and clears the prepared flags; playback can only
        // resume after a new onSurfaceTextureAvailable rebuilds the players.
        releaseMediaPlayer();
    }

    @Override
    public void onPrimaryItemChangedForRAA(int position) {
        // 当主页面变化时，调用公共的处理方法
        onPrimaryItemChanged(position);
    }

    // 通用的主页面变化处理方法
    private void onPrimaryItemChanged(int position) {
        // Stored before the comparison because the prepared and completion callbacks later read it
        // to decide whether this page is visible.
        this.mCurrentPosition = position;

        // Example: a page with index 2 tries to play when the host reports 2, and when the host
        // reports 3 it cancels its handler tasks and pauses both players.
        if (position == mPosition) {
            Log.v("Playback", "页面 " + mPosition + " 变为可见，尝试播放。");
            tryToStartPlaybackIfReady();
        } else {
            // Cancelling the handler first removes a pending poll or delayed start(), so a page
            // that has been swiped away is not resumed later.
            stopPlaybackHandler();
            if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.isPlaying()) {
                // Pausing, instead of releasing, keeps both players prepared; on return,
                // tryToStartPlaybackIfReady sees that the video is not playing and startPlayback
                // restarts both tracks from zero.
                mCurrentMediaPlayer.pause(); // 使用 pause
            }
            // 当页面不可见时，也暂停 VoiceMediaPlayer
            if (mVoiceMediaPlayer != null && mVoiceMediaPlayer.isPlaying()) {
                mVoiceMediaPlayer.pause();
            }
        }
    }

    @Override
    public void onLeaveForRAA() {
        releaseMediaPlayer();
    }

    // 实现ChooseCustomActionActivity的滑动监听接口
    @Override
    public void onPrimaryItemChangedForCCAA(int position) {
        onPrimaryItemChanged(position);
    }

    @Override
    public void onLeaveForCCAA() {
        releaseMediaPlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null root, so the layout params of the video and text views are replaced
        // directly by onLandScape and onPartraitScape.
        View view = inflater.inflate(R.layout.fragment_video_pre_view_page, null);
        mTextureview = (TextureView) view.findViewById(R.id.textureview);
        mId_ll_text_container = (LinearLayout) view.findViewById(R.id.id_ll_text_container);
        mId_tv_title = (TextView) view.findViewById(R.id.id_tv_title);
        mId_tv_difficulty = (TextView) view.findViewById(R.id.id_tv_difficulty);
        mId_tv_description = (TextView) view.findViewById(R.id.id_tv_description);
        mId_tv_action_point = (TextView) view.findViewById(R.id.id_tv_action_point);
        mId_ll_container = (LinearLayout) view.findViewById(R.id.id_ll_container);
        // Applies the landscape layout before the first display when the host reported landscape
        // in onAttach.
        if (mCurrentOratation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandScape();
        }
        mTextureview.setSurfaceTextureListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mVideoInfoBean != null) {
            // Adds one inflated row per action point; null or empty entries become empty rows.
            mActionPoint = mVideoInfoBean.getActionPoint();
            if (mActionPoint != null) {
                for (String point : mActionPoint) {
                    mId_ll_container.addView(getItem(TextUtils.isEmpty(point) ? "" : point));
                }
            }

            mId_tv_title.setText(TextUtils.isEmpty(mVideoInfoBean.getTitle()) ? "" : mVideoInfoBean.getTitle());
            // An empty difficulty or description gives blank text instead of a formatted template
            // with an empty value.
            mId_tv_difficulty.setText(TextUtils.isEmpty(mVideoInfoBean.getDifficulty()) ? "" : String.format(getResources().getString(R.string.action_difficulty), mVideoInfoBean.getDifficulty()));
            mId_tv_description.setText(TextUtils.isEmpty(mVideoInfoBean.getDescription()) ? "" : String.format(getResources().getString(R.string.action_description), mVideoInfoBean.getDescription()));
            mId_tv_action_point.setText("动作要点：");
        }

    }

    public View getItem(String text) {
        // Each row is inflated with a null root and gets 3 dp of top padding; this needs an
        // attached activity.
        RelativeLayout layout = ((RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.item_for_train_detail, null));
        layout.setPadding(0, DensityUtil.dp2px(getActivity(), 3), 0, 0);
        ((TextView) layout.findViewById(R.id.id_tv_content)).setText(TextUtils.isEmpty(text) ? "" : text);
        return layout;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is made each time the texture becomes available, but the setup thread
        // starts only when no video player exists yet.
        mSurface = new Surface(surface);
        if (mCurrentMediaPlayer == null) {
            // Preparation runs off the main thread, and the thread synchronizes on the fragment,
            // the same monitor that releaseMediaPlayer holds.
            new PlayerVideo().start();
        }
    }

    private class PlayerVideo extends Thread {

        @Override
        public void run() {
            // Holding the fragment's lock keeps setup and releaseMediaPlayer from interleaving.
            synchronized (VideoPreViewPageFragment.this) {
            try {
                // The page may have been released before this thread ran; without a surface there is nothing to set up.
                if (mSurface == null) {
                    return;
                }
                // 文件存在性检查
                if (mCurrentVideoPath == null || !new File(mCurrentVideoPath).exists()) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "缺少视频媒体文件", Toast.LENGTH_SHORT).show());
                    }
                    return;
                }
                if (mCurrentVoicePath == null || !new File(mCurrentVoicePath).exists()) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "缺少音频媒体文件", Toast.LENGTH_SHORT).show());
                    }
                    return;
                }
                // Guards against building a second video player if one already exists.
                if (mCurrentMediaPlayer == null) {
                    mCurrentMediaPlayer = new MediaPlayer();
                    mCurrentMediaPlayer.setDataSource(mCurrentVideoPath);
                    mCurrentMediaPlayer.setSurface(mSurface);

                    // 明确音频流类型
                    mCurrentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // Looping is off so that each track fires its completion callback, letting
                    // checkAndRestartIfBothCompleted restart the two tracks together.
                    mCurrentMediaPlayer.setLooping(false); // 禁用循环，由程序控制

                    // 为视频播放器设置回调
                    mCurrentMediaPlayer.setOnPreparedListener(mp -> {
                        Log.v("Playback", "视频已准备好 (Video Prepared)");
                        isVideoPrePared = true;
                        tryToStartPlaybackIfReady();
                    });

                    mCurrentMediaPlayer.setOnCompletionListener(mp -> {
                        Log.v("Playback", "视频播放完毕 (Video Completed)");
                        isVideoCompleted = true;
                        // 检查是否双方都已完成
                        checkAndRestartIfBothCompleted();
                    });

                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so a failed track still counts as finished for the restart check.
                    mCurrentMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        Log.e("Playback", "Video Player Error: what=" + what + ", extra=" + extra);
                        return false;
                    });

                    // Returns at once; the prepared listener, not this thread, decides when
                    // playback starts.
                    mCurrentMediaPlayer.prepareAsync();
                }

                // 根据需要初始化 VoiceMediaPlayer
                initVoiceMediaPlayer();

            } catch (IOException e) {
                // Only the video player is released here; initVoiceMediaPlayer catches its own
                // IOException.
                e.printStackTrace();
                if (mCurrentMediaPlayer != null) {
                    mCurrentMediaPlayer.release();
                    mCurrentMediaPlayer = null;
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "缺少视频媒体文件", Toast.LENGTH_SHORT).show());
                }
            }
            }
        }
    }

    /**
     * Called on the PlayerVideo thread while it holds the fragment lock; does nothing if a voice
     * player already exists.
     */
    private void initVoiceMediaPlayer() {
        if (mVoiceMediaPlayer == null) {
            try {
                mVoiceMediaPlayer = new MediaPlayer();
                mVoiceMediaPlayer.setDataSource(mCurrentVoicePath);
                mVoiceMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // As with the video, completion must fire so the two tracks can restart in step.
                mVoiceMediaPlayer.setLooping(false); // 禁用循环，由程序控制

                // 为音频播放器设置回调
                mVoiceMediaPlayer.setOnPreparedListener(mp -> {
                    Log.v("Playback", "音频已准备好 (Voice Prepared)");
                    isVoicePrePared = true;
                    tryToStartPlaybackIfReady();
                });

                mVoiceMediaPlayer.setOnCompletionListener(mp -> {
                    Log.v("Playback", "音频播放完毕 (Voice Completed)");
                    isVoiceCompleted = true;
                    // 检查是否双方都已完成
                    checkAndRestartIfBothCompleted();
                });

                mVoiceMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    Log.e("Playback", "Voice Player Error: what=" + what + ", extra=" + extra);
                    return false;
                });

                mVoiceMediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 只负责准备和立即开始播放，不处理延时。
     */
    private void startPlayback() {
        // 两个播放器都存在且已准备好才播放
        if (mCurrentMediaPlayer == null || !isVideoPrePared || mVoiceMediaPlayer == null || !isVoicePrePared) {
            // Either callback can arrive first, so this guard lets the second of the two prepared
            // callbacks start playback.
            return;
        }

        // 每次开始，都重置所有状态
        hasPausedForDelay = false;
        // Resetting these flags on each loop lets the one-time pause happen again in every cycle
        // and makes both completions be counted afresh.
        isVideoCompleted = false;
        isVoiceCompleted = false;
        // Removes a checker or a delayed resume left over from the previous cycle.
        stopPlaybackHandler(); // 确保旧的检查任务被停止

        // 重置进度并开始播放
        mCurrentMediaPlayer.seekTo(0);
        // Both tracks rewind to zero so that each cycle starts them together.
        mVoiceMediaPlayer.seekTo(0);
        mCurrentMediaPlayer.start();
        mVoiceMediaPlayer.start();

        // 只有在定义了有效的暂停点时，才启动进度检查器
        float startPause = mVideoInfoBean.getStartPause();
        // startPause is in seconds as a float; pauseDelay is in whole seconds.
        int pauseDelay = mVideoInfoBean.getPauseDelay();

        // A value of zero or less for either disables the pause, and both tracks simply play to
        // the end.
        if (startPause > 0 && pauseDelay > 0) {
            startProgressChecker(startPause, pauseDelay);
        }
        // 如果不需要暂停，则音视频会播放到末尾，触发两个onCompletion，执行 checkAndRestart...
    }

    /**
     * 进度检查器，轮询视频播放进度，
     * 到达指定时间后暂停视频，等待延时，然后再用 start() 命令恢复。
     *
     * @param startPauseSeconds 希望暂停的时间点 (单位：秒)
     * @param pauseDelaySeconds 暂停的时长 (单位：秒)
     */
    private void startProgressChecker(final float startPauseSeconds, final int pauseDelaySeconds) {
        // Example: startPause 2.5 and pauseDelay 3 give 2500 ms and 3000 ms.
        final long startPauseMs = (long) (startPauseSeconds * 1000);
        final long pauseDelayMs = (long) (pauseDelaySeconds * 1000);

        // Polls every 100 ms. Once the video reaches the pause point, it pauses the video only;
        // the voice player keeps running during the delay.
        progressChecker = new Runnable() {
            @Override
            public void run() {
                // Returning without reposting ends the polling chain.
                if (mCurrentMediaPlayer == null || !mCurrentMediaPlayer.isPlaying()) {
                    return; // 如果播放器停止了，则立即停止检查
                }

                // With the 2500 ms example, a poll that reads 2600 ms triggers the pause, and the
                // video resumes 3000 ms later.
                int currentPosition = mCurrentMediaPlayer.getCurrentPosition();

                // 核心逻辑：如果尚未暂停，并且已达到暂停时间
                if (!hasPausedForDelay && currentPosition >= startPauseMs) {
                    hasPausedForDelay = true; // 标记已暂停，防止重复执行
                    // After this branch nothing reposts the checker, so polling stops for the rest
                    // of the cycle.
                    mCurrentMediaPlayer.pause();

                    // 使用 postDelayed 来实现“等待”
                    playbackHandler.postDelayed(() -> {
                        // 在延时结束后，进行最后的检查，防止在延迟期间被用户滑走
                        if (isAdded() && mCurrentMediaPlayer != null) {
                            // 恢复播放
                            mCurrentMediaPlayer.start();
                        }
                    }, pauseDelayMs);

                } else {
                    // 如果尚未到达暂停时间，则继续安排下一次检查 (轮询)
                    playbackHandler.postDelayed(this, 100); // 每100毫秒检查一次进度
                }
            }
        };

        // 启动这个"轮询器"
        playbackHandler.post(progressChecker);
    }

    /**
     * 当一个播放器准备好时被调用，用于检查是否所有条件都满足。
     */
    private void tryToStartPlaybackIfReady() {
        // 只有页面可见时才播放
        boolean isPageVisible = mCurrentPosition == mPosition;
        // Both prepared callbacks and page-visibility changes lead here; all three conditions must
        // hold at the same moment.
        if (isPageVisible && isVideoPrePared && isVoicePrePared) {
            // Without this check, a repeated visibility call would rewind a video that is already
            // playing to zero.
            if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.isPlaying()) {
                // 如果视频已经在播放，不再重复启动
                return;
            }
            Log.v("TAG", "所有条件满足，开始播放！");
            // startPlayback checks that both players exist, as well as the flags.
            startPlayback();
        }
    }

    /**
     * 检查双方都播完，并执行下一次循环。
     */
    private void checkAndRestartIfBothCompleted() {
        // Because of the pause, the video usually finishes later than the voice; the restart waits
        // for whichever completion comes second.
        if (isVideoCompleted && isVoiceCompleted) {
            Log.v("Playback", "双方都已完成，准备开始下一次大循环！");
            // 确保页面仍然可见才开始下一次循环
            if (isAdded() && mCurrentPosition == mPosition) {
                startPlayback();
            }
        }
    }


    // 停止Handler中的所有任务
    private void stopPlaybackHandler() {
        if (playbackHandler != null) {
            // A null token removes every callback and message, both the polling runnable and the
            // delayed resume.
            playbackHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The surface is going away, so both players and the Surface are released and all flags
        // are reset.
        releaseMediaPlayer();
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility is driven by the host's primary-item callbacks, not by this hint.
        super.setUserVisibleHint(isVisibleToUser);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the new orientation and swaps in the matching cached layout params.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCurrentOratation = Configuration.ORIENTATION_LANDSCAPE;
            onLandScape();
        } else {
            mCurrentOratation = Configuration.ORIENTATION_PORTRAIT;
            onPartraitScape();
        }
    }

    /**
     * Cached portrait params, built on first use and reused on later rotations.
     */
    RelativeLayout.LayoutParams mPartraitRlForTextureview;
    RelativeLayout.LayoutParams mPartraitRlForContainer;

    private void onPartraitScape() {
        if (mPartraitRlForTextureview == null) {
            // Portrait layout: the video is full width and 214 dp tall.
            mPartraitRlForTextureview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(), 214));
        }
        mTextureview.setLayoutParams(mPartraitRlForTextureview);
        if (mPartraitRlForContainer == null) {
            mPartraitRlForContainer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The text sits below the video with a 12 dp top margin and 15 dp side padding.
            mPartraitRlForContainer.addRule(RelativeLayout.BELOW, R.id.textureview);
            mPartraitRlForContainer.topMargin = DensityUtil.dp2px(getActivity(), 12);
        }
        mId_ll_text_container.setLayoutParams(mPartraitRlForContainer);
        mId_ll_text_container.setPadding(DensityUtil.dp2px(getActivity(), 15), 0, DensityUtil.dp2px(getActivity(), 15), 0);
    }

    /**
     * Cached landscape params, built on first use from the screen width at that time.
     */
    RelativeLayout.LayoutParams mLandRlForTextureview;
    RelativeLayout.LayoutParams mLandRlForContainer;

    private void onLandScape() {
        if (mLandRlForTextureview == null) {
            // The video takes half of the screen width minus 20, e.g. (1920 - 20) / 2 = 950, is
            // 180 dp tall, and has a 10 dp left margin and a 15 dp top margin.
            mLandRlForTextureview = new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(getActivity()) - 20) / 2, DensityUtil.dp2px(getActivity(), 180));
            mLandRlForTextureview.leftMargin = DensityUtil.dp2px(getActivity(), 10);
            mLandRlForTextureview.topMargin = DensityUtil.dp2px(getActivity(), 15);
        }
        mTextureview.setLayoutParams(mLandRlForTextureview);
        if (mLandRlForContainer == null) {
            // The text container has the same size, sits to the right of the video and aligns with
            // its top.
            mLandRlForContainer = new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(getActivity()) - 20) / 2, DensityUtil.dp2px(getActivity(), 180));
            mLandRlForContainer.addRule(RelativeLayout.ALIGN_TOP, R.id.textureview);
            mLandRlForContainer.addRule(RelativeLayout.RIGHT_OF, R.id.textureview);
        }
        mId_ll_text_container.setLayoutParams(mLandRlForContainer);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Returns null for a null or empty name; otherwise it joins the base path, the video subpath
     * and the name.
     */
    public String getLocalFilePath(String name) {
        if (TextUtils.isEmpty(name)) return null;
        return Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH + name;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("Playback", "Fragment " + mPosition + " onStop.");
        // Like leaving the page, this pauses both tracks and cancels handler tasks but keeps the
        // players prepared.
        stopPlaybackHandler();
        if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.isPlaying()) {
            mCurrentMediaPlayer.pause(); // 使用 pause
        }
        // 当页面不可见时，也暂停 VoiceMediaPlayer
        if (mVoiceMediaPlayer != null && mVoiceMediaPlayer.isPlaying()) {
            mVoiceMediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final teardown for cases where the surface or the host did not already release the
        // players.
        releaseMediaPlayer();
    }

    /**
     * Synchronized on the fragment, the same lock as PlayerVideo, so a release cannot run in the
     * middle of player setup.
     */
    private synchronized void releaseMediaPlayer() {
        // Cancelling the handler first stops queued tasks from calling start() or pause() on the
        // players while they are being released.
        this.stopPlaybackHandler();
        // 释放 CurrentMediaPlayer
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.stop();
            mCurrentMediaPlayer.release();
            mCurrentMediaPlayer = null;
        }

        // 同时释放 VoiceMediaPlayer
        if (mVoiceMediaPlayer != null) {
            mVoiceMediaPlayer.stop();
            mVoiceMediaPlayer.release();
            mVoiceMediaPlayer = null;
        }

        // 重置所有状态标志
        if (mSurface != null) {
            // After this, a PlayerVideo thread that gets the lock later finds mSurface null and
            // returns without building players.
            mSurface.release();
        }
        mSurface = null; // 清除Surface引用
        // Clearing the prepared flags keeps tryToStartPlaybackIfReady from acting until new
        // players signal prepared.
        isVideoPrePared = false;
        isVoicePrePared = false;
        isVideoCompleted = false;
        isVoiceCompleted = false;
    }
}
