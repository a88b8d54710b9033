/*
 * Passes results to the game by sending one message to the Unity object "preStart", and optionally
 * writes them to the debug log first.
 */
package com.obmetra.fish.sdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 把支付等结果传给游戏
 */
public class SDK {

	public static Activity mActivity;

	public static boolean IsLog = false;

	public static void onResponse(String type, int code, String msg) {
		if (IsLog)
			Log.d("TapTap", "onResponse " + type + " " + code + " " + msg);
		// The three values are joined with "|"; for example ("pay", 0, "ok") becomes "pay|0|ok"
		// and arrives at OnResponse as one string.
		UnityPlayer.UnitySendMessage("preStart", "OnResponse", type + "|" + code + "|" + msg);
	}
}
