/*
 * Applies banner results on the handler's thread. what 1 adds the ad view, sized to the
 * container's current width and height, and calls onSuccess. what 2 clears the container and calls
 * onNo, and any other what value is ignored.
 */
package com.velvarix.ui;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.velvarix.banner.OPENBannerView;

import java.util.Map;

import org.json.JSONObject;

/**
 *处理网络请求结果
 */
public class BannerHandler extends Handler {

    public final OPENBannerView bannerView ;


    public BannerHandler(OPENBannerView bannerView) {
        this.bannerView=bannerView;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                JSONObject resultData = (JSONObject) msg.obj;
                bannerView.addBannerView(bannerView.container.getWidth(), bannerView.container.getHeight(), resultData);
                bannerView.listener.onSuccess();
                break;
            case 2:
                bannerView.container.removeAllViews();
                Map data= (Map)msg.obj;
                // The map from BannerCallback holds the code as a boxed Integer and the message as
                // a String.
                bannerView.listener.onNo((Integer)data.get("code"),(String)data.get("message"));
                break;
        }
    }
}
