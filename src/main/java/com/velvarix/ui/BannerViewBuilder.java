/*
 * Inflates the banner layout and sizes the ad area to the container width, keeping the ad's aspect
 * ratio. It loads the image from "imageURL" and wires one click listener for the ad and one for
 * the close text. Building throws JSONException if "w", "h" or "imageURL" is missing;
 * addBannerView catches it, so nothing is added.
 */
package com.velvarix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvarix.R;
import com.velvarix.core.AdUtils;
import com.velvarix.util.OPENListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * view生成器
 */
public class BannerViewBuilder {

    public RelativeLayout areaLayout;
    public ImageView imageView;
    public ScrollView scrollView;
    public TextView logoText;
    public TextView closeText;

    public BannerViewBuilder() {

    }

    public View buildView(Context context, OPENListener listener, int w, int h, JSONObject adData) throws JSONException {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        areaLayout = contentView.findViewById(R.id.rl_area_one);
        imageView = contentView.findViewById(R.id.iv_one);
        scrollView = contentView.findViewById(R.id.sv_logo);
        logoText = contentView.findViewById(R.id.tv_logo);
        closeText = contentView.findViewById(R.id.tv_close);

        setAttr(areaLayout, adData.getInt("w"), adData.getInt("h"), w, h);

        AdUtils.loadImage(context, imageView, adData.getString("imageURL"));

        imageView.setOnClickListener(new AdClickListener(this, adData, listener, context));

        closeText.setOnClickListener(new CloseClickListener(this, contentView, listener));

        AdUtils.showLogo(scrollView, logoText);

        return contentView;
    }

    /**
     * 等比缩放view
     */
    private void setAttr(ViewGroup viewGroup, int imageW, int imageH, int w, int h) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        // Only the width comes from the container; the height set above is replaced by the ratio.
        // Example: a 640x100 ad in a container 1080 wide gives 100/640*1080 = 168.75, truncated to
        // 168.
        layoutParams.height = (int) ((double) imageH / imageW * layoutParams.width);
        viewGroup.setLayoutParams(layoutParams);
    }
}
