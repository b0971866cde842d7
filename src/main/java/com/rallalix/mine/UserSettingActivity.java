/*
 * Personal settings screen: shows the logged-in user's round avatar and name, opens the avatar and
 * account-safety screens, and logs out after confirmation. onResume reloads avatar and name from
 * SafetyInfo each time, but only while islogin() is true. Logout runs from the dialog's positive
 * button into DooutLogin. DooutLogin sends a GET request; on state 1 it calls outlogin(), clears
 * SafetyInfo and closes the screen.
 */
package com.rallalix.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.CustomDialog;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 用户中心的 个人设置 包含 账号安全，修改头像，退出登录
 * 
 */
public class UserSettingActivity extends CommonActivity implements
		View.OnClickListener {

	private ImageView user_img;
	private TextView user_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_setting);
		setTitle("个人设置");
		// Layout and title are set before super.onCreate so the base onCreate runs with them in
		// place.
		super.onCreate(savedInstanceState);

		findViewById(R.id.exit_login).setOnClickListener(this);
		findViewById(R.id.account_safety).setOnClickListener(this);
		findViewById(R.id.rl_HeadPic).setOnClickListener(this);

		user_name = (TextView) findViewById(R.id.user_name);
		user_img = (ImageView) findViewById(R.id.user_img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When islogin() is false, the avatar and name keep whatever the layout gives them.
		if (islogin()) {
			CCLog.i("头像urlhttps://www.lending-platform.example/image" + SafetyInfo.getHideUrl());
			// The avatar address is URLs.WX_IMG_HOST followed by the stored path, drawn round and
			// stretched to fill the view.
			Xutil.ImageRound(user_img, URLs.WX_IMG_HOST + SafetyInfo.getHideUrl(),
					ImageView.ScaleType.FIT_XY);
			user_name.setText(SafetyInfo.getUser_Info_Name());
		}
	}

	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_mine_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.rl_HeadPic:
			intent.setClass(UserSettingActivity.this,
					ChoseHeadPicActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.account_safety:
			intent.setClass(UserSettingActivity.this, SafetyActivity.class);
			baseStartActivity(intent);
			break;
		case R.id.exit_login:
			// Logout needs confirmation: "是" runs DooutLogin, while "否" only dismisses the dialog
			// and changes nothing.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("确定退出当前账号？");

			builder.setPositiveButton("是",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DooutLogin();
						}
					});

			builder.setNegativeButton("否",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder.create().show();
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void DooutLogin() {
		ApiAccess.showCustomProgress(UserSettingActivity.this, "请稍后...",
				false);
		// Plain GET to user/logout.html on WX_HOST with no parameters; the result arrives in
		// finish as state, message and page.
		RequestParams params = new RequestParams(URLs.WX_HOST + "user/logout.html");
		Xutil.request(HttpMethod.GET, params,
				new Xutil.CallResultBack() {
					@Override
					public void finish(int state, String msg, String page) {
						// State 1 means the server accepted the logout. Any other state only shows
						// the server message, leaving SafetyInfo untouched and the screen open.
						if (state==1) {
							// Concatenating with "" turns a null msg into the text "null" instead
							// of passing null to showToast.
							showToast(""+msg);
							// 退出登录成功 执行的操作
							outlogin();
							SafetyInfo.clean();// 清除个人信息
							UserSettingActivity.this.finish();
						}else {
							showToast(""+msg);
						}
					}
				});

	}

}
