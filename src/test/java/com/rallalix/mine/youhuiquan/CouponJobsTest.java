/*
 * Reads coupon rows from the seeded demo account's 我的优惠 screen without changing anything. The
 * ViewPager holds one ListView per tab, and row turns a visible row into four strings. assertRow
 * compares amount, source and colour, and checks only the shape of the validity text. The first
 * tab's amounts come from tv_price and the second tab's rates from tv_upapr.
 */
package com.rallalix.mine.youhuiquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.Host;
import com.rallalix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的优惠 of the seeded demo account (read only): usable, used and expired coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
    @Rule
    public final Host host = new Host();

    /** The texts of row i of the tab: {amount or rate, validity, source, its colour}. */
    private String[] row(int tab, int i, int amountId) {
        ViewPager pager = host.view(R.id.mainView);
        ListView list = (ListView) pager.getChildAt(tab).findViewById(R.id.YouHuiQuanListView);
        // Only laid-out rows are children, so the item index is offset by the first visible
        // position; no header offset is applied here.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        TextView dates = (TextView) row.findViewById(R.id.tv_01);
        // Any colour other than Theme_orange is reported as grey.
        int orange = host.top().getResources().getColor(R.color.Theme_orange);
        return new String[] {((TextView) row.findViewById(amountId)).getText().toString(), dates.getText().toString(),
            ((TextView) row.findViewById(R.id.tv_03)).getText().toString(),
            dates.getCurrentTextColor() == orange ? "orange" : "grey"};
    }

    private static void assertRow(String[] row, String amount, String source, String colour) {
        assertEquals(amount + " " + source + " " + colour, row[0] + " " + row[2] + " " + row[3]);
        // Only the form is checked: the prefix, then two dotted yyyy.MM.dd dates joined by a dash.
        // The row text is the failure message.
        assertTrue(row[1], row[1].matches("· 有效期\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));
    }

    @Test
    public void couponsShowAmountsRatesDatesAndSourcesWithUsedAndExpiredGreyed() {
        host.startApp();
        host.login("demo", "demo1234");
        host.tap(R.id.layout_mine_youhuiquan);
        host.waitFor(MineYouHuiQuanActivity.class);
        // The last row's source text showing means the first tab has loaded.
        host.waitForText("投标活动(针对第一次投标)");
        // Used and expired coupons are greyed; only the usable one is orange.
        assertRow(row(0, 0, R.id.tv_price), "20", "· 邀请好友赠送", "grey"); // used
        assertRow(row(0, 1, R.id.tv_price), "10", "· 系统发放", "grey"); // expired
        assertRow(row(0, 2, R.id.tv_price), "100", "· 投标活动(针对第一次投标)", "orange");
        host.tap(R.id.button_2);
        host.waitForText("2.0%");
        assertRow(row(1, 0, R.id.tv_upapr), "2.0%", "· 邀请好友赠送", "orange");
        assertRow(row(1, 1, R.id.tv_upapr), "1.0%", "· 系统发放", "grey"); // used
        assertRow(row(1, 2, R.id.tv_upapr), "1.5%", "· 注册活动赠送", "grey"); // expired
    }
}
