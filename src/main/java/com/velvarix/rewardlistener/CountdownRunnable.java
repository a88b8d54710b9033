/*
 * Runs once a second while a reward video plays. Each tick raises the activity's timer total and
 * may show the pause view. It writes the remaining seconds into the timer text and then schedules
 * itself again. VideoCompletionListener removes it from the handler to stop the loop.
 */
package com.velvarix.rewardlistener;

import android.view.View;

import com.velvarix.reward.RewardVideoActivity;

public class CountdownRunnable implements Runnable {

    public final RewardVideoActivity activity;

    public CountdownRunnable(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RewardVideoActivity.incrementTimerTotal(activity);
        if (RewardVideoActivity.getVisibilityMark(activity) && RewardVideoActivity.getTimerTotal(activity) < 0) {
            RewardVideoActivity.getPauseView(activity).setVisibility(View.VISIBLE);
        }
        // remaining seconds of the video
        RewardVideoActivity.getVideoTimer(activity).setText(""
                + (RewardVideoActivity.getVideoTotal(activity) / 1000 - 1 - RewardVideoActivity.getVideoView(activity).getCurrentPosition() / 1000));
        // Reposting keeps the loop going until removeCallbacks is called with this runnable.
        RewardVideoActivity.getHandler(activity).postDelayed(this, 1000L);
    }
}
