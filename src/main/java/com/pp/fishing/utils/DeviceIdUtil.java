/*
 * Returns a stable device identifier: ANDROID_ID when it is non-empty, otherwise a random UUID
 * that is generated once and saved in private preferences, so later calls return the same value.
 */
package com.pp.fishing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备的固定标识: ANDROID_ID, 没有时用保存下来的随机标识
 */
public class DeviceIdUtil {

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply() writes in the background, but later reads in the same process already see
			// the new value.
			sp.edit().putString("device_id", id).apply();
		}
		return id;
	}
}
