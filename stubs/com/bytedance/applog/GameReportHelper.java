// Stand-in for the analytics SDK's game events: it logs the event.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    /**
     * Only logs; nothing is reported.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "onEventRegister " + method + " " + isSuccess);
    }
}
