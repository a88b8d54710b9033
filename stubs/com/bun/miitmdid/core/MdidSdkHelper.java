// Stand-in for the device-id (OAID) service SDK's query: the device's ANDROID_ID serves as its OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

public class MdidSdkHelper {

    public interface IIdentifierListener {
        void OnSupport(boolean isSupport, String oaid);
    }

    /**
     * isLogOn is ignored, and 0 is returned whatever the id.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(id != null, id);
        return 0;
    }
}
