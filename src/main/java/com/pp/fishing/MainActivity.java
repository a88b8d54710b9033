/*
 * Hosts the Unity game. InitAfterCreate builds the UnityPlayer, makes it the whole content view
 * and gives it focus; until then mUnityPlayer is null.
 */
package com.pp.fishing;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Unity 游戏的 Activity
 */
public class MainActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	// 创建并显示 Unity 的视图
	public void InitAfterCreate() {
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
}
