// Stand-in for the TT ad SDK's entry point: it logs the settings it is started with.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    public static void init(Context context, TTAdConfig config) {
        // Starts no ad service, unlike the real SDK.
        Log.i("TTAdSdk", "init " + config);
    }
}
