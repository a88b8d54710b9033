/*
 * Receives the banner ad response from OkHttp and turns it into a Message for the banner's
 * handler. On success the message has what 1 and carries the response's "data" object; otherwise
 * it has what 2 and carries a map of code and message. OkHttp calls these methods off the main
 * thread, which is why results go through the handler instead of touching views here.
 */
package com.velvarix.ui;

import android.os.Message;

import com.velvarix.banner.OPENBannerView;
import com.velvarix.core.AdCache;
import com.velvarix.core.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerCallback implements Callback {

    public final OPENBannerView bannerView;
    public final String slotId;

    public BannerCallback(OPENBannerView bannerView, String slotId) {
        this.bannerView=bannerView;
        this.slotId=slotId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures are reported with code 70001 and the exception message.
        LogUtils.log("网路请求失败--",e.getMessage());
        Message message = new Message();
        message.what = 2;
        Map map =new HashMap();
        map.put("code", 70001);
        map.put("message", e.getMessage());
        message.obj =map;
        bannerView.handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String stringResponse = response.body().string();
            JSONObject jsonObject = new JSONObject(stringResponse);
            LogUtils.log("httpresponse", stringResponse);
            Message message;
            // Success needs both code 1 and a "data" object, and only then is the full response
            // cached under slotId for later loadBanner calls. Code 1 without data goes to the
            // failure branch, which reports code 1 with the server's message.
            if (jsonObject.getInt("code") == 1) {

                if (jsonObject.optJSONObject("data") != null) {
                    AdCache.cacheMap.put(slotId, jsonObject);
                    message = new Message();
                    message.obj = jsonObject.getJSONObject("data");
                    message.what = 1;

                } else {
                    message = new Message();
                    message.what = 2;
                    Map map =new HashMap();
                    map.put("code", jsonObject.getInt("code"));
                    map.put("message", jsonObject.getString("message"));
                    message.obj =map;

                }

            }else {
                message = new Message();
                message.what = 2;
                Map map =new HashMap();
                map.put("code", jsonObject.getInt("code"));
                map.put("message", jsonObject.getString("message"));
                message.obj =map;
            }
            bannerView.handler.sendMessage(message);

        } catch (IOException e) {
            e.printStackTrace();
            // Unreadable bodies and malformed JSON are sent to onFailure, so the listener gets
            // code 70001 for them too. JSON errors are wrapped in an IOException to match its
            // signature.
            onFailure(call, e);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(call, new IOException(e));
        }
    }
}
