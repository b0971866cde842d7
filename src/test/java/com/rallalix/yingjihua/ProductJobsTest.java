/*
 * Exercises the 理财 product lists and the detail screens through Robolectric. PlatformServer
 * answers requests, and answerNext replaces or fails its next answer for a path. Products, sharing
 * this test's Host, opens the lists, reads names and row texts from each tab's XListView, pulls to
 * page or refresh, and opens details. The tests cover paging, failed and empty first pages,
 * countdown timers tied to their list and screen, and trial products going straight to purchase.
 * They also cover amount limits and earnings on the detail, the directional password, a detail
 * that failed to load, and the detail tabs.
 */
package com.rallalix.yingjihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.laolang.rallalix.common.imagepager.ImagePagerActivity;
import com.laolang.xlistview.XListView;
import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.base.LiCaiInfo;
import com.rallalix.home.HomeActivity;
import com.rallalix.login.LoginActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    @Rule
    public final Host host = new Host();
    private final Products products = new Products(host);


    @Test
    public void listsShowPagesOfFiveAfterTheRecommendedRefreshAndAskToLogIn() {
        host.startApp();
        products.openLists();
        XListView one = products.list(0);
        // The first page lists six names. Products.row(one, 1) holds 赢计划A1002, the first name, so
        // row index 1 is the first product row.
        assertEquals(Arrays.asList("赢计划A1002", "新手专享 赢计划A1001", "赢计划A1003", "定向计划D1004", "赢计划A1006",
                "赢计划A1007"), Products.names(one));
        assertEquals(Arrays.asList("赢计划A1002", "9.5", "%", "年化收益", "3", "个月", "投资期限", "项目总额 ", "500000.0", " 元",
                "立即投资"), Products.row(one, 1));
        View footer = one.findViewById(R.id.xlistview_footer_content);
        // The footer shows while another page exists and is gone once page 2 brings a seventh
        // name.
        assertEquals(View.VISIBLE, footer.getVisibility());
        products.pull(one, false);
        host.waitFor("page 2", () -> Products.names(one).size() == 7, 10000);
        assertEquals("赢计划A1005", Products.names(one).get(6));
        assertEquals(View.GONE, footer.getVisibility());

        // A refresh is detected by the adapter being replaced; it brings back the six-name first
        // page.
        Object before = one.getAdapter();
        products.pull(one, true);
        host.waitFor("a new first page", () -> one.getAdapter() != before, 10000);
        assertEquals(6, Products.names(one).size());

        host.tap(R.id.Tv_2);
        // Tv_2 turns the pager to tab 1, whose three products fit one page, so it offers no
        // footer.
        assertEquals(1, ((ViewPager) host.view(R.id.mayView)).getCurrentItem());
        XListView two = products.list(1);
        assertEquals(Arrays.asList("电影计划F2001", "新手专享 电影计划F2002", "电影计划F2003"), Products.names(two));
        assertEquals(View.GONE, two.findViewById(R.id.xlistview_footer_content).getVisibility());
        Products.tapRow(two, "电影计划F2001");
        host.settle(100);
        // Without a login, tapping a product asks to log in, and 确定 goes to LoginActivity.
        assertTrue(host.shows("操作失败，请先登录"));
        host.tap("确定");
        host.waitFor(LoginActivity.class);
    }

    @Test
    public void aFailedFirstPageOffersNoNextPageAndAnEmptyOneLeavesNoOldRows() {
        String[] paths = {"invest/investList.html", "invest/filmList.html"};
        String empty = "{\"result\":true,\"msg\":\"\",\"nowTime\":0,\"data\":{\"list\":[],\"page\":{\"pages\":0}}}";
        host.startApp();
        // A null answer fails each tab's first load, and a single timeout toast is expected.
        PlatformServer.answerNext(paths[0], null);
        PlatformServer.answerNext(paths[1], null);
        host.tap(R.id.ll_bottom_licai);
        host.waitFor(YingjihuaActivity.class);
        // The wait needs PlatformServer.quietFor() at 300 or more as well as a toast before the
        // toast is read.
        host.waitFor("both failures", () -> PlatformServer.quietFor() >= 300 && host.toast() != null, 10000);
        assertEquals("网络连接超时,请稍后再试", host.toast());
        for (int tab = 0; tab < 2; tab++) {
            host.tap(tab == 0 ? R.id.Tv_1 : R.id.Tv_2);
            XListView list = products.list(tab);
            // After a failed first page no footer is offered, yet the pull down must still load
            // page 1.
            assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
            products.pull(list, false);
            products.pull(list, true);
            host.waitFor("the first page", () -> Products.names(list).size() >= 3, 10000);
            assertEquals(tab == 0 ? "赢计划A1002" : "电影计划F2001", Products.names(list).get(0));

            // An answer with an empty list clears the old rows instead of keeping them, and the
            // tab's fragment shows the failure text in tv_loadingInfo.
            PlatformServer.answerNext(paths[tab], empty);
            products.pull(list, true);
            TextView info = ((YingjihuaActivity) host.top()).fragments[tab].getView().findViewById(R.id.tv_loadingInfo);
            host.waitFor("the empty page", () -> "加载失败，请重新进入".equals(info.getText().toString()), 10000);
            assertEquals(Arrays.asList(), Products.names(list));
        }
    }

    @Test
    public void countdownsStopWithTheListTheyCameWithAndWithTheScreen() {
        host.startApp();
        products.openLists();
        host.tap(R.id.Tv_2);
        XListView two = products.list(1);
        // The item object from before the refresh is kept so its timer can be watched after it is
        // replaced.
        LiCaiInfo before = item(two, "电影计划F2003");
        products.pull(two, true);
        host.waitFor("a new first page", () -> item(two, "电影计划F2003") != before, 10000);
        LiCaiInfo shown = item(two, "电影计划F2003");
        // haveTime is read from both objects. After 1500 ms the replaced one is unchanged while
        // the shown one has gone down.
        long left = before.haveTime, shownLeft = shown.haveTime;
        host.settle(1500);
        assertEquals(left, before.haveTime);
        assertTrue(shown.haveTime < shownLeft);

        // Leaving the lists for home stops the shown item's countdown too.
        host.tap(R.id.ll_bottom_home);
        host.waitFor(HomeActivity.class);
        left = shown.haveTime;
        host.settle(1500);
        assertEquals(left, shown.haveTime);
    }

    /**
     * Scans every adapter position and returns the first LiCaiInfo with that name, or null;
     * entries of other types are skipped.
     */
    private static LiCaiInfo item(XListView list, String name) {
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof LiCaiInfo && name.equals(((LiCaiInfo) item).name)) {
                return (LiCaiInfo) item;
            }
        }
        return null;
    }

    @Test
    public void aTrialProductOpensItsPurchaseFromEitherList() {
        String trial = "{\"result\":true,\"msg\":\"\",\"nowTime\":0,\"data\":{\"list\":[{\"uuid\":\"uuid2001\",\"id\":\"2001\","
                + "\"name\":\"体验计划T2001\",\"scales\":0,\"apr\":10.0,\"timeLimit\":2,\"borrowTimeType\":0,"
                + "\"category\":2,\"account\":100000.0,\"putStartTime\":0}],\"page\":{\"pages\":1}}}";
        host.startApp();
        host.login("demo", "demo1234");
        // Both lists get the same one-item answer, and from either one the row opens LiCaiBuy
        // rather than the detail.
        PlatformServer.answerNext("invest/investList.html", trial);
        PlatformServer.answerNext("invest/filmList.html", trial);
        products.openLists();
        for (int tab = 0; tab < 2; tab++) {
            host.tap(tab == 0 ? R.id.Tv_1 : R.id.Tv_2);
            Products.tapRow(products.list(tab), "体验计划T2001");
            host.waitFor(LiCaiBuy.class);
            assertEquals("体验计划T2001", host.text(R.id.tv_mark_name));
            host.back();
            // Backing out of the buy screen asks first; 确定 returns to the lists.
            host.tap("确定");
            host.waitFor(YingjihuaActivity.class);
        }
    }

    @Test
    public void aProductOpeningLaterCountsDownAndOpensWhenDoneAndBlockedProductsSayWhy() {
        host.startApp();
        host.login("demo", "demo1234");
        products.openLists();
        XListView two = products.list(1);
        // Row 3 of tab 1 is 电影计划F2003, whose last text is a countdown of under four hours.
        String countdown = Products.row(two, 3).get(Products.row(two, 3).size() - 1);
        assertTrue(countdown, countdown.matches("0天[0-3]时\\d+分\\d+秒"));
        host.tap(R.id.Tv_2);
        Products.tapRow(two, "电影计划F2003");
        // While it counts down, tapping the row stays on the lists.
        host.settle(200);
        assertEquals(YingjihuaActivity.class, host.top().getClass());

        // Idling four hours of main looper time ends the countdown, and the row's last text
        // becomes 立即投资.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
        assertEquals("立即投资", Products.row(two, 3).get(Products.row(two, 3).size() - 1));
        products.openDetail(1, "电影计划F2003");
        // The detail still refuses investing in this product and hides rl_touzi.
        assertEquals("此标暂不可投", host.text(R.id.et_touzi_numNO));
        assertEquals(View.INVISIBLE, host.view(R.id.rl_touzi).getVisibility());
        host.back();
        // A1001 is refused for demo as a non-new user.
        products.openDetail(0, "新手专享 赢计划A1001"); // demo has invested before
        assertEquals("此标仅供新手用户使用", host.text(R.id.et_touzi_numNO));
        host.back();
        XListView one = products.list(0);
        products.pull(one, false);
        host.waitFor("page 2", () -> Products.names(one).size() == 7, 10000);
        products.openDetail(0, "赢计划A1005");
        // A full product shows 0.0 left and 100.0 progress.
        assertEquals("此标已满，暂不可投", host.text(R.id.et_touzi_numNO));
        assertEquals("0.0", host.text(R.id.tv_yue));
        assertEquals("100.0", host.text(R.id.tv_jindu));
    }

    @Test
    public void detailClampsTheAmountRecomputesEarningsAndAsksForTheDirectionalPassword() {
        PlatformServer.account("uamount");
        host.startApp();
        host.login("uamount", "pwd12345");
        products.openLists();
        products.openDetail(0, "新手专享 赢计划A1001");
        assertEquals(Arrays.asList("12.0", "50000.0", "1 个月"), Arrays.asList(host.text(R.id.tv_apr), host.text(R.id.tv_zonge),
                host.text(R.id.tv_time_num) + host.text(R.id.tv_time)));
        // At the starting 100, the estimate is 100 × 12.0% ÷ 12 × 1 month = 1.00.
        assertEquals("估计收益：1.00元", host.text(R.id.tv_shouyi_info));
        host.tap(R.id.bt_subNum);
        // Going below the minimum of 100 is refused and the amount stays 100.
        assertEquals("此标最低需投放 100.0元，亲", host.toast());
        assertEquals("100", host.text(R.id.et_touzi_num));
        host.tap(R.id.bt_addNum);
        // One add raises the amount by 100, so the estimate doubles to 2.00.
        assertEquals("估计收益：2.00元", host.text(R.id.tv_shouyi_info));

        host.tap(R.id.et_touzi_num);
        host.type(R.id.edit_View, "");
        host.tap(R.id.confirm_btn);
        // Typed amounts are checked in order: empty, under 100 (99.99), then over the 5000.0
        // maximum (5000.01).
        assertEquals("亲，请输入金额", host.toast());
        host.type(R.id.edit_View, "99.99");
        host.tap(R.id.confirm_btn);
        assertEquals("此标最低需投放 100.0元，亲", host.toast());
        host.type(R.id.edit_View, "5000.01");
        host.tap(R.id.confirm_btn);
        assertEquals("此标目前最多可投5000.0元，亲", host.toast());
        host.type(R.id.edit_View, "5000");
        host.tap(R.id.confirm_btn);
        assertEquals(null, host.dialog());
        // 5000 is accepted and closes the dialog; 5000 × 12% ÷ 12 = 50.00.
        assertEquals("估计收益：50.00元", host.text(R.id.tv_shouyi_info));
        host.tap(R.id.bt_addNum);
        // At the maximum, adding is refused and the amount stays 5000.
        assertEquals("此标目前最多可投5000.0元，亲", host.toast());
        assertEquals("5000", host.text(R.id.et_touzi_num));

        host.back();
        products.openDetail(0, "定向计划D1004");
        host.tap(R.id.bt_mashangtouzi);
        // D1004 asks for a directional password. An empty one is refused on the screen, a wrong
        // one by the server, and the right one leads to LiCaiBuy.
        assertTrue(host.shows("此标为定向标"));
        host.tap(R.id.confirm_btn);
        assertEquals("亲，此为定向标，需要定向密码", host.toast());
        host.type(R.id.edit_View, "dx2023");
        host.tap(R.id.confirm_btn);
        host.waitFor("the refusal", () -> "定向密码错误".equals(host.toast()), 10000);
        assertEquals(LiCaiChanPinInfo.class, host.top().getClass());
        host.tap(R.id.bt_mashangtouzi);
        host.type(R.id.edit_View, "dx2024");
        host.tap(R.id.confirm_btn);
        host.waitFor(LiCaiBuy.class);
        assertEquals("定向计划D1004", host.text(R.id.tv_mark_name));
        host.tap(R.id.et_payPWD);
        host.type(R.id.edit_View, "pay12345");
        host.tap(R.id.confirm_btn);
        host.tap(R.id.bt_quren_buy);
        host.waitFor("the purchase", () -> "投资成功".equals(host.toast()), 10000);
    }

    @Test
    public void aDetailThatDidNotComeTakesNoAmountAndNoPurchase() {
        host.startApp();
        host.login("demo", "demo1234");
        products.openLists();
        // The detail request fails, so the screen has no product data. The amount controls and the
        // buy button then change nothing, open no dialog and stay on the detail.
        PlatformServer.answerNext("invest/borrowDetail.html", null);
        Products.tapRow(products.list(0), "赢计划A1002");
        host.waitFor(LiCaiChanPinInfo.class);
        host.waitFor("the failure", () -> "网络连接超时,请稍后再试".equals(host.toast()), 10000);
        String amount = host.text(R.id.et_touzi_num);
        host.tap(R.id.bt_addNum);
        host.tap(R.id.bt_subNum);
        host.tap(R.id.et_touzi_num);
        host.tap(R.id.bt_mashangtouzi);
        assertEquals(amount, host.text(R.id.et_touzi_num));
        assertEquals(null, host.dialog());
        assertEquals(LiCaiChanPinInfo.class, host.top().getClass());
    }

    @Test
    public void detailTabsShowTextPicturesAndInvestorsAndGiveTheAmountBack() {
        host.startApp();
        host.login("demo", "demo1234");
        products.openLists();
        products.openDetail(0, "赢计划A1002");
        host.tap(R.id.rl_xiangqing_raw);
        host.waitFor(XianQingActivity.class);
        host.settle(200);
        WebView web = host.view(R.id.web_content);
        // The web view's last loaded data holds the product's text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("赢计划A1002：借款总额500,000.00元"));

        host.tap(R.id.xq_button_2);
        GridView grid = host.view(R.id.gr_xqs);
        assertEquals(2, grid.getCount());
        ImageView picture = (ImageView) grid.getChildAt(0).findViewById(R.id.Im_imgView);
        // Polls until the first picture has loaded at an intrinsic width of 320.
        host.waitFor("the picture", () -> picture.getDrawable().getIntrinsicWidth() == 320, 10000);
        // Clicking the second picture opens the pager on it, shown as 2/2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.waitFor(ImagePagerActivity.class);
        assertEquals("2/2", host.text(R.id.indicator));
        host.back();

        host.tap(R.id.xq_button_3);
        XListView investors = host.view(R.id.xq_listview03);
        host.waitFor("investors", () -> investors.getCount() > 2, 10000);
        // The list holds de***o, the form in which the logged-in demo user's name is shown.
        assertTrue(Products.rows(investors).toString(), Products.rows(investors).contains("de***o"));
        Object before = investors.getAdapter();
        products.pull(investors, true);
        host.waitFor("a new first page", () -> investors.getAdapter() != before, 10000);

        host.tap(R.id.bt_addNum);
        host.tap(R.id.bt_addNum);
        // Two adds take the amount to 300, and A1002 pays 9.5% over 3 months: 300 × 9.5% ÷ 12 × 3
        // = 7.125, shown as 7.13.
        assertEquals("估计收益：7.13元", host.text(R.id.tv_shouyi_info));
        host.tap(R.id.bt_mashangtouzi);
        host.waitFor(LiCaiBuy.class);
        assertEquals("300.00元", host.text(R.id.tv_fukuanbjine));
        // Backing out of the buy screen returns to the detail tabs.
        host.back();
        host.tap("确定");
        host.waitFor(XianQingActivity.class);
        host.back();
        host.waitFor(LiCaiChanPinInfo.class);
        // The amount set on the tabs screen is handed back, so the detail shows 300 and the same
        // estimate.
        assertEquals("300", host.text(R.id.et_touzi_num));
        assertEquals("估计收益：7.13元", host.text(R.id.tv_shouyi_info));
    }
}
