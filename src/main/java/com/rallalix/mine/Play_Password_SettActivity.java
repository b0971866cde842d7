/*
 * Lets the user set a payment password for the first time, or change an existing one, using an SMS
 * code. SafetyInfo's payment-password flag decides the form's shape: onResume hides the
 * old-password field, the forgot link and their surrounding views when no password exists, and
 * isInputValid then skips the old-password check. A successful code request locks the three
 * password fields while the 60-second TimeCount runs. Submitting posts the new, confirm and old
 * passwords with the code; on success it sets the flag and finishes with isBackbtn 0, while the
 * top cancel finishes with isBackbtn 1, so a caller can tell the two apart.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class Play_Password_SettActivity extends CommonActivity implements
        View.OnClickListener {
    private EditText ed_play_oldpass, ed_play_newpass, ed_play_okpass,
            ed_play_verification;
    private Button bt_play_verification, bt_playpass_authentication;
    /**
     * Created once in onCreate, started only after a successful code request, and cancelled in
     * onDestroy so no tick touches views after the screen is gone.
     */
    private TimeCount count;
    private boolean isSendMSG = false;
    private TextView forget_play_pad;
    private RelativeLayout layout;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTopDefineCancel = true;
        setContentView(R.layout.activity_play__password__sett);
        setTitle("支付密码设置");
        // 60000 ms total with a 1000 ms step: with 42300 ms left, onTick shows 42 seconds on the
        // button.
        count = new TimeCount(60000, 1000);
        ed_play_oldpass = (EditText) findViewById(R.id.ed_play_oldpass);
        ed_play_newpass = (EditText) findViewById(R.id.ed_play_newpass);
        ed_play_okpass = (EditText) findViewById(R.id.ed_play_okpass);
        ed_play_verification = (EditText) findViewById(R.id.ed_play_verification);
        bt_play_verification = (Button) findViewById(R.id.bt_play_verification);
        forget_play_pad = (TextView) findViewById(R.id.forget_play_pad);
        forget_play_pad.setOnClickListener(this);
        bt_play_verification.setOnClickListener(this);
        bt_playpass_authentication = (Button) findViewById(R.id.bt_playpass_authentication);
        bt_playpass_authentication.setOnClickListener(this);
        view = findViewById(R.id.play_view);
        layout = (RelativeLayout) findViewById(R.id.paly_layout);
        // The base onCreate runs last here, after the layout is set and every field above is
        // bound.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so TimeCount does not keep changing views of a destroyed
        // screen.
        count.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so it reads the flag as it stands when the user comes back.
        // Nothing in this class shows these views again once they are hidden.
        if (!SafetyInfo.isPlayPasswordstate()) {
            forget_play_pad.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            ed_play_oldpass.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

        }
    }

    @Override
    protected void topDefineCancel() {
        super.topDefineCancel();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("isBackbtn", 1);
        intent.putExtras(bundle);
        // Result code 100011 with isBackbtn 1 marks a back press rather than a completed setting.
        setResult(100011, intent);
        finish();
    }

    @Override
    protected void resetLayout() {
        // The local variable hides the layout field; only the play_pass root is rescaled here.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.play_pass);
        SupportDisplay.resetAllChildViewParam(layout);

    }

    /**
     * Requests the SMS code. On code 1 the three password fields and the send button are locked,
     * so the values isInputValid just checked stay as they were until the countdown ends. Nothing is
     * shown for other codes, and in landscape code 1 changes nothing.
     */
    private void getAuthenticationInfo() {
        ApiAccess.showCustomProgress(this, "正在验证，请稍等", false);
        RequestParams params = new RequestParams(
                URLs.WX_HOST + "security/appModifyPayPwdCode.html");
        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                if (code == 1) {
                    if (!isLandscape) {
                        ed_play_oldpass.setEnabled(false);
                        ed_play_newpass.setEnabled(false);
                        ed_play_okpass.setEnabled(false);
                        bt_play_verification.setClickable(false);
                        count.start();
                        showToast(msg);

                    }
                }

            }
        });

    }

    private void playSetting() {
        ApiAccess.showCustomProgress(this, "正在验证，请稍等", false);
        RequestParams params = new RequestParams(
                URLs.WX_HOST + "user/appModifyPayPwd.html");
        params.addBodyParameter("newPayPwd", ed_play_newpass.getText()
                .toString());
        params.addBodyParameter("confirmNewPayPwd", ed_play_okpass.getText()
                .toString());
        // With no existing password the old-password field is hidden, so payPwd is sent as an
        // empty string instead of its text.
        if (SafetyInfo.isPlayPasswordstate()) {
            params.addBodyParameter("payPwd", ed_play_oldpass.getText()
                    .toString());
        } else {
            params.addBodyParameter("payPwd", "");

        }
        params.addBodyParameter("code", ed_play_verification.getText()
                .toString());
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {

            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code + ":" + msg + ":" + result);
                if (code == 1) {
                    ToastUtil.show("支付密码设置成功");
                    // From now on onResume and isInputValid treat a password as existing, so the
                    // old-password field becomes required.
                    SafetyInfo.setPlayPasswordstate(true);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("isBackbtn", 0);
                    intent.putExtras(bundle);
                    // Success uses result code 10011 with isBackbtn 0.
                    setResult(10011, intent);
                    Play_Password_SettActivity.this.finish();
                }
                // Only code 0 shows the server message; any other code other than 1 closes nothing
                // and shows nothing.
                if (code == 0) {
                    showToast(msg);

                }

            }
        });

    }

    /**
     * The checks run in order and only the first failure is toasted. Example: new "1234567" with
     * matching confirm fails on length, since 7 is under 8. Length is checked only on the new
     * password; the confirm must then equal it exactly, character for character.
     */
    private boolean isInputValid() {
        boolean isValid = false;
        if (SafetyInfo.isPlayPasswordstate() && Utils.isViewEmpty(ed_play_oldpass)) {

            showToast("请输入旧支付密码");

        } else if (Utils.isViewEmpty(ed_play_newpass)) {

            showToast("请输入新密码");
        } else if (Utils.isViewEmpty(ed_play_okpass)) {

            showToast("请确认密码");
        } else if (ed_play_newpass.getText().toString().length() < 8
                || ed_play_newpass.getText().toString().length() > 16) {

            showToast("支付密码在8-16位");
        } else if (!ed_play_newpass.getText().toString()
                .equals(ed_play_okpass.getText().toString())) {
            showToast("新密码与确认密码不符，请重新输入");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * The forgot link finishes this screen without calling setResult. Both buttons re-run
     * isInputValid, and submit also needs a non-empty code.
     */
    @Override
    public void onClick(View v) {
        // Only the forgot branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.forget_play_pad:
                intent.setClass(this, Forget_Play_PadActivity.class);
                baseStartActivity(intent);
                // Finishing after the start means going back from the forgot screen does not
                // return here.
                finish();
                break;
            case R.id.bt_play_verification:
                if (isInputValid()) {
                    getAuthenticationInfo();
                }

                break;
            case R.id.bt_playpass_authentication:
                if (isInputValid()) {
                    // The code is checked after the password rules, so a missing code is reported
                    // only once the passwords pass.
                    if (Utils.isViewEmpty(ed_play_verification)) {

                        showToast("请输入验证码");

                    } else {
                        playSetting();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * An inner class, so it changes the enclosing screen's views directly. onTick keeps the code
     * button unclickable with a seconds label, and onFinish restores the label and unlocks the
     * button and all three password fields.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时结束
            isSendMSG = false;
            bt_play_verification.setClickable(true);
            ed_play_oldpass.setEnabled(true);
            ed_play_newpass.setEnabled(true);
            ed_play_okpass.setEnabled(true);
            bt_play_verification.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            isSendMSG = true;
            bt_play_verification.setClickable(false);
            bt_play_verification.setText(millisUntilFinished / 1000 + "秒"
                    + "后重新获取");
        }
    }
}
