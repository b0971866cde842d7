/*
 * Runs a two-step reset of the payment password, verified by an SMS code. Step one shows ll_step01
 * with the phone and code fields. The code button calls getYzinfo, and its success callback locks
 * the phone field and starts a 60-second TimeCount that keeps the button unclickable. Next only
 * checks that phone and code are non-empty, then swaps to ll_step02 without contacting the server.
 * Done checks that the two new passwords match and posts them with the code, finishing the host
 * activity on success; isSendMSG is shared by the timer and the request callback.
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
 * 通过手机验证码重置支付密码页
 */
public class ForgetPWDFragment03 extends Fragment implements View.OnClickListener {
    private Context context;
    private View view;
    /**
     * Created in onActivityCreated and cancelled in onDestroy; the one instance is restarted for
     * every countdown.
     */
    private TimeCount mTimer;
    private Button bt_GetYZM;
    private EditText et_phones;
    private EditText ed_yzs;
    private EditText et_new_pwds;
    private EditText et_new_pwd_sures;
    /**
     * Two panels shown one at a time: ll_step01 holds phone and code, ll_step02 holds the new
     * password pair.
     */
    private LinearLayout ll_step01;
    private LinearLayout ll_step02;
    /**
     * Set true on every tick and false on finish, so it is true only while a countdown runs;
     * getYzinfo's callback reads it.
     */
    private boolean isSendMSG = false;//是否已经发送了验证码

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_forgetpwd_fragment03, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        //适配不同屏幕尺寸
        RelativeLayout rlLayout = (RelativeLayout) getView().findViewById(R.id.rl_fragment_root);
        SupportDisplay.resetAllChildViewParam(rlLayout);
        super.onActivityCreated(savedInstanceState);
        // 60000 ms in total with a tick every 1000 ms gives a countdown of about 60 seconds after
        // each successful code request.
        mTimer = new TimeCount(60000, 1000);
        context = getView().getContext();
        ll_step01 = (LinearLayout) view.findViewById(R.id.ll_step03);
        ll_step02 = (LinearLayout) view.findViewById(R.id.ll_step02s);
        bt_GetYZM = (Button) getView().findViewById(R.id.bt_getYZMs);
        et_phones = (EditText) view.findViewById(R.id.et_phones);
        ed_yzs = (EditText) view.findViewById(R.id.ed_yzs);
        et_new_pwds = (EditText) view.findViewById(R.id.et_new_pwds);
        et_new_pwd_sures = (EditText) view.findViewById(R.id.et_new_pwd_sures);
        bt_GetYZM.setOnClickListener(this);
        // The page starts on the first panel each time the view is built; the Next case in onClick
        // is the only path that switches panels.
        ll_step01.setVisibility(View.VISIBLE);
        ll_step02.setVisibility(View.GONE);
        view.findViewById(R.id.bt_nexts).setOnClickListener(this);
        view.findViewById(R.id.bt_done).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getYZMs://获取验证码
                // Only emptiness is checked here; there is no format check on the phone number.
                if (Utils.isViewEmpty(et_phones)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                getYzinfo();
                break;
            case R.id.bt_nexts://下一步
                if (Utils.isViewEmpty(et_phones)) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                if (Utils.isViewEmpty(ed_yzs)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                // The code is not checked with the server at this point; only the reset request in
                // setPlaypadInfo carries it.
                ll_step01.setVisibility(View.GONE);
                ll_step02.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_done://完成
                if (Utils.isViewEmpty(et_new_pwds)) {
                    ToastUtil.show("请输入新密码");
                    return;
                }
                if (Utils.isViewEmpty(et_new_pwd_sures)) {
                    ToastUtil.show("请确认密码");
                    return;
                }

                // The raw text is compared exactly, so "1234" and "1234 " differ and are rejected.
                if (!et_new_pwds.getText().toString().equals(et_new_pwd_sures.getText().toString())) {
                    ToastUtil.show("两次密码输入不正确");
                    return;
                }
                setPlaypadInfo();
                break;
        }

    }

    /*
      * 开启定时器
      */
    private void startTimer() {
        // The button is disabled before start so it cannot be pressed in the gap before the first
        // onTick, which disables it again.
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

    /*
    * 获取验证码
    * */
    private void getYzinfo() {
        ApiAccess.showCustomProgress(getActivity(), "正在获取验证码", false);
        CCLog.i(URLs.WX_HOST + "security/getPaypwdCode.html");
        RequestParams params = new RequestParams(URLs.WX_HOST + "security/getPaypwdCode.html");
        Xutil.request(HttpMethod.GET, params, false, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【获取手机号】" + code + msg + result);
                // Code 1 means sent: lock the phone field and start the countdown unless one is
                // already running. Code 0 shows the server message, and any other code shows
                // nothing.
                if (code == 1) {
                    if (!isSendMSG) {
                        et_phones.setEnabled(false);
                        startTimer();
                    }
                    ToastUtil.show(msg);
                }
                if (code == 0) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /*
    * 设置新密码接口
    * */
    private void setPlaypadInfo() {
        ApiAccess.showCustomProgress(getActivity(), "正在提交，请稍等", false);
        // Both password fields stay locked during submission and are unlocked only when the server
        // answers with code 0; any other code leaves them locked.
        et_new_pwds.setEnabled(false);
        et_new_pwd_sures.setEnabled(false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "security/resetPaypwd.html");
        // The step-one code is sent with both password entries; the confirmation is sent even
        // though it was already matched locally.
        params.addBodyParameter("code", ed_yzs.getText().toString());
        params.addBodyParameter("newPayPwd", et_new_pwds.getText().toString());
        params.addBodyParameter("confirmNewPayPwd", et_new_pwd_sures.getText().toString());
        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【修改验证码】" + code + msg + result);
                if (code == 0) {
                    et_new_pwds.setEnabled(true);
                    et_new_pwd_sures.setEnabled(true);
                    ToastUtil.show(msg);
                }
                if (code == 1) {
                    ToastUtil.show(msg);
                    // Success closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Non-static inner class, so its callbacks can reach the enclosing fragment's button, phone
     * field and isSendMSG.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the idle state: flag cleared, button clickable with its original label,
            // phone editable again.
            isSendMSG = false;
            bt_GetYZM.setClickable(true);
            et_phones.setEnabled(true);
            bt_GetYZM.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Set again on every tick so the button stays locked and isSendMSG stays true for the
            // whole countdown.
            isSendMSG = true;
            bt_GetYZM.setClickable(false);
            // Integer division truncates, so 42500 ms left shows "42秒后重新获取".
            bt_GetYZM.setText(millisUntilFinished / 1000 + "秒" + "后重新获取");
        }

    }
}
