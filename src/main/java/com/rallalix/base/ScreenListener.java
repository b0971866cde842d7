/*
 * Registers a ScreenBroadcastReceiver for screen-off broadcasts on the given context. begin must
 * run before unregisterListener, because begin creates the receiver that unregisterListener
 * removes.
 */
package com.rallalix.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenListener {

	private Context context;
	private ScreenBroadcastReceiver receiver;

	public ScreenListener(Context context) {
		this.context = context;
	}

	// 开始监听
	private void registerListener() {
		IntentFilter actions = new IntentFilter();
		// The filter holds only ACTION_SCREEN_OFF, so the receiver gets no other screen events.
		actions.addAction(Intent.ACTION_SCREEN_OFF);
		// 注册广播
		context.registerReceiver(receiver, actions);
	}

	// 开启监听屏锁
	public void begin(ScreenStateListener mScreenStateListener) {
		receiver = new ScreenBroadcastReceiver(context, mScreenStateListener);
		registerListener();

	}

	// 取消监听
	public void unregisterListener() {
		// 取消广播
		context.unregisterReceiver(receiver);
	}
}
