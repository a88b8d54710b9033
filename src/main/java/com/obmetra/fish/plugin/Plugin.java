package com.obmetra.fish.plugin;

import com.obmetra.fish.GodbillingActivity;
import com.obmetra.fish.sdk.SDK;

/**
 * 游戏插件: 把运行中的 Activity 交给 SDK
 */
public class Plugin {

	public Plugin() {
		SDK.mActivity = GodbillingActivity.getInstance();
	}
}
