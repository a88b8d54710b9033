/*
 * Loads one banner ad into a container supplied by the caller. showBanner records the container
 * and listener, finds where the container sits on screen, and calls loadBanner. If the container
 * has not been laid out yet, it waits for a layout pass through BannerLayoutListener first.
 * loadBanner takes the ad from AdCache or requests it, and either way the result reaches the
 * BannerHandler as a Message, which then calls addBannerView or reports a failure. showBanner must
 * set the container and listener fields before any message is handled, because the handler reads
 * them.
 */
package com.velvarix.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.velvarix.core.AdCache;
import com.velvarix.common.AdRequester;
import com.velvarix.ui.BannerCallback;
import com.velvarix.ui.BannerHandler;
import com.velvarix.ui.BannerLayoutListener;
import com.velvarix.ui.BannerViewBuilder;
import com.velvarix.util.OPENListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner
 */
public class OPENBannerView {


    public ViewGroup container;
    public OPENListener listener;
     /**
      * The handler is created together with the object, so it binds to the Looper of the thread
      * that constructs it, and every banner result is delivered on that thread.
      */
     public Handler handler=new BannerHandler(this);


    /**
     * Returns a new object on every call, so each banner keeps its own container, listener and
     * handler.
     */
    public static synchronized OPENBannerView getInstance() {

        return new OPENBannerView();
    }


    /**
     * 手机屏幕的坐标
     * center 1
     * top  4
     * bottom 3
     * 80% bottom  5
     *
     * @return positionCode
     */
    public final int getPositionCode(int[] location, Context context) {

        // A null location means the position is unknown, so it falls back to 1. Example with
        // heightPixels 1920: y 2000 gives 3, y 300 gives 4 (at or below 384), y 1600 gives 5 (at
        // or above 192*8 = 1536), and y 1000 gives 1. The top test runs before the 80% test.
        if (location == null) {
            return 1;
        } else {
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            if (location[1] >= heightPixels) {
                return 3;
            } else if (location[1] <= heightPixels / 5) {
                return 4;
            } else if (location[1] >= heightPixels / 10 * 8) {
                return 5;
            } else {
                return 1;
            }
        }
    }


    public final void addBannerView(int width, int height, JSONObject resultData) {

        BannerViewBuilder bannerViewBuilder = new BannerViewBuilder();
        try {
            View view = bannerViewBuilder.buildView(container.getContext(), listener, width, height, resultData);
            container.addView(view);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final void loadBanner(Context context, String slotId, int positionCode) {

        // A cache hit still goes through the handler, so the view is added in a later message and
        // not inside this call. The cached value is the whole server response, which is why "data"
        // is taken out of it here.
        if (AdCache.cacheMap.get(slotId) != null) {
            try {
                JSONObject jsonObject =(JSONObject) AdCache.cacheMap.get(slotId);
                Message message = new Message();
                message.obj = jsonObject.getJSONObject("data");
                message.what = 1;

                handler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // On a cache miss, BannerCallback stores the response in AdCache under slotId and
            // posts the result to this object's handler.
            AdRequester.getInstance().requestAd(context, "https://ads.adserver.example/ad", slotId, positionCode, new BannerCallback(this, slotId));

        }
    }


    public void showBanner(Context context, ViewGroup container, String slotId, OPENListener listener) {
        this.container = container;
        this.listener = listener;

        int[] location = new int[2];
        container.getLocationInWindow(location);
        // A y of zero or less is treated as not yet laid out, so the position is measured again
        // after the next layout pass.
        if (location[1]<=0){

            container.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this,container,location,context,slotId));

        }else {
            loadBanner(context, slotId, getPositionCode(location, context));
        }

    }

}
