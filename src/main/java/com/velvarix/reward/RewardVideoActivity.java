/*
 * Plays a video ad from the "data" object of the JSON in the "response" extra and handles its mute
 * and replay buttons. Playback, countdown and click handling live in the rewardlistener classes.
 * They share this activity's state only through the static accessors below, each taking the
 * activity as its argument. The countdown runs on this activity's main-thread handler and stops
 * when the activity is destroyed.
 */
package com.velvarix.reward;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvarix.R;
import com.velvarix.rewardlistener.CountdownRunnable;
import com.velvarix.rewardlistener.RewardClickListener;
import com.velvarix.rewardlistener.VideoCompletionListener;
import com.velvarix.rewardlistener.VideoPreparedListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频与全屏视频的播放页, 广告来自 "response" extra
 */
public class RewardVideoActivity extends Activity implements View.OnClickListener {

    private JSONObject adData;
    private VideoView videoView;
    private ImageView imageView;
    private TextView cornerMark;
    private TextView videoTimer;
    private TextView pauseView;
    private TextView videoMute;
    private TextView resetPlay;
    private MediaPlayer mediaPlayer;
    private int videoTotal;
    private int timerTotal;
    private boolean visibilityMark;
    private boolean isComplete;
    private boolean downloadRewarded;
    /**
     * Created along with the activity, so it is bound to the main thread's looper, where the
     * countdown ticks and the views are safe to touch.
     */
    private final Handler handler = new Handler();
    /**
     * There is one runnable per activity, so removeCallbacks in onDestroy can cancel every tick
     * that is still pending.
     */
    private final CountdownRunnable countdownRunnable = new CountdownRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        try {
            // A missing or malformed "data" object ends the activity before any views are bound or
            // playback starts.
            adData = new JSONObject(getIntent().getStringExtra("response")).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        videoView = findViewById(R.id.vv_video);
        imageView = findViewById(R.id.iv_image);
        cornerMark = findViewById(R.id.tv_corner);
        videoTimer = findViewById(R.id.tv_timer);
        pauseView = findViewById(R.id.tv_pause);
        videoMute = findViewById(R.id.tv_mute);
        resetPlay = findViewById(R.id.tv_replay);

        // The prepared, completion and click listeners keep a reference to this activity and work
        // through the static accessors.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // The video and the image share one click listener, so a click on either is handled the
        // same way.
        RewardClickListener clickListener = new RewardClickListener(this);
        videoView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        videoMute.setOnClickListener(this);
        resetPlay.setOnClickListener(this);

        // A missing "videoURL" gives an empty URI string.
        videoView.setVideoURI(Uri.parse(adData.optString("videoURL")));
        videoView.start();
    }

    /**
     * 静音开关与重播
     */
    @Override
    public void onClick(View v) {
        if (v == videoMute) {
            videoMute.setSelected(!videoMute.isSelected());
            // The button's selected state stores the mute setting: selected means volume 0 and
            // unselected means full volume, applied to both channels.
            float volume = videoMute.isSelected() ? 0f : 1f;
            // Depends on a MediaPlayer having been stored through setMediaPlayer.
            mediaPlayer.setVolume(volume, volume);
        } else if (v == resetPlay) {
            // Replay reverses the finished state: it hides the replay button, shows the corner
            // mark and timer again, restarts the video and restarts the countdown.
            isComplete = false;
            resetPlay.setVisibility(View.GONE);
            cornerMark.setVisibility(View.VISIBLE);
            videoTimer.setVisibility(View.VISIBLE);
            videoView.start();
            // post, not postDelayed, so the first tick runs at once on the next loop pass.
            handler.post(countdownRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks so that none runs against views of a destroyed activity.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Static accessors read by the rewardlistener classes.
     */
    public static void incrementTimerTotal(RewardVideoActivity activity) {
        // Called once per countdown tick to advance the elapsed count.
        activity.timerTotal++;
    }

    public static boolean getVisibilityMark(RewardVideoActivity activity) {
        return activity.visibilityMark;
    }

    public static int getTimerTotal(RewardVideoActivity activity) {
        return activity.timerTotal;
    }

    public static View getPauseView(RewardVideoActivity activity) {
        return activity.pauseView;
    }

    public static TextView getVideoTimer(RewardVideoActivity activity) {
        return activity.videoTimer;
    }

    public static int getVideoTotal(RewardVideoActivity activity) {
        return activity.videoTotal;
    }

    public static void setVideoTotal(RewardVideoActivity activity, int videoTotal) {
        activity.videoTotal = videoTotal;
    }

    public static VideoView getVideoView(RewardVideoActivity activity) {
        return activity.videoView;
    }

    public static Handler getHandler(RewardVideoActivity activity) {
        return activity.handler;
    }

    public static Activity getContext(RewardVideoActivity activity) {
        return activity;
    }

    public static JSONObject getAdData(RewardVideoActivity activity) {
        return activity.adData;
    }

    public static Runnable getCountdownRunnable(RewardVideoActivity activity) {
        return activity.countdownRunnable;
    }

    public static View getCornerMark(RewardVideoActivity activity) {
        return activity.cornerMark;
    }

    public static View getResetPlay(RewardVideoActivity activity) {
        return activity.resetPlay;
    }

    public static void setIsComplete(RewardVideoActivity activity, boolean isComplete) {
        activity.isComplete = isComplete;
    }

    public static MediaPlayer getMediaPlayer(RewardVideoActivity activity) {
        return activity.mediaPlayer;
    }

    public static void setMediaPlayer(RewardVideoActivity activity, MediaPlayer mediaPlayer) {
        activity.mediaPlayer = mediaPlayer;
    }

    public static View getVideoMute(RewardVideoActivity activity) {
        return activity.videoMute;
    }

    public static ImageView getImageView(RewardVideoActivity activity) {
        return activity.imageView;
    }

    public static boolean isDownloadRewarded(RewardVideoActivity activity) {
        return activity.downloadRewarded;
    }

    public static void setDownloadRewarded(RewardVideoActivity activity, boolean downloadRewarded) {
        activity.downloadRewarded = downloadRewarded;
    }
}
