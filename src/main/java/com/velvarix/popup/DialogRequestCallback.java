/*
 * Receives the OkHttp reply for a popup advert request. The body is parsed as JSON. On success the
 * whole reply is cached under cacheKey and its "data" object is posted to dialogView.handler as
 * message 1. Every other outcome is posted as message 2 with a code and message map. All dialog
 * work goes through the handler rather than the network callback thread.
 */
package com.velvarix.popup;

import android.os.Message;

import com.velvarix.dialog.OPENDialogView;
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

public class DialogRequestCallback implements Callback {

    public final OPENDialogView dialogView;
    public final String cacheKey;

    public DialogRequestCallback(OPENDialogView dialogView, String cacheKey) {
        this.dialogView = dialogView;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures reach the listener with the fixed code 70001 and the exception's
        // message.
        LogUtils.log("网路请求失败--", e.getMessage());
        Message message = new Message();
        message.what = 2;
        Map<String, Object> errorMsg = new HashMap<>();
        errorMsg.put("code", 70001);
        errorMsg.put("message", e.getMessage());
        message.obj = errorMsg;
        // The message is posted to the handler's thread, so the listener is not called from the
        // OkHttp thread.
        dialogView.handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // A response body can be read only once, so the text is kept in result.
            String result = response.body().string();
            LogUtils.log("httpresponse", result);
            final JSONObject jsonObject = new JSONObject(result);
            // Success needs code 1 and a "data" object. optJSONObject gives null when "data" is
            // absent, so that case is answered as an error reply.
            if (jsonObject.getInt("code") == 1 && jsonObject.optJSONObject("data") != null) {
                // The full reply is cached, not just "data", under the key chosen by the caller.
                AdCache.cacheMap.put(cacheKey, jsonObject);
                Message message = new Message();
                message.obj = jsonObject.getJSONObject("data");
                message.what = 1;
                dialogView.handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 2;
                Map<String, Object> errorMsg = new HashMap<>();
                // A response without "message" throws here and is reported as a failure.
                errorMsg.put("code", jsonObject.getInt("code"));
                errorMsg.put("message", jsonObject.getString("message"));
                message.obj = errorMsg;
                dialogView.handler.sendMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Read and parse errors reuse the failure path, so they reach onNo as 70001.
            onFailure(call, e);
        } catch (JSONException e) {
            e.printStackTrace();
            // JSONException is wrapped to fit onFailure. The wrapper's message is the cause's
            // toString, which includes the exception class and its text.
            onFailure(call, new IOException(e));
        }
    }

}
