// Stand-in for the analytics SDK's AppLog: it logs the start-up values it is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static void setEnableLog(boolean enable) {
        Log.i("AppLog", "setEnableLog " + enable);
    }

    /**
     * Only logs; nothing is collected or uploaded.
     */
    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init " + config);
    }
}
