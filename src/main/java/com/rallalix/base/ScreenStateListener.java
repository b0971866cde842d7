/*
 * Callback that ScreenBroadcastReceiver invokes when the screen turns off.
 */
package com.rallalix.base;

public interface ScreenStateListener {
	/**
	 * 返回给调用者屏幕状态信息
	 */
	public void onScreenOff();

}
