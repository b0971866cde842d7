/*
 * Drives the 自动投标 screen through Robolectric, with PlatformServer holding the accounts. open
 * creates a new account, logs in and enters the screen, and reopen enters it again from the screen
 * left behind. One test turns the switch on, checks the starting choices, changes amount, month
 * range, yield and one repayment box, and saves. It then reopens to find each value kept before
 * switching off. The other test meets the screen's refusals one save at a time. pick and save keep
 * spinner choices and toast checks the same in both tests.
 */
package com.rallalix.mine.selfmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.Spinner;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.mine.MineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** 自动投标: the saved settings, the master switch, saving, and the screen's own checks. */
@RunWith(RobolectricTestRunner.class)
public class SelfMotionJobsTest {
    @Rule
    public final Host host = new Host();

    /**
     * The account must exist on PlatformServer before login. Once login ends, reopen's tap on
     * rl_selfmotion needs the screen that holds that entry.
     */
    private void open(String user) {
        PlatformServer.account(user);
        host.startApp();
        host.login(user, "pwd12345");
        reopen();
    }

    private void reopen() {
        host.tap(R.id.rl_selfmotion);
        host.waitFor(SelfMotionActivity.class);
        // The screen counts as loaded only once the text 10000.0 shows, so later reads of its
        // widgets see loaded data.
        host.waitForText("10000.0");
    }

    /**
     * Works for any CompoundButton id; a view of another type would fail with ClassCastException.
     */
    private boolean on(int id) {
        return ((CompoundButton) host.view(id)).isChecked();
    }


    /**
     * The user picks the item at pos in a spinner. As on a device, the listener hears of it when
     * the spinner lays out, with the row's view (Robolectric's own shortcut would call it at once
     * without a view).
     */
    private void pick(int spinner, int pos) {
        // The property is set only around this one call and cleared in finally, so later spinner
        // work in the same run keeps the default behaviour even if setSelection throws.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) host.view(spinner)).setSelection(pos);
            // The settle gives the layout pass time to run, which is when the listener hears of
            // the pick.
            host.settle(100);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /**
     * Requires the toast to equal refused exactly. Only the refusal test calls this; the saving
     * test taps btn_save itself because a good save leaves the screen.
     */
    private void save(String refused) {
        host.tap(R.id.btn_save);
        assertEquals(refused, host.toast());
    }

    @Test
    public void settingsSaveAndLoadAgainAndTheSwitchTurnsItOnAndOff() {
        open("uauto");
        assertFalse(on(R.id.se_rad_che));
        host.tap(R.id.self_motion_tv);
        // The switch is polled for up to 10000 ms rather than read once, so a change that lands
        // after the tap still passes.
        host.waitFor("the switch on", () -> on(R.id.se_rad_che), 10000);
        // A new account starts with these six buttons checked.
        assertTrue(on(R.id.radio_bt01) && on(R.id.radio_bt04) && on(R.id.radio_bt06));
        assertTrue(on(R.id.radio_bt08) && on(R.id.radio_bt09) && on(R.id.radio_bt10));
        // After reopening, 02, 05 and 07 are checked and 10 is not. So the tap on ll_radio_10
        // turns that box off while 08 and 09 stay on.
        host.tap(R.id.ll_radio_02);
        host.type(R.id.edit_02, "500");
        host.tap(R.id.ll_radio_05);
        pick(R.id.Spinner_01, 3);
        pick(R.id.Spinner_02, 5);
        host.tap(R.id.ll_radio_07);
        host.type(R.id.edit_07, "10");
        host.tap(R.id.ll_radio_10);
        // A save that goes through leaves for MineActivity, unlike the refused saves in the other
        // test.
        host.tap(R.id.btn_save);
        host.waitFor(MineActivity.class);
        assertEquals("自动投标设置成功", host.toast());

        reopen();
        // edit_02 is polled because it fills in after the screen loads. The yield typed as 10
        // comes back as 10.0.
        host.waitFor("the saved amount", () -> host.text(R.id.edit_02).equals("500"), 10000);
        assertTrue(on(R.id.se_rad_che) && on(R.id.radio_bt02) && on(R.id.radio_bt05) && on(R.id.radio_bt07));
        assertEquals(3, ((Spinner) host.view(R.id.Spinner_01)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) host.view(R.id.Spinner_02)).getSelectedItemPosition());
        assertEquals("10.0", host.text(R.id.edit_07));
        assertTrue(on(R.id.radio_bt08) && on(R.id.radio_bt09) && !on(R.id.radio_bt10));
        host.tap(R.id.self_motion_tv);
        host.waitFor("the switch off", () -> !on(R.id.se_rad_che), 10000);
        assertEquals("自动投标已关闭", host.toast());
        // With the switch off, btn_save is hidden.
        assertFalse(host.view(R.id.btn_save).isShown());

        host.back();
        reopen();
        // The saved amount outlives switching off; only the switch state differs on the next
        // visit.
        host.waitFor("the saved amount", () -> host.text(R.id.edit_02).equals("500"), 10000);
        assertFalse(on(R.id.se_rad_che));
    }

    @Test
    public void theScreenRefusesBadSettingsBeforeSaving() {
        // A separate account keeps this test clear of the settings the first test saves.
        open("uautorules");
        host.tap(R.id.self_motion_tv);
        host.waitFor("the switch on", () -> on(R.id.se_rad_che), 10000);
        host.tap(R.id.ll_radio_02);
        // Each save shows only the first check that fails. The order is empty amount, amount under
        // 100, a range whose first bound is above the second, a start month after the end month,
        // then a yield over 24.
        save("请输入投资金额");
        host.type(R.id.edit_02, "99");
        save("输入投资金额至少100元");
        host.tap(R.id.ll_radio_03);
        host.type(R.id.edit_03_1, "500");
        host.type(R.id.edit_03_2, "100");
        save("投资资金区间输入有误");
        // Raising the upper bound to 600 clears the range error so the next check can be reached.
        host.type(R.id.edit_03_2, "600");
        host.tap(R.id.ll_radio_05);
        pick(R.id.Spinner_01, 6);
        pick(R.id.Spinner_02, 2);
        save("月范围输入不正确");
        pick(R.id.Spinner_02, 8);
        host.tap(R.id.ll_radio_07);
        host.type(R.id.edit_07, "24.5");
        save("年化收益不能超过24");
        // 08, 09 and 10 start checked. Unchecking the first two is allowed, but the tap that would
        // clear the last one is refused at once, without a save, and radio_bt10 stays on.
        host.tap(R.id.ll_radio_08);
        host.tap(R.id.ll_radio_09);
        host.tap(R.id.ll_radio_10);
        assertEquals("至少选择一种还款方式", host.toast());
        assertTrue(on(R.id.radio_bt10));
        assertTrue(host.top() instanceof SelfMotionActivity);
    }
}
