/*
 * Requests a reward video ad with position code 1 and hands the reply to RewardVideoCallback.
 */
package com.velvarix.reward;

import android.app.Activity;

import com.velvarix.common.AdRequester;
import com.velvarix.core.AdCache;
import com.velvarix.rewardlistener.RewardVideoCallback;
import com.velvarix.util.OPENVideoListener;

/**
 * 激励视频
 */
public class RewardVideo {

    public static synchronized RewardVideo getInstance() {
        return new RewardVideo();
    }

    public void showRewardVideo(Activity activity, String slotId, OPENVideoListener listener) {
        // Overwrites any earlier video's listener in AdCache.
        AdCache.videoListener = listener;
        AdRequester.getInstance().requestAd(activity, "https://ads.adserver.example/ad", slotId, 1, new RewardVideoCallback(this, activity));
    }
}
