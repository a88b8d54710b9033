// Stand-in for the OSET ad SDK: it logs its start-up.
package com.kc.openset;

import android.app.Activity;
import android.util.Log;

public class OSETSDK {

    private static final OSETSDK instance = new OSETSDK();

    public static OSETSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey) {
        // Starts no ad service, unlike the real SDK.
        Log.i("OSETSDK", "init " + appKey);
    }

    public void setIsDebug(boolean debug) {
        Log.i("OSETSDK", "setIsDebug " + debug);
    }
}
