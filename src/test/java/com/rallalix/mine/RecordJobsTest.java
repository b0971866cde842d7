/*
 * Checks the money figures and record lists under 我的 against amounts seeded on PlatformServer: the
 * asset summary, the recharge, withdrawal and repayment lists, their paging, and the collection
 * calendar month by month. Another calendar test covers an answer that arrives after the user has
 * changed month. Each test creates its own account, seeds recharges and investments, logs in
 * through login and then walks the screens with Host. rows counts list entries so that waits can
 * poll a list until a page has loaded.
 */
package com.rallalix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.laolang.Touch;
import com.rallalix.Host;
import com.rallalix.R;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** Asset records and their lists, the collection calendar and the repayment page. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    @Rule
    public final Host host = new Host();

    private void login(String user) {
        host.startApp();
        host.login(user, "pwd12345");
    }

    private int rows(int list) {
        ListView l = host.view(list);
        // Header and footer views are taken off the adapter's count, and a list with no adapter
        // yet counts as 0, so a wait can poll it before data arrives.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }


    @Test
    public void assetRecordsShowTheFiguresAndOpenEachList() {
        PlatformServer.account("urecords");
        PlatformServer.recharge("urecords", 150000);
        PlatformServer.invest("urecords", "1007", 1000, 0, 7); // repaid: 1001.25
        PlatformServer.invest("urecords", "1002", 150004, 0, 0); // due: 153566.60 (cents a float loses)
        login("urecords");
        // 160000 in (150000 plus the 10,000.00 recharge the list shows) minus 151004 invested
        // leaves 8996. Adding 1001.25 repaid and 153566.60 due gives 163563.85.
        host.waitForText("163563.85元");
        host.tap(R.id.user_info);
        host.waitFor(TransactionRecordActivity.class);
        assertEquals("¥ 163563.85", host.text(R.id.grjz));
        assertEquals("¥ 153566.60", host.text(R.id.dhkj));
        // Earnings so far are just the repaid 1001.25 less the 1000 invested.
        assertEquals("¥ 1.25", host.text(R.id.ljsy));
        host.tap(R.id.cz_lin);
        host.waitFor(ChongZhiJiluActivity.class);
        host.waitForText("快捷充值");
        assertTrue(host.shows("10,000.00"));
        // Each record's time shows as a date and a clock time on two lines.
        assertTrue(host.texts().stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d")));
        host.back();
        host.tap(R.id.tx_lin);
        host.waitFor(TiXianJiLuActivity.class);
        host.waitForText("暂无提现记录");
        host.back();
        host.tap(R.id.hk_lin);
        host.waitFor(HuanKuanJiLuActivity.class);
        host.waitForText("回款 赢计划A1007");
        assertTrue(host.shows("1,001.25"));
    }

    @Test
    public void recordListsComeEightAPageWithLoadMoreAndRefresh() {
        PlatformServer.account("urecpages");
        for (int i = 1; i <= 8; i++) {
            // 101 to 108 added to the account's first recharge make nine, one more than a page.
            PlatformServer.recharge("urecpages", 100 + i); // with the account's first, nine recharges
        }
        login("urecpages");
        // Nine withdrawals of 101 to 109, each made with the pay password, give the withdrawal
        // list nine rows as well.
        for (int i = 1; i <= 9; i++) {
            host.tap(R.id.layout_withdraw_deposit);
            host.waitFor(WithdrawDepositActivity.class);
            // The masked text is waited for before typing, as the sign that the withdrawal screen
            // has loaded.
            host.waitForText("****");
            host.type(R.id.et_prices, "10" + i);
            host.type(R.id.et_pwd, "pay12345");
            host.tap(R.id.bt_ok_tixian);
            host.waitFor(MineActivity.class);
        }
        host.tap(R.id.user_info);
        host.tap(R.id.tx_lin);
        host.waitFor(TiXianJiLuActivity.class);
        pagesByEight(R.id.tixian_listview);
        host.back();
        host.tap(R.id.cz_lin);
        host.waitFor(ChongZhiJiluActivity.class);
        pagesByEight(R.id.chongzhi_listview);
    }

    /** Eight rows, then the ninth when the user pulls up at the end, then eight again on a pull down. */
    private void pagesByEight(int id) {
        host.waitFor("a page", () -> rows(id) == 8, 10000);
        ListView list = host.view(id);
        // getCount includes the header and footer views; selecting two from its end brings the end
        // of the list on screen before the drag.
        list.setSelection(list.getCount() - 2); // the user scrolls to the end and pulls up
        host.settle(100);
        // A drag from near the bottom to near the top is the pull up that asks for the next page.
        Touch.drag(list, 100, list.getHeight() - 10, 100, 10);
        host.waitFor("page 2", () -> rows(id) == 9, 10000);
        // With all nine rows loaded, the load-more footer content is expected to be hidden.
        assertTrue(!host.view(R.id.xlistview_footer_content).isShown());
        list.setSelection(0);
        host.settle(100);
        // From the top, a downward drag is the pull that refreshes the list back to its first page
        // only.
        Touch.drag(list, 100, 10, 100, list.getHeight() - 10);
        host.waitFor("page 1 again", () -> rows(id) == 8, 10000);
    }

    @Test
    public void calendarShowsEachMonthsAmountsAndTheTappedDays() {
        PlatformServer.account("ucalendar");
        PlatformServer.invest("ucalendar", "1007", 1000, 0, 7); // repaid today: 1001.25
        PlatformServer.invest("ucalendar", "1007", 2000, 0, 0); // due in 7 days: 2002.49
        // The second investment falls due 7 days from today. If that crosses into the next month,
        // its 2002.49 belongs to next month's figures rather than this month's.
        Calendar due = Calendar.getInstance();
        int today = due.get(Calendar.DAY_OF_MONTH);
        int month = due.get(Calendar.MONTH);
        due.add(Calendar.DAY_OF_MONTH, 7);
        boolean nextMonth = due.get(Calendar.MONTH) != month;
        login("ucalendar");
        host.tap(R.id.calendar);
        host.waitFor(CalendarActivity.class);
        // Today's repaid 1001.25 shows both as this month's repaid total and as the day figure,
        // which starts on today.
        host.waitFor("this month", () -> host.text(R.id.tv_haveSoulte).equals("1001.25"), 10000);
        assertEquals("1001.25", host.text(R.id.tv_DaySoulte));
        assertEquals(nextMonth ? "0.0" : "2002.49", host.text(R.id.tv_waitSoulte));
        // Days with money are found by their day-number tag and marked by a background.
        assertNotNull(host.view(R.id.CV_myCalendarView).findViewWithTag(today).getBackground());
        host.tap(R.id.nextMonth);
        host.waitFor("next month", () -> host.text(R.id.tv_haveSoulte).equals("0.0"), 10000);
        assertEquals(nextMonth ? "2002.49" : "0.0", host.text(R.id.tv_waitSoulte));
        // When the due day is in this month the calendar steps back, so either branch leaves the
        // month that holds the due day on screen.
        if (!nextMonth) {
            host.tap(R.id.prevMonth);
            host.waitFor("this month again", () -> host.text(R.id.tv_haveSoulte).equals("1001.25"), 10000);
        }
        int day = due.get(Calendar.DAY_OF_MONTH);
        // The day before the due day has no money and so no background. When the due day is the
        // 1st, the 2nd stands in, since no earlier day exists in that month.
        assertNull(host.view(R.id.CV_myCalendarView).findViewWithTag(day > 1 ? day - 1 : 2).getBackground());
        host.tap(String.valueOf(day));
        // Tapping the due day by its number puts its 2002.49 in the day figure.
        assertEquals("2002.49", host.text(R.id.tv_DaySoulte));
    }

    @Test
    public void repaymentPageOpensFromMine() {
        PlatformServer.account("urepay");
        login("urepay");
        host.tap(R.id.layout_repayment);
        host.waitFor(RepaymentActivity.class);
        // A new account has nothing to repay, so the page shows its empty message under the
        // repayment title.
        assertEquals("还款", host.text(R.id.tv_commonn_title_text));
        assertTrue(host.shows("暂无需要还款的项目"));
    }

    /** This month's answer, come late after the user moved on to the next month, shows nowhere. */
    @Test
    public void calendarKeepsTheShownMonthsAmountsWhenAnEarlierMonthsAnswerComesLate() {
        PlatformServer.account("ucallate");
        PlatformServer.invest("ucallate", "1007", 1000, 0, 7); // repaid today: 1001.25
        login("ucallate");
        // The next calendar answer is held back 3000, so this month's reply arrives only after the
        // tap on the next month.
        PlatformServer.delayNext("member/collectionCalendar.html", 3000);
        host.tap(R.id.calendar);
        host.waitFor(CalendarActivity.class);
        host.tap(R.id.nextMonth);
        // The server staying quiet for 500 or more is taken to mean that both answers have been
        // delivered.
        host.waitFor("both answers", () -> PlatformServer.quietFor() >= 500, 10000);
        // Both figures must keep the next month's zeros; the late 1001.25 of this month must not
        // overwrite them.
        assertEquals("0.0", host.text(R.id.tv_haveSoulte));
        assertEquals("0.0", host.text(R.id.tv_DaySoulte));
    }
}
