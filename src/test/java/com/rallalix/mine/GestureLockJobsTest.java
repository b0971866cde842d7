/*
 * Exercises the gesture lock behind the account safety screen: setting a pattern by drawing it
 * twice, turning it off by drawing it again, and the lock screen on return from the background or
 * a new launch. draw sends touch events at cell centres and returns the toast they produce.
 */
package com.rallalix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.laolang.Touch;
import com.rallalix.Host;
import com.rallalix.LaunchActivity;
import com.rallalix.R;
import com.rallalix.home.HomeActivity;
import com.rallalix.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GestureLockJobsTest {
    @Rule
    public final Host host = new Host();

    /** Draws through the points (1-9, row by row) of the pad on the lock screen; the toast it gives. */
    private String draw(int... points) {
        View pad = host.view(R.id.group);
        // The grid is a square of three cells across the pad's shorter side, centred along the
        // longer one; on a 600×900 pad a cell is 200 and the grid starts 150 down.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        ShadowToast.reset();
        long t = SystemClock.uptimeMillis();
        // Sends points.length + 1 events: DOWN on the first point, a MOVE to each later one and UP
        // on the last, whose index Math.min clamps; (1, 2, 3, 6, 9) makes six events.
        for (int k = 0; k <= points.length; k++) {
            // Zero-based, column p % 3 and row p / 3: point 6 gives p = 5, column 2, row 1, so
            // (500, 450) on that 600×900 pad.
            int p = points[Math.min(k, points.length - 1)] - 1;
            Touch.send(pad, t, k == 0 ? MotionEvent.ACTION_DOWN : k < points.length ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, (pad.getWidth() - 3 * cell) / 2 + (p % 3 + 0.5f) * cell,
                    (pad.getHeight() - 3 * cell) / 2 + (p / 3 + 0.5f) * cell);
        }
        host.settle(50);
        return host.toast();
    }

    /** The safety centre's switch and its dialog's 确定: the gesture screen. */
    private void gestureSwitch(String question) {
        host.tap(R.id.layout_gest);
        host.waitForText(question);
        host.tap("确定");
        host.waitFor(Gesture_PasswordActivity.class);
    }

    /**
     * The SafetyActivity that waitFor returns once the gesture screen closes holds the checkbox
     * showing whether the lock is on.
     */
    private boolean switchOn() {
        return ((CheckBox) host.waitFor(SafetyActivity.class).findViewById(R.id.rad_group)).isChecked();
    }

    private void leaveAndComeBack() {
        host.pressHome();
        host.returnToApp();
        assertEquals("您已设置手势锁，请先完成解锁", host.toast());
        host.waitFor(Gesture_PasswordActivity.class);
    }

    @Test
    public void setsTheLockWhichGuardsTheAppUntilTurnedOffOrForgotten() {
        PlatformServer.account("ugesture");
        host.startApp();
        host.login("ugesture", "pwd12345");
        host.tap(R.id.user_Img);
        host.waitFor(UserSettingActivity.class);
        host.tap(R.id.account_safety);
        gestureSwitch("是否开启手势码");
        assertTrue(host.shows("手势锁设置"));
        // Four points are refused; a second pattern unlike the first starts the setting over, so
        // the lock ends as 1-4-7-8-9.
        assertEquals("手势锁必须大于4位", draw(1, 2, 3, 6));
        assertEquals("请二次输入确认", draw(1, 2, 3, 6, 9));
        assertEquals("两次设置不一致，请重新设置", draw(1, 4, 7, 8, 9));
        assertEquals("请二次输入确认", draw(1, 4, 7, 8, 9));
        assertEquals("手势密码设置成功", draw(1, 4, 7, 8, 9));
        assertTrue(switchOn());

        gestureSwitch("确定关闭手势锁？");
        assertTrue(host.shows("请验证手势锁"));
        assertEquals("手势锁密码错误", draw(1, 2, 3, 6, 9));
        assertEquals("手势锁已关闭", draw(1, 4, 7, 8, 9));
        assertFalse(switchOn());
        // Set again as 1-2-3-6-9, the pattern the later unlocks use.
        gestureSwitch("是否开启手势码");
        draw(1, 2, 3, 6, 9);
        draw(1, 2, 3, 6, 9);
        assertTrue(switchOn());

        leaveAndComeBack();
        assertEquals("解锁失败", draw(1, 4, 7, 8, 9));
        // Backing out of the lock screen after a failed unlock leaves no activity open.
        host.back();
        assertNull(host.top());

        host.launch(LaunchActivity.class);
        host.waitFor(Gesture_PasswordActivity.class);
        assertEquals(HomeActivity.class, host.activities().get(0));
        assertEquals("解锁成功", draw(1, 2, 3, 6, 9));
        host.waitFor(HomeActivity.class);

        leaveAndComeBack();
        // Forgetting the pattern leads to login; backing out lands on 我的 logged out, and a later
        // return shows no lock.
        host.tap(R.id.te_forget_pass);
        host.waitFor(LoginActivity.class);
        host.back();
        host.waitFor(MineActivity.class);
        host.waitForText("未登录");
        host.pressHome();
        host.returnToApp();
        assertEquals(MineActivity.class, host.top().getClass());
    }
}
