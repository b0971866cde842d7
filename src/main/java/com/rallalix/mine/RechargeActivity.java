/*
 * Lets the user top up their account: enter an amount of at least 100, request an SMS code that
 * also sends the amount, then confirm with the code. Each onResume first sends the user to
 * real-name authentication or bank binding when missing, loads the bound card through getInfo, and
 * shows the stored usable balance. onActivityResult closes this screen when those auth screens are
 * left by back. A confirmed recharge writes the creation-time balance plus the amount back to
 * StatisticsInfo and finishes; TimeCount locks the code button and amount for 60 seconds after a
 * code is sent.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.rallalix.common.base.StatisticsInfo;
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

public class RechargeActivity extends CommonActivity implements
        View.OnClickListener {
    private Button bt_cacquire_number;
    private EditText et_price, ed_cverification;
    private TimeCount count;
    private boolean isSendMSG = false;
    private TextView usermoney, tv_ChongzhiBank_cd;
    private String money, bankurl;
    private ImageView iv_ChongzhiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTopDefineCancel = true;
        setContentView(R.layout.activity_recharge);
        setTitle("充值");
        super.onCreate(savedInstanceState);
        et_price = (EditText) findViewById(R.id.et_price);
        UIHelper.setPricePoint(et_price);
        ed_cverification = (EditText) findViewById(R.id.ed_cverification);
        tv_ChongzhiBank_cd = (TextView) findViewById(R.id.tv_ChongzhiBank_cd);
        iv_ChongzhiName = (ImageView) findViewById(R.id.iv_ChongzhiName);
        findViewById(R.id.bt_cacquire_number).setOnClickListener(this);
        findViewById(R.id.ok_chongzhi).setOnClickListener(this);
        bt_cacquire_number = (Button) findViewById(R.id.bt_cacquire_number);
        usermoney = (TextView) findViewById(R.id.usermaney);
        // A snapshot of the usable balance taken once at creation. confirmRecharge adds the recharged
        // amount to this value, not to a fresh read.
        money = StatisticsInfo.getUseMoney();

        // 60000 ms total, ticking each 1000 ms; started only in Getverification's success branch
        // and cancelled in onDestroy.
        count = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        count.cancel();
        super.onDestroy();
    }

    @Override
    protected void topDefineCancel() {
        super.topDefineCancel();
        finish();
    }

    @Override
    protected void resetLayout() {
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_chongzhi_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // One intent serves both branches. Real-name status is checked first, so a user missing
        // both is sent only to name authentication on this pass and meets the bank check on a
        // later resume.
        Intent intent = new Intent();
        if (Utils.isStringEmpty(SafetyInfo.getRealName())) {
            showToast("操作失败，请先实名认证");
            intent.setClass(this, NameAuthenticationActivity.class);
            startActivityForResult(intent, 10002);

        } else if (!SafetyInfo.isBandingBank()) {
            showToast("操作失败，请先绑定银行卡");
            intent.setClass(this, BankauthenticationActivity.class);
            startActivityForResult(intent, 10003);

        }
        // Runs even when an auth screen was just started above.
        getInfo();
        // Reads the current stored balance, unlike the money snapshot. Example: "1500.5" is parsed
        // to 1500.5, formatted by ReTurnMoney, and shown with " 元" appended.
        usermoney.setText(StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getUseMoney())) + " 元");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // an auth screen that ends with no result was left by the user, as with isBackbtn 1
        Bundle bundle = data == null ? null : data.getExtras();
        int isback = bundle == null ? 1 : bundle.getInt("isBackbtn");
        // requestCode is not checked, so the name and bank screens are handled the same way; a
        // bundle without the key gives getInt's default 0 and keeps this screen open.
        if (isback == 1) {
            this.finish();
        }
    }

    /**
     * Sends the amount with the code request. On success the amount field is locked, because
     * confirmRecharge sends only the code and later reads this same field to update the local balance.
     */
    private void Getverification() {
        ApiAccess.showCustomProgress(this, "正在发送验证码", false);
        RequestParams params = new RequestParams(
                URLs.WX_HOST + "pay/quickPay.html");
        params.addBodyParameter("money", et_price.getText().toString());
        Xutil.request(HttpMethod.POST, params, false, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                if (code == 1) {
                    if (!isLandscape) {
                        bt_cacquire_number.setClickable(false);
                        et_price.setEnabled(false);
                        count.start();
                        showToast(msg);
                    }
                }
                // Codes other than 1 and 0 show nothing.
                if (code == 0) {
                    showToast(msg);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cacquire_number:

                // Both buttons repeat the same empty and minimum checks: "99.99" is rejected and
                // "100" passes. Only the confirm button also needs a code.
                if (Utils.isViewEmpty(et_price)) {

                    showToast("请输入充值金额");
                } else if (Double.parseDouble(Utils.strFromView(et_price)) < 100) {
                    showToast("充值金额不能小于100 元");
                } else {
                    Getverification();
                }
                break;
            case R.id.ok_chongzhi:
                if (Utils.isViewEmpty(et_price)) {

                    showToast("请输入充值金额");
                } else if (Double.parseDouble(Utils.strFromView(et_price)) < 100) {
                    showToast("充值金额不能小于100 元");
                } else if (Utils.isViewEmpty(ed_cverification)) {
                    showToast("请输入验证码");
                } else {
                    confirmRecharge();
                }
                break;

            default:
                break;
        }
    }

    private void confirmRecharge() {
        ApiAccess.showCustomProgress(this, "正在充值！请耐心等待。。", false);
        RequestParams params = new RequestParams(
                URLs.WX_HOST + "pay/payAdvance.html");
        params.addBodyParameter("code", ed_cverification.getText()
                .toString());

        Xutil.request(HttpMethod.POST, params, false, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                if (code == 1) {
                    String amount = et_price.getText().toString();
                    // Example: snapshot "200" and amount "150.5" give 350.5, stored as "350.5"; a
                    // whole sum such as 350 is stored as "350.0" because of double-to-string.
                    double useMoney = Double.parseDouble(amount) + Double.parseDouble(money);
                    StatisticsInfo.setUseMoney(useMoney + "");
                    showToast(msg);
                    RechargeActivity.this.finish();
                } else {

                    showToast(msg);
                }

            }
        });

    }

    /**
     * Posts with no body parameters and fills in the card number and bank image from the
     * accountBank object. A parse error is only logged and leaves the views as they were.
     */
    private void getInfo() {
        RequestParams params = new RequestParams(
                URLs.WX_HOST + "pay/cashInfo.html");

        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);

                try {
                    JSONObject object = new JSONObject(result);

                    JSONObject ob = object.optJSONObject("accountBank");
                    // none until a card is bound (onResume has opened its screen then)
                    if (ob == null) {
                        return;
                    }
                    // picPath is relative: it is appended to WX_IMG_HOST to load the image.
                    bankurl = ob.optString("picPath");
                    // bankNo is passed through Utils.parseIDCard before display rather than shown
                    // raw.
                    tv_ChongzhiBank_cd.setText(Utils.parseIDCard(ob.optString("bankNo")));
                    CCLog.i("下载图片https://app.lending.example" + bankurl);
                    Xutil.Image(iv_ChongzhiName,
                            URLs.WX_IMG_HOST + bankurl, ImageView.ScaleType.FIT_XY);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The same countdown pattern as the code button above: onTick keeps the button locked with a
     * seconds label, and onFinish unlocks the button and the amount field and restores the label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时结束
            isSendMSG = false;
            bt_cacquire_number.setClickable(true);
            et_price.setEnabled(true);
            bt_cacquire_number.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            isSendMSG = true;
            bt_cacquire_number.setClickable(false);
            bt_cacquire_number.setText(millisUntilFinished / 1000 + "秒"
                    + "后重新获取");
        }
    }
}
