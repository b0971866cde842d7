/*
 * Shows the launch layout, then waits 1.5 seconds on a background thread and posts a message to a
 * main-thread Handler, which calls autoLogin to open either the guide screen or the home screen
 * and close this one. The choice depends on the guide version stored in the "Y_Setting"
 * preferences, which onCreate loads into the static field before the thread starts.
 */
package com.rallalix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallalix.common.activity.CommonActivity;
import com.rallalix.home.HomeActivity;
import com.rallalix.mine.helpcenter.guide.GuideActivity;

/**
 * 启动页
 * 
 */
public class LaunchActivity extends CommonActivity {

	// 引导标识版本
	public static final int VERSION = 1;
	/**
	 * Static, so it stays set after this activity finishes; it is null until onCreate has run.
	 */
	public static SharedPreferences sp = null;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置是否需要繁体转换
		isTradition = false;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_launch);

		sp = getSharedPreferences("Y_Setting", MODE_PRIVATE);

		Thread mThread = new Thread() {
			public void run() {
				try {
					// If the sleep is interrupted, no message is sent and the app stays on the
					// launch screen.
					sleep(1500);
					Message mMessage = new Message();
					mMessage.what = 1;
					mHandler.sendMessage(mMessage);
				} catch (InterruptedException e) {
				}
			}
		};
		mThread.start();
	}

	/**
	 * Navigation must start from the main thread, so the background thread only posts message 1
	 * here and autoLogin runs in handleMessage.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				autoLogin();
				break;
			}
		}
	};

	private void autoLogin() {

		// 自动登陆
		Intent intent = new Intent();
		// A missing key reads as 0, which never equals VERSION (1), so a fresh install always goes
		// to the guide screen.
		if (sp.getInt("VERSION", 0) != VERSION) {
			intent.setClass(this, GuideActivity.class);
			baseStartActivity(intent);
			overridePendingTransition(R.anim.alpha_fade, R.anim.translate_hold);
			this.finish(true);
		} else {
			intent.setClass(this, HomeActivity.class);
			baseStartActivity(intent);
			overridePendingTransition(R.anim.alpha_fade, R.anim.translate_hold);
			this.finish(true);
		}
	}
}
