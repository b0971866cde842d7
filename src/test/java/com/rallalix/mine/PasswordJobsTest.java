/*
 * Drives the app through Robolectric to reset the login password from the login screen by SMS
 * code, and in a second test to change it in 账户安全 and then reset it by a newly bound e-mail. Each
 * test seeds its account on PlatformServer and reads every code the app sends from
 * PlatformServer.outbox. tapFor checks each refusal along the way. Each flow ends in
 * oldFailsNewWorks, which proves on the login screen that the old password is now refused and the
 * new one logs in.
 */
package com.rallalix.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** Forgetting the login password (by phone, by e-mail) and changing it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    /**
     * The Host rule gives the tests their taps, typing and waits on the running app, and every
     * step goes through it.
     */
    @Rule
    public final Host host = new Host();

    /** Taps the button and waits for the toast. */
    private void tapFor(int id, String toast) {
        // Cleared first so that only a toast raised by this tap can end the wait, not the same
        // message left over from an earlier step.
        ShadowToast.reset();
        host.tap(id);
        // The wait's label is the expected text in quotes; the toast must match it exactly, with
        // 10000 as the limit.
        host.waitFor("\"" + toast + "\"", () -> toast.equals(host.toast()), 10000);
    }

    /** On the login screen: the old password is refused, the new one logs in and leaves. */
    private void oldFailsNewWorks(String user, String old, String now) {
        Activity login = host.waitFor(LoginActivity.class);
        host.type(R.id.et_username, user);
        host.type(R.id.et_pwd, old);
        // The old password must first draw the wrong-username-or-password toast, so a login that
        // still accepted it fails here.
        tapFor(R.id.bt_login, "用户名或密码错误");
        host.type(R.id.et_pwd, now);
        host.tap(R.id.bt_login);
        // A successful login is taken as the login screen captured above no longer being on top.
        host.waitFor("the login", () -> host.top() != login, 10000);
    }

    @Test
    public void resetsTheLoginPasswordByPhoneFromTheLoginScreen() {
        PlatformServer.account("uforgot");
        String phone = PlatformServer.phone("uforgot");
        host.startApp();
        host.tap(R.id.ll_bottom_mine);
        host.waitFor(MineActivity.class);
        host.tap(R.id.user_Img);
        host.waitFor(LoginActivity.class);
        host.tap(R.id.tv_forgetPWD);
        host.waitFor(ForgetPWDActivity.class);
        host.type(R.id.et_phoneds, phone);
        tapFor(R.id.bt_getYZMed, "信息发送成功，请注意查收");
        host.waitForText("秒后重新获取");
        String code = PlatformServer.outbox(phone);
        // Picks a code sure to differ from the real one: 111111 when the server sent 000000, else
        // 000000.
        host.type(R.id.ed_yzinfo, code.equals("000000") ? "111111" : "000000");
        tapFor(R.id.bt_nextts, "操作失败");
        host.type(R.id.ed_yzinfo, code);
        host.tap(R.id.bt_nextts);
        // Step 3 is waited for by its new-password field becoming visible.
        host.waitFor("step 3", () -> host.view(R.id.et_new_pwdds).isShown(), 10000);
        host.type(R.id.et_new_pwdds, "new12345");
        host.type(R.id.et_new_pwd_surees, "new12346");
        // A confirmation one character off must be refused before the matching one is accepted.
        tapFor(R.id.bt_donees, "两次密码输入不正确");
        host.type(R.id.et_new_pwd_surees, "new12345");
        tapFor(R.id.bt_donees, "密码重置成功，请重新登录");
        // The reset leaves the app on the login screen, where pwd12345 must now fail.
        oldFailsNewWorks("uforgot", "pwd12345", "new12345");
        // One step back from where the login leads is 我的, which must then show the account name.
        host.back();
        host.waitFor(MineActivity.class);
        host.waitForText("uforgot");
    }

    /** In the safety centre: change the password, bind an e-mail, then reset the password by it. */
    @Test
    public void changesTheLoginPasswordThenResetsItByEmail() {
        PlatformServer.account("uchpwd");
        host.startApp();
        host.login("uchpwd", "pwd12345");
        host.tap(R.id.user_Img);
        host.waitFor(UserSettingActivity.class);
        host.tap(R.id.account_safety);
        host.waitFor(SafetyActivity.class);
        host.tap(R.id.login_password_sett);
        host.waitFor(Login_Password_AuthentionActivity.class);
        // Empty fields are refused in order: old password, then new, then confirmation. A wrong
        // old password is then refused as 原密码错误 before the right one succeeds.
        tapFor(R.id.bt_loginpass_authentication, "请输入旧密码");
        host.type(R.id.ed_login_oldpass, "pwd99999");
        tapFor(R.id.bt_loginpass_authentication, "请输入新密码");
        host.type(R.id.ed_login_newpass, "chg12345");
        tapFor(R.id.bt_loginpass_authentication, "请确定密码");
        host.type(R.id.ed_login_okpass, "chg12345");
        tapFor(R.id.bt_loginpass_authentication, "原密码错误");
        host.type(R.id.ed_login_oldpass, "pwd12345");
        tapFor(R.id.bt_loginpass_authentication, "修改成功");
        oldFailsNewWorks("uchpwd", "pwd12345", "chg12345");

        // After logging in with the changed password the app is back on 账户安全.
        host.waitFor(SafetyActivity.class);
        host.tap(R.id.IV_mail);
        host.waitFor(Mail_AuthenticationActivity.class);
        host.type(R.id.ed_mail, "uchpwd@mail.example");
        tapFor(R.id.bt_mail_verification, "验证码发送成功,请查收");
        host.type(R.id.ed_mail_verification, PlatformServer.outbox("uchpwd@mail.example"));
        tapFor(R.id.bt_mail_authentication, "认证成功");
        host.waitFor(SafetyActivity.class);
        host.tap(R.id.login_password_sett);
        host.waitFor(Login_Password_AuthentionActivity.class);
        host.tap(R.id.tv_forget_pass);
        host.waitFor(ForgetPWDActivity.class);
        // Switches the reset screen to its e-mail tab by the tab's label.
        host.tap("通过邮箱找回");
        host.type(R.id.et_emial, "uchpwd@mail.example");
        tapFor(R.id.bt_getYZM2, "发送成功，请注意查收");
        host.type(R.id.et_yzm, PlatformServer.outbox("uchpwd@mail.example"));
        host.tap(R.id.bt_next);
        host.waitFor("step 3", () -> host.view(R.id.et_new_pwd).isShown(), 10000);
        host.type(R.id.et_new_pwd, "eml12345");
        host.type(R.id.et_new_pwd_sure, "eml12345");
        tapFor(R.id.bt_done, "密码重置成功，请重新登录");
        oldFailsNewWorks("uchpwd", "chg12345", "eml12345");
        // A reset started from 账户安全 comes back there once the user has logged in again.
        assertEquals(SafetyActivity.class, host.top().getClass());
    }
}
