/*
 * Callbacks for reward and full-screen video ads.
 */
package com.velvarix.util;

/**
 * 激励视频与全屏视频的回调
 */
public interface OPENVideoListener {

    void onSuccess();

    void onNo(int code, String message);

    void onClick();

    void onVideoEnd();
}
