/*
 * Shows one recovery exercise from the MediaPack passed in the intent extras: its title and
 * description, a GIF animation, a spoken voice track and looping background music. initData reads
 * the pack, starts the music, and plays the voice MP3 and GIF from local storage when those files
 * exist; when they don't, it starts an HttpDownloader request whose handler is given the target
 * file. onStart shows the time of any saved RecoverAlarm for the pack's media id. onPause stops
 * animation and sound and cancels an unfinished GIF download, which onResume starts again;
 * onDestroy releases both players.
 */
package com.nortatia.lumbarvertebra.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.database.DaoManager;
import com.nortatia.lumbarvertebra.database.entity.RecoverAlarm;
import com.nortatia.lumbarvertebra.database.dao.RecoverAlarmDao;
import com.nortatia.lumbarvertebra.util.FileNameUtils;
import com.nortatia.lumbarvertebra.util.HttpDownloader;
import com.nortatia.lumbarvertebra.util.StoragePaths;
import com.nortatia.lumbarvertebra.model.MediaPack;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RecoveryDetailedActivity extends BaseActivity {
    boolean isPaused;
    private GifImageView gifView ;

    private TextView titleText;
    private TextView contentText;
    GifDrawable gifDrawable;
    Button actionButton;
    private ImageView closeImage;
    ProgressBar progressBar;
    /**
     * Set only in initData from the "media_pack" extra; while it is null, onStart leaves the alarm
     * text alone and initData skips all voice, GIF and text work.
     */
    MediaPack mediaPack;
    /**
     * voicePlayer plays the exercise narration once; musicPlayer loops the bundled track for the
     * whole screen.
     */
    MediaPlayer voicePlayer;
    MediaPlayer musicPlayer;
    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;
    private LinearLayout alarmButton;
    private TextView alarmText;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_detailed);

        //保持屏幕不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initViews() {
        gifView = (GifImageView)findViewById(R.id.gif_view);

        titleText = (TextView) findViewById(R.id.textview_title);
        contentText = (TextView) findViewById(R.id.textview_content);
        actionButton = (Button) findViewById(R.id.button_action);
        closeImage = (ImageView) findViewById(R.id.imageview_close);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        alarmButton  = (LinearLayout)findViewById(R.id.button_alarm);
        alarmText  = (TextView) findViewById(R.id.textview_set_alarm);
    }

    @Override
    protected void initListeners() {
        closeImage.setOnClickListener(new RecoveryCloseClickListener(this));
        alarmButton.setOnClickListener(new RecoveryAlarmClickListener(this));

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mediaPack != null) {
            // Only the first matching record is used below, so any further alarms for the same
            // media id are ignored.
            List<RecoverAlarm> records = DaoManager.getRecoverAlarmDao(this).queryBuilder()
                    .where(RecoverAlarmDao.Properties.mediaId.like(mediaPack.getMediaId()))
                    .list();

            if(records != null && records.size() > 0){
                int time = records.get(0).getTime();
                // Treats the stored time as minutes, wrapped to one day: time 1530 gives 1530 %
                // 1440 = 90, so hours = 1 and minutes = 30.
                int hours = time % (24 * 60)/60;
                int minutes = time % (24 * 60) % 60;
                alarmText.setText(getString(R.string.hour_minute, hours, minutes));
            } else{
                alarmText.setText(R.string.set_alarm);
            }
        }
    }

    @Override
    protected void initData() {
        // Music starts before the extras are read, so it plays even when no media pack arrives.
        playBackgroundMusic();

        final Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mediaPack = (MediaPack)bundle.getSerializable("media_pack");
        }
        //语音
        if(mediaPack != null) {
            // The file name comes from the getOther() URL through FileNameUtils, the same rule
            // used for the download target below, so the path checked here matches the path handed
            // to the download handler.
            File recoveryMp3File = new File(StoragePaths.getAudioDir() + File.separator + FileNameUtils.toFileName(mediaPack.getOther()) + ".mp3");
            if(recoveryMp3File.exists()) {
                voicePlayer = new MediaPlayer();
                // If setDataSource fails, the player stays idle, so prepare then throws
                // IllegalStateException and the catch below releases it and clears the field.
                try {
                    voicePlayer.setDataSource(recoveryMp3File.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    voicePlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    voicePlayer.release();
                    voicePlayer = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    voicePlayer.release();
                    voicePlayer = null;
                }

                // Start only when prepare succeeded; the completion listener gets the activity to
                // react when the narration ends.
                if(voicePlayer != null) {
                    voicePlayer.setOnCompletionListener(new MusicCompletionListener(this));
                    voicePlayer.start();
                }
            }else if(!TextUtils.isEmpty(mediaPack.getOther())){
                File mp3File = new File(StoragePaths.getAudioDir() + File.separator + FileNameUtils.toFileName(mediaPack.getOther()) + ".mp3");
                HttpDownloader.download(mediaPack.getOther(), new Mp3DownloadHandler(this,mp3File));
            }

            //图片
            File file = new File(StoragePaths.getGifDir() + File.separator +  FileNameUtils.toFileName(mediaPack.getOrigin()) + ".gif");
            // The GIF uses the same naming rule with getOrigin(); the request and handler are kept
            // in fields so onPause can cancel the download and onResume can restart it.
            if(file.exists()){
               loadGif(file);
            } else {
                File gifFile = new File(StoragePaths.getGifDir() + File.separator +  FileNameUtils.toFileName(mediaPack.getOrigin()) + ".gif");
                gifDownloadHandler = new GifDownloadHandler(this,gifFile);
                gifRequest = HttpDownloader.download(mediaPack.getOrigin(), gifDownloadHandler);
            }

            titleText.setText(mediaPack.getTitle());
            contentText.setText(mediaPack.getDescription());
        }
    }

    /**
     * Both are null when the GIF was already on disk, which turns the cancel and restart logic
     * off.
     */
    private FileAsyncHttpResponseHandler gifDownloadHandler;
    private RequestHandle gifRequest;
    @Override
    protected void onPause() {
        super.onPause();
        if(gifDrawable != null){
            gifDrawable.stop();
        }

        // Resets the button to the play icon, since the animation has just been stopped.
        actionButton.setBackgroundResource(R.drawable.play_button);
        if(voicePlayer != null) {
           // stop, unlike the pause used for the music, leaves the MediaPlayer needing prepare
           // before it can play again.
           voicePlayer.stop();
        }
        if(musicPlayer != null){
            musicPlayer.pause();
        }

        // Only an unfinished download is cancelled, and its partial target file is deleted so a
        // truncated GIF is never found on disk later.
        if(gifRequest != null && gifDownloadHandler != null && !gifRequest.isFinished()){
            gifRequest.cancel(true);
            gifDownloadHandler.deleteTargetFile();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isCancelled is true only after onPause cancelled the request; a new handler and request
        // to the same target path replace the cancelled ones.
        if(gifRequest != null && gifRequest.isCancelled()){
            File gifFile = new File(StoragePaths.getGifDir() + File.separator +  FileNameUtils.toFileName(mediaPack.getOrigin()) + ".gif");
            gifDownloadHandler = new GifDownloadHandler(this,gifFile);
            gifRequest = HttpDownloader.download(mediaPack.getOrigin(), gifDownloadHandler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are released and cleared so no native player outlives the activity.
        if(voicePlayer != null){
            voicePlayer.release();
            voicePlayer = null;
        }
        if(musicPlayer != null){
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void playBackgroundMusic() {
        // create returns an already prepared player, so start can follow at once without prepare.
        musicPlayer = MediaPlayer.create(this,R.raw.music);
        musicPlayer.setLooping(true);
        musicPlayer.start();
    }

    /**
     * When decoding throws, gifDrawable keeps its earlier value, null on first load, and the
     * button and view are left untouched.
     */
    private void  loadGif(File gifFile){
        try {
            gifDrawable = new GifDrawable(gifFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(gifDrawable != null) {
            gifDrawable.addAnimationListener(new GifAnimationListener(this));
            // The pause icon shows because a freshly set GifDrawable animates right away;
            // GifPlayClickListener gets the activity to toggle it.
            actionButton.setBackgroundResource(R.drawable.pause_button);
            actionButton.setOnClickListener(new GifPlayClickListener(this));
            gifView.setImageDrawable(gifDrawable);
        }
    }
}
