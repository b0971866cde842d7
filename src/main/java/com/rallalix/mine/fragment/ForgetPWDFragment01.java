/*
 * Resets a forgotten password by mobile phone in three server steps. Step one requests a
 * verification code, step two checks that code and then swaps the first input panel for the
 * second, and step three sends the new password and, on success, logs out and opens the login
 * screen. All three requests post to the same endpoint with getType "2" and a step of 1, 2 or 3,
 * so step tells them apart. A 60-second TimeCount locks the code button after a code is sent, and
 * isSendMSG, true while it ticks, keeps another successful send from restarting it.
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
 * One onClick handler serves the get-code, next and done buttons, choosing the action by view id.
 */
public class ForgetPWDFragment01 extends Fragment implements View.OnClickListener{

    private LinearLayout ll_step01;
    private LinearLayout ll_step02;
    private Button bt_GetYZM;
    private EditText et_phone;
    private View view;
    private EditText et_new_pwd_surees;
    private EditText et_new_pwdds;
    private EditText ed_yzinfo;
    /**
     * Created in onActivityCreated, so it is still null if the fragment is destroyed before that;
     * onDestroy checks for this.
     */
    private TimeCount mTimer;
    /**
     * Set true on each tick and false on finish, so it is true from the first tick until the
     * countdown ends.
     */
    private boolean isSendMSG = false;
    /**
     * Taken from the root view; step three casts it to BaseActivity, so the hosting activity must
     * be one.
     */
    private Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_forgetpwd_fragment01, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        RelativeLayout rlLayout = (RelativeLayout) getView().findViewById(R.id.rl_fragment_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);
        super.onActivityCreated(savedInstanceState);
        // 60000 ms in total with a tick every 1000 ms, so the button counts down for about a
        // minute.
        mTimer = new TimeCount(60000, 1000);

        context = getView().getContext();
        ll_step01 = (LinearLayout) view.findViewById(R.id.ll_step01);
        ll_step02 = (LinearLayout) view.findViewById(R.id.ll_step02);
        et_phone = (EditText) view.findViewById(R.id.et_phoneds);
        bt_GetYZM = (Button) view.findViewById(R.id.bt_getYZMed);
        et_phone = (EditText) view.findViewById(R.id.et_phoneds);
        ed_yzinfo = (EditText) view.findViewById(R.id.ed_yzinfo);
        et_new_pwdds = (EditText) view.findViewById(R.id.et_new_pwdds);
        et_new_pwd_surees = (EditText) view.findViewById(R.id.et_new_pwd_surees);
        bt_GetYZM.setOnClickListener(this);
        // Only step one is visible at first; a successful step-two reply is the only place that
        // shows step two.
        ll_step01.setVisibility(View.VISIBLE);
        ll_step02.setVisibility(View.GONE);
        view.findViewById(R.id.bt_nextts).setOnClickListener(this);
        view.findViewById(R.id.bt_donees).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_getYZMed:
                // 获取验证码
                if (Utils.isViewEmpty(et_phone)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                getYzinfone();
                break;
            case R.id.bt_nextts:
                if (Utils.isViewEmpty(et_phone)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                if (Utils.isViewEmpty(ed_yzinfo)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                // Locked so the code can't change while it is being checked; setCodeInfo unlocks
                // it if the check fails.
                ed_yzinfo.setEnabled(false);
                setCodeInfo();
                break;
            case R.id.bt_donees:
                if (Utils.isViewEmpty(et_new_pwdds)) {
                    ToastUtil.show("请输入新密码");
                    return;
                }
                if (Utils.isViewEmpty(et_new_pwd_surees)) {
                    ToastUtil.show("请确认密码");
                    return;
                }
                if (!et_new_pwdds.getText().toString().equals(et_new_pwd_surees.getText().toString())) {
                    ToastUtil.show("两次密码输入不正确");
                    return;
                }
                // Both fields stay locked while the request runs; SetNewPadInfo unlocks them only
                // on failure.
                et_new_pwdds.setEnabled(false);
                et_new_pwd_surees.setEnabled(false);
                SetNewPadInfo();
                break;
            default:
                break;
        }
    }

    // 开始计时器
    private void startTimer() {
        CCLog.i("【获取验证码】开始");
        // Blocks clicks at once, before the first tick can also do so.
        bt_GetYZM.setClickable(false);
        mTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Else the countdown goes on ticking into the views of a page that is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 获取验证码
     */
    private void getYzinfone() {
        ApiAccess.showCustomProgress(getActivity(), "正在获取验证码，请稍等", false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/appGetPwd.html");
        params.addBodyParameter("mobilePhone", et_phone.getText().toString());
        params.addBodyParameter("getType", "2");
        params.addBodyParameter("step", "1");
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【找回密码第一步】" + code + msg + result);
                // Code 1 means success; any other code shows the server's message.
                if (code == 1) {
                    ToastUtil.show("信息发送成功，请注意查收");
                    // While a countdown is running, a repeated success neither restarts it nor
                    // touches the phone field.
                    if (!isSendMSG) {
                        et_phone.setEnabled(false);
                        startTimer();
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * 提交验证码
     */
    private void setCodeInfo() {
        // Unlike steps one and three, this step shows no progress dialog.
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/appGetPwd.html");
        params.addBodyParameter("mobilePhone", et_phone.getText().toString());
        params.addBodyParameter("getType", "2");
        params.addBodyParameter("step", "2");
        params.addBodyParameter("code", ed_yzinfo.getText().toString());
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【找回密码第二步】" + code + msg + result);
                if (code == 1) {
                    // Moving to the second panel is what exposes the new-password fields.
                    ll_step01.setVisibility(View.GONE);
                    ll_step02.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show("操作失败");
                    ed_yzinfo.setEnabled(true);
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
        params.addBodyParameter("mobilePhone", et_phone.getText().toString());
        params.addBodyParameter("getType", "2");
        params.addBodyParameter("step", "3");
        // Both copies go to the server, though onClick has already checked that they match.
        params.addBodyParameter("confirmNewPwd", et_new_pwd_surees.getText().toString());
        params.addBodyParameter("pwd", et_new_pwdds.getText().toString());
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
                    // Unlocked only on failure, so the user can correct the fields and try again.
                    et_new_pwdds.setEnabled(true);
                    et_new_pwd_surees.setEnabled(true);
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
            // This resets the flag and button, but the phone field stays disabled after a
            // successful send.
            isSendMSG = false;
            bt_GetYZM.setClickable(true);
            bt_GetYZM.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            isSendMSG = true;
            bt_GetYZM.setClickable(false);
            // Integer division drops the remainder: with 45500 ms left the text shows 45.
            bt_GetYZM.setText(millisUntilFinished / 1000 + "秒" + "后重新获取");
        }
    }

}
