/*
 * Shows a popup ad for a slot. A cached response is passed straight to DialogHandler as message 1
 * carrying its "data" object; otherwise the ad is requested with position code 1, and
 * DialogRequestCallback receives the reply.
 */
package com.velvarix.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velvarix.common.AdRequester;
import com.velvarix.core.AdCache;
import com.velvarix.popup.DialogHandler;
import com.velvarix.popup.DialogRequestCallback;
import com.velvarix.util.OPENListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹框广告
 */
public class OPENDialogView {

    public Context context;
    public OPENListener listener;
    public Handler handler = new DialogHandler(this);

    /**
     * Despite the name, each call returns a new view, so the context and listener fields belong to
     * one showDialog call.
     */
    public static synchronized OPENDialogView getInstance() {
        return new OPENDialogView();
    }

    public void showDialog(Context context, String slotId, OPENListener listener) {
        this.context = context;
        this.listener = listener;

        // Cached entries are expected to be JSONObjects that hold a "data" object.
        if (AdCache.cacheMap.get(slotId) != null) {
            try {
                JSONObject jsonObject = (JSONObject) AdCache.cacheMap.get(slotId);
                Message message = new Message();
                message.obj = jsonObject.getJSONObject("data");
                message.what = 1;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // DialogRequestCallback gets the slot ID along with the view, so the reply can be tied
            // to the slot.
            AdRequester.getInstance().requestAd(context, "https://ads.adserver.example/ad", slotId, 1, new DialogRequestCallback(this, slotId));
        }
    }
}
