/*
 * Shows one investment product, fetched by the "uuid" extra, and leads the user from choosing an
 * amount to a purchase. getInfo fills mLiCaiXiangQing, which stays null until its reply is parsed
 * and which every amount check and profit estimate reads. The amount lives in et_touzi_num and can
 * change through the ±100 buttons, an input dialog or the details screen's result; each change
 * recomputes the estimated profit. Buying a directional product first asks for a password in
 * SetBuyPWDDialog, checks it with checkDingxiangBuyPWD, then calls getInPutToNextDo. Other
 * products call getInPutToNextDo directly, which packs a LimitsBuyInfo and opens LiCaiBuy.
 */
package com.rallalix.yingjihua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.LiCaiXiangQing;
import com.rallalix.base.LimitsBuyInfo;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.BigDecimalUtil;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.StringUtils;
import com.rallalix.common.util.UIHelper;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class LiCaiChanPinInfo extends CommonActivity implements View.OnClickListener {
	private LiCaiXiangQing mLiCaiXiangQing;
	private TextView tv_apr, tv_zonge, tv_yue, tv_time_num, tv_time, tv_jindu,
			tv_touzi_num, et_touzi_num, tv_shouyi_info, et_touzi_numNO;
	private RelativeLayout rl_UNENtouzi, rl_touzi;
	/**
	 * Both are read from the launching Intent; uuid keys every server request, and name becomes
	 * the title and is copied into the purchase info.
	 */
	private String uuid, name;

	/**
	 * Holds the directional password once entered; for other products it stays empty, and it is
	 * passed to LiCaiBuy in either case.
	 */
	String buypwd = "";
	private LimitsBuyInfo mLimitsBuyInfo;

	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and title are set before the superclass's onCreate runs, and the views are
		// looked up only after it.
		setContentView(R.layout.activity_licai_chanpin_info);
		uuid = getIntent().getStringExtra("uuid");
		name = getIntent().getStringExtra("name");
		setTitle(name);
		super.onCreate(savedInstanceState);
		findViewById(R.id.bt_mashangtouzi).setOnClickListener(this);
		tv_apr = (TextView) findViewById(R.id.tv_apr);
		tv_zonge = (TextView) findViewById(R.id.tv_zonge);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_time_num = (TextView) findViewById(R.id.tv_time_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_jindu = (TextView) findViewById(R.id.tv_jindu);
		tv_touzi_num = (TextView) findViewById(R.id.et_touzi_num);
		tv_shouyi_info = (TextView) findViewById(R.id.tv_shouyi_info);
		et_touzi_num = (TextView) findViewById(R.id.et_touzi_num);
		et_touzi_num.setOnClickListener(this);
		et_touzi_numNO = (TextView) findViewById(R.id.et_touzi_numNO);
		findViewById(R.id.bt_subNum).setOnClickListener(this);
		findViewById(R.id.bt_addNum).setOnClickListener(this);
		rl_touzi = (RelativeLayout) findViewById(R.id.rl_touzi);
		rl_UNENtouzi = (RelativeLayout) findViewById(R.id.rl_UNENtouzi);
		// Data arrives asynchronously, so until the callback finishes, the click handler's null
		// guard keeps the buttons inert.
		getInfo();
	}

	/**
	 * Applies SupportDisplay's scaling to every child of the root layout.
	 */
	@Override
	protected void resetLayout() {
		LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_activity_licai_chanpin_info_viewgroup);
		SupportDisplay.resetAllChildViewParam(llLayout);
	}

	@Override
	public void onClick(View v) {
		// Until the product's details have come, the amount and the purchase have no limits to
		// go by, so a tap does nothing.
		if (mLiCaiXiangQing == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_xiangqing_raw:
			Bundle mBundle = new Bundle();
			mBundle.putString("et_touzi_num", et_touzi_num.getText().toString());
			mBundle.putSerializable("XiangQingInfo", mLiCaiXiangQing);
			intent.putExtras(mBundle);
			intent.setClass(LiCaiChanPinInfo.this, XianQingActivity.class);
			startActivityForResult(intent, 1002);
			break;
		// Steps down by 100 and truncates to an int, then clamps to the minimum; for example 250.5
		// becomes 150, and with min 200 it is reset to 200 with a toast.
		case R.id.bt_subNum:
			double touzi_num1 = Double.parseDouble(et_touzi_num.getText()
					.toString());
			et_touzi_num.setText("" + (int) (touzi_num1 - 100));
			if (Double.parseDouble(et_touzi_num.getText().toString()) < mLiCaiXiangQing.min) {
				showToast("\u6b64\u6807\u6700\u4f4e\u9700\u6295\u653e " + mLiCaiXiangQing.min + "\u5143\uff0c\u4eb2");
				et_touzi_num.setText("" + (int) (mLiCaiXiangQing.min));
			}
			SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
			break;
		case R.id.et_touzi_num:
			SetEditView(et_touzi_num);
			break;
		// Steps up by 100 and clamps to max the same way; with max 3000, 2950 becomes 3050, then
		// 3000.
		case R.id.bt_addNum:

			double touzi_num2 = Double.parseDouble(et_touzi_num.getText()
					.toString());
			et_touzi_num.setText("" + (int) (touzi_num2 + 100));
			if (Double.parseDouble(et_touzi_num.getText().toString()) > mLiCaiXiangQing.max) {
				showToast("\u6b64\u6807\u76ee\u524d\u6700\u591a\u53ef\u6295" + mLiCaiXiangQing.max + "\u5143\uff0c\u4eb2");
				et_touzi_num.setText("" + (int) (mLiCaiXiangQing.max));
			}
			SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
			break;
		// Only the upper limit is rechecked before buying; if it is exceeded, the amount is
		// lowered and the user must tap again.
		case R.id.bt_mashangtouzi:

			if (Double.parseDouble(et_touzi_num.getText().toString()) > mLiCaiXiangQing.max) {
				showToast("\u6b64\u6807\u76ee\u524d\u6700\u591a\u53ef\u6295" + mLiCaiXiangQing.max + "\u5143\uff0c\u4eb2");
				et_touzi_num.setText("" + (int) (mLiCaiXiangQing.max));
				SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
				return;
			}
			if (mLiCaiXiangQing.isDirectional) {
				SetBuyPWDDialog();
			} else {
				getInPutToNextDo();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Receives the amount the details screen (request 1002) hands back, writes it into the amount
	 * field and recomputes the profit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String str_touzi_num = data.getExtras().getString("et_touzi_num");
		et_touzi_num.setText(str_touzi_num);
		SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
	}

	/**
	 * 改方法获取是否存在NavigationBar
	 */
	@SuppressLint("NewApi")
	private int getSoftButtonsBarHeight() {
		// Measures how much of the real screen the usable display area leaves out, e.g. real 1920
		// and usable 1794 give 126, and a zero or negative difference gives 0.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// 这个方法获取可能不是真实屏幕的高度
		int usableHeight = metrics.heightPixels;
		// The same metrics object is reused, so usableHeight must be read before getRealMetrics
		// overwrites it.
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		// 获取当前屏幕的真实高度
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight) {
			return realHeight - usableHeight;
		} else {
			return 0;
		}
	}

	/**
	 * 获取详情
	 */
	private void getInfo() {
		// Fetches the product by uuid and shows a non-cancelable progress dialog; on code 1 the
		// JSON is parsed into mLiCaiXiangQing and the screen filled, and on any other code msg is
		// shown as a toast.
		ApiAccess.showCustomProgress(LiCaiChanPinInfo.this, "\u8bf7\u7a0d\u540e...", false);
		RequestParams params = new RequestParams(URLs.WX_HOST + "invest/borrowDetail.html?uuid=" + uuid);

		Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				if (code == 1) {
					CCLog.i("\u8fd4\u56de\u501f\u6b3e\u6807-\u8be6\u60c5\u3010JSON\u3011" + result);
					try {
						JSONObject json = new JSONObject(result);
						mLiCaiXiangQing = new LiCaiXiangQing();

						mLiCaiXiangQing.uuid = uuid;
						mLiCaiXiangQing.name = name;

						mLiCaiXiangQing.accountWait = json.optDouble("accountWait");
						mLiCaiXiangQing.isDirectional = json.optBoolean("isDirectional");
						mLiCaiXiangQing.Content_HTML = json.optString("content");

						JSONObject borrow = json.optJSONObject("borrow");
						mLiCaiXiangQing.type = borrow.optInt("type");
						mLiCaiXiangQing.account = borrow.optDouble("account");
						mLiCaiXiangQing.scales = borrow.optDouble("scales");
						mLiCaiXiangQing.apr = borrow.optDouble("apr");
						mLiCaiXiangQing.lowestAccount = borrow.optDouble("lowestAccount");
						mLiCaiXiangQing.borrowTimeType = borrow.optInt("borrowTimeType");
						mLiCaiXiangQing.timeLimit = borrow.optInt("timeLimit");
						mLiCaiXiangQing.mostAccount = borrow.optDouble("mostAccount");
						mLiCaiXiangQing.status = borrow.optInt("status");
						mLiCaiXiangQing.id = borrow.optString("id");

						JSONArray borrowUploads = json.optJSONArray("borrowUploads");

						List<String> picPaths = new ArrayList<String>();
						// Only uploads whose type is 4 are kept, each turned into a full image URL
						// by prefixing WX_IMG_HOST.
						for (int i = 0; i < borrowUploads.length(); i++) {
							JSONObject borrowUpload = borrowUploads.optJSONObject(i);
							if (borrowUpload.optInt("type") == 4) {
								picPaths.add(URLs.WX_IMG_HOST + borrowUpload.optString("picPath"));
							}
						}
						// The maximum is the smaller of the per-user cap and the remaining amount
						// when the cap exceeds 100, otherwise just the remaining amount;
						// mostAccount 5000 with accountWait 3000 gives 3000, and mostAccount 0
						// gives 3000.
						if (mLiCaiXiangQing.mostAccount > 100) {
							mLiCaiXiangQing.max = Math.min(mLiCaiXiangQing.mostAccount,
									mLiCaiXiangQing.accountWait);
						} else {
							mLiCaiXiangQing.max = mLiCaiXiangQing.accountWait;
						}
						// The minimum never drops below 100, so lowestAccount 50 gives 100 and 500
						// gives 500.
						mLiCaiXiangQing.min = Math.max(mLiCaiXiangQing.lowestAccount, 100);
						mLiCaiXiangQing.picPaths = picPaths;
						mLiCaiXiangQing.category = borrow.optInt("category");
						mLiCaiXiangQing.canTender = json.optBoolean("canTender");
						tv_apr.setText("" + mLiCaiXiangQing.apr);
						tv_zonge.setText("" + mLiCaiXiangQing.account);
						tv_yue.setText("" + mLiCaiXiangQing.accountWait);
						tv_jindu.setText("" + mLiCaiXiangQing.scales);
						tv_time_num.setText("" + mLiCaiXiangQing.timeLimit);
						// Any borrowTimeType other than 0 or 1 leaves the unit label untouched.
						if (mLiCaiXiangQing.borrowTimeType == 0) {
							tv_time.setText(" \u4e2a\u6708");
						} else if (mLiCaiXiangQing.borrowTimeType == 1) {
							tv_time.setText(" \u5929");
						}
						// The purchase panel opens only if money remains and the product is not
						// restricted by category 0 without canTender and its status is 1; the
						// first two closed cases show a reason text, and a used-up product shows
						// none.
						if (mLiCaiXiangQing.accountWait > 0) {
							if (mLiCaiXiangQing.category == 0 && !mLiCaiXiangQing.canTender) {
								iSFull(true);
								et_touzi_numNO.setText("\u6b64\u6807\u4ec5\u4f9b\u65b0\u624b\u7528\u6237\u4f7f\u7528");
							} else if (mLiCaiXiangQing.status != 1) {
								iSFull(true);
								et_touzi_numNO.setText("\u6b64\u6807\u6682\u4e0d\u53ef\u6295");
							} else {
								iSFull(false);
								SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
							}
						} else {
							iSFull(true);
						}

						// The details row becomes clickable only after parsing reached this point,
						// so a JSONException leaves it unresponsive.
						findViewById(R.id.rl_xiangqing_raw).setOnClickListener(LiCaiChanPinInfo.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast(msg);
				}
			}
		});

	}

	/**
	 * The closed state hides the purchase panel with INVISIBLE, keeping its space, while the open
	 * state removes the notice with GONE.
	 */
	private void iSFull(boolean isfull) {
		CCLog.i("\u662f\u5426\u5df2\u6ee1" + isfull);
		if (isfull) {
			rl_UNENtouzi.setVisibility(View.VISIBLE);
			rl_touzi.setVisibility(View.INVISIBLE);
		} else {
			rl_UNENtouzi.setVisibility(View.GONE);
			rl_touzi.setVisibility(View.VISIBLE);
		}
	}

	// 计算并显示预计收益
	private void SetYuJiSHouYi(TextView input_ed, TextView show_info) {
		// Converts apr, treated as a yearly percentage, into a rate per period: divided by 36500
		// for day terms and 1200 otherwise. For example, apr 12, timeLimit 3 months and 1000 gives
		// 0.01 × 3 × 1000 = 30, and apr 7.3 over 30 days on 1000 gives 6.
		double apr;
		if (mLiCaiXiangQing.borrowTimeType == 1) {
			apr = mLiCaiXiangQing.apr / 36500;
		} else {
			apr = mLiCaiXiangQing.apr / 1200;
		}
		double profit = BigDecimalUtil.mul(BigDecimalUtil.mul(apr, mLiCaiXiangQing.timeLimit),
				Double.parseDouble(input_ed.getText().toString()));
		show_info.setText("\u4f30\u8ba1\u6536\u76ca\uff1a" + StringUtils.ReTurnMoney(profit) + "\u5143");
	}

	// 输入框Dialog
	@SuppressLint("InflateParams")
	private void SetEditView(final TextView input_ed) {
		// Opens a dialog preloaded with the current amount, cursor at the end, with the keyboard
		// forced visible and the screen behind dimmed by half.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(this, R.style.mystyle);
		View view = inflater.inflate(R.layout.edit_dialog_jine, null);
		RelativeLayout llayout = (RelativeLayout) view.findViewById(R.id.cust_layout);
		SupportDisplay.resetAllChildViewParam(llayout);
		final EditText money_edt = (EditText) view.findViewById(R.id.edit_View);
		money_edt.setText(input_ed.getText().toString());
		money_edt.setSelection(money_edt.getText().length());
		UIHelper.setPricePoint(money_edt);
		dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 输入模式
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		// 黑暗度
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// 程度
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		dialog.show();
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty, too small or too large entry only raises a toast and keeps the dialog
				// open; only an amount within min and max is written back and closes it.
				if (money_edt.getText().toString().equals("")) {
					showToast("\u4eb2\uff0c\u8bf7\u8f93\u5165\u91d1\u989d");
				} else {
					double editmoney = Double.parseDouble(money_edt.getText().toString());
					if (editmoney < mLiCaiXiangQing.min) {
						showToast("\u6b64\u6807\u6700\u4f4e\u9700\u6295\u653e " + mLiCaiXiangQing.min + "\u5143\uff0c\u4eb2");
					} else if (editmoney > mLiCaiXiangQing.max) {
						showToast("\u6b64\u6807\u76ee\u524d\u6700\u591a\u53ef\u6295" + mLiCaiXiangQing.max + "\u5143\uff0c\u4eb2");

					} else {
						input_ed.setText(money_edt.getText().toString());
						SetYuJiSHouYi(et_touzi_num, tv_shouyi_info);
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 获取输入规则向下一个界面跳转
	 */

	private void getInPutToNextDo() {
		// Posts uuid and the current amount to fetch the investment rules; code 0 shows msg, code
		// 1 continues, and any other code does nothing beyond logging.
		ApiAccess.showCustomProgress(LiCaiChanPinInfo.this, "\u6b63\u5728\u751f\u6210,\u8bf7\u7a0d\u540e...", false);
		RequestParams params = new RequestParams(URLs.WX_HOST + "invest/investRule.html");
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("money", et_touzi_num.getText().toString());
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("\u3010\u501f\u6b3e\u6807-\u83b7\u53d6\u501f\u6b3e\u6807\u89c4\u5219Code&&Json\u3011code:" + code + " result:" + result);
				if (code == 0) {
					showToast("" + msg);
				} else if (code == 1) {
					try {
						JSONObject json = new JSONObject(result);
						// The server's usable balance is stored in StatisticsInfo for later
						// screens.
						StatisticsInfo.setUseMoney(json.optString("useMoney"));

						// The purchase info mixes product fields already loaded with term, profit
						// and coupon rules from this reply, plus the amount as it stands in the
						// field.
						mLimitsBuyInfo = new LimitsBuyInfo();
						mLimitsBuyInfo.uuid = uuid;
						mLimitsBuyInfo.name = name;
						mLimitsBuyInfo.borrowType = mLiCaiXiangQing.type;
						mLimitsBuyInfo.apr = mLiCaiXiangQing.apr;
						mLimitsBuyInfo.shopMoney = Double.parseDouble(et_touzi_num.getText().toString());
						mLimitsBuyInfo.accountWait = json.optDouble("accountWait");
						mLimitsBuyInfo.id = mLiCaiXiangQing.id;
						mLimitsBuyInfo.profitStr = json.optDouble("profitStr");
						mLimitsBuyInfo.timeLimit = json.optInt("timeLimit");
						mLimitsBuyInfo.timeType = json.optInt("timeType");
						mLimitsBuyInfo.canUseExperience = json.optBoolean("canUseExperience");
						mLimitsBuyInfo.canUseRate = json.optBoolean("canUseRate");
						mLimitsBuyInfo.redPacketsRule = json.optString("redPacketsRule");
						mLimitsBuyInfo.canUseRedEnvelope = json.optBoolean("canUseRedEnvelope");
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("mLimitsBuyInfo", mLimitsBuyInfo);
						mBundle.putString("buypwd", buypwd);
						intent.putExtras(mBundle);
						intent.setClass(LiCaiChanPinInfo.this, LiCaiBuy.class);
						baseStartActivity(intent);
					} catch (Exception e) {

					}
				}
			}
		});
	}

	// 定向标密码Dialog
	@SuppressLint("InflateParams")
	private void SetBuyPWDDialog() {
		// Same dialog setup as the amount dialog, but asks for the directional password instead.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(this, R.style.mystyle);
		View view = inflater.inflate(R.layout.edit_dialog_pwd, null);
		RelativeLayout llayout = (RelativeLayout) view.findViewById(R.id.cust_layout);
		SupportDisplay.resetAllChildViewParam(llayout);
		TextView tittle = (TextView) view.findViewById(R.id.title);
		tittle.setText("\u6b64\u6807\u4e3a\u5b9a\u5411\u6807");
		final EditText pwd_edt = (EditText) view.findViewById(R.id.edit_View);
		pwd_edt.setHint("\u8bf7\u8f93\u5165\u5b9a\u5411\u5bc6\u7801");
		dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		dialog.show();
		view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty password keeps the dialog open; otherwise the password is stored in
				// buypwd before the check runs, since getInPutToNextDo later reads it from there.
				if (pwd_edt.getText().toString().equals("")) {
					showToast("\u4eb2\uff0c\u6b64\u4e3a\u5b9a\u5411\u6807\uff0c\u9700\u8981\u5b9a\u5411\u5bc6\u7801");
				} else {
					buypwd = pwd_edt.getText().toString();
					checkDingxiangBuyPWD();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 校验定向投标密码
	 */
	private void checkDingxiangBuyPWD() {
		// Posts uuid and buypwd for validation; only code 1 moves on to getInPutToNextDo, and code
		// 0 shows the server's message.
		ApiAccess.showCustomProgress(LiCaiChanPinInfo.this, "\u5bc6\u7801\u6821\u9a8c\u4e2d,\u8bf7\u7a0d\u540e...", false);
		RequestParams params = new RequestParams(URLs.WX_HOST + "invest/validInPwd.html");
		params.addBodyParameter("uuid", uuid);
		params.addBodyParameter("inPwd", buypwd);
		Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

			@Override
			public void finish(int code, String msg, String result) {
				CCLog.i("code\uff1a" + code + " \u3010json\u3011" + result);
				if (code == 0) {
					showToast(msg);
				} else if (code == 1) {
					getInPutToNextDo();
				}
			}
		});
	}
}
