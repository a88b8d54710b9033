/*
 * Callbacks for the banner, popup and splash ads.
 */
package com.velvarix.util;

/**
 * 广告回调
 */
public interface OPENListener {

    void onClick();

    void onClose();

    void onSuccess();

    void onNo(int code, String message);
}
