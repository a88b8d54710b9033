/*
 * Receives the install Intent when a popup's download finishes and starts it from the context that
 * AdDialog.getAdContext returns for the dialog.
 */
package com.velvarix.popup;

import android.content.Intent;

import com.velvarix.util.DownloadListener;

/**
 * 弹框下载完成后从弹框的 context 启动安装
 */
public class DialogDownloadListener implements DownloadListener {

    public final DialogClickListener clickListener;

    public DialogDownloadListener(DialogClickListener dialogClickListener) {
        this.clickListener = dialogClickListener;
    }

    @Override
    public void starIntent(Intent intent) {
        // The dialog is reached through the click listener that created this object.
        AdDialog.getAdContext(clickListener.dialog).startActivity(intent);
    }
}
