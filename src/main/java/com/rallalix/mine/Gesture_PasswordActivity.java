/*
 * Runs a gesture-lock screen in one of three modes. The mode depends on an intent extra and on the
 * pattern stored in UserInfo: unlock after the screen was off, remove an existing pattern, or set
 * a new pattern by drawing it twice. GestureLockViewGroup reports each finished pattern as a
 * string to returnStr. That method compares it with the stored pattern or with the first drawing
 * kept in frist_str. The mode flags and the title are set before super.onCreate runs.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.BaseApplacation;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.base.UserInfo;
import com.rallalix.login.LoginActivity;
import com.laolang.rallalix.common.view.GestureLockViewGroup;

public class Gesture_PasswordActivity extends CommonActivity implements
		View.OnClickListener {

	private GestureLockViewGroup group;
	private String frist_str = null;
	private boolean isFromScreenOFF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isTradition = false;
		isLockPageOpened = true;

		Intent intent = getIntent();
		// The extra defaults to false, so an intent without it leads to set or remove mode.
		isFromScreenOFF = intent.getBooleanExtra("isFromScreenOFF", false);

		if (isFromScreenOFF) {
			// Only unlock mode sets mTopDefineCancel; the cancel action then closes every activity
			// through finishAll.
			mTopDefineCancel = true;
		}

		setTopNoColor(R.id.play_password_layout);

		setContentView(R.layout.activity_gesture__password);

		// A null stored pattern means no lock exists yet, so the screen offers setup; otherwise it
		// asks for verification.
		if (UserInfo.getLAOLANG_Lockpass() == null) {
			setTitle("手势锁设置");
		} else {
			setTitle("请验证手势锁");
		}

		super.onCreate(savedInstanceState);

		findViewById(R.id.te_forget_pass).setOnClickListener(this);

		group = (GestureLockViewGroup) findViewById(R.id.group);
		group.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

			@Override
			public void onBlockSelected(int cId) {

			}

			@Override
			public void returnStr(boolean istrue, String str) {

				// A rejected pattern changes no state, so a first setup entry kept in frist_str
				// survives a too-short second try.
				if (!istrue) {
					showToast("手势锁必须大于4位");
					return;
				}

				if (isFromScreenOFF) {
					if (str.equals(UserInfo.getLAOLANG_Lockpass())) {
						showToast("解锁成功");
						finish();
					} else {
						showToast("解锁失败");
					}
					return;
				}

				if (UserInfo.getLAOLANG_Lockpass() != null) {
					if (str.equals(UserInfo.getLAOLANG_Lockpass())) {
						showToast("手势锁已关闭");
						UserInfo.deleteLAOLANG_Lockpass();
						finish();
					} else {
						showToast("手势锁密码错误");
					}
					return;
				}
				// Setup takes two steps: the first entry is held in frist_str and the second must
				// equal it. A mismatch clears frist_str, so the next drawing starts over.
				if (frist_str == null) {
					frist_str = str;
					showToast("请二次输入确认");
				} else {
					if (str.equals(frist_str)) {
						UserInfo.setLAOLANG_Lockpass(str);
						showToast("手势密码设置成功");
						finish();
					} else {
						frist_str = null;
						showToast("两次设置不一致，请重新设置");
						return;
					}
				}

			}

		});

	}

	private long exitTime = 0;

	@Override
	protected void topDefineCancel() {
		super.topDefineCancel();
		BaseApplacation.getInstance().finishAll();
	}

	@Override
	protected void resetLayout() {
		RelativeLayout re = (RelativeLayout) findViewById(R.id.play_password_layout);
		SupportDisplay.resetAllChildViewParam(re);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.te_forget_pass:
			// The forget link logs out, clears SafetyInfo, opens LoginActivity and closes this
			// screen.
			outlogin();
			SafetyInfo.clean();
			intent.setClass(Gesture_PasswordActivity.this, LoginActivity.class);
			baseStartActivity(intent);
			finish();
			break;

		default:
			break;
		}

	}

}
