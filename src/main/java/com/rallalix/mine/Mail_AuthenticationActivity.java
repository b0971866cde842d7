/*
 * Binds an email address to the account in two steps. The code button checks the address and posts
 * it to bindEmailCode.html. The confirm button posts the address and the typed code to email.html.
 * A 60-second TimeCount that ticks each second locks the code button and shows the seconds left;
 * its onFinish reopens the button and the email field. Both responses carry a JSON result flag,
 * which must be true before the success steps run. onDestroy cancels the timer so no tick reaches
 * the views of a destroyed screen.
 */
package com.rallalix.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 描述：邮箱验证界面
 */
public class Mail_AuthenticationActivity extends CommonActivity implements
		View.OnClickListener {

	private EditText ed_mail;
	private EditText ed_mail_verification;
	private Button bt_mail_verification;
	private Button bt_mail_authentication;
	private TimeCount count;
	private boolean isSendMSG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mail__authentication);
		setTitle("邮箱认证");
		ed_mail = (EditText) findViewById(R.id.ed_mail);
		// The countdown runs 60000 ms with 1000 ms ticks. onTick shows whole seconds by integer
		// division, e.g. 45500 ms left shows 45.
		count = new TimeCount(60 * 1000, 1000);
		ed_mail_verification = (EditText) findViewById(R.id.ed_mail_verification);
		bt_mail_verification = (Button) findViewById(R.id.bt_mail_verification);
		bt_mail_authentication = (Button) findViewById(R.id.bt_mail_authentication);
		bt_mail_verification.setOnClickListener(this);
		bt_mail_authentication.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		count.cancel();
		super.onDestroy();
	}

	@Override
	protected void resetLayout() {
		RelativeLayout re = (RelativeLayout) findViewById(R.id.mail_authention);
		SupportDisplay.resetAllChildViewParam(re);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mail_verification:
			if(Utils.isViewEmpty(ed_mail)){
				ToastUtil.show("请输入邮箱地址");
				return;
			}
			// Sending a code only requires an "@" in the address; the stricter StringUtils.isEmail
			// check runs only on confirm.
			if(!ed_mail.getText().toString().contains("@")){
				ToastUtil.show("请输入正确的邮箱地址");
				return;
			}
			// When isLandscape is true, tapping does nothing, with no request and no message.
			if (!isLandscape) {
				getYanzheng();
			}

			break;
		case R.id.bt_mail_authentication:
			if(Utils.isViewEmpty(ed_mail)){
				ToastUtil.show("请输入邮箱地址");
				return;
			}
			if(Utils.isViewEmpty(ed_mail_verification)){
				ToastUtil.show("请输入验证码");
				return;
			}
			if(!StringUtils.isEmail(ed_mail.getText().toString())){
				ToastUtil.show("请输入正确的邮箱地址");
				return;
			}
			bindEmail();

			break;
		default:
			break;
		}

	}

	private void bindEmail() {
		ApiAccess.showCustomProgress(this, "正在验证，请稍等", false);
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "user/email.html");
		params.addBodyParameter("email", ed_mail.getText().toString());
		params.addBodyParameter("code", ed_mail_verification.getText()
				.toString());
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int resultCode, String msg, String result) {
				CCLog.i(resultCode + result);
				if (resultCode == 1) {
					try {
						JSONObject json = new JSONObject(result);
						// optBoolean gives false when result is missing, so such a response shows
						// nothing and the screen stays open.
						boolean istrue = json.optBoolean("result");
						CCLog.i(istrue + "");
						if (istrue) {
							ToastUtil.show("认证成功");
							// Qualified for the same reason as elsewhere: a bare finish() here
							// would name the callback's own finish method.
							Mail_AuthenticationActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Concatenating with "" turns a null message into the text "null" instead of
					// passing null to the toast.
					ToastUtil.show("" + msg);
				}
			}
		});

	}

	private void getYanzheng() {
		// The button is locked and the countdown started before the request goes out, so extra
		// taps during the network call cannot send a second request.
		bt_mail_verification.setClickable(false);

		count.start();

		RequestParams params = new RequestParams(
				URLs.WX_HOST + "user/bindEmailCode.html");
		params.addBodyParameter("email", ed_mail.getText().toString());
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int resultCode, String msg, String result) {

				if (resultCode == 1) {
					try {
						JSONObject json = new JSONObject(result);
						boolean istrue = json.optBoolean("result");
						if (istrue) {
							startTimer();
							// The email field is locked only after the server confirms sending; it
							// stays locked until onFinish enables it again.
							ed_mail.setEnabled(false);
							showToast("验证码发送成功,请查收");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// nothing was sent: the button opens again at once
					count.cancel();
					// Calling onFinish directly applies the same reset as a natural end;
					// cancelling first stops later ticks from locking the button again.
					count.onFinish();
					showToast("操作失败");
				}

			}
		});
	}

	private void startTimer() {
		CCLog.i("【获取验证码】开始");
		bt_mail_verification.setClickable(false);
		count.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isSendMSG = false;
			bt_mail_verification.setClickable(true);
			ed_mail.setEnabled(true);
			bt_mail_verification.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isSendMSG = true;
			bt_mail_verification.setClickable(false);
			// E.g. 30000 ms left shows 30 followed by the retry text.
			bt_mail_verification.setText(millisUntilFinished / 1000 + "秒"
					+ "后重新获取");
		}
	}
}
