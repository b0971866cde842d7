/*
 * Shows the account security screen. Each time it resumes, it fetches the member record from the
 * server and stores the bank, payment password, identity, phone and email fields through
 * SafetyInfo's setters. Each row the server reports as verified then becomes a read-only line
 * ending in the verified label. Tapping a row opens its setup screen, but the bank card and
 * payment password rows first need a real name in SafetyInfo, which only that fetch fills in. The
 * gesture lock checkbox mirrors whether UserInfo holds a lock password, and tapping its row asks
 * for confirmation in a dialog before opening the gesture screen.
 */
package com.rallalix.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.ApiAccess;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SafetyInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.base.UserInfo;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Utils;
import com.rallalix.common.util.Xutil;
import com.laolang.rallalix.common.view.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class SafetyActivity extends CommonActivity implements View.OnClickListener {
    private CheckBox cb_gesture_lock;
    private TextView tv_phone;
    private TextView tv_name_safe,tv_bank,tv_email;
    private ImageView im_name, im_bank, im_email;
    /**
     * Suffix added after a tab to each verified value; for example, the phone row reads "<masked
     * phone>\t(已认证)".
     */
    private String safe = "(已认证)";
    RelativeLayout re_name, re_bank_card, IV_location,re_mail;
    RelativeLayout login_password_sett;
    RelativeLayout play_word_sett;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safety);
        setTitle("账户安全");
        super.onCreate(savedInstanceState);
        // onResume sets this checkbox from the stored lock password. The row's click handler opens
        // the dialogs and never reads the checkbox.
        cb_gesture_lock = (CheckBox) findViewById(R.id.rad_group);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name_safe = (TextView) findViewById(R.id.tv_name_safe);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_email = (TextView) findViewById(R.id.tv_email);
        im_name = (ImageView) findViewById(R.id.im_name);
        im_bank = (ImageView) findViewById(R.id.im_bank);
        im_email = (ImageView) findViewById(R.id.im_email);
        // Each row is wired to onClick here. getUserInfo later makes the name, bank and email rows
        // unclickable once the server reports them as verified.
        re_name = (RelativeLayout) findViewById(R.id.rl__name);
        re_name.setOnClickListener(this);
        re_bank_card = (RelativeLayout) findViewById(R.id.RE_bank_card);
        re_bank_card.setOnClickListener(this);
        re_mail = (RelativeLayout) findViewById(R.id.IV_mail);
        re_mail.setOnClickListener(this);
        IV_location = (RelativeLayout) findViewById(R.id.IV_location);
        IV_location.setOnClickListener(this);

        login_password_sett =(RelativeLayout) findViewById(R.id.login_password_sett);
        login_password_sett.setOnClickListener(this);
        play_word_sett =(RelativeLayout) findViewById(R.id.play_word_sett);
        play_word_sett.setOnClickListener(this);

        findViewById(R.id.layout_gest).setOnClickListener(this);
    }

    /**
     * Runs on first show and on each return from a child screen, so the checkbox and the rows
     * reflect changes made there. A non-null lock password means the lock is on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(UserInfo.getLAOLANG_Lockpass()!=null)
            cb_gesture_lock.setChecked(true);
        else {
            cb_gesture_lock.setChecked(false);
        }
        getUserInfo();
    }

    @Override
    protected void resetLayout() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.safety_layout);
        SupportDisplay.resetAllChildViewParam(layout);
    }

    /**
     * Requests member/memberInfo.html with GET. On result code 1 it copies the fields into
     * SafetyInfo, then updates the rows by reading those stored values back. Any other code leaves
     * the screen as it was. An exception inside the callback is printed and ends the remaining
     * updates, so the rows after the failing step keep their earlier text.
     */
    private void getUserInfo() {
        ApiAccess.showCustomProgress(this, "请稍后...", false);
        RequestParams params = new RequestParams(URLs.WX_HOST + "member/memberInfo.html");
        Xutil.request(HttpMethod.GET, params, new Xutil.CallResultBack() {
            @Override
            public void finish(int code, String msg, String result) {
                CCLog.i(code+":"+result);
                try {
                    if (code == 1) {
                        JSONObject member = new JSONObject(result);
                        JSONArray banklist = member.optJSONArray("bankList");
                        // Each entry overwrites the stored bank name and number, so when there are
                        // several cards the last one in the array is kept.
                        // An answer for a user with no card may have no array at all.
                        for (int i = 0; banklist != null && i < banklist.length(); i++) {
                            JSONObject ob = banklist.optJSONObject(i);
                            SafetyInfo.setBankName(ob.optString("bankName"));
                            SafetyInfo.setBankInfo((ob.optString("bankNo")));
                        }
                        // The bound state comes from the separate bindingBank flag, not from the
                        // array above. The bank row is shown as bound only when this flag is true,
                        // whatever bankList contained.
                        SafetyInfo.setBandingBank(member.optBoolean("bindingBank"));
                        CCLog.i(SafetyInfo.isBandingBank() + "");

                        SafetyInfo.setPlayPasswordstate(member.optBoolean("hasPayPwd"));

                        // Name and phone go through the Utils parsers before they are stored. The
                        // email is stored as received and is formatted by parseEmail only when it
                        // is shown.
                        JSONObject info = member.optJSONObject("user");
                        SafetyInfo.setCardid(info.optString("cardId"));
                        SafetyInfo.setRealName(Utils.parseRelName(info.optString("realName")));
                        SafetyInfo.setPhoneInfo(Utils.parseTelPhone(info.optString("mobilePhone")));
                        SafetyInfo.setEmailInfo(info.optString("hideEmail"));
                        // Each row changes only when its stored value is non-empty. An empty value
                        // leaves the layout's default text and keeps the row clickable.
                        if (!Utils.isStringEmpty(SafetyInfo.getPhoneInfo())) {
                            tv_phone.setText(SafetyInfo.getPhoneInfo() + "\t" + safe);
                        }
                        if (!Utils.isStringEmpty(SafetyInfo.getRealName())) {
                            im_name.setVisibility(View.GONE);
                            tv_name_safe.setText(SafetyInfo.getRealName()+"\t" + safe);
                            // Once verified, the row stops responding to taps. Nothing in this
                            // class makes it clickable again, so this lasts until the activity is
                            // recreated.
                            re_name.setClickable(false);
                        }
                        CCLog.i(SafetyInfo.isBandingBank() + "");
                        if (SafetyInfo.isBandingBank()) {
                            im_bank.setVisibility(View.GONE);
                            // Shows the bank name plus the last four characters of the stored
                            // number: a 16-character number gives substring(12, 16). A number
                            // shorter than four characters ends in the catch below, and the email
                            // row is then not updated.
                            tv_bank.setText(SafetyInfo.getBankName() + " 尾号" + SafetyInfo.getBankInfo().substring(SafetyInfo.getBankInfo().length() - 4, SafetyInfo.getBankInfo().length()) + "\t" + safe);
                            re_bank_card.setClickable(false);
                        }
                        if (!Utils.isStringEmpty(SafetyInfo.getEmailInfo())) {
                            im_email.setVisibility(View.GONE);
                            tv_email.setText(Utils.parseEmail(SafetyInfo.getEmailInfo()) + "\t" + safe);
                            re_mail.setClickable(false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Most rows open their screen directly. SafetyInfo's real name is filled only by
        // getUserInfo, so until that request succeeds, the bank and payment password rows treat
        // the user as not yet name-verified.
        switch (v.getId()) {
            case R.id.rl__name:
                Intent nameIn = new Intent();
                nameIn.setClass(SafetyActivity.this, NameAuthenticationActivity.class);
                baseStartActivity(nameIn);
                break;
            case R.id.RE_bank_card:
                Intent bankIn = new Intent();
                // Binding a bank card needs a real name. Without one, a toast is shown and name
                // authentication opens instead.
                if (Utils.isStringEmpty(SafetyInfo.getRealName())) {
                    showToast("请先实名认证");
                    bankIn.setClass(SafetyActivity.this, NameAuthenticationActivity.class);
                    baseStartActivity(bankIn);
                } else {
                    bankIn.setClass(SafetyActivity.this, BankauthenticationActivity.class);
                    baseStartActivity(bankIn);
                }
                break;
            case R.id.IV_mail:
                Intent emailIn = new Intent();
                emailIn.setClass(SafetyActivity.this, Mail_AuthenticationActivity.class);
                baseStartActivity(emailIn);
                break;
            case R.id.IV_location:
                Intent siteIn = new Intent();
                siteIn.setClass(SafetyActivity.this, SiteActivity.class);
                baseStartActivity(siteIn);
                break;

            case R.id.login_password_sett:			//登录密码设置
                Intent mainSetIn = new Intent();
                mainSetIn.setClass(SafetyActivity.this, Login_Password_AuthentionActivity.class);
                baseStartActivity(mainSetIn);
                break;
            case R.id.play_word_sett:						//支付密码设置
                Intent playIn = new Intent();
                // Same real-name check as the bank card row: without a name, the user is sent to
                // name authentication.
                if (Utils.isStringEmpty(SafetyInfo.getRealName())) {
                    showToast("请先实名认证");
                    playIn.setClass(SafetyActivity.this, NameAuthenticationActivity.class);
                    baseStartActivity(playIn);
                } else {
                    playIn.setClass(SafetyActivity.this, Play_Password_SettActivity.class);
                    baseStartActivity(playIn);
                }
                break;

            case R.id.layout_gest:			//手势锁
                // Declared final so both dialog listeners can capture and launch the same intent.
                final Intent intent =new Intent();
                // Both branches open Gesture_PasswordActivity with isFromScreenOFF set to false;
                // only the confirmation text differs. It asks to turn the lock off when a lock
                // password exists and to turn it on otherwise. Cancel only dismisses the dialog.
                if(UserInfo.getLAOLANG_Lockpass()!=null){
                    CustomDialog.Builder builder=new CustomDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定关闭手势锁？");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    intent.putExtra("isFromScreenOFF",false);
                                    intent.setClass(SafetyActivity.this,Gesture_PasswordActivity.class);
                                    baseStartActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }else {
                    CustomDialog.Builder builder=new CustomDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("是否开启手势码");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    intent.putExtra("isFromScreenOFF",false);
                                    intent.setClass(SafetyActivity.this,Gesture_PasswordActivity.class);
                                    baseStartActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
                break;

            default:
                break;
        }
    }

}
