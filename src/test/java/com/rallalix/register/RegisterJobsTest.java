/*
 * Walks registration from the 我的 screen's login through two steps. PlatformServer supplies the
 * current captcha and returns the SMS code sent to a phone. openRegister reaches step 1 and waits
 * for the captcha bitmap. picture reads that bitmap so a refresh can be told apart by object
 * identity, and tap returns the toast a button raises. The single test covers the order of
 * empty-field refusals, a taken name, the code button's countdown, a wrong code and the logged-in
 * result on 我的.
 */
package com.rallalix.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.login.LoginActivity;
import com.rallalix.mine.MineActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    @Rule
    public final Host host = new Host();

    /** Opens step 1 from 我的's login screen and waits for the captcha picture. */
    private void openRegister() {
        host.startApp();
        host.tap(R.id.ll_bottom_mine);
        host.waitFor(MineActivity.class);
        host.tap(R.id.user_Img);
        host.waitFor(LoginActivity.class);
        host.tap(R.id.bt_register);
        host.waitFor(RegisterActivity.class);
        host.waitFor("captcha picture", () -> picture() != null, 10000);
    }

    private Object picture() {
        Drawable d = ((ImageView) host.view(R.id.IM_yanzhengma)).getDrawable();
        // Anything other than a BitmapDrawable, including no drawable, counts as no picture yet.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Taps the button and returns the toast it gives. */
    private String tap(int id) {
        host.tap(id);
        return host.toast();
    }

    /** Step 1's empty fields and a taken name; step 2's code with its countdown, a wrong one refused; logged in on 我的. */
    @Test
    public void registersWithTheSmsCodeAndIsLoggedInOnMine() {
        openRegister();
        // Empty fields are refused one at a time in this order: name, phone, password, captcha.
        assertEquals("用户名不能为空", tap(R.id.bt_next));
        host.type(R.id.et_username, "demo");
        assertEquals("手机号不能为空", tap(R.id.bt_next));
        host.type(R.id.et_phone, "15808000001");
        assertEquals("密码不能为空", tap(R.id.bt_next));
        host.type(R.id.et_pwd, "reg12345");
        assertEquals("请输入验证码", tap(R.id.bt_next));
        // The old bitmap is kept to compare by reference. A refused attempt loads a new picture,
        // so the captcha is read again before the retry.
        Object old = picture();
        host.type(R.id.et_yzm, PlatformServer.captcha());
        host.tap(R.id.bt_next);
        // demo already exists, so this attempt is refused.
        host.waitFor("refusal", () -> "用户名已存在".equals(host.toast()), 10000);
        host.waitFor("a new picture", () -> picture() != old, 10000);
        host.type(R.id.et_username, "uregister");
        host.type(R.id.et_yzm, PlatformServer.captcha());
        host.tap(R.id.bt_next);

        host.waitFor(RegisterActivity02.class);
        TextView button = host.view(R.id.bt_getYZM);
        // Step 2 carries the phone over from step 1.
        assertEquals("15808000001", ((TextView) host.view(R.id.et_phone)).getText().toString());
        assertEquals("请输入验证码", tap(R.id.bt_done));
        host.tap(R.id.bt_getYZM);
        host.waitForText("秒后重新获取");
        assertEquals("验证码已发送至158****0001", host.toast());
        String code = PlatformServer.outbox("15808000001");
        // A second tap during the countdown sends nothing new, so the outbox still holds the same
        // code.
        host.tap(R.id.bt_getYZM);
        assertEquals(code, PlatformServer.outbox("15808000001"));
        // Idling the main looper for 61 seconds runs the countdown out, and the button's label
        // comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());

        // Picks a code that surely differs from the one sent.
        host.type(R.id.et_yzm, code.equals("000000") ? "111111" : "000000");
        host.tap(R.id.bt_done);
        host.waitFor("refusal", () -> "短信验证码错误".equals(host.toast()), 10000);
        host.type(R.id.et_yzm, code);
        host.tap(R.id.bt_done);
        host.waitForText("恭喜你已注册成功，欢迎来到示例影视！");
        host.tap("确定");
        host.waitFor(MineActivity.class);
        host.waitForText("uregister");
    }
}
