/*
 * Handles the OkHttp reply for a full-screen video request. A reply with code 1 and a "data"
 * object starts RewardVideoActivity with the raw reply text as the "response" extra. Other replies
 * go to the shared video listener's onNo. Network, read and parse errors all become onNo with code
 * 70001 and a fixed message.
 */
package com.velvarix.rewardlistener;

import android.app.Activity;
import android.content.Intent;

import com.velvarix.core.AdCache;
import com.velvarix.core.LogUtils;
import com.velvarix.reward.FullScreenVideo;
import com.velvarix.reward.RewardVideoActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenVideoCallback implements Callback {
    public final Activity activity;

    public FullScreenVideoCallback(FullScreenVideo fullScreenVideo, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The exception text is not passed on, so every failure looks the same to the listener.
        AdCache.videoListener.onNo(70001, "网络请求失败");
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String result = response.body().string();
            JSONObject json = new JSONObject(result);
            LogUtils.log("httpresponse", result);
            // getInt throws when "code" is missing, so that case goes to the failure path with
            // 70001.
            if (json.getInt("code") == 1 && json.optJSONObject("data") != null) {
                Intent intent = new Intent(activity, RewardVideoActivity.class);
                // The activity receives the whole reply as a string and parses it itself.
                intent.putExtra("response", result);
                activity.startActivity(intent);
            } else {
                // The opt methods fall back to 0 and an empty string when "code" or "message" is
                // absent.
                AdCache.videoListener.onNo(json.optInt("code"), json.optString("message"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFailure(call, e);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(call, new IOException(e));
        }
    }
}
