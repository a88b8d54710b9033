/*
 * When the close text is tapped, removes the inflated banner from whatever parent holds it, then
 * calls onClose.
 */
package com.velvarix.ui;

import android.view.View;
import android.view.ViewGroup;

import com.velvarix.util.OPENListener;

/**
 * 关闭事件 监听
 */
public class CloseClickListener implements View.OnClickListener {

    public final View contentView;
    public final OPENListener listener;

    public CloseClickListener(BannerViewBuilder bannerViewBuilder, View contentView, OPENListener listener) {
        this.contentView=contentView;
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup)contentView.getParent()).removeView(contentView);
        listener.onClose();
    }
}
