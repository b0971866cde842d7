/*
 * Runs the second step of sign-up: the phone number from step one is prefilled, the user requests
 * an SMS code and submits it with the sign token, then is logged in and sent to MineActivity.
 * Values from step one arrive as Intent extras in onCreate; sign goes with both the code request
 * and the submission, while username and pwd are used only for the login. Done, SucessView, Login
 * and getUserInfos form a chain, each started from the previous one's callback or dialog button. A
 * 60-second TimeCount locks the code button between requests and is cancelled in onDestroy.
 */
package com.rallalix.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.base.UserInfo;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.rallalix.mine.MineActivity;
import com.laolang.rallalix.common.view.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**注册填写手机号**/
public class RegisterActivity02 extends CommonActivity implements View.OnClickListener {

	private EditText et_phone, et_yzm;
	private Button bt_GetYZM;
	private TimeCount mTimer;
	/**
	 * True while the countdown runs: onTick sets it and onFinish clears it, and the bt_getYZM
	 * handler skips DoGetYZM while it is true.
	 */
	private boolean isSendMSG = false;// 是否正在发送验证码
	
	//从上一页传过来的值
	private String mobilePhone,sign,username,pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register02);
		setTitle("注册");
		super.onCreate(savedInstanceState);

		mobilePhone = getIntent().getStringExtra("mobilePhone");
		sign = getIntent().getStringExtra("sign");
		username = getIntent().getStringExtra("username");
		pwd = getIntent().getStringExtra("pwd");
		
		CCLog.i("[sign]"+sign);
		
		// 60,000 ms in total with a tick every 1,000 ms, so the button label counts down about one
		// second at a time.
		mTimer = new TimeCount(60000, 1000);
		bt_GetYZM = (Button) findViewById(R.id.bt_getYZM);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yzm = (EditText) findViewById(R.id.et_yzm);

		bt_GetYZM.setOnClickListener(this);
		findViewById(R.id.ll_commonn_title_back).setOnClickListener(this);
		findViewById(R.id.bt_getYZM).setOnClickListener(this);
		findViewById(R.id.bt_done).setOnClickListener(this);
		
		// The field stays editable; the requests read the field, not the value passed from step
		// one.
		et_phone.setText(mobilePhone);
	}

	@Override
	protected void resetLayout() {
		LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_activity_login_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_commonn_title_back:
			finish();
			break;
		case R.id.bt_done:
			if (Utils.isViewEmpty(et_phone)) {
				ToastUtil.show("手机号不能为空");
				break;
			}
			if (Utils.isViewEmpty(et_yzm)) {
				ToastUtil.show("请输入验证码");
				break;
			}
			Done();
			break;

		case R.id.bt_getYZM:
			if (Utils.isViewEmpty(et_phone)) {
				ToastUtil.show("手机号不能为空");
				break;
			}
			if (!isSendMSG)
				DoGetYZM();
			break;

		}
	}

	// 获取验证码
	private void DoGetYZM() {
		CCLog.i("获取验证码");
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "user/getPhoneCode.html");
		params.setUseCookie(true);
		params.addBodyParameter("mobilePhone", Utils.strFromView(et_phone));
		
		params.addBodyParameter("sign", sign);
		
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {

				// Only code 0 counts as failure here; any other code starts the countdown and
				// shows the server message.
				if (code == 0) {
					showToast(msg);
				} else {
					startTimer();
					showToast(msg);
				}
			}
		});
	}

	// 确定
	private void Done() {

		ApiAccess.showCustomProgress(this, "请稍后...", false);
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "user/registerSecond.html");
		params.setUseCookie(true);
		params.addBodyParameter("mobilePhone", Utils.strFromView(et_phone));
		params.addBodyParameter("sign", sign);
		// 验证码
		params.addBodyParameter("code", Utils.strFromView(et_yzm));
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				
				// Any code other than 0 counts as registered and opens the success dialog.
				if (code == 0) {
					showToast(msg);
				} else {

					SucessView();
				}
			}
		});
	}

	private void SucessView() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("恭喜你已注册成功，欢迎来到示例影视！");
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Login starts only when the user confirms the dialog.
						Login();
					}
				});

		builder.create().show();
	}

	/**
	 * 开始获取验证码的倒计时
	 */
	private void startTimer() {
		CCLog.i("【获取验证码】开始");
		// Making the button unclickable at once covers the time before the first tick sets
		// isSendMSG.
		bt_GetYZM.setClickable(false);
		mTimer.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			isSendMSG = false;
			bt_GetYZM.setClickable(true);
			bt_GetYZM.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			isSendMSG = true;
			bt_GetYZM.setClickable(false);
			// Integer division drops the remainder, so 42,300 ms left shows "42秒后重新获取".
			bt_GetYZM.setText(millisUntilFinished / 1000 + "秒" + "后重新获取");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks or onFinish from writing to the button after the activity
		// is destroyed.
		mTimer.cancel();
		super.onDestroy();
	}

	/** 进行登录 **/
	private void Login() {

		ApiAccess.showCustomProgress(this, "登录中...", false);

		RequestParams params = new RequestParams(
				URLs.WX_HOST + "user/doLogin.html");
		params.setUseCookie(true);
		// The credentials come from step one's extras, not from fields on this screen.
		params.addBodyParameter("userName", username);
		params.addBodyParameter("pwd", pwd);

		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				if (code == 0) {
					showToast(msg);
				} else if (code == 1) {
					// 登录成功后获取用户信息
					getUserInfos();
				}

			}

		});
	}

	// 获取个人信息
	private void getUserInfos() {
		ApiAccess.showCustomProgress(this, "请稍后...", false);
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "member/memberInfo.html");

		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {

				CCLog.i("【个人基本信息】" + code + ":" + result);
				try {
					if (code == 1) {

						JSONObject object = new JSONObject(result);
						// Dashes in avatarPicPath become dots before the prefix is added; for
						// example "ab-jpg" is stored as "/data/imgab.jpg".
						SafetyInfo.setHideUrl("/data/img"
								+ object.optString("avatarPicPath").replace("-",
										"."));
						// 银行卡信息
						JSONArray array = object.optJSONArray("bankList");
						// Each entry overwrites the previous one, so only the last card's name and
						// number remain; a missing bankList skips the loop.
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject ob = array.optJSONObject(i);
							SafetyInfo.setBankName(ob.optString("bankName"));
							SafetyInfo.setBankInfo(ob.optString("bankNo"));
						}

						SafetyInfo.setBandingBank(object
								.optBoolean("bindingBank"));
						// 是否设置支付密码
						SafetyInfo.setPlayPasswordstate(object
								.optBoolean("hasPayPwd"));

						// The identity, phone, email and user-name values are read from the nested
						// "user" object, not from the top level.
						JSONObject obj = object.optJSONObject("user");
						// 身份证信息
						SafetyInfo.setCardid(obj.optString("cardId"));
						SafetyInfo.setRealName(obj.optString("realName"));
						// 手机号
						SafetyInfo.setPhoneInfo(obj.optString("mobilePhone"));
						// 邮箱
						SafetyInfo.setEmailInfo(obj.optString("hideEmail"));
						// 用户名
						SafetyInfo.setUser_Info_Name(obj.optString("userName"));
						// 保存到UserInfo
						UserInfo.setUsername(username);
						// The plain username and password from step one are stored, along with the
						// user data above.
						UserInfo.setPassword(pwd);
						// 刷新Token
						UserInfo.setRefreshToken("");

						// Both tokens are stored as empty strings, and the login time is stored as
						// whole seconds in string form, e.g. 5,432 ms becomes "5".
						UserInfo.setAccess_token("");
						// 登录时间
						UserInfo.setLogin_TimeMillis(System
								.currentTimeMillis() / 1000 + "");
						Intent intent = new Intent();
						intent.setClass(RegisterActivity02.this,MineActivity.class);
						baseStartActivity(intent);
						// This screen is finished after MineActivity opens, so Back does not
						// return to the code step.
						RegisterActivity02.this.finish();
					}
				} catch (Exception e) {
					// Any exception while reading the response is only printed, and the user stays
					// on this screen.
					e.printStackTrace();
				}
			}

		});
	}

}
