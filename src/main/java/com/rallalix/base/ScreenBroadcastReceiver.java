/*
 * Forwards screen-off broadcasts to a ScreenStateListener; onReceive checks the intent action and
 * ignores every other action.
 */
package com.rallalix.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

	private String action = null;
	private Context context;
	private ScreenStateListener listener;

	public ScreenBroadcastReceiver(Context context, ScreenStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.action = intent.getAction();
		// 获得广播的状态
		action = intent.getAction();
		// 如果广播为关闭广播的话就回调给接口
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// The listener given to the constructor must be non-null or this call throws;
			// ScreenListener.begin passes its caller's listener.
			listener.onScreenOff();
		}
	}
}
