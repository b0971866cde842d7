/*
 * Resets a forgotten password by email in three server steps. Step one sends the address to get a
 * code, step two checks the code and then moves from the first panel to the second, and step three
 * sends the new password and, on success, logs out and opens the login screen. Each request posts
 * to one endpoint with getType "1" and a step of 1, 2 or 3. A 60-second TimeCount locks the code
 * button and the email field after a send, and isSendMSG stops a second success from restarting
 * it. When the countdown ends, both the button and the email field are usable again.
 */
package com.rallalix.mine.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.rallalix.login.LoginActivity;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * One onClick handler covers the next, get-code and done buttons, choosing the action by view id.
 */
public class ForgetPWDFragment02 extends Fragment implements View.OnClickListener{

    private LinearLayout ll_step01;

    private LinearLayout ll_step02;

    private Button bt_getYZM;

    private EditText et_emial;

    private View view;

    private Context context;

    private EditText et_new_pwd_sure;

    private EditText et_new_pwd;

    private EditText et_yzm;

    /**
     * True from the timer's first tick until onFinish, which is how getYzinfone avoids restarting
     * a running countdown.
     */
    private boolean isSendMSG = false;// 正在发送验证码

    /**
     * Built in onActivityCreated, so it may still be null when onDestroy runs; hence the check
     * there.
     */
    private TimeCount count;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_forgetpwd_fragment02, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // 60000 ms in total, ticking each 1000 ms.
        count = new TimeCount(60000, 1000);
        // The root view exists here because onCreateView has already returned it.
        RelativeLayout rlLayout = (RelativeLayout) getView().findViewById(R.id.rl_fragment_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);
        super.onActivityCreated(savedInstanceState);
        // Later cast to BaseActivity in step three, so the host activity must be one.
        context = getView().getContext();
        ll_step01 = (LinearLayout) view.findViewById(R.id.ll_step01);
        ll_step02 = (LinearLayout) view.findViewById(R.id.ll_step02);
        bt_getYZM = (Button) getView().findViewById(R.id.bt_getYZM2);//获取验证码
        et_emial = (EditText) view.findViewById(R.id.et_emial);//输入邮箱
        et_yzm = (EditText) view.findViewById(R.id.et_yzm);//输入验证码
        et_new_pwd = (EditText) view.findViewById(R.id.et_new_pwd);
        et_new_pwd_sure = (EditText) view.findViewById(R.id.et_new_pwd_sure);//确认新密码
        bt_getYZM.setOnClickListener(this);
        // The flow starts on step one; only a successful step-two reply reveals step two.
        ll_step01.setVisibility(View.VISIBLE);
        ll_step02.setVisibility(View.GONE);
        view.findViewById(R.id.bt_next).setOnClickListener(this);
        view.findViewById(R.id.bt_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_next:  //下一步
                if (Utils.isViewEmpty(et_emial)) {
                    ToastUtil.show("请输入邮箱地址");
                    return;
                }
                // The address is only checked for an "@"; a value such as "a@" passes, and
                // anything stricter is left to the server.
                if (!et_emial.getText().toString().contains("@")) {
                    ToastUtil.show("请输入正确的邮箱地址");
                    return;
                }
                if (Utils.isViewEmpty(et_yzm)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                // Unlike the phone flow, the code field is not locked before this request;
                // setCodeInfo locks it only after success.
                setCodeInfo();
                break;
            case R.id.bt_getYZM2://获取验证码
                if (Utils.isViewEmpty(et_emial)) {
                    ToastUtil.show("请输入邮箱地址");
                    return;
                }

                if (!et_emial.getText().toString().contains("@")) {
                    ToastUtil.show("请输入正确的邮箱地址");
                    return;
                }
                getYzinfone();
                break;

            case R.id.bt_done:// 完成
                if (Utils.isViewEmpty(et_new_pwd)) {
                    ToastUtil.show("请输入密码");
                    return;
                }
                if (Utils.isViewEmpty(et_new_pwd_sure)) {
                    ToastUtil.show("请确认密码");
                    return;
                }
                if (!et_new_pwd.getText().toString().equals(et_new_pwd_sure.getText().toString())) {
                    ToastUtil.show("两次密码输入不正确");
                    return;
                }
                // Locked during the request; SetNewPadInfo unlocks them only if the server rejects
                // it.
                et_new_pwd.setEnabled(false);
                et_new_pwd_sure.setEnabled(false);
                SetNewPadInfo();
                break;
            default:break;
        }
    }

    // 开始计时器
    private void startTimer() {
        CCLog.i("【获取验证码】开始");
        // Blocks clicks at once rather than waiting for the first tick.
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

    /**
     * 获取验证码
     */
    private void getYzinfone() {
        ApiAccess.showCustomProgress(getActivity(), "正在获取验证码，请稍等", false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/appGetPwd.html");
        params.addBodyParameter("email",et_emial.getText().toString());
        params.addBodyParameter("getType", "1");
        params.addBodyParameter("step", "1");
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【找回密码第一步】" + code + msg + result);
                // Code 1 locks the email field and starts the countdown, unless one is already
                // running.
                if (code == 1) {
                    ToastUtil.show("发送成功，请注意查收");
                    if (!isSendMSG) {
                        et_emial.setEnabled(false);
                        startTimer();
                    }
                }
                // Only code 0 shows the server message; any code other than 0 or 1 shows nothing.
                if (code == 0){
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 提交验证码
     */
    private void setCodeInfo() {
        // No progress dialog is shown for this step, unlike steps one and three.
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/appGetPwd.html");
        params.addBodyParameter("email", et_emial.getText().toString());
        params.addBodyParameter("getType", "1");
        params.addBodyParameter("step", "2");
        params.addBodyParameter("code", et_yzm.getText().toString());
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【找回密码第二步】" + code + msg + result);
                if (code == 1) {
                    // Locked once the code is accepted, so it can't change after the panels swap.
                    et_yzm.setEnabled(false);
                    ll_step01.setVisibility(View.GONE);
                    ll_step02.setVisibility(View.VISIBLE);
                } else {
                    // On failure the user stays on step one and may edit the code and submit
                    // again.
                    et_yzm.setEnabled(true);
                    ToastUtil.show("操作失败");

                }
            }
        });
    }

    /**
     * 设置新密码
     */
    private void SetNewPadInfo() {
        ApiAccess.showCustomProgress(getActivity(), "正在提交，请稍等", false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/appGetPwd.html");
        params.addBodyParameter("email", et_emial.getText().toString());
        params.addBodyParameter("getType", "1");
        params.addBodyParameter("step", "3");
        // The client has already checked that both copies match, but the server still receives
        // both.
        params.addBodyParameter("confirmNewPwd", et_new_pwd_sure.getText().toString());
        params.addBodyParameter("pwd", et_new_pwd.getText().toString());
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【找回密码第三步】" + code + msg + result);
                if (code == 1) {
                    ToastUtil.show(msg);
                    ((BaseActivity) context).outlogin();
                    SafetyInfo.clean();
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // Unlocked only on failure, so the user can change the password and resubmit.
                    et_new_pwd.setEnabled(true);
                    et_new_pwd_sure.setEnabled(true);
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 内部类：计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            isSendMSG = false;
            bt_getYZM.setClickable(true);
            bt_getYZM.setText("获取验证码");
            // Unlike the phone flow, finishing the countdown also lets the user edit the email and
            // request a new code.
            et_emial.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            isSendMSG = true;
            bt_getYZM.setClickable(false);
            // The remaining time is cut to whole seconds: 59999 ms shows 59.
            bt_getYZM.setText(millisUntilFinished / 1000 + "秒" + "后重新获取");
        }
    }
}
