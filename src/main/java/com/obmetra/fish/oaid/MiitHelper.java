/*
 * Asks the device identifier service for the OAID by registering itself as the listener in
 * InitSdk, then hands the ID to an AppIdsUpdater when the service answers.
 */
package com.obmetra.fish.oaid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * 向设备标识服务查询 OAID
 */
public class MiitHelper implements MdidSdkHelper.IIdentifierListener {

	private final AppIdsUpdater appIdsUpdater;

	public MiitHelper(AppIdsUpdater appIdsUpdater) {
		this.appIdsUpdater = appIdsUpdater;
	}

	public void getDeviceIds(Context context) {
		MdidSdkHelper.InitSdk(context, true, this);
	}

	@Override
	public void OnSupport(boolean isSupport, String oaid) {
		// When the device does not support OAID or no updater was given, nothing is forwarded and
		// the caller never receives a callback.
		if (isSupport && appIdsUpdater != null) {
			appIdsUpdater.OnIdsAvalid(oaid);
		}
	}

	public interface AppIdsUpdater {
		void OnIdsAvalid(@NonNull String ids);
	}
}
