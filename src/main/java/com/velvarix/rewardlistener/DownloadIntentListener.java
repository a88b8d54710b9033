/*
 * Receives the intent produced by download handling for a reward video click. It sets the
 * activity's download-rewarded flag and then starts the intent from the activity's context.
 */
package com.velvarix.rewardlistener;

import android.content.Intent;

import com.velvarix.reward.RewardVideoActivity;
import com.velvarix.util.DownloadListener;

public class DownloadIntentListener implements DownloadListener {
    public final RewardClickListener clickListener;

    public DownloadIntentListener(RewardClickListener rewardClickListener) {
        this.clickListener = rewardClickListener;
    }

    @Override
    public void starIntent(Intent intent) {
        // While this flag is set, VideoPreparedListener does not restart the countdown.
        RewardVideoActivity.setDownloadRewarded(clickListener.activity, true);
        RewardVideoActivity.getContext(clickListener.activity).startActivity(intent);
    }
}
