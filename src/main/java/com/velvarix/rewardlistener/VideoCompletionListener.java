/*
 * Runs when the reward video finishes playing. It stops the countdown and swaps the playback
 * overlays for the replay control. It also marks the activity complete and tells the shared video
 * listener the video has ended.
 */
package com.velvarix.rewardlistener;

import android.media.MediaPlayer;
import android.view.View;

import com.velvarix.core.AdCache;
import com.velvarix.reward.RewardVideoActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final RewardVideoActivity activity;

    public VideoCompletionListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Removing the countdown runnable breaks its self-reposting loop, so the timer text no
        // longer changes.
        RewardVideoActivity.getHandler(activity).removeCallbacks(RewardVideoActivity.getCountdownRunnable(activity));
        RewardVideoActivity.getCornerMark(activity).setVisibility(View.GONE);
        RewardVideoActivity.getVideoTimer(activity).setVisibility(View.GONE);
        RewardVideoActivity.getPauseView(activity).setVisibility(View.GONE);
        RewardVideoActivity.getResetPlay(activity).setVisibility(View.VISIBLE);
        RewardVideoActivity.setIsComplete(activity, true);
        AdCache.videoListener.onVideoEnd();
    }
}
