/*
 * Lets a user create a new action video record or edit an existing one, using text fields, a
 * picked video and thumbnail, and a preview that can pause for a set time. onActivityResult turns
 * each picker result into a local file, checks the video's size and 16:9 ratio, reads its duration
 * and grabs a thumbnail frame. validateAndSave copies the form into currentVideoItem and mutes the
 * video. startUploadProcess then fetches upload signatures, uploadFilesToUpyun sends each file and
 * records its URL, and saveVideoDataToBackend creates or updates the record. currentVideoItem and
 * the progress dialog are shared along this whole chain, and isEditMode chooses between create and
 * update and decides which picks are mandatory.
 */
package com.nortatia.lumbarvertebra.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.model.media.GenericApiResponse;
import com.nortatia.lumbarvertebra.model.media.UpyunSignatureRequest;
import com.nortatia.lumbarvertebra.model.media.UpyunSignatureResponse;
import com.nortatia.lumbarvertebra.model.media.VideoItem;
import com.nortatia.lumbarvertebra.utils.Upyun.UpyunUploadHelper;
import com.nortatia.lumbarvertebra.utils.media.VideoAspectRatioChecker;
import com.nortatia.lumbarvertebra.utils.media.VideoMuteUtil;
import com.nortatia.lumbarvertebra.utils.network.ApiClient;
import com.nortatia.lumbarvertebra.utils.network.ApiService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The BaseActivity hooks findView, setListener and loadData are overridden below. onCreate itself
 * only sets the layout and asks for storage permissions.
 */
public class CreateOrUpdateVideoActivity extends BaseActivity {

    private static final String TAG = "CreateOrUpdateVideo";

    private Button btnSelectVideo, btnSelectAudio, btnChangeThumbnail, btnSave;
    private TextView  tvSelectedVideo, tvVideoLength, tvLastTime, tvSelectedAudio;
    private ImageView ivThumbnailPreview,ivPlayIcon;
    private VideoView videoPreview;
    private TextView tvVideoPlaceholder;
    /**
     * Target of the mute step, built in validateAndSave inside getExternalFilesDir(null).
     * onDestroy deletes that file unless the path is the same string as localVideoPath.
     */
    private String mutedVideoPath; // 用于存储处理后的静音视频路径
    private ProgressDialog progressDialog;

    private TextView titleToobar;

    // 用于播放控制
    private Handler playbackHandler = new Handler(Looper.getMainLooper());
    /**
     * Polling task for the timed-pause preview. It and any pending resume are posted to
     * playbackHandler, which runs on the main looper, so both touch videoPreview on the UI thread
     * and both are dropped by stopPlaybackHandler.
     */
    private Runnable progressChecker;
    /**
     * Reset to false at each startCustomPlayback call and set once the start point is reached, so
     * the preview pauses at most once per play.
     */
    private boolean hasPausedForDelay = false; // 标记是否已经为“暂停持续时间”执行过延时


    private TextInputEditText etVideoName , etVideoDesc ,etActionPoints, etStartPause, etPauseDelay;

    private UpyunUploadHelper upyunUploadHelper;

    private ApiService apiService;
    /**
     * Single record that collects form values, local paths, size, MD5 and uploaded URLs as the
     * save chain runs, and is finally sent to the create or update call. handleIntent sets it,
     * from the intent in edit mode or as a new empty item otherwise.
     */
    private VideoItem currentVideoItem;

    /**
     * Local files chosen in this session. localVideoPath is the size- and ratio-checked file, and
     * localThumbnailPath is a picked image or a frame saved from the video. Both stay null in edit
     * mode until the user picks something, so only newly picked files are uploaded.
     */
    private String localVideoPath,localThumbnailPath,localAudioPath;
    /**
     * URI used for preview and frame grabbing. For the system picker it stays the original content
     * URI while localVideoPath points at the cache copy. validateAndSave reuses it to retry
     * thumbnail generation.
     */
    private Uri videoUriForThumbnail;

    /**
     * Codes 201 to 203 mark PictureSelector results, whose data holds LocalMedia entries. Codes
     * 301 and 302 mark system picker results, whose data carries a single URI. onActivityResult
     * branches on these two groups first.
     */
    private static final int SELECT_VIDEO_REQUEST = 201; // PictureSelector for video
    private static final int SELECT_AUDIO_REQUEST = 202; // PictureSelector for audio
    private static final int SELECT_THUMBNAIL_REQUEST = 203; // PictureSelector for thumbnail

    private static final int REQUEST_CODE_SYSTEM_AUDIO_PICKER = 301;
    private static final int REQUEST_CODE_SYSTEM_VIDEO_PICKER = 302;


    /**
     * Request code for the storage permission prompt raised by checkPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 101;

    /**
     * Read from the intent extra. When true, save sends updateVideo instead of createVideo and
     * drops the rule that a video and a thumbnail must be chosen.
     */
    private boolean isEditMode = false;


    /**
     * Posts the text change to the UI thread, so it can be called from network or upload
     * callbacks. progressDialog must already exist, which initViews ensures.
     */
    private void showTipsUI(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_or_update_video);
        // Only asks for permissions not yet granted. The answer is handled in
        // onRequestPermissionsResult and does not hold up the rest of setup.
        checkPermissions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 确保在暂停时停止任何正在进行的自定义播放逻辑
        if (videoPreview != null && videoPreview.isPlaying()) {
            videoPreview.pause();
        }
        // Removing callbacks here also drops a pending resume, so a preview paused for its delay
        // stays paused when the activity comes back.
        stopPlaybackHandler();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Activity 停止时停止自定义播放逻辑
        stopPlaybackHandler();
    }

    @Override
    protected void findView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // initViews must finish before setupListeners and handleIntent, since both use the view
        // fields and the progress dialog it creates.
        initViews();
    }

    @Override
    protected void setListener() {
        setupListeners();
    }

    @Override
    protected void loadData() {
        // The API service and the upload helper are created here, before handleIntent, and are
        // only used later when the user saves.
        apiService = ApiClient.getShenyaoClient().create(ApiService.class);
        upyunUploadHelper = new UpyunUploadHelper(); // 初始化
        handleIntent();
    }

    private void initViews() {

        titleToobar = findViewById(R.id.toolbar_title);

        btnSelectVideo = findViewById(R.id.btnSelectVideo);
        btnSelectAudio = findViewById(R.id.btnSelectAudio);
        btnChangeThumbnail = findViewById(R.id.btnChangeThumbnail);
        btnSave = findViewById(R.id.btnSave);

        tvSelectedVideo = findViewById(R.id.tvSelectedVideo);
        tvVideoLength = findViewById(R.id.tvVideoLength);

        ivThumbnailPreview = findViewById(R.id.ivThumbnailPreview);
        videoPreview = findViewById(R.id.videoPreview);


        tvVideoPlaceholder = findViewById(R.id.tvVideoPlaceholder);
        ivPlayIcon = findViewById(R.id.ivPlayIcon);

        etVideoName = findViewById(R.id.etVideoName);
        etVideoDesc = findViewById(R.id.etVideoDesc);
        etActionPoints = findViewById(R.id.etActionPoints);

        tvLastTime = findViewById(R.id.tvLastTimeValue);
        etStartPause = findViewById(R.id.etStartPause);
        etPauseDelay = findViewById(R.id.etPauseDelay);


        // Not cancelable, so the user cannot dismiss it while muting, signature fetch, upload or
        // save is running. Each failure path dismisses it explicitly.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

    }

    /**
     * Edit mode needs a VideoItem under extra_video_item; if it is missing, the activity shows a
     * toast and finishes. Otherwise a fresh VideoItem is created, so later code can rely on
     * currentVideoItem being non-null.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra("extra_is_edit_mode", false);

        if (isEditMode) {
            currentVideoItem = intent.getParcelableExtra("extra_video_item");
            if (currentVideoItem != null) {
                if(titleToobar != null ){
                    titleToobar.setText("修改动作");
                }
                populateFields(currentVideoItem);
            } else {
                Toast.makeText(this, "加载动作视频数据失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            if(titleToobar != null ){
                titleToobar.setText("添加新动作");
            }
            currentVideoItem = new VideoItem(); // 新动作，创建一个新的 VideoItem 实例
        }
    }

    /**
     * Fills the form from a saved item. Durations are stored in seconds and multiplied by 1000 for
     * formatMillisToTime. The last-time value is cast to long before multiplying, so a stored 10.6
     * becomes 10000 ms and shows as 00:10. The server video URL is previewed directly and the
     * server thumbnail is loaded with Glide.
     */
    private void populateFields(VideoItem item) {
        etVideoName.setText(item.getVideoName());
        etVideoDesc.setText(item.getVideoDesc());
        // Action points are joined with newlines here and split on newlines again in
        // validateAndSave, so each point round-trips as one line.
        if (item.getActionPoint() != null) {
            etActionPoints.setText(TextUtils.join("\n", item.getActionPoint())); // 用换行符分隔
        }

        //视频数据加载
        tvVideoLength.setText(formatMillisToTime(item.getVideoLength()*1000 ));
        //item.getLastTime() 是视频时长加上暂停持续时长之后的总时长，
        //比如视频长度 7秒，暂停持续 3秒，则显示 10秒
        tvLastTime.setText(formatMillisToTime((long) item.getLastTime()*1000L ));


        etStartPause.setText(String.valueOf(item.getStartPause()));
        etPauseDelay.setText(String.valueOf(item.getPauseDelay()));


        if (!TextUtils.isEmpty(item.getVideoThumbUrl())) {
            Glide.with(this).load(item.getVideoThumbUrl()).into(ivThumbnailPreview);
        }

        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            // tvSelectedVideo 只显示文件名，而不是完整的URL
            tvSelectedVideo.setText("已选视频 (服务器): " + getFileNameFromUrl(item.getVideoUrl()));
            setupVideoPreview(Uri.parse(item.getVideoUrl())); // 直接使用网络URL预览
        }

        currentVideoItem.setVideoThumbUrl(item.getVideoThumbUrl());
        currentVideoItem.setVideoUrl(item.getVideoUrl());

    }

    /**
     * Returns the text after the last slash, so a/b/clip.mp4 gives clip.mp4. With no slash,
     * lastIndexOf returns -1, the start index becomes 0 and the whole string is returned.
     */
    private String getFileNameFromUrl(String url) {
        if (url == null || url.isEmpty()) return "N/A";
        try {
            return url.substring(url.lastIndexOf('/') + 1);
        } catch (Exception e) {
            return url;
        }
    }

    // 停止播放 Handler 的 Runnable
    private void stopPlaybackHandler() {
        // Passing null removes every pending Runnable and message: both the 200 ms poll and the
        // delayed resume.
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null); // 移除所有回调和消息
        }
    }

    // 开始执行自定义播放逻辑：播放到暂停起始时间点后暂停指定时长，再继续播放
    private void startCustomPlayback(final float startPauseSec, final float pauseDelaySec) {
        // Plays from the current position while polling every 200 ms. When the position first
        // reaches startPauseMs it pauses, shows a toast and posts a resume after pauseDelayMs. For
        // example, with 3.5 and 2 the video pauses at the first poll at or after 3500 ms and
        // restarts about 2000 ms later.
        ivPlayIcon.setVisibility(View.GONE);
        hasPausedForDelay = false; // 重置标记

        // Seconds are converted to milliseconds with truncation, so 1.2345 s becomes 1234 ms.
        long startPauseMs = (long) (startPauseSec * 1000);
        long pauseDelayMs = (long) (pauseDelaySec * 1000);

        progressChecker = new Runnable() {
            @Override
            public void run() {
                // Ends the polling chain once playback has stopped. The chain is not rescheduled,
                // so a preview paused by the user is no longer tracked.
                if (videoPreview == null || !videoPreview.isPlaying()) {
                    // 如果视频不再播放（例如播放完成或被用户手动停止），则停止检查
                    return;
                }

                long currentPos = videoPreview.getCurrentPosition();

                // 检查是否到达暂停时间点，并且尚未因该点而暂停过
                if (!hasPausedForDelay && currentPos >= startPauseMs) {
                    // After this branch no further poll is posted, so the checker stops and only
                    // the delayed resume stays queued.
                    hasPausedForDelay = true; // 标记已处理此暂停点
                    videoPreview.pause();
                    Toast.makeText(CreateOrUpdateVideoActivity.this,
                            String.format(Locale.getDefault(), "暂停 %.1f 秒...", pauseDelaySec),
                            Toast.LENGTH_SHORT).show();

                    playbackHandler.postDelayed(() -> {
                        if (videoPreview != null) { // 再次检查，以防在延时期间视频被释放
                            videoPreview.start();
                        }
                    }, pauseDelayMs);
                    // 暂停点已处理，不再继续检查
                } else if (videoPreview.isPlaying()){
                    // 视频仍在播放，继续检查
                    playbackHandler.postDelayed(this, 200); // 每 200ms 检查一次
                }
            }
        };

        // Playback starts before the first post, so the first check runs after start; if isPlaying
        // is still false at that moment, the checker simply exits.
        videoPreview.start();
        playbackHandler.post(progressChecker); // 开始检查
    }

    private void setupListeners() {
        btnSelectVideo.setOnClickListener(v -> openSystemVideoPicker());
        btnChangeThumbnail.setOnClickListener(v -> openImageSelectorForThumbnail());
        btnSave.setOnClickListener(v -> validateAndSave());

        // 播放按钮事件监听器
        ivPlayIcon.setOnClickListener(v -> {
            // The two pause fields are read on every tap, so edits take effect on the next play
            // without saving.
            stopPlaybackHandler(); // 确保先停止任何之前的自定义播放任务
            String startStr = etStartPause.getText().toString().trim();
            String delayStr = etPauseDelay.getText().toString().trim();

            float startPause = 0f;
            float pauseDelay = 0f;

            // A bad start value leaves startPause at 0 and a bad delay value sets pauseDelay to 0.
            // Either way, the branch below falls back to plain playback.
            try {
                if (!startStr.isEmpty()) startPause = Float.parseFloat(startStr);
                if (!delayStr.isEmpty()) pauseDelay = Float.parseFloat(delayStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "暂停时间格式不正确", Toast.LENGTH_SHORT).show();
                // 如果格式错误，则直接播放视频，不带自定义暂停
                pauseDelay = 0f;
            }

            // Both values must be positive; for example, 3 and 0 play straight through. The custom
            // path seeks to 0 first, while the plain path resumes from the current position.
            if (startPause > 0 && pauseDelay > 0) {
                videoPreview.seekTo(0); // 从头开始播放
                startCustomPlayback(startPause, pauseDelay);
            } else {
                // 如果没有有效的暂停设置，或者暂停持续时间为0，则正常播放
                ivPlayIcon.setVisibility(View.GONE);
                videoPreview.start();
            }
        });

        // On completion the icon returns and seekTo(1) shows the first frame again, matching the
        // state left by setupVideoPreview.
        videoPreview.setOnCompletionListener(mp -> {
            stopPlaybackHandler(); // 重要：视频播放完成时，也要停止自定义逻辑的 Handler
            ivPlayIcon.setVisibility(View.VISIBLE);
            if (mp != null) {
                mp.seekTo(1);
            }
        });


        // Recomputes the last-time label as the video length plus the typed delay, mirroring what
        // validateAndSave stores with setLastTime. Here, though, the delay is cut to whole seconds
        // first.
        etPauseDelay.addTextChangedListener(new TextWatcher() {
            private Editable s;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入前调用：s 是即将被替换的文本内容
                Log.d("TextWatcher", "beforeTextChanged: " + s);
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入中调用：s 是当前完整的文本内容
                Log.d("TextWatcher", "onTextChanged: " + s.toString());

                // Text such as 2.7 is cast to 2, so with a 7 s video the label gets 9000 ms and
                // shows 00:09. Empty or non-numeric text throws, and the label falls back to the
                // video length alone.
                try {
                    tvLastTime.setText(formatMillisToTime(((int) Float.parseFloat(s.toString()) + currentVideoItem.getVideoLength())*1000 ));
                } catch (Exception e) {
                    tvLastTime.setText(formatMillisToTime(currentVideoItem.getVideoLength()*1000));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入后调用：s 是最终的文本内容
                Log.d("TextWatcher", "afterTextChanged: " + s.toString());
                this.s = s;
                // 在这里处理最终的输入结果
                try {
                    // Same calculation as onTextChanged, run again on the final text.
                    tvLastTime.setText(formatMillisToTime(((int) Float.parseFloat(s.toString()) + currentVideoItem.getVideoLength())*1000 ));
                } catch (Exception e) {
                    tvLastTime.setText(formatMillisToTime(currentVideoItem.getVideoLength()*1000));

                }
            }

        });

    }

    /**
     * Shows the VideoView with the play icon. Once prepared, it mutes both channels and seeks to 1
     * ms so a frame is visible without playback. A null URI leaves the placeholder in place.
     */
    private void setupVideoPreview(Uri videoUri) {
        if (videoUri == null) return;


        tvVideoPlaceholder.setVisibility(View.GONE);
        videoPreview.setVisibility(View.VISIBLE);

        //初始状态显示播放按钮
        ivPlayIcon.setVisibility(View.VISIBLE);

        // 设置VideoView的URI
        videoPreview.setVideoURI(videoUri);

        // 设置准备完成监听器
        videoPreview.setOnPreparedListener(mp -> {
            // 1. 设置静音
            mp.setVolume(0f, 0f);
            // 2. 显示第一帧，但不播放
            mp.seekTo(1);

        });
    }
    /**
     * Collects the read and write storage permissions that are not yet granted and requests them
     * in one prompt. If all are already granted, no prompt appears.
     */
    private void checkPermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionsToRequest.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Any single denial triggers the toast. An empty grantResults array, as when the
            // prompt is dismissed, leaves allGranted true and shows nothing.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                Toast.makeText(this, "需要存储权限才能选择文件", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * PictureSelector video picker limited to one clip of 2 to 60 seconds. Its result arrives
     * under SELECT_VIDEO_REQUEST and goes through the same checks as the system picker.
     */
    private void openVideoSelector() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo()) // 只选择视频
                .maxSelectNum(1)
                .videoMaxSecond(60)
                .videoMinSecond(2)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(false)
                .forResult(SELECT_VIDEO_REQUEST);
    }

    /**
     * Single-choice audio gallery with audio preview enabled. Results come back under
     * SELECT_AUDIO_REQUEST.
     */
    private void openAudioSelector() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio())
                .maxSelectNum(1)
                .imageSpanCount(3) // 网格显示列数
                .selectionMode(PictureConfig.SINGLE) // 单选模式
                .isZoomAnim(true) // 图片列表点击缩放效果
                .enablePreviewAudio(true) // 启用音频预览
                .previewImage(false)
                .previewVideo(false)
                .forResult(SELECT_AUDIO_REQUEST); // 设置回调码
    }

    /**
     * Single image with cropping on and compression quality 70. onActivityResult prefers the
     * cropped path, then the compressed one, and stores the result as localThumbnailPath.
     */
    private void openImageSelectorForThumbnail() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .compress(true)
                .cropCompressQuality(70)
                .enableCrop(true)
                .previewImage(true)
                .forResult(SELECT_THUMBNAIL_REQUEST);
    }

    /**
     * ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for URIs that can be opened as streams,
     * which copyFileToAppCache needs. startActivityForResult throws ActivityNotFoundException when
     * no app handles the intent.
     */
    private void openSystemAudioPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择音频文件"),
                    REQUEST_CODE_SYSTEM_AUDIO_PICKER);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }

    }

    private void openSystemVideoPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择视频文件"),
                    REQUEST_CODE_SYSTEM_VIDEO_PICKER);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Turns a picker result into a local file, then runs the handling for that request code.
     * Cancelled results and null data are ignored. Each path that fails to produce an existing
     * file shows a toast and returns before any field is changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            File selectedFile = null; // 用于存储最终获得的文件对象
            Uri fileUri = null; // 用于存储文件的Uri，特别是对于系统选择器返回的content Uri
            String filePath = null; // 用于存储文件的绝对路径

            // Each PictureSelector picker allows one item, so only the first LocalMedia is used.
            if (requestCode == SELECT_VIDEO_REQUEST || requestCode == SELECT_AUDIO_REQUEST || requestCode == SELECT_THUMBNAIL_REQUEST) {
                // 处理 PictureSelector 的返回结果
                List<LocalMedia> selectedMediaList = PictureSelector.obtainMultipleResult(data);
                if (selectedMediaList == null || selectedMediaList.isEmpty()) {
                    return; // 用户取消或未选择任何内容
                }
                LocalMedia media = selectedMediaList.get(0);

                // 优先使用剪裁/压缩后的路径
                if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
                    // A crop result wins over compression, which wins over the raw path, so the
                    // thumbnail picker yields the cropped image.
                    filePath = media.getCutPath();
                    Log.d(TAG, "使用剪裁后路径: " + filePath);
                } else if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
                    filePath = media.getCompressPath();
                    Log.d(TAG, "使用压缩后路径: " + filePath);
                } else if (!TextUtils.isEmpty(media.getPath())) {
                    filePath = media.getPath();
                    Log.d(TAG, "使用原始路径/URI: " + filePath);
                } else {
                    Toast.makeText(this, "无法获取有效的媒体文件路径", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(this, "获取媒体文件路径失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 如果PictureSelector返回的是 "content://" Uri
                if (filePath.startsWith("content://")) {
                    // A content URI cannot be opened as a File, so it is copied into the cache dir
                    // and filePath switches to the copy. fileUri keeps the original URI for
                    // preview.
                    fileUri = Uri.parse(filePath);
                    // 将其复制到应用缓存
                    String displayName = "selected_video";

                    String localCachePath = copyFileToAppCache(this, fileUri, displayName);
                    if (localCachePath != null) {
                        selectedFile = new File(localCachePath);
                        filePath = localCachePath; // 更新 filePath 为本地缓存路径
                    } else {
                        Log.e(TAG, "无法从Content URI复制文件: " + filePath);
                        Toast.makeText(this, "处理文件失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    selectedFile = new File(filePath);
                    // A plain path must already exist on disk. Uri.fromFile then gives a file URI
                    // for preview and frame grabbing.
                    if (!selectedFile.exists()) {
                        Log.e(TAG, "文件路径不存在: " + filePath);
                        Toast.makeText(this, "选择的文件路径无效或文件不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 对于直接的文件路径，也创建一个Uri供后续使用
                    fileUri = Uri.fromFile(selectedFile);
                }

            }
            else if (requestCode == REQUEST_CODE_SYSTEM_AUDIO_PICKER || requestCode == REQUEST_CODE_SYSTEM_VIDEO_PICKER) {
                // 处理系统文件选择器的返回结果
                fileUri = data.getData(); // 这里的Uri通常是 "content://"

                // 将Content Uri复制到应用缓存获得File，便于后续统一处理
                String targetFileName = "selected_video";

                // System picker results are copied to the cache the same way, so the later size,
                // ratio and metadata checks read a local file.
                String localCachePath = copyFileToAppCache(this, fileUri, targetFileName);
                if (localCachePath != null) {
                    selectedFile = new File(localCachePath);
                    filePath = localCachePath;
                } else {
                    Log.e(TAG, "无法从Content URI复制文件: " + fileUri.getPath());
                    Toast.makeText(this, "处理文件失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else {
                // Any other request code ends here with an error toast and no state change.
                Log.e(TAG, "未知文件选择器返回码 " + requestCode);
                Toast.makeText(this, "文件选择错误，未知文件选择器返回码" + requestCode, Toast.LENGTH_SHORT).show();
                return;
            }

            // 确保我们拿到了有效的文件对象和路径
            if (selectedFile == null || !selectedFile.exists()) {
                // Final guard shared by both branches: nothing below runs unless selectedFile
                // exists.
                Log.e(TAG, "最终文件无效或不存在: " + (selectedFile != null ? selectedFile.getAbsolutePath() : "null"));
                Toast.makeText(this, "无法操作媒体文件", Toast.LENGTH_SHORT).show();
                return;
            }

            // --- 根据请求码进行特定处理 ---
            if (requestCode == SELECT_THUMBNAIL_REQUEST) {
                if (!TextUtils.isEmpty(filePath)) {
                    // A chosen thumbnail replaces any generated one. Once set, it also stops a
                    // later video pick from generating a new frame.
                    localThumbnailPath = filePath;
                    Glide.with(this).load(localThumbnailPath).into(ivThumbnailPreview);
                } else {
                    Toast.makeText(this, "无法获取缩略图路径", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == SELECT_VIDEO_REQUEST || requestCode == REQUEST_CODE_SYSTEM_VIDEO_PICKER) {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // Integer division truncates to whole MiB, so a 5.9 MiB file gives 5 and
                    // passes, while a 6 MiB file gives 6 and is rejected.
                    long fileSizeInMB = file.length() / (1024 * 1024);
                    if (fileSizeInMB > 5) {
                        Toast.makeText(this, "选择的视频文件大小为："+fileSizeInMB+"MB，过大 (不能超过5MB)，请自行压缩或重新选择。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 检查长宽比
                    if (!VideoAspectRatioChecker.isVideo16x9(filePath)) {
                        // Both checks return before localVideoPath changes, so a rejected file
                        // leaves the previous selection in effect.
                        Toast.makeText(this, "选择的视频文件长宽比不是16:9，请重新选择。", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // 从新的路径更新UI和状态
                    localVideoPath = filePath;
                    tvSelectedVideo.setText(file.getName());
                    // Stores the duration in currentVideoItem and resets both time labels; the
                    // pause-delay watcher and validateAndSave then read that length.
                    extractVideoInfo(localVideoPath);

                    // 预览视频：fileUri 可能是原始URI或缓存文件的Uri
                    videoUriForThumbnail = fileUri;
                    if (videoUriForThumbnail != null) {
                        setupVideoPreview(videoUriForThumbnail);
                        // A frame is grabbed only when no thumbnail exists yet, so picking a
                        // second video keeps the thumbnail taken from the first.
                        if (TextUtils.isEmpty(localThumbnailPath)) {
                            generateThumbnailFromVideo(videoUriForThumbnail);
                        }
                    } else {
                        Toast.makeText(this, "无法获取视频URI以生成缩略图和预览", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "无法获取视频路径", Toast.LENGTH_SHORT).show();

                }

            }
        }
    }

        /**
         * This method copies a file from a given Uri to the app's internal cache directory.
         * It's intended to take a Content URI (like those from the gallery)
         * and make it accessible as a standard file path for libraries that need it.
         *
         * @param context    The application context.
         * @param uri        The Uri of the source file.
         * @param targetFileNamePrefix A prefix for the new file name in the cache.
         * @return The absolute path of the copied file in the cache, or null if an error occurred.
         */
        public static String copyFileToAppCache(Context context, Uri uri, String targetFileNamePrefix) {
            // 1. 获取文件扩展名
            String extension = getFileExtension(context, uri);
            // 2. 创建缓存文件
            String fileName = targetFileNamePrefix + "_" + System.currentTimeMillis() + "." + extension;
            // The name is the prefix, the current millis and the extension, for example
            // selected_video_<millis>.mp4, all in getCacheDir(). Repeated picks therefore create
            // separate files.
            File cacheFile = new File(context.getCacheDir(), fileName);

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // 3. 打开输入流
                inputStream = context.getContentResolver().openInputStream(uri);
                // A null stream returns null before any output file is opened.
                if (inputStream == null) {
                    Log.e("CopyUtil", "Unable to open input stream from URI: " + uri);
                    return null;
                }
                // 4. 打开输出流
                outputStream = new FileOutputStream(cacheFile);
                // 5. 拷贝数据
                byte[] buffer = new byte[4096];
                int length;
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                return cacheFile.getAbsolutePath();
            } catch (IOException e) {
                Log.e("CopyUtil", "Error copying file from URI: " + uri, e);
                // 拷贝发生错误，清理不完整的缓存文件
                if (cacheFile.exists()) {
                    // Removes the partial copy; the caller gets null and shows a toast.
                    cacheFile.delete();
                }
                return null;
            } finally {
                // Both streams are closed on every exit. A close error is only logged and does not
                // change the returned value.
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    Log.e("CopyUtil", "Error closing streams", e);
                }
            }
        }

        /**
         * Helper method to get a file extension from a content URI.
         */
        public static String getFileExtension(Context context, Uri uri) {
            // Prefers the extension the platform MIME map gives for the resolver's MIME type,
            // without a dot; for example, video/mp4 gives mp4.
            ContentResolver contentResolver = context.getContentResolver();
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = contentResolver.getType(uri);
            String extension;
            if (mimeType != null) {
                extension = mime.getExtensionFromMimeType(mimeType);
            } else {
                extension = null;
            }

            // Falls back to the text after the last dot in the URI path. With no dot at all, tmp
            // is returned so the copied file still gets a suffix.
            if(extension == null) {
                // 无法从 MIME 类型得到扩展名时，从路径中截取
                String path = uri.getPath();
                if(path != null) {
                    int dotIndex = path.lastIndexOf('.');
                    if (dotIndex>=0) {
                        extension = path.substring(dotIndex + 1);
                    }
                }
            }
            return extension == null ? "tmp" : extension; // Return "tmp" if no extension found
        }
/**
 * Reads the duration in ms from the file's metadata. For example, 7800 ms stores 7 s in
 * currentVideoItem and shows 00:07 in both labels. A missing duration makes parseLong throw, which
 * is caught, logged and toasted, leaving the old length in place.
 */
private void extractVideoInfo(String path ) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
        retriever.setDataSource(path);
        String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long durationMillis = Long.parseLong(durationStr);
        currentVideoItem.setVideoLength((int) (durationMillis / 1000));
        tvVideoLength.setText(formatMillisToTime(durationMillis));
        tvLastTime.setText(formatMillisToTime(durationMillis));
    } catch (Exception e) {
        Log.e(TAG, "提取视频信息错误: ", e);
        Toast.makeText(this, "无法解析视频信息", Toast.LENGTH_SHORT).show();
    } finally {
        try {
            // Released in finally on both the success and the error path.
            retriever.release();
        } catch (Exception e) {
            Log.e(TAG, "释放retriever错误: ", e);
        }
    }
}

    /**
     * Grabs the sync frame nearest 1 s (1,000,000 µs), saves it as a JPEG and makes it the
     * thumbnail. On any failure localThumbnailPath stays unchanged, which validateAndSave checks
     * after calling this.
     */
    private void generateThumbnailFromVideo(Uri videoUri) {
        MediaMetadataRetriever retriever = null;
        try {
            if (videoUri == null) {
                Log.e(TAG, "视频URI为空，无法生成缩略图。");
                return;
            }
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, videoUri);
            // OPTION_CLOSEST_SYNC picks a keyframe, so the frame can sit somewhat off the 1 s
            // mark.
            Bitmap bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); // Get frame at 1s
            if (bitmap != null) {
                File thumbFile = saveBitmapToFile(bitmap, "thumb_" + System.currentTimeMillis() + ".jpg");
                if (thumbFile != null) {
                    localThumbnailPath = thumbFile.getAbsolutePath();
                    Glide.with(this).load(localThumbnailPath).into(ivThumbnailPreview);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "生成缩略图错误: ", e);
        } finally {
            if (retriever != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29
                        retriever.release();
                    } else {
                        retriever.release();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "释放retriever错误: ", e);
                }
            }
        }
    }

    /**
     * Writes a JPEG at quality 80 into the app's external files dir, or into the internal files
     * dir when that is unavailable. Returns null if opening or writing the stream throws.
     */
    private File saveBitmapToFile(Bitmap bitmap, String filename) {
        File cacheDir = getApplicationContext().getExternalFilesDir(null); // 应用专属目录
        if (cacheDir == null) {
            // Fallback for devices without external storage
            cacheDir = getApplicationContext().getFilesDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, filename);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out); // 压缩质量
            return file;
        } catch (IOException e) {
            Log.e(TAG, "保存Bitmap错误: ", e);
            return null;
        }
    }

    /**
     * Splits ms into hours, minutes and seconds; hours are shown only when nonzero. For example,
     * 65,000 ms gives 01:05 and 3,725,000 ms gives 01:02:05. Hours are taken modulo 24.
     */
    private String formatMillisToTime(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        long hours = (millis / (1000 * 60 * 60)) % 24;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Unlike the Context overload, this keeps the dot: clip.mp4 gives .mp4. Null, empty, no-dot
     * and trailing-dot input give an empty string. It fills the {.suffix} placeholder in the
     * uploaded video URL.
     */
    public static String getFileExtension(String fileNameOrUrl) {
        if (fileNameOrUrl == null || fileNameOrUrl.isEmpty()) {
            return "";
        }
        int lastDotIndex = fileNameOrUrl.lastIndexOf('.');
        if (lastDotIndex != -1 && lastDotIndex != fileNameOrUrl.length() - 1) {
            // 找到了点，且点不在结尾
            return fileNameOrUrl.substring(lastDotIndex); // 返回 ".jpg"
        }
        return ""; // 没有找到有效扩展名
    }


    /**
     * 计算文件的大小（字节）
     *
     * @param filePath 本地文件的绝对路径
     * @return 文件大小（字节），如果文件无效则返回 0
     */
    private long calcFileSize(String filePath) {
        // Returns 0 for a missing path or a directory, so a failed size read shows up as size 0 on
        // the item.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length(); // File.length() 返回的就是文件的字节数
        }
        return 0; // 文件不存在或不是文件
    }

    /**
     * 计算文件的 MD5 校验值
     *
     * @param filePath 本地文件的绝对路径
     * @return 文件的 MD5 字符串（小写），如果出错则返回 null
     */
    private String calcFileMD5(String filePath) {
        // Streams the file through MD5 in 8 KB blocks and returns the 16-byte digest as 32
        // lowercase hex characters. A missing file or a read error returns null, and that null is
        // then stored as the video sign.
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            System.err.println("文件无效或不存在: " + file.getAbsolutePath());
            return null;
        }

        try (InputStream fis = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192]; // 8KB buffer
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                md.update(buffer, 0, bytesRead);
            }
            byte[] digest = md.digest();

            // 将字节数组转换为十六进制字符串
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros, so byte 0x0a becomes 0a, not a.
            for (byte b : digest) {
                sb.append(String.format("%02x", b)); // 转换为小写十六进制
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            System.err.println("MD5算法未找到: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("读取文件时出错: " + file.getAbsolutePath() + " - " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks fields in order and stops at the first problem, focusing that field. It then fills
     * currentVideoItem and, when a local video exists, mutes it before uploading; otherwise it
     * goes straight to startUploadProcess.
     */
    private void validateAndSave() {
        String name = etVideoName.getText().toString().trim();
        String desc = etVideoDesc.getText().toString().trim();
        String actionPointsStr = etActionPoints.getText().toString().trim();
        String startPauseStr = etStartPause.getText().toString().trim();
        String pauseDelayStr = etPauseDelay.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            etVideoName.setError("动作名称不能为空");
            etVideoName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            etVideoDesc.setError("动作用途描述不能为空");
            etVideoDesc.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(actionPointsStr)) {
            etActionPoints.setError("动作要点简述不能为空");
            etActionPoints.requestFocus();
            return;
        }

        // Only new items must have a video and a thumbnail; edits can keep the server copies set
        // by populateFields.
        if (!isEditMode) { // MANDATORY only for new items
            if (TextUtils.isEmpty(localVideoPath)) {
                showToastShort("请选择动作视频");
                return;
            }
            if (TextUtils.isEmpty(localThumbnailPath)) {
                showToastShort("请提供动作视频缩略图");
                // Makes one automatic attempt to grab a frame. If there is still no thumbnail, the
                // save stops, and the toast has already been shown.
                if (videoUriForThumbnail != null) { //自动尝试生成一次
                    generateThumbnailFromVideo(videoUriForThumbnail);
                }
                if (TextUtils.isEmpty(localThumbnailPath)) return; // 如果还是没有，则阻止
            }
        }

        // Update VideoItem with data from UI
        currentVideoItem.setVideoName(name);
        currentVideoItem.setVideoDesc(desc);
        // Splits on a newline plus surrounding whitespace, so "a \n  b\n\nc" yields a, b, c: a
        // blank line between points is absorbed into a single break.
        currentVideoItem.setActionPoint(Arrays.asList(actionPointsStr.split("\\s*\\n\\s*")));

        try{

            // An empty field stores 0. The range check casts to int, so with a 7 s video a start
            // of 7.5 passes and 8 fails.
            currentVideoItem.setStartPause(TextUtils.isEmpty(startPauseStr) ? 0 : Float.parseFloat(startPauseStr));
            if (currentVideoItem.getStartPause()<0||(int)currentVideoItem.getStartPause()>currentVideoItem.getVideoLength()) {
                showToastShort("动作暂停起始时间点必须为正数且小于视频实际时长");
                return;
            }
            // Negative delays are rejected; zero is allowed and means no pause.
            currentVideoItem.setPauseDelay(TextUtils.isEmpty(pauseDelayStr) ? 0 : Float.parseFloat(pauseDelayStr));
            if (currentVideoItem.getPauseDelay()<0) {
                showToastShort("动作暂停持续时长必须为正数");
                return;
            }
            // Last time is length plus delay, for example 7 s plus 3.0 s gives 10, the value
            // populateFields later shows.
            currentVideoItem.setLastTime(currentVideoItem.getVideoLength() + currentVideoItem.getPauseDelay());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "暂停起始时间点或暂停持续时长格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set now and overwritten by the mute callbacks with the muted or original path. In edit
        // mode with no new pick these stay null, so startUploadProcess leaves them out.
        currentVideoItem.setLocalVideoPath(localVideoPath);
        currentVideoItem.setLocalThumbnailPath(localThumbnailPath);


        if (!TextUtils.isEmpty(localVideoPath)) { // 只有当用户选择了视频时才执行静音
            progressDialog.setMessage("正在处理视频（静音）...");
            progressDialog.show();
            // 创建静音后的视频文件路径（应用专属外部目录）
            String outputFileName = "muted_" + new File(localVideoPath).getName(); // 保持原始文件名，但在新目录
            // The output name is muted_ plus the source name inside getExternalFilesDir(null), so
            // selected_video_<millis>.mp4 becomes muted_selected_video_<millis>.mp4.
            mutedVideoPath = new File(getExternalFilesDir(null), outputFileName).getAbsolutePath();

            // The callbacks run on the UI thread because they touch the dialog. Success and
            // failure both continue to startUploadProcess, so a failed mute still uploads the
            // unmuted file.
            VideoMuteUtil.muteVideo(this, localVideoPath, mutedVideoPath, new VideoMuteUtil.MuteCallback() {
                @Override
                public void onSuccess(String outputPath) {
                    runOnUiThread(() -> { // 确保UI操作在主线程
                        progressDialog.setMessage("视频处理完成，准备上传...");
                        // 使用静音后的视频路径进行后续操作
                        Log.i(TAG, "视频静音成功: " + outputPath);
                        currentVideoItem.setLocalVideoPath(outputPath); // 关键：用静音后的路径
                        // 重新计算静音后视频的文件大小和MD5
                        currentVideoItem.setVideoSize(calcFileSize(outputPath));
                        // Size and MD5 are taken from the file that will actually be uploaded: the
                        // muted output here, the original in onFailure.
                        currentVideoItem.setVideoSign(calcFileMD5(outputPath));

                        startUploadProcess(); // 开始后续的上传和保存流程
                    });
                }

                @Override
                public void onFailure(String message) {
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        Log.e(TAG, "视频静音失败: " + message);
                        Toast.makeText(CreateOrUpdateVideoActivity.this, "视频静音失败: " + message + " 将上传原始视频。", Toast.LENGTH_LONG).show();

                        // 静音失败时继续使用原始视频
                        currentVideoItem.setLocalVideoPath(localVideoPath);
                        // The dialog was dismissed just above; startUploadProcess shows it again.
                        currentVideoItem.setVideoSize(calcFileSize(localVideoPath));
                        currentVideoItem.setVideoSign(calcFileMD5(localVideoPath));

                        startUploadProcess();
                    });
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } else {
            // 没有选择视频，无需静音
            startUploadProcess(); // 开始后续的上传和保存流程
        }

    }

    /**
     * Builds one FileMeta per local file, thumbnail first and then video, with fixed MIME types
     * image/jpeg and video/mp4, and asks the server for upload signatures. With no local files,
     * edit mode saves the text changes directly and create mode stops with a toast.
     */
    private void startUploadProcess() {
        progressDialog.setMessage("正在获取上传许可...");
        if (!progressDialog.isShowing()) progressDialog.show(); // 确保对话框显示

        List<UpyunSignatureRequest.FileMeta> fileMetas = new ArrayList<>();

        if (!TextUtils.isEmpty(currentVideoItem.getLocalThumbnailPath())) {
            File thumbFile = new File(currentVideoItem.getLocalThumbnailPath());
            fileMetas.add(new UpyunSignatureRequest.FileMeta(thumbFile.getName(), "thumbnail", thumbFile.length(), "image/jpeg"));
        }
        if (!TextUtils.isEmpty(currentVideoItem.getLocalVideoPath())) {
            File videoFile = new File(currentVideoItem.getLocalVideoPath());
            fileMetas.add(new UpyunSignatureRequest.FileMeta(videoFile.getName(), "video", videoFile.length(), "video/mp4"));
        }

        // 编辑模式下没有需要上传的文件时，直接保存基本信息到后台
        if (fileMetas.isEmpty() && isEditMode) {
            // 用户可能只修改了文本字段
            saveVideoDataToBackend();
            return;
        }
        // 如果是新建模式，但没有选择任何媒体文件
        if (fileMetas.isEmpty() && !isEditMode) {
            progressDialog.dismiss();
            Toast.makeText(CreateOrUpdateVideoActivity.this, "没有选择任何文件进行上传", Toast.LENGTH_SHORT).show();
            return;
        }


        UpyunSignatureRequest signatureRequest = new UpyunSignatureRequest(fileMetas);

        // Asynchronous. A successful body with a non-null signature list is passed straight to
        // uploadFilesToUpyun; otherwise the dialog closes with the HTTP code.
        apiService.getUpyunSignatures(signatureRequest).enqueue(new Callback<GenericApiResponse<UpyunSignatureResponse>>() {
            @Override
            public void onResponse(Call<GenericApiResponse<UpyunSignatureResponse>> call, Response<GenericApiResponse<UpyunSignatureResponse>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData().getSignatures() != null) {
                    // 开始上传文件
                    uploadFilesToUpyun(response.body().getData().getSignatures());
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(CreateOrUpdateVideoActivity.this, "获取上传签名失败: " + response.code(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<GenericApiResponse<UpyunSignatureResponse>> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Log.e(TAG, "获取又拍云签名错误", t);
                        Toast.makeText(CreateOrUpdateVideoActivity.this, "网络错误，获取签名失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Starts an upload through the helper for each signature and counts the outcomes. Once
     * successes plus failures equal the number of signatures, handleAllUploadsFinished runs once.
     * An empty list skips uploading and saves directly.
     */
    private void uploadFilesToUpyun(List<UpyunSignatureResponse.SignatureInfo> signatures) {
        if (signatures.isEmpty()) {
            saveVideoDataToBackend(); // 没有需要上传的文件，直接保存
            return;
        }

        // Atomic types let the counts and the finish flag be updated from the helper's callbacks
        // without a lock.
        AtomicInteger successCount = new AtomicInteger(0);
        AtomicInteger failureCount = new AtomicInteger(0);
        // compareAndSet(false, true) on this flag lets only the first caller that sees the full
        // count run handleAllUploadsFinished.
        final AtomicBoolean finishHandled = new AtomicBoolean(false);
        final int totalUploads = signatures.size();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("开始上传文件 (0/" + totalUploads + ")...");
            }
        });

        for (UpyunSignatureResponse.SignatureInfo signatureInfo : signatures) {
            String localPath = null;
            // Maps the server's fileType back to a local path; any type other than video or
            // thumbnail leaves localPath null.
            switch (signatureInfo.getFileType()) {
                case "video":
                    localPath = currentVideoItem.getLocalVideoPath();
                    break;
                case "thumbnail":
                    localPath = currentVideoItem.getLocalThumbnailPath();
                    break;
            }

            // A signature without a local file counts as a success so the total can still be
            // reached. For example, two signatures with one skipped and one failed give 1 + 1 = 2
            // and finish with failures.
            if (TextUtils.isEmpty(localPath)) {
                // 没有对应的本地文件，跳过上传并计为已完成
                successCount.incrementAndGet();
                if (successCount.get() + failureCount.get() == totalUploads && finishHandled.compareAndSet(false, true)) { // Check if this is the last file
                    handleAllUploadsFinished(failureCount.get() > 0); // Pass true if there were failures
                }
                continue;
            }

            File fileToUpload = new File(localPath);


            upyunUploadHelper.uploadFileToUpyun(fileToUpload, signatureInfo, new UpyunUploadHelper.UpyunUploadCallback() {
                @Override
                public void onSuccess(String fileType, String url, String originalLocalPath) {
                    Log.i(TAG, fileType + " 上传成功: " + url);
                    switch (fileType) {
                        case "video":
                            // Any literal {.suffix} in the returned URL is replaced with the local
                            // video's extension including the dot, so for a muted_x.mp4 upload
                            // abc{.suffix} becomes abc.mp4.
                            String fullUrl = url.replace("{.suffix}", getFileExtension(currentVideoItem.getLocalVideoPath()));
                            currentVideoItem.setVideoUrl(fullUrl);
                            break;
                        case "thumbnail":
                            currentVideoItem.setVideoThumbUrl(url);
                            break;
                    }
                    // The URL is written to currentVideoItem before the count goes up, so when the
                    // last upload triggers the save, every successful URL is already in place.
                    int completed = successCount.incrementAndGet();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("上传中 (" + completed + "/" + totalUploads + ")... " + fileType + " 完成");
                        }
                    });
                    if (completed + failureCount.get() == totalUploads && finishHandled.compareAndSet(false, true)) {
                        handleAllUploadsFinished(failureCount.get() > 0);
                    }
                }

                @Override
                public void onFailure(String fileType, String errorMessage) {
                    Log.e(TAG, fileType + " 上传失败: " + errorMessage);
                    // A failure leaves that URL field as it was: null for a new item, or the old
                    // server URL in edit mode.
                    failureCount.incrementAndGet();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage(fileType + " 上传失败. (" + successCount.get() + "/" + totalUploads + ")");
                        }
                    });
                    if (successCount.get() + failureCount.get() == totalUploads && finishHandled.compareAndSet(false, true)) {
                        handleAllUploadsFinished(true); // There was a failure
                    }
                }

                @Override
                public void onProgress(String fileType, long uploadedBytes, long totalBytes) {
                    // Percent for the current file only; for example, 3,000,000 of 4,000,000 bytes
                    // gives 75. The count shows files already finished.
                    int percent = (int) (uploadedBytes * 100 / totalBytes);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("上传 " + fileType + ": " + percent + "% (" + successCount.get() + "/" + totalUploads + ")");
                        }
                    });
                }
            });

        }
    }

    /**
     * With failures, the user chooses between saving anyway, with the URLs of failed files
     * unchanged, and cancelling, which keeps the activity open with its selections. Without
     * failures it saves at once.
     */
    private void handleAllUploadsFinished(boolean hasFailures) {
        if (hasFailures) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(CreateOrUpdateVideoActivity.this)
                            .setTitle("上传失败")
                            .setMessage("部分或全部音、视频上传失败，是否仍然尝试保存信息到服务器？（未成功上传的文件链接将为空）")
                            .setPositiveButton("仍然保存", (dialog, which) -> saveVideoDataToBackend())
                            .setNegativeButton("取消", (dialog, which) -> {
                                // 用户取消，什么都不做
                            })
                            .show();
                }
            });
        } else {
            // 所有文件上传成功
            saveVideoDataToBackend();
        }
    }
    /**
     * Sends currentVideoItem with updateVideo or createVideo according to isEditMode. Success
     * needs an HTTP success, a body and an error code containing OK. The activity then returns
     * RESULT_OK with is_edit_mode_result and, when present, the saved item under
     * video_item_result, and finishes. Other outcomes show a toast and keep the form open.
     */
    private void saveVideoDataToBackend() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("正在保存数据到服务器...");
                if (!progressDialog.isShowing()) progressDialog.show();
            }
        });

        Call<GenericApiResponse<VideoItem>> apiCall;
        if (isEditMode) {
            apiCall = apiService.updateVideo(currentVideoItem);
        } else {
            apiCall = apiService.createVideo(currentVideoItem);
        }

        apiCall.enqueue(new Callback<GenericApiResponse<VideoItem>>() {
            @Override
            public void onResponse(Call<GenericApiResponse<VideoItem>> call, Response<GenericApiResponse<VideoItem>> response) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    if (response.isSuccessful() && response.body() != null) {
                        // Uses contains rather than equals, so any error code with OK in it counts
                        // as success.
                        if(response.body().getErrorCode().contains("OK")){
                            Toast.makeText(CreateOrUpdateVideoActivity.this, "动作视频保存成功!", Toast.LENGTH_SHORT).show();
                            Intent resultIntent = new Intent();
                            VideoItem savedItem = response.body().getData();
                            if (savedItem != null) {
                                resultIntent.putExtra("video_item_result", savedItem);
                            } else {
                                // 后端没返回数据时，只返回操作模式
                                Log.w(TAG, "VideoItem from response is null, not putting in resultIntent.");
                            }
                            resultIntent.putExtra("is_edit_mode_result", isEditMode); // 返回操作模式
                            setResult(RESULT_OK, resultIntent); // 设置结果码为 RESULT_OK 并传递数据
                            finish(); // 关闭当前Activity
                        }else{
                            String errorMessage = "";
                            if(response.body().getMessage() != null) {
                                errorMessage = "动作信息上传失败:" + response.body().getMessage();
                            } else {
                                errorMessage = "动作信息上传失败:" + "未知错误。";
                            }
                            showToastLong(errorMessage);
                        }
                    } else {
                        Toast.makeText(CreateOrUpdateVideoActivity.this, "保存失败: " + response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<GenericApiResponse<VideoItem>> call, Throwable t) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Log.e(TAG, "保存视频数据到后台错误", t);
                    Toast.makeText(CreateOrUpdateVideoActivity.this, "网络错误，保存失败", Toast.LENGTH_SHORT).show();
                });
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow, enabled in findView, behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

            // Drops any pending poll or resume before the VideoView is stopped.
            stopPlaybackHandler(); // 确保释放
        if (videoPreview != null) {
            videoPreview.stopPlayback();
        }

        // 清理静音后的视频临时文件
        if (mutedVideoPath != null && !mutedVideoPath.equals(localVideoPath)) {
            // Deletes the muted copy made during save, whether or not the upload succeeded, since
            // the activity is ending either way.
            File mutedFile = new File(mutedVideoPath);
            if (mutedFile.exists()) {
                if (mutedFile.delete()) { // delete() 返回 boolean 表示是否成功
                    Log.i(TAG, "已清理静音视频文件: " + mutedVideoPath);
                } else {
                    Log.w(TAG, "清理静音视频文件失败: " + mutedVideoPath);
                }
            }
        }
    }
}
