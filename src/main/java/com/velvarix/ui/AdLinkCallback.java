/*
 * Receives the install Intent when a banner's download finishes and starts it from the click
 * listener's context.
 */
package com.velvarix.ui;

import android.content.Intent;

import com.velvarix.util.DownloadListener;

/**
 * banner 下载完成后从 banner 的 context 启动安装
 */
public class AdLinkCallback implements DownloadListener {

    public final AdClickListener clickListener;

    public AdLinkCallback(AdClickListener adClickListener) {
        this.clickListener = adClickListener;
    }

    @Override
    public void starIntent(Intent intent) {
        // That context has to be able to start activities; the Intent already carries NEW_TASK.
        clickListener.context.startActivity(intent);
    }
}
