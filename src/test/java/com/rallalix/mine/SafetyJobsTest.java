/*
 * Walks 账户安全 and the screens it leads to. These are real-name verification, e-mail binding,
 * bank-card binding with its bank and region pickers, setting, changing and resetting the pay
 * password, and the delivery-address list with its city picker. Each test seeds an account at a
 * setup level through login, most open 账户安全 through safety and toSafety, and codes are read from
 * PlatformServer.outbox. Besides the successful paths, the tests check refusal toasts in the order
 * the screens raise them, that finished rows stop being clickable, and two timing cases.
 */
package com.rallalix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.mine.mycity.MyCityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

/** The safety centre and what it leads to: real name, e-mail, bank card, pay password. */
@RunWith(RobolectricTestRunner.class)
public class SafetyJobsTest {
    @Rule
    public final Host host = new Host();

    /** Logs in a new account set up as far as steps (see PlatformServer); gives its phone. */
    private String login(String user, int steps) {
        PlatformServer.account(user, steps);
        host.startApp();
        host.login(user, "pwd12345");
        // The phone is returned for code lookups and for checks of its masked form.
        return PlatformServer.phone(user);
    }

    /** The same, then opens 账户安全. */
    private String safety(String user, int steps) {
        String phone = login(user, steps);
        toSafety();
        return phone;
    }

    /** From 我的 through the avatar and 个人设置 to 账户安全, with the state loaded. */
    private void toSafety() {
        host.tap(R.id.user_Img);
        host.waitFor(UserSettingActivity.class);
        host.tap(R.id.account_safety);
        host.waitFor(SafetyActivity.class);
        // The phone row is verified even at setup level 0, so this text appearing is the sign that
        // the loaded state is on screen.
        host.waitForText("(已认证)");
    }

    /**
     * Taps a row and waits until the given class is exactly the activity on top; the class's
     * simple name labels the wait.
     */
    private void opens(int row, Class<?> screen) {
        host.tap(row);
        host.waitFor(screen.getSimpleName(), () -> host.top().getClass() == screen, 10000);
    }

    @Test
    public void safetyCentreShowsWhatIsOpenAndEachOpenRowLeadsToItsScreen() {
        safety("usafe", 0);
        // The phone shows as 137, four stars and its last four digits, then a tab and (已认证).
        assertTrue(host.text(R.id.tv_phone).matches("137\\*{4}\\d{4}\t\\(已认证\\)"));
        assertEquals("未认证", host.text(R.id.tv_name_safe));
        assertEquals("未绑定", host.text(R.id.tv_bank));
        assertEquals("未认证", host.text(R.id.tv_email));
        // without a real name the bank card and the pay password lead to it first
        int[] rows = {R.id.rl__name, R.id.RE_bank_card, R.id.play_word_sett, R.id.IV_mail};
        // Each row is opened and left again; the mail row opens e-mail binding, and every other
        // row opens real-name verification.
        for (int row : rows) {
            opens(row, row == R.id.IV_mail ? Mail_AuthenticationActivity.class : NameAuthenticationActivity.class);
            host.back();
            host.waitFor(SafetyActivity.class);
        }
        // Only the final toast is checked after all four rows: the real-name request that the
        // redirecting rows raise.
        assertEquals("请先实名认证", host.toast());
    }

    @Test
    public void realNameNeedsEighteenCharactersAndConfirmingThenShowsMasked() {
        login("urealname", 0);
        // Recharge without a real name sends the user to real-name verification with its own
        // toast.
        opens(R.id.layout_recharge, NameAuthenticationActivity.class);
        assertEquals("操作失败，请先实名认证", host.toast());
        host.type(R.id.ed_name, "赵六");
        // A 17-digit number is refused on the screen itself, with a toast and no confirmation
        // dialog.
        host.type(R.id.ed_identitynumber, "65010219990909990");
        host.tap(R.id.ed_name_authentication);
        assertEquals("请输入有效身份证", host.toast());
        assertNull(host.dialog());
        // demo's ID: the server refuses it, the screen stays
        host.type(R.id.ed_identitynumber, "110101199001011234");
        host.tap(R.id.ed_name_authentication);
        assertTrue(host.shows("实名认证成功后不可修改，是否确认认证？"));
        // Confirming sends the number; the server refuses this one as already verified, and the
        // screen stays open.
        host.tap("确认");
        host.waitFor("the refusal", () -> "该身份证号已被认证".equals(host.toast()), 10000);
        host.type(R.id.ed_identitynumber, "650102199909099909");
        host.tap(R.id.ed_name_authentication);
        host.tap("确认");
        // recharge goes on to its next step, the bank card, in the new name
        host.waitFor(BankauthenticationActivity.class);
        assertTrue(ShadowToast.showedToast("认证成功"));
        assertEquals("赵六", host.text(R.id.tv_user_name));
        host.back();
        host.waitFor(MineActivity.class);
        toSafety();
        // 账户安全 now shows the name masked after its first character, and the row opens nothing.
        host.waitForText("赵*\t(已认证)");
        assertFalse(host.view(R.id.rl__name).isClickable());
    }

    @Test
    public void emailIsBoundWithTheCodeSentToItAndThenResetsThePayPassword() {
        safety("umail", 3);
        opens(R.id.IV_mail, Mail_AuthenticationActivity.class);
        // An address without @ is refused before any code is sent.
        host.type(R.id.ed_mail, "umail.lending.example");
        host.tap(R.id.bt_mail_verification);
        assertEquals("请输入正确的邮箱地址", host.toast());
        host.type(R.id.ed_mail, "umail@lending.example");
        host.tap(R.id.bt_mail_verification);
        host.waitFor("the code sent", () -> "验证码发送成功,请查收".equals(host.toast()), 10000);
        // After 1100 the countdown on the send button has ticked, so it shows a number of seconds
        // until the code can be sent again.
        host.settle(1100);
        assertTrue(host.text(R.id.bt_mail_verification).matches("\\d+秒后重新获取"));
        // The wrong code 1 is refused by the server; the real one is then read from the outbox for
        // this address.
        host.type(R.id.ed_mail_verification, "1");
        host.tap(R.id.bt_mail_authentication);
        host.waitFor("the refusal", () -> "验证码错误".equals(host.toast()), 10000);
        host.type(R.id.ed_mail_verification, PlatformServer.outbox("umail@lending.example"));
        host.tap(R.id.bt_mail_authentication);
        host.waitFor(SafetyActivity.class);
        assertEquals("认证成功", host.toast());
        // The bound address is masked to its first letter and four stars before the @.
        host.waitForText("u****@lending.example\t(已认证)");
        assertFalse(host.view(R.id.IV_mail).isClickable());

        // 忘记支付密码, the e-mail tab
        opens(R.id.play_word_sett, Play_Password_SettActivity.class);
        opens(R.id.forget_play_pad, Forget_Play_PadActivity.class);
        // Switches the forgot-pay-password screen to its e-mail tab.
        host.tap(R.id.button_2);
        host.type(R.id.et_emials, "umail@lending.example");
        host.tap(R.id.bt_getYZM204s);
        host.waitFor("the code sent", () -> "发送成功，请注意查收".equals(host.toast()), 10000);
        host.type(R.id.et_yzm04s, PlatformServer.outbox("umail@lending.example"));
        host.tap(R.id.bt_next4f);
        host.type(R.id.et_new_pwd4s, "mail5678");
        host.type(R.id.et_new_pwd_sure4s, "mail5678");
        host.tap(R.id.bt_done4s);
        host.waitFor(SafetyActivity.class);
        assertEquals("支付密码重置成功", host.toast());
    }

    @Test
    public void bankCardIsBoundAndThenRechargeAndWithdrawalNoLongerAskForIt() {
        // Level 1 has a real name, shown masked as 王*, and no card.
        safety("ubank", 1);
        opens(R.id.RE_bank_card, BankauthenticationActivity.class);
        assertEquals("王*", host.text(R.id.tv_user_name));
        // A 15-digit card number is refused; with 16 digits, the next check is the missing region.
        host.type(R.id.ed_bank_number, "622588000000123");
        host.type(R.id.ed_bank_phone, "13700009999");
        host.tap(R.id.bt_acquire_number);
        assertEquals("请输入正确的银行卡卡号", host.toast());
        host.type(R.id.ed_bank_number, "6225880000001234");
        host.tap(R.id.bt_acquire_number);
        assertEquals("请选择银行开户地区", host.toast());
        opens(R.id.bank_layout, Bank_Activity.class);
        host.tapRow(R.id.bank_listView, "招商银行");
        host.waitFor(MyCityActivity.class);
        host.waitForText("北京");
        // 新疆 is far down the list: the letter X on the sidebar brings it up
        assertFalse(host.shows("新疆"));
        View bar = host.view(R.id.sidebar);
        // The sidebar is split into 27 equal slots. 23.5/27 of its height is the middle of slot
        // 23, counting from 0, which the comment above takes as X.
        float x = bar.getWidth() / 2f, y = bar.getHeight() * 23.5f / 27;
        // A drag that starts and ends on one point acts as a touch there.
        host.drag(bar, x, y, x, y);
        host.tapRow(R.id.list, "新疆");
        host.tapRow(R.id.list, "乌鲁木齐");
        host.tapRow(R.id.list, "天山区");
        host.waitFor(BankauthenticationActivity.class);
        // The label joins the bank name with the picked province, city and district.
        assertEquals("招商银行(新疆省乌鲁木齐市天山区)", host.text(R.id.te_selet_name));
        host.tap(R.id.bt_acquire_number);
        // The code goes to the card's phone, which the toast masks to 137****9999.
        host.waitFor("the code sent", () -> "验证码已发送至137****9999".equals(host.toast()), 10000);
        host.type(R.id.ed_verification, PlatformServer.outbox("13700009999"));
        host.tap(R.id.bt_bank_verification);
        assertTrue(host.shows("银行卡认证成功后不可修改，是否确认认证？"));
        host.tap("确认");
        host.waitFor(SafetyActivity.class);
        assertEquals("绑卡成功", host.toast());
        host.waitForText("招商银行 尾号1234\t(已认证)");
        assertFalse(host.view(R.id.RE_bank_card).isClickable());
        // Two backs from 账户安全 reach 我的, where recharge no longer asks for a card and shows the
        // card's last digits.
        host.back();
        host.back();
        opens(R.id.layout_recharge, RechargeActivity.class);
        host.waitForText("1234");
        host.back();
        // withdrawal asks for its next step, the pay password
        opens(R.id.layout_withdraw_deposit, Play_Password_SettActivity.class);
        assertEquals("操作失败，请先设置支付密码", host.toast());
    }

    @Test
    public void payPasswordIsSetThenChangedByItsRulesWithTheSmsCode() {
        String phone = safety("upaypwd", 2);
        opens(R.id.play_word_sett, Play_Password_SettActivity.class);
        // With no pay password yet, neither the old-password field nor the forgot link shows.
        assertFalse(host.view(R.id.ed_play_oldpass).isShown());
        assertFalse(host.view(R.id.forget_play_pad).isShown());
        host.type(R.id.ed_play_newpass, "pay1234");
        host.type(R.id.ed_play_okpass, "pay1234");
        host.tap(R.id.bt_play_verification);
        // Seven characters break the 8-to-16 rule. Typing pay12340 against the kept pay1234
        // confirmation then fails the match.
        assertEquals("支付密码在8-16位", host.toast());
        host.type(R.id.ed_play_newpass, "pay12340");
        host.tap(R.id.bt_play_verification);
        assertEquals("新密码与确认密码不符，请重新输入", host.toast());
        setPayPassword(phone, "pay12340");

        opens(R.id.play_word_sett, Play_Password_SettActivity.class);
        // Once a pay password exists, the forgot link shows and the old password is required.
        assertTrue(host.view(R.id.forget_play_pad).isShown());
        host.type(R.id.ed_play_newpass, "pay56789");
        host.type(R.id.ed_play_okpass, "pay56789");
        host.tap(R.id.bt_play_verification);
        assertEquals("请输入旧支付密码", host.toast());
        host.type(R.id.ed_play_oldpass, "pay00000");
        host.tap(R.id.bt_play_verification);
        // A wrong old password passes the tap: the SMS code is still sent, and the server refuses
        // it only at the final confirm.
        host.waitFor("the code sent", () -> ("" + host.toast()).startsWith("验证码已发送至"), 10000);
        host.type(R.id.ed_play_verification, PlatformServer.outbox(phone));
        host.tap(R.id.bt_playpass_authentication);
        host.waitFor("the refusal", () -> "原支付密码错误".equals(host.toast()), 10000);
        // Leaving and reopening gives a fresh screen for the change with the right old password.
        host.back();
        host.waitFor(SafetyActivity.class);
        opens(R.id.play_word_sett, Play_Password_SettActivity.class);
        host.type(R.id.ed_play_oldpass, "pay12340");
        setPayPassword(phone, "pay56789");
    }

    /** Types the new pay password twice, gets the SMS code, confirms; back on 账户安全. */
    private void setPayPassword(String phone, String pwd) {
        host.type(R.id.ed_play_newpass, pwd);
        host.type(R.id.ed_play_okpass, pwd);
        host.tap(R.id.bt_play_verification);
        // Prefixing "" turns a missing toast into the text null, which fails the prefix check
        // instead of throwing.
        host.waitFor("the code sent", () -> ("" + host.toast()).startsWith("验证码已发送至"), 10000);
        host.type(R.id.ed_play_verification, PlatformServer.outbox(phone));
        host.tap(R.id.bt_playpass_authentication);
        host.waitFor(SafetyActivity.class);
        // A first set and a change both end with this toast on 账户安全.
        assertEquals("支付密码设置成功", host.toast());
    }

    @Test
    public void forgottenPayPasswordIsResetBySmsAndPaysAWithdrawalAndAPurchase() {
        // Level 3 has a pay password to forget.
        String phone = safety("ureset", 3);
        opens(R.id.play_word_sett, Play_Password_SettActivity.class);
        opens(R.id.forget_play_pad, Forget_Play_PadActivity.class);
        host.type(R.id.et_phones, phone);
        // The SMS tab is the default; the code goes to the typed phone.
        host.tap(R.id.bt_getYZMs);
        host.waitFor("the code sent", () -> ("" + host.toast()).startsWith("验证码已发送至"), 10000);
        host.type(R.id.ed_yzs, PlatformServer.outbox(phone));
        host.tap(R.id.bt_nexts);
        host.type(R.id.et_new_pwds, "sms87654");
        host.type(R.id.et_new_pwd_sures, "sms87654");
        host.tap(R.id.bt_done);
        host.waitFor(SafetyActivity.class);
        assertEquals("支付密码重置成功", host.toast());

        host.back();
        host.back();
        opens(R.id.layout_withdraw_deposit, WithdrawDepositActivity.class);
        // The balance 10000.00 showing marks the withdrawal screen as loaded before typing.
        host.waitForText("10000.00 元");
        host.type(R.id.et_prices, "100");
        host.type(R.id.et_pwd, "sms87654");
        host.tap(R.id.bt_ok_tixian);
        host.waitFor(MineActivity.class);
        assertEquals("提现申请已提交", host.toast());

        host.tap(R.id.ll_bottom_home);
        host.waitFor(com.rallalix.home.HomeActivity.class);
        opens(R.id.bt_toubiao_atonce, com.rallalix.yingjihua.LiCaiChanPinInfo.class);
        // Gives the product screen 1000 to settle before its buy button is tapped.
        host.settle(1000);
        opens(R.id.bt_mashangtouzi, com.rallalix.yingjihua.LiCaiBuy.class);
        // The pay password is typed into a separate input opened from the field and confirmed
        // there, before the purchase itself is confirmed.
        host.tap(R.id.et_payPWD);
        host.type(R.id.edit_View, "sms87654");
        host.tap(R.id.confirm_btn);
        host.tap(R.id.bt_quren_buy);
        host.waitFor("the purchase", () -> "投资成功".equals(host.toast()), 10000);
    }

    @Test
    public void addressIsAddedWithEveryFieldRequiredAndDeletedBySwipe() {
        safety("usite", 3);
        opens(R.id.IV_location, SiteActivity.class);
        host.waitForText("暂无收货信息");
        opens(R.id.bt_newshouhuo, NewSiteActivity.class);
        // Refusals match fields by index: each tap of done with field i still empty must raise
        // refusal i, and then field i is filled.
        String[] refusals = {"请输入收货人信息", "请输入收货人电话/手机", "请输入邮政编码", "请输入详细地址"};
        int[] fields = {R.id.shouhuoname, R.id.shouhuophone, R.id.postcode, R.id.dizhi};
        String[] values = {"周七", "13912345678", "100020", "建国路1号"};
        for (int i = 0; i < fields.length; i++) {
            host.tap(R.id.bt_done);
            assertEquals(refusals[i], host.toast());
            host.type(fields[i], values[i]);
        }
        host.tap(R.id.bt_done);
        // With all four fields typed, the area is the last requirement.
        assertEquals("请选择详细地区", host.toast());
        opens(R.id.rl_city, MyCityActivity.class);
        host.tapRow(R.id.list, "北京");
        host.tapRow(R.id.list, "朝阳区");
        host.waitFor(NewSiteActivity.class);
        assertEquals("北京市 朝阳区", host.text(R.id.tv_MyArea));
        host.tap(R.id.bt_done);
        host.waitFor(SiteActivity.class);
        assertEquals("添加成功", host.toast());
        host.waitForText("收货人：周七");

        android.view.ViewGroup list = host.view(R.id.sl_shouhuo_listview);
        View row = list.getChildAt(0);
        // A leftward swipe across the first row, from 90% to 10% of the list width at the row's
        // middle, must scroll the row to show its delete button.
        host.drag(list, list.getWidth() * 0.9f, row.getHeight() / 2f, list.getWidth() * 0.1f, row.getHeight() / 2f);
        assertTrue(row.getScrollX() > 0);
        host.tap(R.id.item_right);
        assertTrue(host.shows("确定要删除当前收货信息吗？"));
        host.tap("确定");
        // The list shows empty again, and reopening the screen below proves the deletion was kept.
        host.waitForText("暂无收货信息");
        assertEquals("删除成功", host.toast());
        host.back();
        opens(R.id.IV_location, SiteActivity.class);
        host.waitForText("暂无收货信息");
    }

    @Test
    public void aSecondTapBeforeTheCitiesShowDoesNotCount() {
        safety("ucity", 3);
        opens(R.id.IV_location, SiteActivity.class);
        opens(R.id.bt_newshouhuo, NewSiteActivity.class);
        opens(R.id.rl_city, MyCityActivity.class);
        host.waitForText("北京");
        android.widget.ListView list = host.view(R.id.list);
        // the user taps 安徽 and, at once, 北京 on the province list that still shows
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 0);
        host.waitForText("合肥");
        // The title shows the city level, so the second click did not move the picker on again.
        assertEquals("所在地区(市区)", host.text(R.id.tv_commonn_title_text));
        host.tapRow(R.id.list, "合肥");
        host.tapRow(R.id.list, "瑶海区");
        host.waitFor(NewSiteActivity.class);
        // The area carries 安徽 and not 北京.
        assertEquals("安徽省 合肥市 瑶海区", host.text(R.id.tv_MyArea));
    }

    /** An answer with no bank list, as for a user who has bound no card, still fills the other rows. */
    @Test
    public void safetyCentreFillsItsRowsWhenTheAnswerHasNoBankList() {
        String phone = login("unobank", 1);
        // The next member-info answer is replaced by one with bindingBank false and no bank list
        // at all, built around this account's phone.
        PlatformServer.answerNext("member/memberInfo.html", "{\"result\":true,\"msg\":\"\",\"bindingBank\":false,"
                + "\"hasPayPwd\":false,\"user\":{\"userName\":\"unobank\",\"realName\":\"王五\","
                + "\"cardId\":\"110101199203034567\",\"mobilePhone\":\"" + phone + "\",\"hideEmail\":\"\"}}");
        toSafety();
        // The real name still fills in masked, and the bank row falls back to 未绑定.
        assertEquals("王*\t(已认证)", host.text(R.id.tv_name_safe));
        assertEquals("未绑定", host.text(R.id.tv_bank));
    }
}
