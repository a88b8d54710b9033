/*
 * Handles a tap on the banner image. It reports the click once per advertId, notifies the
 * listener, then opens the ad according to linkWay: 0 opens WebViewActivity and 1 goes through
 * AdUtils.handleDownload. Any other linkWay only notifies the listener.
 */
package com.velvarix.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvarix.banner.WebViewActivity;
import com.velvarix.core.AdCache;
import com.velvarix.core.LogReporter;
import com.velvarix.core.AdUtils;
import com.velvarix.util.OPENListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击事件 监听
 */
public class AdClickListener implements View.OnClickListener {


	public final JSONObject adData;
	public final OPENListener listener;
	public final Context context;

	public AdClickListener(BannerViewBuilder bannerViewBuilder, JSONObject adData, OPENListener listener, Context context) {
		this.adData = adData;
		this.listener = listener;
		this.context = context;

	}

	@Override
	public void onClick(View v) {

		try {
			// The key advertId + "click" in AdCache marks that this advert's click was already
			// reported, so repeat taps skip uploadClick. Any non-null value counts as the marker.
			if( AdCache.cacheMap.get(adData.getString("advertId") + "click")==null) {

				LogReporter.getInstance().uploadClick("http://clicklog.adserver.example/sdk_click_log", adData.getString("bidId"), adData.getString("advertId"));
			}
			AdCache.cacheMap.put(adData.getString("advertId") + "click", "111");
			listener.onClick();

			if (adData.getInt("linkWay") == 0) {

				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", adData.getString("link"));
				context.startActivity(intent);
			} else if (adData.getInt("linkWay") == 1) {
				     AdUtils.handleDownload(context,adData,new AdLinkCallback(this));

			}
		} catch (JSONException e) {
			// A missing or mistyped field stops the method at that point, so later steps such as
			// opening the link are skipped.
			e.printStackTrace();
		}

	}
}
