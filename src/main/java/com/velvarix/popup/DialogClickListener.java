/*
 * Handles a tap on the popup image. The click is uploaded the first time for an advert, and the
 * advert is marked as clicked in the shared cache. The dialog listener is notified, then the code
 * acts on "linkWay" by opening the link in WebViewActivity or starting a download.
 */
package com.velvarix.popup;

import android.content.Intent;
import android.view.View;

import com.velvarix.banner.WebViewActivity;
import com.velvarix.core.AdCache;
import com.velvarix.core.AdUtils;
import com.velvarix.core.LogReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogClickListener implements View.OnClickListener {

    public final AdDialog dialog;
    public final JSONObject advertData;

    public DialogClickListener(AdDialog dialog, JSONObject advertData) {
        this.dialog = dialog;
        this.advertData = advertData;
    }

    @Override
    public void onClick(View view) {
        try {
            // the click is reported only once per advert
            if (AdCache.cacheMap.get(advertData.getString("advertId") + "click") == null) {
                LogReporter.getInstance().uploadClick("http://report.example/sdk_click_log", advertData.getString("bidId"), advertData.getString("advertId"));
            }
            // The marker is written after every click, so later taps on the same advert id skip
            // the upload.
            AdCache.cacheMap.put(advertData.getString("advertId") + "click", "111");

            // The listener hears onClick before any navigation or download starts.
            AdDialog.getAdListener(dialog).onClick();
            // linkWay 0 opens the link and closes the dialog, whose onStop calls onClose. linkWay 1
            // starts a download and leaves the dialog open. Other values only notify onClick.
            if (advertData.getInt("linkWay") == 0) {
                Intent intent = new Intent(AdDialog.getAdContext(dialog), WebViewActivity.class);
                intent.putExtra("url", advertData.getString("link"));
                AdDialog.getAdContext(dialog).startActivity(intent);
                dialog.dismiss();
            } else if (advertData.getInt("linkWay") == 1) {
                AdUtils.handleDownload(AdDialog.getAdContext(dialog), advertData, new DialogDownloadListener(this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
