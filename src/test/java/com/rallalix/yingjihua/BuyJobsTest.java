/*
 * Covers buying a product through Robolectric against PlatformServer. Products, built on the same
 * Host, reaches the lists and details for openDetail. buyScreen enters an amount and moves on to
 * LiCaiBuy, and payPassword fills the pay password dialog. coupons polls the top window, through
 * the recursive find, for the picker's ListView whose first item has a given coupon type. The
 * tests buy with a red packet and a rate coupon and follow the purchase through other screens.
 * They also check the buy screen's refusals, send a user with no pay password to set one, and page
 * the investors list.
 */
package com.rallalix.yingjihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.laolang.xlistview.XListView;
import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.base.HongBaoInfo;
import com.rallalix.base.JiaXiQuanInfo;
import com.rallalix.mine.MineActivity;
import com.rallalix.mine.Play_Password_SettActivity;
import com.rallalix.mine.RechargeActivity;
import com.rallalix.mine.touzi.TouziActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {
    @Rule
    public final Host host = new Host();
    /**
     * Built in a field initializer from host, so it works with the same Host the rule prepares for
     * each test instance.
     */
    private final Products products = new Products(host);


    /** From a screen with the footer, logged in: 理财, the product's row, and its detail. */
    private void openDetail(String name) {
        // Needs a logged-in user and a screen with the footer; products are taken from tab 0.
        products.openLists();
        products.openDetail(0, name);
    }

    /** Types the amount into the amount dialog and goes on to the buy screen. */
    private void buyScreen(String amount) {
        // The amount dialog and the pay password dialog both use edit_View and confirm_btn.
        host.tap(R.id.et_touzi_num);
        host.type(R.id.edit_View, amount);
        host.tap(R.id.confirm_btn);
        host.tap(R.id.bt_mashangtouzi);
        host.waitFor(LiCaiBuy.class);
    }

    private void payPassword(String pwd) {
        host.tap(R.id.et_payPWD);
        host.type(R.id.edit_View, pwd);
        host.tap(R.id.confirm_btn);
    }

    /** The coupon picker's list whose rows hold items of that type, once it has rows. */
    private ListView coupons(Class<?> type) {
        // The one-element array lets the lambda store the match, since a lambda can capture only
        // effectively final locals.
        ListView[] found = new ListView[1];
        host.waitFor(type.getSimpleName(), () -> (found[0] = find(host.top().getWindow().getDecorView(), type)) != null,
                10000);
        return found[0];
    }

    private static ListView find(View v, Class<?> type) {
        // A list matches only once it has an item and its first item is of the type, so an empty
        // or still loading list is passed over.
        if (v instanceof ListView && ((ListView) v).getCount() > 0 && type.isInstance(((ListView) v).getItemAtPosition(0))) {
            return (ListView) v;
        }
        // Depth-first over children; the loop condition also stops at views that are not
        // ViewGroups, and the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i), type);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void buyingWithCouponsClosesTheScreenAndEveryScreenShowsThePurchase() {
        PlatformServer.account("ubuyer");
        host.startApp();
        host.login("ubuyer", "pwd12345");
        openDetail("赢计划A1006");
        // Remaining amount and progress are read before buying so the purchase's effect can be
        // compared afterwards.
        BigDecimal left = new BigDecimal(host.text(R.id.tv_yue));
        BigDecimal progress = new BigDecimal(host.text(R.id.tv_jindu));
        buyScreen("1000");
        // setScale(2) gives the two decimals the buy screen shows; it throws if the value has more
        // than two decimals. 125.00元 is 1000 × 12.5% over 12 months.
        List<String> summary = Arrays.asList("赢计划A1006", left.setScale(2) + "元", "12.5%", "12月", "125.00元", "1000.00元",
                "10000.00元", "不使用", "不使用");
        assertEquals(summary, Arrays.asList(host.text(R.id.tv_mark_name), host.text(R.id.tv_mark_yue), host.text(R.id.tv_mark_apr),
                host.text(R.id.tv_mark_limttime), host.text(R.id.tv_mark_yujishouyi), host.text(R.id.tv_fukuanbjine),
                host.text(R.id.tv_user_yue), host.text(R.id.tv_user_fanliquan), host.text(R.id.tv_user_jiaxiquan)));

        host.tap(R.id.ll_item05);
        host.waitFor(LiCaiYouHuiQuan.class);
        ListView reds = coupons(HongBaoInfo.class);
        // Two red packets show. The 50 one is drawn grey, and tapping it is refused because 20.0
        // is the largest allowed for this amount.
        assertEquals(2, reds.getCount());
        TextView fifty = (TextView) reds.getAdapter().getView(1, null, reds).findViewById(R.id.tv_price);
        assertEquals("50", fifty.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.Theme_text_gary), fifty.getCurrentTextColor());
        Products.tapRow(reds, "50");
        assertEquals("当前购买金额使用红包最大面额为20.0元", host.toast());
        Products.tapRow(reds, "20");
        // button_3 switches the picker to rate coupons.
        host.tap(R.id.button_3);
        Products.tapRow(coupons(JiaXiQuanInfo.class), "1.5%");
        host.tap(R.id.bt_shure);
        host.waitFor(LiCaiBuy.class);
        // The 1.5% coupon raises expected earnings from 125.00 to 1000 × (12.5% + 1.5%) = 140.00
        // over the 12 months.
        assertEquals(Arrays.asList("20元", "1.5%", "140.00 元"), Arrays.asList(host.text(R.id.tv_user_fanliquan),
                host.text(R.id.tv_user_jiaxiquan), host.text(R.id.tv_mark_yujishouyi)));
        // Opening the picker again and backing out keeps the packet already chosen.
        host.tap(R.id.ll_item04);
        host.waitFor(LiCaiYouHuiQuan.class);
        host.back();
        host.waitFor(LiCaiBuy.class);
        assertEquals("20元", host.text(R.id.tv_user_fanliquan));

        payPassword("pay12345");
        host.tap(R.id.bt_quren_buy);
        // The toast is polled because it follows the server's answer; the buy screen then closes
        // back to the detail.
        host.waitFor("the purchase", () -> "投资成功".equals(host.toast()), 10000);
        host.waitFor(LiCaiChanPinInfo.class);

        host.back();
        Products.tapRow(products.list(0), "赢计划A1006");
        products.waitForDetail();
        // Remaining amount falls by exactly 1000, and progress rises.
        assertEquals(left.subtract(new BigDecimal(1000)), new BigDecimal(host.text(R.id.tv_yue)));
        assertTrue(new BigDecimal(host.text(R.id.tv_jindu)).compareTo(progress) > 0);
        host.tap(R.id.rl_xiangqing_raw);
        host.waitFor(XianQingActivity.class);
        host.tap(R.id.xq_button_3);
        ListView investors = host.view(R.id.xq_listview03);
        host.waitFor("investors", () -> investors.getCount() > 2, 10000);
        // The investors list shows the buyer's name masked and the amount as 1000.0元.
        assertEquals(Arrays.asList("ub***r", "1000.0元"), Products.row(investors, 1).subList(0, 2));
        host.back();
        host.back();

        host.tap(R.id.ll_bottom_mine);
        host.waitFor(MineActivity.class);
        // 9020.00 equals the 10000.00 shown before, less the 1000 paid, plus the 20 packet chosen.
        host.waitFor("the balance", () -> host.text(R.id.remaining).equals("9020.00"), 10000);
        host.tap(R.id.layout_transaction_record);
        host.waitFor(TouziActivity.class);
        host.waitForText("赢计划A1006");
        host.tap("查看详情");
        products.waitForDetail();
        buyScreen("100");
        host.tap(R.id.ll_item05);
        // Buying again, one red packet is left, and the rate coupon tab shows 暂无数据.
        assertEquals(1, coupons(HongBaoInfo.class).getCount());
        host.tap(R.id.button_3);
        host.waitForText("暂无数据");
    }

    @Test
    public void buyingIsRefusedWithoutEnoughBalanceOrTheRightPayPasswordAndBackAsks() {
        PlatformServer.account("urefused");
        host.startApp();
        host.login("urefused", "pwd12345");
        openDetail("赢计划A1007");
        // 10100 exceeds the 10000.00元 balance, so confirming is refused before any pay password
        // check.
        buyScreen("10100");
        host.tap(R.id.bt_quren_buy);
        assertEquals("余额不足，请先充值", host.toast());
        host.tap(R.id.bt_chongzhi);
        host.waitFor(RechargeActivity.class);
        host.back();
        host.waitFor(LiCaiBuy.class);
        host.back();
        // Back asks before leaving: 取消 keeps the buy screen and 确定 returns to the detail.
        assertTrue(host.shows("返回后选择的信息将不做保存，确定要返回吗？"));
        host.tap("取消");
        assertEquals(LiCaiBuy.class, host.top().getClass());
        host.back();
        host.tap("确定");
        host.waitFor(LiCaiChanPinInfo.class);

        // One step down from 10100 gives 10000, which the balance covers.
        host.tap(R.id.bt_subNum);
        host.tap(R.id.bt_mashangtouzi);
        host.waitFor(LiCaiBuy.class);
        assertEquals("10000.00元", host.text(R.id.tv_fukuanbjine));
        host.tap(R.id.bt_quren_buy);
        // The password checks run in order: none set, empty input, under 6 characters (pay12 has
        // 5), then a wrong one refused by the server.
        assertEquals("请输入支付密码", host.toast());
        payPassword("");
        assertEquals("亲，请输入支付密码", host.toast());
        host.type(R.id.edit_View, "pay12");
        host.tap(R.id.confirm_btn);
        assertEquals("亲，请输入密码6-18位", host.toast());
        host.type(R.id.edit_View, "pay12346");
        host.tap(R.id.confirm_btn);
        host.tap(R.id.bt_quren_buy);
        host.waitFor("the refusal", () -> "支付密码错误".equals(host.toast()), 10000);
        assertEquals(LiCaiBuy.class, host.top().getClass());
    }

    @Test
    public void withoutAPayPasswordTheBuyScreenSendsTheUserToSetOne() {
        // newbie has no pay password, and this product takes no coupons.
        host.startApp();
        host.login("newbie", "newbie123");
        openDetail("新手专享 赢计划A1001");
        host.tap(R.id.bt_mashangtouzi);
        host.waitFor(LiCaiBuy.class);
        assertEquals(Arrays.asList("不支持红包", "不支持加息券"), Arrays.asList(host.text(R.id.tv_user_fanliquan),
                host.text(R.id.tv_user_jiaxiquan)));
        host.tap(R.id.et_payPWD);
        assertEquals("请先设置支付密码", host.toast());
        host.waitFor(Play_Password_SettActivity.class);
    }

    @Test
    public void theInvestorsListPagesTenAtATime() {
        PlatformServer.account("uinvestors");
        host.startApp();
        host.login("uinvestors", "pwd12345");
        openDetail("赢计划A1007");
        // Eleven purchases at the default amount give one more investor than the first page of ten
        // holds.
        for (int i = 0; i < 11; i++) {
            host.tap(R.id.bt_mashangtouzi);
            host.waitFor(LiCaiBuy.class);
            payPassword("pay12345");
            host.tap(R.id.bt_quren_buy);
            host.waitFor(LiCaiChanPinInfo.class);
        }
        host.tap(R.id.rl_xiangqing_raw);
        host.waitFor(XianQingActivity.class);
        host.tap(R.id.xq_button_3);
        XListView investors = host.view(R.id.xq_listview03);
        // Twelve entries are the ten investors plus two other entries. The footer shows while a
        // page remains and is gone once page 2 is in.
        host.waitFor("investors", () -> investors.getCount() == 12, 10000);
        assertEquals(View.VISIBLE, investors.findViewById(R.id.xlistview_footer_content).getVisibility());
        products.pull(investors, false);
        host.waitFor("page 2", () -> investors.getCount() > 12, 10000);
        assertEquals("li***i", Products.row(investors, investors.getCount() - 2).get(0));
        assertEquals(View.GONE, investors.findViewById(R.id.xlistview_footer_content).getVisibility());
    }
}
