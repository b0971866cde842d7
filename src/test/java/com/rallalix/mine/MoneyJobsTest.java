/*
 * Runs recharge and withdrawal through their screens and checks balances, toasts and which screen
 * each flow returns to. start creates no account: it records the user's phone from PlatformServer
 * and logs in, and must run before code, which reads that phone's outbox for the SMS code. login
 * adds a wait for the opening balance of 10000.00.
 */
package com.rallalix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.home.HomeActivity;
import com.rallalix.yingjihua.LiCaiBuy;
import com.rallalix.yingjihua.LiCaiChanPinInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** Recharge and withdrawal, from 我的 and from the buy screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    @Rule
    public final Host host = new Host();
    /**
     * Set by start and read wherever a test needs the SMS outbox for the logged-in user.
     */
    private String phone;

    /** Logs in as the user, whose balance is 10000.00. */
    private void login(String user) {
        start(user);
        host.waitForText("10000.00");
    }

    private void start(String user) {
        phone = PlatformServer.phone(user);
        host.startApp();
        host.login(user, "pwd12345");
    }

    /** Asks for the recharge code for amount and returns the code the bank's SMS carried. */
    private String code(String amount) {
        // Reading the outbox before the request lets the check below reject a message left from
        // earlier, so the code returned is the new one.
        String before = PlatformServer.outbox(phone);
        host.type(R.id.et_price, amount);
        host.tap(R.id.bt_cacquire_number);
        // The countdown text shows the code request went through.
        host.waitFor("the code", () -> host.shows("秒后重新获取"), 10000);
        String code = PlatformServer.outbox(phone);
        assertTrue(code != null && !code.equals(before));
        return code;
    }

    @Test
    public void rechargeFromMineCreditsTheAmount() {
        PlatformServer.account("urecharge");
        login("urecharge");
        host.tap(R.id.layout_recharge);
        host.waitFor(RechargeActivity.class);
        // The masked card number shows once the screen's details have loaded.
        host.waitForText("****");
        assertTrue(host.shows("10000.00 元"));
        host.type(R.id.ed_cverification, code("150"));
        assertEquals("验证码已发送至银行预留手机", host.toast());
        host.tap(R.id.ok_chongzhi);
        host.waitFor(MineActivity.class);
        assertEquals("充值成功", host.toast());
        // 10000 + 150 = 10150.00.
        host.waitForText("10150.00");
    }

    /** The login ends on another device while the recharge screen is open: the code request sends the user to log in. */
    @Test
    public void anEndedLoginTakesTheRechargeCodeRequestToTheLoginScreen() {
        PlatformServer.account("urchended");
        login("urchended");
        host.tap(R.id.layout_recharge);
        host.waitFor(RechargeActivity.class);
        host.waitForText("****");
        // The password changes after the screen has loaded, so the code request is the first call
        // to meet the ended login.
        PlatformServer.changePassword("urchended", "pwd67890");
        host.type(R.id.et_price, "150");
        host.tap(R.id.bt_cacquire_number);
        host.waitFor(com.rallalix.login.LoginActivity.class);
        assertEquals("登录已失效，请重新登录", host.toast());
    }

    @Test
    public void rechargeFromTheBuyScreenShowsTheNewBalanceThere() {
        PlatformServer.account("urchbuy");
        login("urchbuy");
        host.tap(R.id.ll_bottom_home);
        host.waitFor(HomeActivity.class);
        host.tap(R.id.bt_toubiao_atonce);
        host.waitFor(LiCaiChanPinInfo.class);
        // Waits for the product's details before buying.
        host.waitForText("9.5");
        host.tap(R.id.bt_mashangtouzi);
        host.waitFor(LiCaiBuy.class);
        host.tap(R.id.bt_chongzhi);
        host.waitFor(RechargeActivity.class);
        host.type(R.id.ed_cverification, code("200.5"));
        host.tap(R.id.ok_chongzhi);
        // Recharge returns to the buy screen it came from, which shows 10000 + 200.50.
        host.waitFor(LiCaiBuy.class);
        host.waitForText("10200.50元");
    }

    @Test
    public void rechargeAmountAndCodeRules() {
        PlatformServer.account("urchrules");
        login("urchrules");
        host.tap(R.id.layout_recharge);
        host.waitFor(RechargeActivity.class);
        // These refusals are read right after the tap, with no wait.
        host.tap(R.id.bt_cacquire_number);
        assertEquals("请输入充值金额", host.toast());
        // Both the code button and the confirm button refuse 99.99, while code("100") below shows
        // that 100 itself is accepted.
        host.type(R.id.et_price, "99.99");
        host.tap(R.id.bt_cacquire_number);
        assertEquals("充值金额不能小于100 元", host.toast());
        host.tap(R.id.ok_chongzhi);
        assertEquals("充值金额不能小于100 元", host.toast());
        code("100");
        host.tap(R.id.ok_chongzhi);
        assertEquals("请输入验证码", host.toast());
        // The wrong code is refused only after a reply, so this waits for the toast.
        host.type(R.id.ed_cverification, "000000x");
        host.tap(R.id.ok_chongzhi);
        host.waitFor("the refusal", () -> "验证码错误".equals(host.toast()), 10000);
        host.back();
        host.waitFor(MineActivity.class);
        // After settling, 我的 still shows 10000.00: neither refusal credited anything.
        host.settle(1000);
        assertTrue(host.shows("10000.00"));
    }

    /** Without a real name the real-name screen comes first, then the bank card's; backing out closes recharge. */
    @Test
    public void rechargeAsksForTheRealNameThenTheCardAndClosesWhenTheUserBacksOut() {
        PlatformServer.account("urchgate", 0);
        start("urchgate");
        host.tap(R.id.layout_recharge);
        host.waitFor(NameAuthenticationActivity.class);
        assertEquals("操作失败，请先实名认证", host.toast());
        host.type(R.id.ed_name, "赵六");
        host.type(R.id.ed_identitynumber, "330106199010101010");
        // Submitting the name asks for a 确认 first.
        host.tap(R.id.ed_name_authentication);
        host.tap("确认");
        host.waitFor(BankauthenticationActivity.class);
        assertEquals("操作失败，请先绑定银行卡", host.toast());
        // Backing out of card binding closes recharge as well, landing on 我的.
        host.back();
        host.waitFor(MineActivity.class);
    }

    @Test
    public void withdrawDebitsTheBalanceAndAddsARecord() {
        PlatformServer.account("uwithdraw");
        login("uwithdraw");
        host.tap(R.id.layout_withdraw_deposit);
        host.waitFor(WithdrawDepositActivity.class);
        host.waitForText("****");
        assertTrue(host.shows("10000.00 元"));
        host.type(R.id.et_prices, "500");
        host.type(R.id.et_pwd, "pay12345");
        host.tap(R.id.bt_ok_tixian);
        host.waitFor(MineActivity.class);
        assertEquals("提现申请已提交", host.toast());
        // 10000 - 500 = 9500.00.
        host.waitForText("9500.00");
        host.tap(R.id.user_info);
        host.waitFor(TransactionRecordActivity.class);
        // The withdrawal records list holds the new 500.00 entry.
        host.tap(R.id.tx_lin);
        host.waitFor(TiXianJiLuActivity.class);
        host.waitForText("500.00");
        assertTrue(host.shows("提现"));
    }

    @Test
    public void withdrawAmountAndPasswordRules() {
        PlatformServer.account("uwdrules");
        // 10000 + 41000 = 51000.00, the balance the limit rows below are set against.
        PlatformServer.recharge("uwdrules", 41000);
        start("uwdrules");
        host.waitForText("51000.00");
        host.tap(R.id.layout_withdraw_deposit);
        host.waitFor(WithdrawDepositActivity.class);
        host.waitForText("51000.00 元");
        // Each row gives amount, pay password and expected toast. 51000.01 breaks both the balance
        // and the 50000 cap yet gets the balance message, so the balance is checked before the
        // cap; 50000.01 is within the balance and meets the cap; 1.99 is under the minimum of 2.
        String[][] refused = {{"", "", "请输入提现金额"}, {"100", "", "请输入支付密码"},
            {"51000.01", "x", "提现金额不能大于余额"}, {"50000.01", "x", "提现金额不能大于:50000"},
            {"1.99", "x", "提现金额不能小于:2"}};
        for (String[] r : refused) {
            host.type(R.id.et_prices, r[0]);
            host.type(R.id.et_pwd, r[1]);
            host.tap(R.id.bt_ok_tixian);
            assertEquals(r[2], host.toast());
        }
        host.type(R.id.et_prices, "100");
        // A password that passes the screen's own checks is refused after a reply, and the
        // withdrawal screen stays open.
        host.type(R.id.et_pwd, "pay12346");
        host.tap(R.id.bt_ok_tixian);
        host.waitFor("the refusal", () -> "支付密码错误".equals(host.toast()), 10000);
        assertTrue(host.top() instanceof WithdrawDepositActivity);
    }

    /** Without a pay password withdrawal sends the user to set one first, then shows the card. */
    @Test
    public void withdrawAsksForAPayPasswordFirst() {
        PlatformServer.account("uwdpay", 2);
        start("uwdpay");
        host.tap(R.id.layout_withdraw_deposit);
        host.waitFor(Play_Password_SettActivity.class);
        assertEquals("操作失败，请先设置支付密码", host.toast());
        host.type(R.id.ed_play_newpass, "pay54321");
        host.type(R.id.ed_play_okpass, "pay54321");
        host.tap(R.id.bt_play_verification);
        // Waits for the outbox to hold a message, whose text is then typed as the code.
        host.waitFor("the code", () -> PlatformServer.outbox(phone) != null, 10000);
        host.type(R.id.ed_play_verification, PlatformServer.outbox(phone));
        host.tap(R.id.bt_playpass_authentication);
        host.waitFor(WithdrawDepositActivity.class);
        host.waitForText("****");
    }

    @Test
    public void withdrawWithoutACardClosesWhenTheUserBacksOutOfBinding() {
        PlatformServer.account("uwdcard", 1);
        start("uwdcard");
        host.tap(R.id.layout_withdraw_deposit);
        host.waitFor(BankauthenticationActivity.class);
        assertEquals("操作失败，请先绑定银行卡", host.toast());
        host.back();
        host.waitFor(MineActivity.class);
    }

    /** When the balance and limits fail to load, withdrawal says so and closes, rather than check an amount against nothing. */
    @Test
    public void withdrawClosesWithTheMessageWhenItsFiguresFailToLoad() {
        PlatformServer.account("uwdfail");
        login("uwdfail");
        // A null answer for the balance and limits makes them fail to load.
        PlatformServer.answerNext("pay/cashInfo.html", null);
        host.tap(R.id.layout_withdraw_deposit);
        host.waitFor("the failure", () -> "网络连接超时,请稍后再试".equals(host.toast()), 10000);
        host.waitFor(MineActivity.class);
    }
}
