/*
 * Shows the order form for buying one investment product and submits the purchase. onCreate reads
 * the product (a LimitsBuyInfo) and an optional extra password from the launching intent and fills
 * the labels. Taps open the coupon picker, the payment password dialog or the recharge screen.
 * Coupons picked in LiCaiYouHuiQuan come back through onActivityResult into mHongBaoInfo,
 * mJiaXiQuanInfo and mTiYanJInInfo, and a message to the handler then refreshes the labels and
 * projected profit. The confirm button checks the balance and the password, then SendBuy posts
 * everything as one request.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.HongBaoInfo;
import com.rallalix.base.JiaXiQuanInfo;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.base.TiYanJInInfo;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.BigDecimalUtil;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.UIHelper;
import com.rallalix.common.util.Xutil;
import com.rallalix.mine.Play_Password_SettActivity;
import com.rallalix.mine.RechargeActivity;
import com.laolang.rallalix.common.view.CustomDialog;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class LiCaiBuy extends CommonActivity implements View.OnClickListener {

	/**
	 * Labels of the form; init must bind them before onCreate or the handler writes to any of
	 * them.
	 */
	private TextView tv_mark_name, tv_mark_yue, tv_mark_apr, tv_mark_limttime,
			tv_mark_yujishouyi, tv_user_hongbao, tv_user_jiaxiquan,
			tv_fukuanbjine, tv_user_yue;
	/**
	 * Holds the payment password as typed in the SetEditView dialog; SendBuy sends its text as
	 * payPwd, and the confirm button requires it to be non-empty.
	 */
	private TextView et_payPWD;

	/**
	 * Product being bought, taken from the intent extra of the same name; its shopMoney is both
	 * the amount paid and the principal of the projected profit.
	 */
	private LimitsBuyInfo mLimitsBuyInfo;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A red envelope changes only its own label; the projected profit is not
				// recomputed for it.
				if (mHongBaoInfo != null) {
					tv_user_hongbao.setText(mHongBaoInfo.amount + "元");
				}

				if (mJiaXiQuanInfo != null) {
					tv_user_jiaxiquan.setText(mJiaXiQuanInfo.upApr + "%");
					// Recomputes the projection with the coupon's extra rate. For example, apr 6
					// plus upApr 1 over 3 months on 10000 gives 7/1200*3*10000 = 175.
					SetYuJiSHouYi(mLimitsBuyInfo.shopMoney, tv_mark_yujishouyi);
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTopDefineCancel = true;
		setContentView(R.layout.activity_licai_buy_new);
		setTitle("购买");

		mLimitsBuyInfo = (LimitsBuyInfo) getIntent().getSerializableExtra(
				"mLimitsBuyInfo");
		buypwd = getIntent().getStringExtra("buypwd");

		// The content view, title and intent data are set before super.onCreate, and the views are
		// bound right after it, before any label is written.
		super.onCreate(savedInstanceState);
		init();

		tv_mark_name.setText(String.valueOf(mLimitsBuyInfo.name));
		tv_mark_yue.setText(StringUtils.ReTurnMoney(mLimitsBuyInfo.accountWait) + "元");

		tv_mark_apr.setText(mLimitsBuyInfo.apr + "%");

		String timeLimit_str = "";
		// timeType 0 labels the period in months and 1 in days; any other value leaves the period
		// label empty.
		if (mLimitsBuyInfo.timeType == 0) {
			timeLimit_str = mLimitsBuyInfo.timeLimit + "月";
		} else if (mLimitsBuyInfo.timeType == 1) {
			timeLimit_str = mLimitsBuyInfo.timeLimit + "天";
		}

		tv_mark_limttime.setText(timeLimit_str);

		// The first projection shown is the server's profitStr, not SetYuJiSHouYi; the local
		// formula applies only once a rate coupon comes back.
		tv_mark_yujishouyi.setText(StringUtils.ReTurnMoney(mLimitsBuyInfo.profitStr) + "元");
		tv_fukuanbjine.setText(StringUtils.ReTurnMoney(mLimitsBuyInfo.shopMoney) + "元");

		// These flags decide whether each coupon row reads as unused or unsupported; onClick
		// checks the same flags to open the picker or ignore the tap.
		if (mLimitsBuyInfo.canUseRate) {
			tv_user_jiaxiquan.setText("不使用");
		} else {
			tv_user_jiaxiquan.setText("不支持加息券");
		}
		if (mLimitsBuyInfo.canUseRedEnvelope) {
			tv_user_hongbao.setText("不使用");
		} else {
			tv_user_hongbao.setText("不支持红包");
		}

	}

	/**
	 * Intercepts the top back action with a confirmation dialog; only the positive button
	 * finishes, and chosen coupons and the typed password are dropped with the screen.
	 */
	@Override
	protected void topDefineCancel() {
		super.topDefineCancel();

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("返回后选择的信息将不做保存，确定要返回吗？");
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Rereads the stored balance on every resume, so it is read again after the recharge screen
	 * returns. When the product allows experience coupons, the balance label shows "not supported"
	 * instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mLimitsBuyInfo.canUseExperience) {

			tv_user_yue.setText("不支持");
		} else {

			tv_user_yue.setText(StringUtils.ReTurnMoney(Double
					.parseDouble(StatisticsInfo.getUseMoney())) + "元");
		}
	}

	private void init() {

		tv_mark_name = (TextView) findViewById(R.id.tv_mark_name);
		tv_mark_yue = (TextView) findViewById(R.id.tv_mark_yue);
		tv_mark_apr = (TextView) findViewById(R.id.tv_mark_apr);
		tv_mark_limttime = (TextView) findViewById(R.id.tv_mark_limttime);
		tv_mark_yujishouyi = (TextView) findViewById(R.id.tv_mark_yujishouyi);
		tv_user_jiaxiquan = (TextView) findViewById(R.id.tv_user_jiaxiquan);
		tv_user_hongbao = (TextView) findViewById(R.id.tv_user_fanliquan);
		tv_fukuanbjine = (TextView) findViewById(R.id.tv_fukuanbjine);
		tv_user_yue = (TextView) findViewById(R.id.tv_user_yue);
		et_payPWD = (TextView) findViewById(R.id.et_payPWD);
		et_payPWD.setOnClickListener(this);

		// ll_item04 is the rate coupon row and ll_item05 the red envelope row, as onClick treats
		// them.
		findViewById(R.id.ll_item04).setOnClickListener(this);
		findViewById(R.id.ll_item05).setOnClickListener(this);
		findViewById(R.id.bt_chongzhi).setOnClickListener(this);
		findViewById(R.id.bt_quren_buy).setOnClickListener(this);

	}

	@Override
	protected void resetLayout() {

		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_licai_buy_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	/**
	 * Opens a full-screen dialog to type the payment password, prefilled with the current text and
	 * the cursor at its end. Only confirm writes back, and only a value of 6 to 18 characters;
	 * cancel leaves input_ed unchanged.
	 */
	@SuppressLint("InflateParams")
	private void SetEditView(final TextView input_ed) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(this, R.style.mystyle);
		View view = inflater.inflate(R.layout.edit_dialog_pwd, null);

		RelativeLayout llayout = (RelativeLayout) view
				.findViewById(R.id.cust_layout);
		SupportDisplay.resetAllChildViewParam(llayout);

		final EditText pwd_edt = (EditText) view.findViewById(R.id.edit_View);
		pwd_edt.setText(input_ed.getText().toString());
		pwd_edt.setSelection(pwd_edt.getText().length());
		UIHelper.setPricePoint(pwd_edt);
		dialog.addContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Forces the keyboard open and dims the screen behind the dialog at half strength.
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		dialog.show();

		view.findViewById(R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		view.findViewById(R.id.confirm_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pwd_edt.getText().toString().equals("")) {
							showToast("亲，请输入支付密码");
							return;
						}

						// The bounds are inclusive: 6 and 18 characters pass, while 5 and 19 are
						// rejected.
						if (pwd_edt.getText().toString().length() < 6
								|| pwd_edt.getText().toString().length() > 18) {
							showToast("亲，请输入密码6-18位");
							return;
						}
						input_ed.setText(pwd_edt.getText().toString());
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Both coupon rows launch the same picker with request code 1002; Typename 0 opens its
		// first page and 1 its second.
		case R.id.ll_item05:

			if (mLimitsBuyInfo.canUseRedEnvelope) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("Typename", 0);
				mBundle.putSerializable("mLimitsBuyInfo", mLimitsBuyInfo);
				intent.putExtras(mBundle);
				intent.setClass(this, LiCaiYouHuiQuan.class);
				startActivityForResult(intent, 1002);
			}
			break;

		case R.id.ll_item04:
			if (mLimitsBuyInfo.canUseRate) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("Typename", 1);
				mBundle.putSerializable("mLimitsBuyInfo", mLimitsBuyInfo);
				intent.putExtras(mBundle);
				intent.setClass(this, LiCaiYouHuiQuan.class);
				startActivityForResult(intent, 1002);
			}
			break;

		case R.id.et_payPWD:
			// If no payment password has been set yet, the user is sent to set one instead of
			// opening the dialog.
			if (!SafetyInfo.isPlayPasswordstate()) {
				showToast("请先设置支付密码");
				intent.setClass(this, Play_Password_SettActivity.class);
				baseStartActivity(intent);
			} else {
				SetEditView(et_payPWD);
			}

			break;

		case R.id.bt_chongzhi:

			intent.setClass(this, RechargeActivity.class);
			baseStartActivity(intent);

			break;

		case R.id.bt_quren_buy:

			// Products without experience coupons need a balance of at least shopMoney, so 500
			// against 1000 is rejected. With experience coupons the balance is not checked, only
			// that shopMoney is positive.
			if (!mLimitsBuyInfo.canUseExperience) {
				if (Double.parseDouble(StatisticsInfo.getUseMoney()) < mLimitsBuyInfo.shopMoney) {
					showToast("余额不足，请先充值");
					return;
				}
			} else {
				if (!(mLimitsBuyInfo.shopMoney > 0)) {
					showToast("请选择体验券");
					return;
				}
			}

			// Only the presence of a password is checked here; its length was already checked in
			// the dialog.
			if (et_payPWD.getText().toString().length() > 0) {
				SendBuy();
			} else {

				showToast("请输入支付密码");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Extra password from the intent extra "buypwd"; it is sent as inPwd only when non-empty.
	 */
	String buypwd = "";

	/**
	 * Posts the purchase to invest/tender.html with product id, uuid, password and amount. A
	 * coupon id is added only when that coupon was chosen, so no field is sent for a missing one.
	 * A progress dialog is shown first, and the callback shows the server message for every
	 * result.
	 */
	private void SendBuy() {

		ApiAccess.showCustomProgress(this, "请稍后...", false);

		RequestParams params = new RequestParams(
				URLs.WX_HOST + "invest/tender.html");
		params.addBodyParameter("id", String.valueOf(mLimitsBuyInfo.id));
		params.addBodyParameter("uuid", mLimitsBuyInfo.uuid);
		params.addBodyParameter("payPwd", et_payPWD.getText().toString());
		params.addBodyParameter("money", String.valueOf(mLimitsBuyInfo.shopMoney));

		if (mHongBaoInfo != null) {
			params.addBodyParameter("redEnvelopeStr", String.valueOf(mHongBaoInfo.id));
		}

		if (mJiaXiQuanInfo != null) {
			params.addBodyParameter("rateInterestId", String.valueOf(mJiaXiQuanInfo.id));
		}

		if (buypwd.length() > 0) {
			params.addBodyParameter("inPwd", buypwd);
		}
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("【投标返回Json】" + result);
				showToast(String.valueOf(msg));

				// Only code 1 closes the screen. Other results show the message and leave the form
				// for a retry.
				if (code == 1) {
					LiCaiBuy.this.finish();
				}
			}
		});

	}

	/**
	 * Coupons chosen in the picker stay null until one comes back. They are kept across later
	 * returns, since a null in the result never clears them.
	 */
	HongBaoInfo mHongBaoInfo;
	JiaXiQuanInfo mJiaXiQuanInfo;
	TiYanJInInfo mTiYanJInInfo;

	/**
	 * requestCode and resultCode are not checked. isBack 0 marks a confirmed selection; isBack 1
	 * marks a cancel, which changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = data.getExtras();
		int isback = bundle.getInt("isBack");

		if (isback == 0) {

			if (bundle.getSerializable("hongBaoInfo") != null) {
				mHongBaoInfo = (HongBaoInfo) bundle.getSerializable("hongBaoInfo");
			}

			if (bundle.getSerializable("jiaXiQuanInfo") != null) {
				mJiaXiQuanInfo = (JiaXiQuanInfo) bundle.getSerializable("jiaXiQuanInfo");
			}

			if (bundle.getSerializable("tiYanJInInfo") != null) {
				mTiYanJInInfo = (TiYanJInInfo) bundle.getSerializable("tiYanJInInfo");
			}

			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Projects simple interest. The rate per day is apr/36500 when timeType is 1, otherwise the
	 * rate per month is apr/1200, with a rate coupon's upApr added to apr. That rate is multiplied
	 * by timeLimit and principal. For example, apr 7.3 over 30 days on 10000: 7.3/36500 = 0.0002,
	 * times 30 = 0.006, times 10000 = 60.
	 */
	private void SetYuJiSHouYi(double principal, TextView show_info) {

		double apr = 0;

		if (mLimitsBuyInfo.timeType == 1) {
			if (mJiaXiQuanInfo != null) {
				apr = (mLimitsBuyInfo.apr + mJiaXiQuanInfo.upApr) / 36500.0;
			} else {
				apr = mLimitsBuyInfo.apr / 36500.0;
			}

		} else {

			if (mJiaXiQuanInfo != null) {
				apr = (mLimitsBuyInfo.apr + mJiaXiQuanInfo.upApr) / 1200.0;
			} else {
				apr = mLimitsBuyInfo.apr / 1200.0;
			}
		}
		double profit = BigDecimalUtil.mul(
				BigDecimalUtil.mul(apr, mLimitsBuyInfo.timeLimit), principal);

		show_info.setText(StringUtils.ReTurnMoney(profit) + " 元");
	}

}
