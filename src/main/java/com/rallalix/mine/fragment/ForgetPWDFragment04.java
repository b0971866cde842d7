/*
 * Runs the same two-step payment password reset as the SMS variant, but the verification code is
 * requested by email. The code button requires the email text to be non-empty and contain "@". It
 * then posts to the email code endpoint, and on success locks the email field and starts a
 * 60-second TimeCount. Next repeats those email checks, requires a code, locks the code field and
 * swaps panels without contacting the server. Done checks that the passwords match and posts code
 * and passwords, finishing the host activity on success; isSendMSG keeps a running countdown from
 * being restarted.
 */
package com.rallalix.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 修改交易密码页
 *
 */
public class ForgetPWDFragment04 extends Fragment implements View.OnClickListener {
    private View view;
    private Context context;
    private Button bt_getYZM;
    private EditText et_yzm04s;
    private EditText et_new_pwd4s;
    private EditText et_new_pwd_sure4s;
    private EditText et_emials;
    private LinearLayout ll_step01;
    private LinearLayout ll_step02;
    /**
     * Created at the start of onActivityCreated and cancelled in onDestroy; the one instance
     * serves every countdown.
     */
    private TimeCount count;
    /**
     * True only while a countdown runs, because onTick sets it and onFinish clears it;
     * getYzinfone's callback reads it.
     */
    private boolean isSendMSG = false;//是否已经发送了验证码

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_forgetpwd_fragment04, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 60000 ms in total with 1000 ms ticks, the same timing as the SMS variant.
        count = new TimeCount(60000, 1000);
        //适配不同屏幕尺寸
        RelativeLayout rlLayout = (RelativeLayout) getView().findViewById(R.id.rl_fragment_root4s);
        SupportDisplay.resetAllChildViewParam(rlLayout);
        super.onActivityCreated(savedInstanceState);
        context = getView().getContext();
        ll_step01 = (LinearLayout) view.findViewById(R.id.ll_step04);
        ll_step02 = (LinearLayout) view.findViewById(R.id.ll_step04s);
        bt_getYZM = (Button) getView().findViewById(R.id.bt_getYZM204s);
        et_emials = (EditText) view.findViewById(R.id.et_emials);
        et_yzm04s = (EditText) view.findViewById(R.id.et_yzm04s);
        et_new_pwd4s = (EditText) view.findViewById(R.id.et_new_pwd4s);
        et_new_pwd_sure4s = (EditText) view.findViewById(R.id.et_new_pwd_sure4s);
        bt_getYZM.setOnClickListener(this);
        // The page always opens on the email and code panel; only the Next case hides it.
        ll_step01.setVisibility(View.VISIBLE);
        ll_step02.setVisibility(View.GONE);
        view.findViewById(R.id.bt_next4f).setOnClickListener(this);
        view.findViewById(R.id.bt_done4s).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getYZM204s://获取验证码
                if (Utils.isViewEmpty(et_emials)) {
                    ToastUtil.show("请输入邮箱地址");
                    return;
                }
                // Only the presence of "@" is checked, so "a@b" passes and "ab.com" is rejected.
                if (!et_emials.getText().toString().contains("@")){
                    ToastUtil.show("请输入正确的邮箱地址");
                    return;
                }
                getYzinfone();

                break;
            case R.id.bt_next4f://下一步
                if (Utils.isViewEmpty(et_emials)) {
                    ToastUtil.show("请输入邮箱地址");
                    return;
                }

                // Repeated here because Next can be pressed without ever requesting a code.
                if (!et_emials.getText().toString().contains("@")){
                    ToastUtil.show("请输入正确的邮箱地址");
                    return;
                }

                if (Utils.isViewEmpty(et_yzm04s)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                // The code field is locked once the user moves on. Nothing in this class unlocks
                // it, so SetNewPadInfo sends the code as entered on step one.
                et_yzm04s.setEnabled(false);
                ll_step01.setVisibility(View.GONE);
                ll_step02.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_done4s:
                if (Utils.isViewEmpty(et_new_pwd4s)) {
                    ToastUtil.show("请输入新密码");
                    return;
                }
                if (Utils.isViewEmpty(et_new_pwd_sure4s)) {
                    ToastUtil.show("请输入确认密码");
                    return;
                }
                // Exact text comparison; any difference, including trailing spaces, blocks the
                // request.
                if (!et_new_pwd4s.getText().toString().equals(et_new_pwd_sure4s.getText().toString())) {
                    ToastUtil.show("两次密码输入不正确");
                    return;
                }
                SetNewPadInfo();
                break;
        }
    }

    /*
     * 开启定时器
     */
    private void startTimer() {
        // The button is disabled at once so it cannot be pressed again before the first tick
        // arrives.
        bt_getYZM.setClickable(false);
        count.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Else the countdown goes on ticking into the views of a page that is gone.
        if (count != null) {
            count.cancel();
        }
    }

    /*
    * 获取验证码
    * */
    private void getYzinfone() {
        ApiAccess.showCustomProgress(getActivity(), "正在获取验证码，请稍等", false);
        // Posted with no body parameters; the request carries only the endpoint URL.
        RequestParams params = new RequestParams(URLs.WX_HOST + "security/getPaypwdCodeByEmail.html");
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【找回密码第一步】" + code + msg + result);
                // The success toast is fixed text rather than the server's msg. The email field is
                // locked and the countdown started only if none is running.
                if (code == 1) {
                    ToastUtil.show("发送成功，请注意查收");
                    if (!isSendMSG) {
                        et_emials.setEnabled(false);
                        startTimer();
                    }
                }
                // Code 0 shows the server message; codes other than 0 and 1 show nothing.
                if (code == 0) {
                    ToastUtil.show(msg);
                }
            }
        });


    }

    /*
    * 设置新密码接口
    * */
    private void SetNewPadInfo() {
        // Unlike the SMS variant, the password fields are not disabled before this request.
        ApiAccess.showCustomProgress(getActivity(), "正在验证，请稍等", false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "security/resetPaypwdByEmail.html");
        params.addBodyParameter("code", et_yzm04s.getText().toString());
        params.addBodyParameter("newPayPwd", et_new_pwd4s.getText().toString());
        params.addBodyParameter("confirmNewPayPwd", et_new_pwd_sure4s.getText().toString());
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【找回支付密码第三步】" + code + msg + result);
                // Any code other than 1 counts as failure here: the fields are enabled and the
                // server message shown, so the user can retry.
                if (code == 1) {
                    ToastUtil.show(msg);
                    getActivity().finish();
                } else {
                    et_new_pwd4s.setEnabled(true);
                    et_new_pwd_sure4s.setEnabled(true);
                    ToastUtil.show(msg);
                }
            }
        });

    }

    /**
     * Non-static inner class, so the countdown can update the enclosing fragment's button, email
     * field and isSendMSG.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Returns the page to its idle state: flag cleared, button clickable with its label
            // restored, email editable.
            isSendMSG = false;
            bt_getYZM.setClickable(true);
            et_emials.setEnabled(true);
            bt_getYZM.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Set again each tick so the button stays locked for the whole minute.
            isSendMSG = true;
            bt_getYZM.setClickable(false);
            // The remaining milliseconds are divided by 1000 with truncation, so 59999 ms shows
            // "59秒后重新获取".
            bt_getYZM.setText(millisUntilFinished / 1000 + "秒" + "后重新获取");
        }

    }
}
