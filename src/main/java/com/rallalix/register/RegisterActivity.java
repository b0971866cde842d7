/*
 * Runs the first step of sign-up: it shows a captcha image downloaded from the server, checks that
 * the username, phone, password and captcha fields are filled, and posts them to the first
 * registration endpoint. The captcha is reloaded on every resume, on a tap on the image, and after
 * a submission answered with code 0. On code 1, the response's mobilePhone and sign, plus the
 * typed username and password, are passed to RegisterActivity02 as Intent extras.
 */
package com.rallalix.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.MyCallBack;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.rallalix.login.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.request.UriRequest;

/**注册**/
public class RegisterActivity extends CommonActivity implements View.OnClickListener {

	private EditText et_username, et_phone, et_pwd, et_yzm;
	private ImageView IM_yanzhengma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and title are set before super.onCreate, so the base class's setup runs after
		// both are in place.
		setContentView(R.layout.activity_register);
		setTitle("注册");
		super.onCreate(savedInstanceState);
		findViewById(R.id.ll_commonn_title_back).setOnClickListener(this);
		findViewById(R.id.bt_next).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		IM_yanzhengma = (ImageView) findViewById(R.id.IM_yanzhengma);
		IM_yanzhengma.setOnClickListener(this);
	}

	@Override
	protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_activity_login_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate gives a new captcha each time the screen returns,
		// including coming back from RegisterActivity02.
		getYanZhengMa();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_commonn_title_back:
			finish();
			break;
		case R.id.bt_next:
			// Checks run in field order and stop at the first empty field, so one tap shows at
			// most one toast; DONext runs only when all four have text.
			if (Utils.isViewEmpty(et_username)) {
				ToastUtil.show("用户名不能为空");
				break;
			}
			if (Utils.isViewEmpty(et_phone)) {
				ToastUtil.show("手机号不能为空");
				break;
			}
			if (Utils.isViewEmpty(et_pwd)) {
				ToastUtil.show("密码不能为空");
				break;
			}
			if (Utils.isViewEmpty(et_yzm)) {
				ToastUtil.show("请输入验证码");
				break;
			}

			DONext();

			break;
		case R.id.IM_yanzhengma:
			getYanZhengMa();
			break;
		case R.id.tv_login:
			// This screen is finished after opening login, so Back from login does not come back
			// here.
			intent.setClass(this, LoginActivity.class);
			baseStartActivity(intent);
			finish();
			break;
		}

	}

	private void getYanZhengMa() {
		CCLog.i("刷新验证码");
		// Errors only reach the base callback, so a failed download leaves the previous image
		// showing.
		Xutil.DownLoadFile(URLs.WX_HOST + "validimg.html", "",
				new MyCallBack<File>() {

					@Override
					public void onSuccess(File result) {
						super.onSuccess(result);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 1 decodes at full resolution; if the file cannot be
						// decoded, decodeFile returns null and the ImageView is cleared.
						options.inSampleSize = 1;
						Bitmap bm = BitmapFactory.decodeFile(result.getAbsolutePath(),
								options);
						IM_yanzhengma.setImageBitmap(bm);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}

				});
	}

	public static Drawable loadImageFromUrl(UriRequest request)
			throws IOException {
		return Drawable.createFromStream(
				(FileInputStream) request.getInputStream(), "src");
	}

	private void DONext() {
		ApiAccess.showCustomProgress(this, "请稍后...", false);
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "user/registerFirst.html");
		params.setUseCookie(true);
		// The form has one password field, so the same text is sent as both pwd and
		// confirmPassword.
		params.addBodyParameter("agree", "1");
		params.addBodyParameter("userType", "1");
		params.addBodyParameter("userName", Utils.strFromView(et_username));
		params.addBodyParameter("mobilePhone", Utils.strFromView(et_phone));
		params.addBodyParameter("pwd", Utils.strFromView(et_pwd));
		params.addBodyParameter("confirmPassword", Utils.strFromView(et_pwd));
		// 验证码
		params.addBodyParameter("validCode", Utils.strFromView(et_yzm));
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {

				// Code 0 is handled as a rejection: a new captcha is loaded for the retry and the
				// server message is shown. Any code other than 0 or 1 does nothing here.
				if (code == 0) {
					getYanZhengMa();
					showToast(msg);
				} else if (code == 1) {

					try {
						// optString gives an empty string for a missing key; a body that is not
						// JSON is only printed, and no navigation happens.
						JSONObject obj = new JSONObject(result);

						Intent intent = new Intent();
						intent.putExtra("mobilePhone", obj.optString("mobilePhone"));
						intent.putExtra("sign", obj.optString("sign"));
						intent.putExtra("username", Utils.strFromView(et_username));
						intent.putExtra("pwd", Utils.strFromView(et_pwd));
						// This activity is not finished, so Back from step two returns here and
						// onResume loads a new captcha.
						intent.setClass(RegisterActivity.this, RegisterActivity02.class);
						baseStartActivity(intent);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

}
