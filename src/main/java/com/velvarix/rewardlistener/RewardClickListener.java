/*
 * Handles a click on the reward video advert. The click is uploaded the first time for an advert
 * id, and the id is marked as clicked in the shared cache. The shared video listener is notified,
 * then the code acts on "linkWay". The advert data is read with opt methods, so missing fields
 * never throw.
 */
package com.velvarix.rewardlistener;

import android.content.Intent;
import android.view.View;

import com.velvarix.banner.WebViewActivity;
import com.velvarix.core.AdCache;
import com.velvarix.core.AdUtils;
import com.velvarix.core.LogReporter;
import com.velvarix.reward.RewardVideoActivity;

public class RewardClickListener implements View.OnClickListener {

    public final RewardVideoActivity activity;

    public RewardClickListener(RewardVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // the click is reported only once per advert
        if (AdCache.cacheMap.get(RewardVideoActivity.getAdData(activity).optString("advertId") + "click") == null) {
            LogReporter.getInstance().uploadClick("http://report.example/sdk_click_log", RewardVideoActivity.getAdData(activity).optString("bidId"), RewardVideoActivity.getAdData(activity).optString("advertId"));
        }
        // The marker is written on every click, so only the first click for an advert id is
        // uploaded.
        AdCache.cacheMap.put(RewardVideoActivity.getAdData(activity).optString("advertId") + "click", "111");
        AdCache.videoListener.onClick();
        // optInt returns 0 when "linkWay" is missing, so that case takes the link branch with
        // whatever "link" holds. Unlike the popup click, the activity stays open.
        if (RewardVideoActivity.getAdData(activity).optInt("linkWay") == 0) {
            Intent intent = new Intent(RewardVideoActivity.getContext(activity), WebViewActivity.class);
            intent.putExtra("url", RewardVideoActivity.getAdData(activity).optString("link"));
            RewardVideoActivity.getContext(activity).startActivity(intent);
        } else if (RewardVideoActivity.getAdData(activity).optInt("linkWay") == 1) {
            // DownloadIntentListener sets the download-rewarded flag before it starts the intent
            // it receives.
            AdUtils.handleDownload(RewardVideoActivity.getContext(activity), RewardVideoActivity.getAdData(activity), new DownloadIntentListener(this));
        }
    }
}
