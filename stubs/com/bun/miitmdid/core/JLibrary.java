// Stand-in for the device-id (OAID) service SDK's loader: nothing to load, it logs the call.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    /**
     * Only writes one log line.
     */
    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry " + context.getPackageName());
    }
}
