/*
 * Changes the login password. The button checks that the old, new and confirm fields are not
 * empty. modifyPassword then posts all three to modifyPwd.html while a progress dialog shows. On
 * success the new password is saved in UserInfo, outlogin ends the session and LoginActivity
 * opens; otherwise the server's message is shown. A forget-password link leads to
 * ForgetPWDActivity instead.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.base.UserInfo;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.rallalix.login.LoginActivity;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class Login_Password_AuthentionActivity extends CommonActivity
		implements View.OnClickListener {

	private EditText ed_login_oldpass;
	private EditText ed_login_newpass;
	private EditText ed_login_okpass;
	private Button bt_loginpass_authentication;
	private boolean isSendMSG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login__password__authention);
		setTitle("登录密码设置");

		ed_login_oldpass = (EditText) findViewById(R.id.ed_login_oldpass);
		ed_login_newpass = (EditText) findViewById(R.id.ed_login_newpass);
		ed_login_okpass = (EditText) findViewById(R.id.ed_login_okpass);
		findViewById(R.id.tv_forget_pass).setOnClickListener(this);

		bt_loginpass_authentication = (Button) findViewById(R.id.bt_loginpass_authentication);
		bt_loginpass_authentication.setOnClickListener(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetLayout() {
		RelativeLayout re = (RelativeLayout) findViewById(R.id.login_sett_layout);
		SupportDisplay.resetAllChildViewParam(re);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_loginpass_authentication:
			// Checks run in field order and stop at the first empty field. The new and confirm
			// entries are not compared here; both are sent, as newPwd and confirmNewPwd.
			if (Utils.isViewEmpty(ed_login_oldpass)) {
				showToast("请输入旧密码");
				return;
			} else if (Utils.isViewEmpty(ed_login_newpass)) {
				showToast("请输入新密码");
				return;
			} else if (Utils.isViewEmpty(ed_login_okpass)) {
				showToast("请确定密码");
				return;
			} else {
				modifyPassword();
			}
			break;

		case R.id.tv_forget_pass:
			intent.setClass(Login_Password_AuthentionActivity.this,
					ForgetPWDActivity.class);
			baseStartActivity(intent);
			// Leaving for the forget-password flow also closes this screen.
			finish();
			break;

		default:
			break;
		}

	}

	private void modifyPassword() {

		ApiAccess.showCustomProgress(Login_Password_AuthentionActivity.this,
				"正在验证，请稍等", false);
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "user/modifyPwd.html");
		params.addBodyParameter("newPwd", ed_login_newpass.getText().toString());
		params.addBodyParameter("confirmNewPwd", ed_login_okpass.getText()
				.toString());
		params.addBodyParameter("pwd", ed_login_oldpass.getText().toString());
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int resultCode, String msg, String result) {
				if (resultCode == 1) {
					showToast("修改成功");
					// The field is read again inside the callback, so the value saved is whatever
					// it holds when the response arrives.
					UserInfo.setPassword(ed_login_newpass.getText().toString());
					outlogin();
					startActivity(new Intent(
							Login_Password_AuthentionActivity.this,
							LoginActivity.class));
					// The qualified call is needed: inside this callback a bare finish() would
					// resolve to CallResultBack.finish, which has no zero-argument form.
					Login_Password_AuthentionActivity.this.finish();
				} else {
					showToast(msg);
				}
			}
		});
	}

}
