/*
 * Process-wide holder for the splash ad's listener.
 */
package com.velvarix.splash;

import com.velvarix.util.OPENListener;

/**
 * 开屏
 */
public class OPENSplash {

    private static final OPENSplash instance = new OPENSplash();

    public OPENListener listener;

    public static OPENSplash getInstance() {
        return instance;
    }
}
