/*
 * Waits for a global layout pass of the banner container, then removes itself so it runs only
 * once, and starts loadBanner.
 */
package com.velvarix.ui;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velvarix.banner.OPENBannerView;

/**
 *监听layout的变化
 */
public class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int[] location;
    public final Context context;
    public final ViewGroup container;
    public final OPENBannerView bannerView;
    public final String slotId;

    public BannerLayoutListener(OPENBannerView bannerView, ViewGroup container, int[] location, Context context, String slotId) {

        this.bannerView=bannerView;
        this.container=container;
        this.location=location;
        this.context=context;
        this.slotId=slotId;

    }
    @Override
    public void onGlobalLayout() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // This is the same location array that showBanner filled. It is refreshed here so the
            // position code reflects the laid-out container.
            container.getLocationInWindow(location);
            bannerView.loadBanner(context, slotId, bannerView.getPositionCode(location, context));

        } else {
            container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // On older versions the position is not measured again, and the center code 1 is used.
            bannerView.loadBanner(context, slotId, 1);
        }
    }

}
