/*
 * Static state shared by all ad views: responses cached by slot ID, and the listener for the video
 * that is currently showing.
 */
package com.velvarix.core;

import com.velvarix.util.OPENVideoListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告位的返回与点击标记; 当前视频广告的回调
 */
public class AdCache {

    public static Map<String, Object> cacheMap = new ConcurrentHashMap<>();

    /**
     * There is only one slot, so starting a second video replaces the first video's listener.
     */
    public static OPENVideoListener videoListener;
}
