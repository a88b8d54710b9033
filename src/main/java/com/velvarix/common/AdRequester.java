/*
 * Builds ad requests as GET calls on the shared OkHttp client, adding the slot, the position code
 * and the stored user ID as query parameters. The response goes to the caller's callback.
 */
package com.velvarix.common;

import android.content.Context;

import com.velvarix.core.AdUtils;
import com.velvarix.user.UserIdCallback;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 广告请求
 */
public class AdRequester {

    private static final AdRequester instance = new AdRequester();

    public static AdRequester getInstance() {
        return instance;
    }

    /**
     * 请求广告位; 还没有 USERID 时先向服务器要一个
     */
    public void requestAd(Context context, String url, String slotId, int positionCode, Callback callback) {
        String userId = AdUtils.getString(context, "USERID");
        // Fetching the user ID is asynchronous, so this same request still carries an empty
        // userId; only later requests can see a saved value.
        if (userId.isEmpty()) {
            AdUtils.client.newCall(new Request.Builder().url("http://ads.adserver.example/user").build()).enqueue(new UserIdCallback(context));
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed url before anything is sent.
        // The callback runs on an OkHttp worker thread, not the main thread.
        HttpUrl httpUrl = HttpUrl.get(url).newBuilder()
                .addQueryParameter("slotId", slotId)
                .addQueryParameter("positionCode", String.valueOf(positionCode))
                .addQueryParameter("userId", userId)
                .build();
        AdUtils.client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(callback);
    }
}
