/*
 * Handles username and password login against the web host, with an image captcha that depends on
 * the server's failure count, then stores profile data and closes. Each time the screen resumes,
 * it refills the saved username and asks the server for the failure count; a count of 3 or more
 * shows the captcha row and downloads an image. Login posts the credentials. Result code 0 shows
 * the server message and may turn on the captcha, while code 1 leads to getUserInfos. That method
 * fills SafetyInfo and calls goToMine, which saves the credentials in UserInfo and closes after
 * refreshCapital succeeds. Login_Count is shared by getLoginCount and the login callback.
 */
package com.rallalix.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.BaseActivity;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.base.UserInfo;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.MyCallBack;
import com.rallalix.common.util.ToastUtil;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.rallalix.mine.ForgetPWDActivity;
import com.rallalix.mine.MineActivity;
import com.rallalix.register.RegisterActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends CommonActivity implements View.OnClickListener {
    private EditText et_username;
    private EditText et_pwd;
    private EditText et_yzm;
    private ImageView IM_yanzhengma;
    private RelativeLayout rl_isShuruYanzhenm;

    //登录失败3次以后出现图形验证码
    private int Login_Count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTopDefineCancel = true;

        setContentView(R.layout.activity_login);

        setTitle("登录");
        super.onCreate(savedInstanceState);

        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        IM_yanzhengma = (ImageView) findViewById(R.id.IM_yanzhengma);
        rl_isShuruYanzhenm = (RelativeLayout) findViewById(R.id.rl_isShuruYanzhenm);

        // Tapping the captcha image downloads a new one.
        IM_yanzhengma.setOnClickListener(this);

        //返回
        findViewById(R.id.ll_commonn_title_back).setOnClickListener(this);

        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);
        findViewById(R.id.tv_forgetPWD).setOnClickListener(this);

    }

    @Override
    protected void topDefineCancel() {
        super.topDefineCancel();
        Intent intent = new Intent();
        intent.setClass(this, MineActivity.class);
        baseStartActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UserInfo holds the username that goToMine saved after the last successful login; the
        // captcha field is cleared because getLoginCount may fetch a new image.
        et_username.setText(UserInfo.getUsername());
        et_yzm.setText("");
        // Runs on every resume, so the captcha row follows the server's current count, also after
        // coming back from registration or password recovery.
        getLoginCount();
    }

    @Override
    protected void resetLayout() {
        LinearLayout rlLayout = (LinearLayout) findViewById(R.id.ll_activity_login_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front, and only the navigation cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_commonn_title_back:
                finish();
                break;
            case R.id.IM_yanzhengma:
                getYanZhengMa();
                break;
            case R.id.tv_forgetPWD://忘记密码
                intent.setClass(this, ForgetPWDActivity.class);
                baseStartActivity(intent);
                break;
            case R.id.bt_login:
                // Empty fields are caught here, so no request is sent; the password is checked
                // only once the username is present.
                if (Utils.isViewEmpty(et_username)) {
                    ToastUtil.show("用户名不能为空");
                } else if (Utils.isViewEmpty(et_pwd)) {
                    ToastUtil.show("密码不能为空");
                } else {
                    Login();
                }
                break;
            case R.id.bt_register:
                intent.setClass(this, RegisterActivity.class);
                baseStartActivity(intent);
                break;
        }
    }

    private void getYanZhengMa() {
        CCLog.i("刷新验证码");
        final String src = URLs.WX_HOST + "validimg.html";
        // Xutil downloads the image to a file; onSuccess decodes it at full size (a sample size of
        // 1) and shows it in the captcha view.
        Xutil.DownLoadFile(src, "", new MyCallBack<File>() {
            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap bm = BitmapFactory.decodeFile(result.getAbsolutePath(), options);
                IM_yanzhengma.setImageBitmap(bm);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 登录
     */
    private void Login() {

        ApiAccess.showCustomProgress(this, "登录中...", false);

        RequestParams params = new RequestParams(URLs.WX_HOST + "user/doLogin.html");
        // Keeps the session cookie on this request, as getLoginCount also does.
        params.setUseCookie(true);
        params.addBodyParameter("userName", Utils.strFromView(et_username));
        params.addBodyParameter("pwd", Utils.strFromView(et_pwd));
        // validCode is sent only when the captcha is expected, which matches when getLoginCount
        // shows the captcha row (a count of 3 or more).
        if (Login_Count > 2) {
            params.addBodyParameter("validCode", Utils.strFromView(et_yzm));
        }

        Xutil.request(HttpMethod.POST, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                // Code 0 shows the server message. A "count" value of "true" raises Login_Count to
                // 3, so the next attempt includes validCode.
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String mycount = jsonObject.optString("count");
                        if ("true".equals(mycount)) {
                            Login_Count = 3;
                            rl_isShuruYanzhenm.setVisibility(View.VISIBLE);
                        }
                        // Whenever the captcha row is visible, a new image is fetched, so the next
                        // attempt does not reuse the image from this one.
                        if (rl_isShuruYanzhenm.getVisibility() == View.VISIBLE)
                            getYanZhengMa();
                        showToast(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 1) {
                    // Code 1 goes on to load the profile; any other code does nothing in this
                    // callback.
                    getUserInfos();
                }


            }
        });

    }

    private void getUserInfos() {
        ApiAccess.showCustomProgress(this, "请稍后...", false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "member/memberInfo.html");
        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i("【个人基本信息】" + code + ":" + result);
                try {
                    if (code == 1) {
                        JSONObject object = new JSONObject(result);

                        // Hyphens in the avatar path become dots, and the result is prefixed:
                        // "/u1-jpg" becomes "/data/img/u1.jpg".
                        SafetyInfo.setHideUrl("/data/img" + object.optString("avatarPicPath").replace("-", "."));

                        // Each entry overwrites the same setters, so after the loop SafetyInfo
                        // holds the values of the last bank in the list. If bankList is missing,
                        // array is null, and the exception lands in the catch, which skips
                        // goToMine.
                        JSONArray array = object.optJSONArray("bankList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.optJSONObject(i);
                            SafetyInfo.setBankName(ob.optString("bankName"));

                            SafetyInfo.setBankInfo(ob.optString("bankNo"));

                        }
                        SafetyInfo.setBandingBank(object.optBoolean("bindingBank"));
                        SafetyInfo.setPlayPasswordstate(object.optBoolean("hasPayPwd"));

                        // A missing "user" object also throws into the catch, so goToMine runs
                        // only after every profile field has been stored.
                        JSONObject obj = object.optJSONObject("user");
                        SafetyInfo.setCardid(obj.optString("cardId"));
                        SafetyInfo.setRealName(obj.optString("realName"));
                        SafetyInfo.setPhoneInfo(obj.optString("mobilePhone"));
                        SafetyInfo.setEmailInfo(obj.optString("hideEmail"));
                        SafetyInfo.setUser_Info_Name(obj.optString("userName"));

                        goToMine();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取登录次数
     * 达到3次的就需要验证码了
     */
    private void getLoginCount() {
        RequestParams params = new RequestParams(URLs.WX_HOST + "user/getLoginFailTimes.html");
        params.setUseCookie(true);
        // Parses the raw response body. If loginFailTimes is missing, optInt gives 0, which hides
        // the captcha.
        x.http().request(HttpMethod.POST, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsresult = new JSONObject(result);
                    Login_Count = jsresult.optInt("loginFailTimes");
                    // Below 3, the row is hidden and its text cleared; at 3 or more, the row is
                    // shown and a new image is fetched.
                    if (Login_Count < 3) {
                        et_yzm.setText("");
                        rl_isShuruYanzhenm.setVisibility(View.GONE);
                    } else {
                        rl_isShuruYanzhenm.setVisibility(View.VISIBLE);
                        getYanZhengMa();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void goToMine() {
        // The credentials are read from the fields only after the profile has loaded. The tokens
        // are set to empty strings, and the login time is stored as whole seconds in a string, so
        // 1234567 ms becomes "1234".
        UserInfo.setUsername(Utils.strFromView(et_username));
        UserInfo.setPassword(Utils.strFromView(et_pwd));
        UserInfo.setRefreshToken("");
        UserInfo.setAccess_token("");
        UserInfo.setLogin_TimeMillis(System.currentTimeMillis() / 1000 + "");
        // The screen closes only when refreshCapital reports success; otherwise it stays open.
        refreshCapital(new BaseActivity.FinishBack() {
            @Override
            public void finish(boolean isSuccess) {
                if (isSuccess) {
                    LoginActivity.this.finish();
                }
            }
        });

    }
}
