/*
 * Handles the OkHttp reply for a reward video request, the same way the full-screen callback does.
 * Code 1 with a "data" object launches RewardVideoActivity with the raw reply text. Other replies
 * go to the shared listener's onNo. Failures and read or parse errors report 70001 with a fixed
 * message.
 */
package com.velvarix.rewardlistener;

import android.app.Activity;
import android.content.Intent;

import com.velvarix.core.AdCache;
import com.velvarix.core.LogUtils;
import com.velvarix.reward.RewardVideo;
import com.velvarix.reward.RewardVideoActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoCallback implements Callback {
    public final Activity activity;

    public RewardVideoCallback(RewardVideo rewardVideo, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AdCache.videoListener.onNo(70001, "网络请求失败");
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String result = response.body().string();
            JSONObject json = new JSONObject(result);
            LogUtils.log("httpresponse", result);
            // A missing "code" throws here and is reported through onFailure, not the else branch.
            if (json.getInt("code") == 1 && json.optJSONObject("data") != null) {
                Intent intent = new Intent(activity, RewardVideoActivity.class);
                intent.putExtra("response", result);
                activity.startActivity(intent);
            } else {
                // A missing "code" or "message" reaches the listener as 0 or an empty string.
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
