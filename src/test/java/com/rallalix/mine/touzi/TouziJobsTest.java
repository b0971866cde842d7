/*
 * Seeds one account on PlatformServer with investments in two product kinds, logs in and opens the
 * investment records, whose ViewPager holds one ListView per tab. rows counts records by taking
 * two non-record entries off the adapter count. row maps an item index to its child view through
 * the header count and scroll position. The test checks the first page of each tab, expands a
 * row's details, loads a second page by pulling up and goes back to the first by pulling down.
 * Last, it opens the product from a row.
 */
package com.rallalix.mine.touzi;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.laolang.Touch;
import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.yingjihua.LiCaiChanPinInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The investment records: two tabs by product type, paged by 7, rows that open. */
@RunWith(RobolectricTestRunner.class)
public class TouziJobsTest {
    @Rule
    public final Host host = new Host();

    private ListView list(int tab) {
        ViewPager pager = host.view(R.id.jy_mainViews);
        return (ListView) pager.getChildAt(tab).findViewById(R.id.list_touzi);
    }

    private int rows(int tab) {
        ListView l = list(tab);
        // No adapter yet counts as zero rows; otherwise two entries are not records, e.g. 9
        // entries give 7 rows.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
    }

    /** The row of the item at index i that shows. */
    private static View row(ListView l, int i) {
        // Only laid-out rows are children, so the index is shifted by the headers and then by the
        // first visible position. For example, one header, item 0 and first visible 0 give child
        // 1. An off-screen item gives null.
        return l.getChildAt(i + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void investmentRecordsPageExpandAndOpenTheProduct() {
        PlatformServer.account("utouzi");
        // Eight records of one kind and one of another: with pages of 7, tab 0 needs a second page
        // while tab 1 has a single row.
        for (int i = 1; i <= 7; i++) {
            PlatformServer.invest("utouzi", "1002", 100, 0, i);
        }
        PlatformServer.invest("utouzi", "1006", 1000, 2.0, 0);
        PlatformServer.invest("utouzi", "2001", 300, 0, 0);
        host.startApp();
        host.login("utouzi", "pwd12345");
        host.tap(R.id.layout_transaction_record);
        host.waitFor(TouziActivity.class);
        host.waitFor("page 1", () -> rows(0) == 7 && rows(1) == 1, 10000);
        assertEquals("电影计划F2001", text(row(list(1), 0), R.id.borrowName));

        ListView list = list(0);
        View row = row(list, 0);
        assertEquals("赢计划A1006", text(row, R.id.borrowName));
        // 125.00 元 matches 1000 at 12.5% over 12 months, the figures the buy screen shows for this
        // product.
        assertEquals("125.00 元", text(row, R.id.interest));
        row.findViewById(R.id.ll_checkbox).performClick();
        host.settle(100);
        // The row is looked up again after the click, since the list may have laid out a new view
        // for it.
        row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_more_view).getVisibility());
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        Calendar c = Calendar.getInstance();
        String start = day.format(c.getTime());
        c.add(Calendar.MONTH, 12);
        // The extra rate of 2.0 passed to invest shows as 2.0% and earns 1000 × 2% = 20.00 元. The
        // dates run from today to twelve months on, in yyyy.MM.dd.
        assertEquals("12个月 2.0% 20.00 元 " + start + " " + day.format(c.getTime()),
                text(row, R.id.tv_timeLimt) + " " + text(row, R.id.tv_upApr) + " " + text(row, R.id.tv_upMoney)
                        + " " + text(row, R.id.tv_startDate) + " " + text(row, R.id.tv_endDate));

        // Position count - 2 is the last record. The drag from near the bottom to near the top
        // then pulls up for the next page.
        list.setSelection(list.getCount() - 2); // the user scrolls to the end and pulls up
        host.settle(100);
        Touch.drag(list, 100, list.getHeight() - 10, 100, 10);
        host.waitFor("page 2", () -> rows(0) == 8, 10000);
        list.setSelection(0);
        host.settle(100);
        // Pulling down from the top reloads page 1, so the list drops back to 7 rows rather than
        // keeping all 8.
        Touch.drag(list, 100, 10, 100, list.getHeight() - 10);
        host.waitFor("page 1 again", () -> rows(0) == 7, 10000);

        // The detail button opens that row's product page.
        row(list, 0).findViewById(R.id.item_xiangqing_bt).performClick();
        host.waitFor(LiCaiChanPinInfo.class);
        host.waitForText("赢计划A1006");
    }
}
