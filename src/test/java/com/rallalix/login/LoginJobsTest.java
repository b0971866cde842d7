/*
 * Drives the login screen through the Host rule against PlatformServer accounts. One test goes
 * from Home's login prompt through the empty-field refusals, three wrong passwords, the captcha
 * and its refreshes, a login and a log-out. The other changes the password on the server and
 * expects the next load of 我的 to send the user back to log in.
 */
package com.rallalix.login;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.home.HomeActivity;
import com.rallalix.mine.MineActivity;
import com.rallalix.mine.UserSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Rule
    public final Host host = new Host();

    private void login(String pwd) {
        host.type(R.id.et_pwd, pwd);
        host.tap(R.id.bt_login);
    }

    /**
     * Waits for the captcha ImageView to hold a loaded bitmap and returns that Bitmap as an
     * Object, which callers compare by reference to spot a new picture.
     */
    private Object picture() {
        host.waitFor("captcha picture", () -> ((ImageView) host.view(R.id.IM_yanzhengma)).getDrawable() instanceof BitmapDrawable, 10000);
        return ((BitmapDrawable) ((ImageView) host.view(R.id.IM_yanzhengma)).getDrawable()).getBitmap();
    }

    private void fromHomesPrompt() {
        host.tap(R.id.bt_toubiao_atonce);
        host.waitForText("操作失败，请先登录");
        host.tap("确定");
        host.waitFor(LoginActivity.class);
    }

    /** Types the password, taps 登录 and waits for the toast. */
    private void refused(String pwd, String toast) {
        // Clearing first matters because the loop below expects the same toast three times;
        // without it the wait could match the previous attempt's toast.
        ShadowToast.reset();
        login(pwd);
        host.waitFor("\"" + toast + "\"", () -> toast.equals(host.toast()), 10000);
    }

    /**
     * From Home's prompt: empty fields, three wrong passwords and the captcha row, which a
     * new login screen shows at once; a new picture on a tap and after a wrong code; the login
     * back to Home; the log-out on 我的.
     */
    @Test
    public void logsInFromHomesPromptPastTheCaptchaThenLogsOut() {
        PlatformServer.account("ulogin");
        host.startApp();
        fromHomesPrompt();
        host.tap(R.id.bt_login);
        assertEquals("用户名不能为空", host.toast());
        host.type(R.id.et_username, "ulogin");
        host.tap(R.id.bt_login);
        assertEquals("密码不能为空", host.toast());
        // Checked before each attempt, the row stays GONE after zero, one and two failures; the
        // third failure then loads a picture on this same screen.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, host.view(R.id.rl_isShuruYanzhenm).getVisibility());
            refused("wrong99", "用户名或密码错误");
        }
        picture();
        // Backing out and asking again checks that a reopened login screen shows the captcha row
        // and picture at once.
        host.tap(R.id.ll_commonn_title_back);
        host.waitFor(HomeActivity.class);
        fromHomesPrompt();
        Object first = picture();
        assertEquals(View.VISIBLE, host.view(R.id.rl_isShuruYanzhenm).getVisibility());
        host.type(R.id.et_username, "ulogin");
        host.tap(R.id.IM_yanzhengma);
        host.waitFor("a new picture", () -> picture() != first, 10000);
        Object second = picture();
        host.type(R.id.et_yzm, "x");
        // A wrong code with the right password is refused, and the refusal loads another picture.
        refused("pwd12345", "验证码错误");
        host.waitFor("a new picture", () -> picture() != second, 10000);
        host.type(R.id.et_yzm, PlatformServer.captcha());
        login("pwd12345");
        host.waitFor(HomeActivity.class);
        host.tap(R.id.ll_bottom_mine);
        host.waitFor(MineActivity.class);
        host.waitForText("ulogin");

        host.tap(R.id.user_Img);
        host.waitFor(UserSettingActivity.class);
        host.tap(R.id.exit_login);
        host.waitForText("确定退出当前账号？");
        host.tap("是");
        host.waitFor(MineActivity.class);
        assertEquals("退出成功", host.toast());
        host.waitForText("未登录");
        // Logged out, the avatar leads to login with the last account's name already filled in.
        host.tap(R.id.user_Img);
        host.waitFor(LoginActivity.class);
        assertEquals("ulogin", ((TextView) host.view(R.id.et_username)).getText().toString());
    }

    /** A login that is no longer valid (the password changed on another device) opens the login screen. */
    @Test
    public void aLoginNoLongerValidSendsTheUserToLogInAgain() {
        PlatformServer.account("uexpired");
        host.startApp();
        host.login("uexpired", "pwd12345");
        // The server now refuses the login the app holds, and the next load of 我的 meets that
        // refusal.
        PlatformServer.changePassword("uexpired", "pwd67890");
        host.tap(R.id.ll_bottom_home);
        host.tap(R.id.ll_bottom_mine);
        host.waitFor(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", host.toast());
        host.type(R.id.et_username, "uexpired");
        // Once logged in again the app returns to 我的, the screen that sent the user away, not to
        // Home.
        login("pwd67890");
        host.waitFor(MineActivity.class);
        host.waitForText("uexpired");
    }
}
