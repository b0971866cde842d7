/*
 * Withdraws money from the account balance to the bound bank card. On each resume, onResume checks
 * three prerequisites in turn: real name, bound card and pay password. Only when all three pass
 * does getInfo load the balance, the single-withdrawal maximum, the lower bound and the card into
 * fields. A tap on the confirm button runs isInputValid against those fields, then requestWithdraw
 * posts card number, amount and pay password, and success closes the screen. The fields must be
 * filled by getInfo before isInputValid parses them.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.UIHelper;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 提现
 */
public class WithdrawDepositActivity extends CommonActivity implements
		View.OnClickListener {
	private EditText et_prices, et_pwd;
	private ImageView iv_bankName;
	private TextView tv_Bank_cd, tv_yue;
	private Button bt_ok_tixian;
	String mxMoney;// 最大金额
	String minMoney;// 最小提现金额
	String yue;// 账户余额
	String bankNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flag for CommonActivity, set before super.onCreate; it pairs with the topDefineCancel
		// override below, which closes this screen.
		mTopDefineCancel = true;
		setContentView(R.layout.activity_withdraw_deposit);
		setTitle("提现");
		super.onCreate(savedInstanceState);

		et_prices = (EditText) findViewById(R.id.et_prices);
		et_pwd = (EditText) findViewById(R.id.et_pwd);

		iv_bankName = (ImageView) findViewById(R.id.iv_bankName);

		tv_Bank_cd = (TextView) findViewById(R.id.tv_Bank_cd);
		tv_yue = (TextView) findViewById(R.id.tv_yue);

		bt_ok_tixian = (Button) findViewById(R.id.bt_ok_tixian);
		bt_ok_tixian.setOnClickListener(this);

		// 设置显示输入金额最多两位数
		UIHelper.setPricePoint(et_prices);

	}

	@Override
	protected void topDefineCancel() {

		super.topDefineCancel();
		finish();
	}

	@Override
	protected void resetLayout() {
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_mine_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		// Only the first missing prerequisite is handled per resume, each with its own request
		// code. Example: a user with a real name but no bound card gets the card toast and
		// BankauthenticationActivity under 10003. getInfo is not called until a later resume finds
		// all three in place.
		if (Utils.isStringEmpty(SafetyInfo.getRealName())) {
			showToast("操作失败，请先实名认证");
			intent.setClass(this, NameAuthenticationActivity.class);
			startActivityForResult(intent, 10002);
		} else if (!SafetyInfo.isBandingBank()) {
			showToast("操作失败，请先绑定银行卡");
			intent.setClass(this, BankauthenticationActivity.class);
			startActivityForResult(intent, 10003);
		} else if (!SafetyInfo.isPlayPasswordstate()) {
			showToast("操作失败，请先设置支付密码");
			intent.setClass(this, Play_Password_SettActivity.class);
			startActivityForResult(intent, 10011);
		} else {
			getInfo();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An isBackbtn extra of 1 closes this screen as well, as does a gate that ends with no
		// result (the user left it). Any other value leaves it open, and
		// onResume checks the gates again.
		int isback=data==null?1:data.getExtras().getInt("isBackbtn");
		if(isback==1){
			finish();
		}
 
	}

	/**
	 * Card picture path from the latest cashInfo response, appended to URLs.WX_IMG_HOST to load
	 * the bank image.
	 */
	private String bankurl="";
	/**
	 * 获得基础数据
	 */
	private void getInfo() {
		RequestParams params = new RequestParams(URLs.WX_HOST + "pay/cashInfo.html");
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
			@Override
			public void finish(int state, String msg, String page) {
				CCLog.i(state + ":" + msg + ":" + page);
				// Without the balance and limits no amount can be checked: say why and close.
				if (state != 1) {
					showToast(msg);
					WithdrawDepositActivity.this.finish();
					return;
				}
				try {
					JSONObject object = new JSONObject(page);

					// The lower bound used in isInputValid is read from "servFee", not from a separate
					// minimum field.
					mxMoney = object.optString("cash_single_max_amount_limit");
					minMoney = object.optString("servFee");

					JSONObject oj = object.optJSONObject("account");

					// The raw string is kept for the balance check in isInputValid; only the shown text
					// is formatted.
					yue = oj.optString("useMoney");
					tv_yue.setText(StringUtils.ReTurnMoney(Double
							.parseDouble(oj.optString("useMoney")))
							+ " 元");

					JSONObject ob = object.optJSONObject("accountBank");

					// The card number is shown through Utils.parseIDCard, while the raw bankNo is
					// kept separately because requestWithdraw sends that raw value.
					tv_Bank_cd.setText(Utils.parseIDCard(ob
							.optString("bankNo")));
					bankNo=ob.optString("bankNo");
					bankurl=ob.optString("picPath");

					
					CCLog.i("下载图片https://app.lending-platform.example"+bankurl);
					Xutil.Image(iv_bankName, URLs.WX_IMG_HOST+bankurl,ImageView.ScaleType.FIT_XY);
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok_tixian:
			// 验证成功 开始请求提现
			if (isInputValid()) {
				requestWithdraw();
			}

			break;
		}
	}

	/**
	 * 验证提现数据是否错误
	 */
	private boolean isInputValid() {

		// Checks run in order and the first failure shows its toast and returns false. The two
		// empty checks come first so the later parseDouble calls get text. Example with yue "500",
		// mxMoney "50000", minMoney "2": "600" fails the balance check, "1" fails the lower bound,
		// "100" passes.
		if (Utils.isViewEmpty(et_prices)) {
			showToast("请输入提现金额");
		} else if (Utils.isViewEmpty(et_pwd)) {
			showToast("请输入支付密码");
		} else if (Double.parseDouble(et_prices.getText().toString()) > Double
				.parseDouble(yue)) {
			showToast("提现金额不能大于余额");
		} else if (Double.parseDouble(et_prices.getText().toString()) > Double
				.parseDouble(mxMoney)) {
			showToast("提现金额不能大于:" + mxMoney);
		} else if (Double.parseDouble(et_prices.getText().toString()) < Double
				.parseDouble(minMoney)) {
			showToast("提现金额不能小于:" + minMoney);
		} else {
			return true;
		}
		return false;

	}

	/**
	 * 提现请求
	 */
	private void requestWithdraw() {
		ApiAccess.showCustomProgress(WithdrawDepositActivity.this, "正在提现",
				false);
		RequestParams params = new RequestParams(URLs.WX_HOST + "pay/withDraw.html");
		// The form body carries the raw card number, the amount exactly as typed and the pay
		// password.
		params.addBodyParameter("bankNo", bankNo);
		params.addBodyParameter("amount", et_prices.getText().toString());
		params.addBodyParameter("payPwd", et_pwd.getText().toString());
		Xutil.request(HttpMethod.POST, params, false,
				new Xutil.CallResultBack() {
					@Override
					public void finish(int state, String msg, String page) {
						CCLog.i(state + ":" + msg + ":" + page);

						// State 1 shows the message and closes the screen; state 0 shows the
						// message and keeps the form for another try. Other states show nothing
						// here.
						if (state == 1) {
							showToast(msg);
							WithdrawDepositActivity.this.finish();
						}
						if (state == 0) {
							showToast(msg);
						}
					}
				});

	}
}
