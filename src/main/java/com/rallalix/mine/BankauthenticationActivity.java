/*
 * Binds a bank card in two server steps. The user picks a bank and account region in
 * Bank_Activity, and onActivityResult stores the result in bankid, bank_province and bank_city; an
 * empty bank_city blocks both buttons. getYANZHENMA posts the card, phone and region to request an
 * SMS code, then locks the card and phone fields while TimeCount runs for 60 seconds. After a
 * confirmation dialog, setBankInfo posts the code and card number. Success marks SafetyInfo as
 * bound and returns result 10003 with isBackbtn 0, while the title-bar cancel returns 10003 with
 * isBackbtn 1.
 */
package com.rallalix.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 我的-银行卡验证
 * 
 */
public class BankauthenticationActivity extends CommonActivity implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult for the bank picker; onActivityResult handles
	 * any returned result without comparing against it.
	 */
	public int requestCode = 101;
	private TextView bank;
	private EditText ed_bank_number; // 银行卡号控件
	private EditText ed_bank_phone; // 手机号码控件
	private EditText ed_verification; // 验证码控件
	private Button bt_acquire_number;// 获取验证码按钮
	public Button bt_bank_verification;// 获取验证按钮

	private TextView tv_user_name; // 真实姓名控件
	private TextView tv_cid; // 身份证号控件

	/**
	 * Written only by TimeCount: true on each tick, false when the countdown ends.
	 */
	private boolean isSendMSG = false;// 是否已经发送了验证码
	/**
	 * Filled from the picker's result and empty until a bank with a city is picked; an empty
	 * bank_city is what both button handlers test to ask for a region.
	 */
	private String bankid = "";// 银行ID
	private String bank_province = "";// 开户行省
	private String bank_city = "";// 开户行市级地区
	/**
	 * Used only to build the bank label text.
	 */
	private String Area_str;// 县级地区

	private TimeCount count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTopDefineCancel = true;
		setContentView(R.layout.activity_bankauthentication);
		this.setTitle("银行卡认证");

		// 60000 ms in total with a tick every 1000 ms, so the button counts down from about 60
		// seconds before it is re-enabled.
		count = new TimeCount(60000, 1000);

		findViewById(R.id.bank_layout).setOnClickListener(this);
		bank = ((TextView) findViewById(R.id.te_selet_name));
		ed_bank_number = (EditText) findViewById(R.id.ed_bank_number);
		ed_bank_phone = (EditText) findViewById(R.id.ed_bank_phone);
		ed_verification = (EditText) findViewById(R.id.ed_verification);

		bt_acquire_number = (Button) findViewById(R.id.bt_acquire_number);
		bt_acquire_number.setOnClickListener(this);

		bt_bank_verification = (Button) findViewById(R.id.bt_bank_verification);
		bt_bank_verification.setOnClickListener(this);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_cid = (TextView) findViewById(R.id.tv_cid);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch this screen's views after it is
		// destroyed.
		count.cancel();
		super.onDestroy();
	}

	@Override
	protected void resetLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.bank_authentication);
		SupportDisplay.resetAllChildViewParam(layout);
	}

	@Override
	protected void topDefineCancel() {
		super.topDefineCancel();
		// Cancel reports result 10003 with isBackbtn 1; the successful bind in setBankInfo uses
		// the same result code with isBackbtn 0, so the caller tells the two apart by this extra.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("isBackbtn", 1);
		intent.putExtras(bundle);
		setResult(10003, intent);
		finish();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the name and ID number shown follow SafetyInfo's current
		// values; the ID number passes through Utils.parseIDCard first.
		tv_user_name.setText(SafetyInfo.getRealName());
		tv_cid.setText(Utils.parseIDCard(SafetyInfo.getCardid()));
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.bank_layout: // 进入到选择银行卡
			intent.setClass(this, Bank_Activity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.bt_acquire_number: // 获取验证码
			// Checks before requesting a code, in order: card number present, its length from 16
			// to 20 characters, phone present, region picked. The first check that fails shows its
			// toast, and nothing is sent.
			if (Utils.isViewEmpty(ed_bank_number)) {
				ToastUtil.show("请输入银行卡号");// 如果银行卡号为空，则提示
			} else {
				CCLog.i("银行" + ed_bank_number.getText().toString() + ":"
						+ ed_bank_number.length());
				// Both bounds are inclusive: 16 or 19 characters pass, 15 or 21 are rejected.
				if (ed_bank_number.getText().toString().length() < 16
						|| ed_bank_number.getText().toString().length() > 20) {
					ToastUtil.show("请输入正确的银行卡卡号");
					return;
				}

				if (Utils.isViewEmpty(ed_bank_phone)) {
					ToastUtil.show("请输入手机号");
					// break and return both end the handler here, so either one leaves without
					// sending.
					break;
				}

				if ("".equals(bank_city)) {
					ToastUtil.show("请选择银行开户地区");
					return;
				} else {
					getYANZHENMA(); // 获取验证码
				}
			}
			break;

		case R.id.bt_bank_verification: // 验证绑定银行卡
			// Binding checks the region first, then card number, phone and code, each only for
			// emptiness; the card-number length check applies only to the code request.
			if ("".equals(bank_city)) { // 如果开户地区为空，则提示
				ToastUtil.show("请选择银行开户地区");
			} else if (Utils.isViewEmpty(ed_bank_number)) {
				ToastUtil.show("请输入银行卡号");// 如果银行卡号为空，则提示
			} else if (Utils.isViewEmpty(ed_bank_phone)) {
				ToastUtil.show("请输入手机号");// 如果手机号为空，则提示
			} else if (Utils.isViewEmpty(ed_verification)) {
				ToastUtil.show("请输入验证码");// 如果验证码为空，则提示
			} else {
				CCLog.i(ed_verification.getText().toString().length()
						+ "");

				// The bind request goes out only from the dialog's confirm button; cancel just
				// closes the dialog.
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("银行卡认证成功后不可修改，是否确认认证？");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								setBankInfo();// 请求网络设置绑卡信息
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			break;
		}

	}

	/**
	 * 发送验证码
	 */
	private void getYANZHENMA() {
		// Sends bank id, province, city, card number and phone; setBankInfo later reads the card
		// number from the same field again.
		ApiAccess.showCustomProgress(this, "正在发送验证码", false);
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "pay/sendBindBankCode.html");
		params.addBodyParameter("dictBankId", bankid);
		params.addBodyParameter("province", bank_province);
		params.addBodyParameter("city", bank_city);
		params.addBodyParameter("bankNo", ed_bank_number.getText().toString());
		params.addBodyParameter("mobilephone", ed_bank_phone.getText()
				.toString());
		Xutil.request(HttpMethod.POST, params, false,
				new Xutil.CallResultBack() {

					@Override
					public void finish(int code, String msg, String result) {
						CCLog.i("【获取验证码】" + code + result);
						// On success the card and phone fields are disabled and the countdown
						// starts, so the number bound later is the one the code was sent for until
						// the timer re-enables them. If the reply is not valid JSON, or the
						// inherited isLandscape flag is true, nothing is locked and no countdown
						// starts.
						if (code == 1) {
							if (!isLandscape) {
								try {
									JSONObject object = new JSONObject(result);
									showToast(object.optString("resMsg"));
									bt_acquire_number.setClickable(false);
									ed_bank_number.setEnabled(false);
									ed_bank_phone.setEnabled(false);
									count.start();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else {
							// Any code other than 1 shows the message and leaves the fields
							// unlocked.
							showToast(msg);
						}
					}
				});
	}

	/**
	 * 绑卡时，确定行为的网络请求
	 * 
	 */
	private void setBankInfo() {
		ApiAccess.showCustomProgress(this, "正在验证，请稍等", false);
		// Only the code and card number are sent here, the card number twice; bank, region and
		// phone reach the server only through the earlier code request.
		RequestParams params = new RequestParams(
				URLs.WX_HOST + "pay/tppBindBankCard.html");
		params.addBodyParameter("code", ed_verification.getText().toString());
		params.addBodyParameter("bankNo", ed_bank_number.getText().toString());
		params.addBodyParameter("comfirmAccount", ed_bank_number.getText()
				.toString());
		Xutil.request(HttpMethod.POST, params, false,
				new Xutil.CallResultBack() {

					@Override
					public void finish(int code, String msg, String result) {
						CCLog.i(result);
						if (code == 1) {
							ToastUtil.show(msg);

							// Marks the card as bound locally before returning to the caller.
							SafetyInfo.setBandingBank(true);

							Intent inte = new Intent();
							Bundle bund = new Bundle();
							bund.putInt("isBackbtn", 0);
							inte.putExtras(bund);
							setResult(10003, inte);
							BankauthenticationActivity.this.finish();
						} else if (code == 0) {
							showToast(msg);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result the activity receives. A non-empty City_str replaces the stored
		// bank, province, city and area. The equals call is false for a null City_str, so the null
		// test after it is what rejects a missing value.
		Bundle bunde = data.getExtras();
		if (!"".equals(bunde.getString("City_str"))
				&& bunde.getString("City_str") != null) {
			bankid = bunde.getString("bank_id");
			bank_province = bunde.getString("Province_str");
			bank_city = bunde.getString("City_str");
			Area_str = bunde.getString("Area_str");
			// Names containing any of these places get an empty province, so the label and the
			// code request carry only the city for them.
			if (bank_province.contains("北京"))
				bank_province = "";
			if (bank_province.contains("天津"))
				bank_province = "";
			if (bank_province.contains("上海"))
				bank_province = "";
			if (bank_province.contains("重庆"))
				bank_province = "";
			if (bank_province.contains("澳门"))
				bank_province = "";
			if (bank_province.contains("钓鱼岛"))
				bank_province = "";
			if (bank_province.contains("香港"))
				bank_province = "";
			// Other provinces get the 省 suffix, e.g. Province_str 广东 becomes 广东省.
			if (!"".equals(bank_province))
				bank_province += "省";
			else
				bank_province = "";
			// With bank_name X, province 广东省, city 广州 and area 天河 the label reads X(广东省广州市天河).
			bank.setText(bunde.getString("bank_name") + "(" + bank_province
					+ bank_city + "市" + Area_str + ")");
		}
		// This resets the label, and bank_city so that the checks ask for a pick again. bankid and
		// bank_province keep the values from the previous pick until the next one.
		if ("".equals(bunde.getString("City_str"))) {
			bank.setText("请选择银行");
			bank_city = "";
		}

		CCLog.e(bunde.getString("bank_name") + ":" + bank_province + ":"
				+ bank_city);

	}

	/**
	 * Inner, non-static class, so its callbacks update this activity's button, fields and
	 * isSendMSG directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			isSendMSG = false;
			// Restores the button and both input fields that the successful code request disabled.
			bt_acquire_number.setClickable(true);
			ed_bank_number.setEnabled(true);
			ed_bank_phone.setEnabled(true);
			bt_acquire_number.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			isSendMSG = true;
			bt_acquire_number.setClickable(false);
			// Integer division drops the fraction, e.g. 59400 ms remaining shows 59.
			bt_acquire_number.setText(millisUntilFinished / 1000 + "秒"
					+ "后重新获取");
		}
	}
}
