/*
 * Requests a full-screen video ad with position code 1 and hands the reply to
 * FullScreenVideoCallback.
 */
package com.velvarix.reward;

import android.app.Activity;

import com.velvarix.common.AdRequester;
import com.velvarix.core.AdCache;
import com.velvarix.rewardlistener.FullScreenVideoCallback;
import com.velvarix.util.OPENVideoListener;

/**
 * 全屏视频
 */
public class FullScreenVideo {

    /**
     * Returns a new object on every call.
     */
    public static synchronized FullScreenVideo getInstance() {
        return new FullScreenVideo();
    }

    public void showFullScreenVideo(Activity activity, String slotId, OPENVideoListener listener) {
        // Stored globally before the request so that whatever reads AdCache.videoListener later
        // reaches this caller.
        AdCache.videoListener = listener;
        AdRequester.getInstance().requestAd(activity, "https://ads.adserver.example/ad", slotId, 1, new FullScreenVideoCallback(this, activity));
    }
}
