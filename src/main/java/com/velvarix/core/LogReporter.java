/*
 * Reports ad impressions and clicks as GET requests with bidId and advertId added as query
 * parameters. A single shared instance serves as the callback for every such request, so a failure
 * is only logged.
 */
package com.velvarix.core;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上报曝光与点击
 */
public class LogReporter implements Callback {

    private static final LogReporter instance = new LogReporter();

    public static LogReporter getInstance() {
        return instance;
    }

    /**
     * Impressions and clicks take the same path; only the url the caller passes tells them apart.
     */
    public void uploadImpression(String url, String bidId, String advertId) {
        upload(url, bidId, advertId);
    }

    public void uploadClick(String url, String bidId, String advertId) {
        upload(url, bidId, advertId);
    }

    private void upload(String url, String bidId, String advertId) {
        HttpUrl httpUrl = HttpUrl.get(url).newBuilder()
                .addQueryParameter("bidId", bidId)
                .addQueryParameter("advertId", advertId)
                .build();
        AdUtils.client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.log("openADXlog_Failure", e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is never read, but the response is closed so that its connection goes back to
        // the pool.
        response.close();
    }
}
