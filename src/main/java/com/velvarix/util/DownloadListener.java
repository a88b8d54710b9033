/*
 * Callback that hands over the install Intent once a download has finished.
 */
package com.velvarix.util;

import android.content.Intent;

/**
 * 下载完成后交出安装的 Intent
 */
public interface DownloadListener {

    void starIntent(Intent intent);
}
