/*
 * Tests GestureLockViewGroup and CalendarView by recording every listener call as a string in got
 * and comparing the sequence. Gestures are drawn point by point on a 300x300 pad through the
 * pattern helper. The calendar is driven by clicking its month buttons and day cells, and the cell
 * helper finds each day cell by its text.
 */
package com.laolang.rallalix.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.laolang.Touch;
import com.laolang.rallalix.common.view.calander.CalendarView;
import com.laolang.rallalix.common.view.calander.ClickDataListener;
import com.rallalix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureAndCalendarTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A fresh list for each test, because JUnit builds a new instance for each test method.
     */
    private final List<String> got = new ArrayList<String>();

    /** Draws through the given point ids of a 300x300 pad (cells 100 px, ids row by row). */
    private void pattern(GestureLockViewGroup pad, int... ids) {
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < ids.length; k++) {
            // A point id maps to column (id - 1) % 3 and row (id - 1) / 3 at the cell centres; id
            // 6 gives column 2 and row 1, so (250, 150).
            Touch.send(pad, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    50 + (ids[k] - 1) % 3 * 100, 50 + (ids[k] - 1) / 3 * 100);
        }
        // The lift at (290,290) adds no point: the third pattern below ends without point 9.
        Touch.send(pad, t, MotionEvent.ACTION_UP, 290, 290);
    }

    @Test
    public void liftingTheFingerGivesThePatternStringAndWhetherItHasMoreThanFourPoints() {
        GestureLockViewGroup pad = new GestureLockViewGroup(a, Robolectric.buildAttributeSet().build());
        pad.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            public void onBlockSelected(int cId) {
                got.add("#" + cId);
            }

            public void returnStr(boolean istrue, String str) {
                got.add(istrue + " " + str);
            }
        });
        Touch.layout(pad, 300, 300);
        pattern(pad, 1, 2, 3, 6, 9);
        pattern(pad, 1, 2, 3, 6, 9);
        pattern(pad, 7, 5, 3, 5, 6);
        // The first pattern gives one block callback per point, then its five points give true and
        // "12369".
        assertEquals(Arrays.asList("#1", "#2", "#3", "#6", "#9", "true 12369"), got.subList(0, 6));
        // Each pattern adds one entry per new point plus one result, so the second result is at
        // index 11. The third pattern repeats point 5, which is not added again, so its 4 points
        // fill entries 12 to 15 and its false result lands at 16.
        assertEquals(Arrays.asList("true 12369", "false 7536"), Arrays.asList(got.get(11), got.get(16)));
    }

    private TextView cell(CalendarView v, String day) {
        ViewGroup rows = (ViewGroup) v.findViewById(R.id.calen_days);
        // Starts at child 1, skipping the first row, and returns the first cell with that text, or
        // null.
        for (int r = 1; r < rows.getChildCount(); r++) {
            for (int c = 0; c < 7; c++) {
                TextView cell = (TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(c);
                if (cell.getText().toString().equals(day)) {
                    return cell;
                }
            }
        }
        return null;
    }

    @Test
    public void pagesMonthsWithTwoDigitMonthsAndReportsTappedDaysFromOne() {
        CalendarView cal = new CalendarView(a, Robolectric.buildAttributeSet().build());
        cal.SetOnMonthChangeListener(new CalendarView.MonthChangeListener() {
            public void MonthChange(String year, String month) {
                got.add(year + "-" + month);
            }
        });
        cal.setClickDataListener(new ClickDataListener() {
            public void clickData(String year, String month, String day) {
                got.add(year + "-" + month + "/" + day);
            }
        });
        Calendar c = Calendar.getInstance();
        // Gives the year, a dash and a two-digit month, so March ends in "-03" and substring(5)
        // yields "03".
        String now = String.format("%tY-%<tm", c);
        assertEquals(c.get(Calendar.YEAR) + "年", ((TextView) cal.findViewById(R.id.TV_Year)).getText());
        assertEquals(now.substring(5) + "月", ((TextView) cal.findViewById(R.id.TV_Month)).getText());
        // c now holds the next month, whose string the first month-change report must match;
        // Calendar rolls the year over in December.
        c.add(Calendar.MONTH, 1);
        cal.findViewById(R.id.nextMonth).performClick();
        cal.findViewById(R.id.prevMonth).performClick();
        cell(cal, "5").performClick();
        // Next reports the next month, prev reports the current one again, and the tap reports the
        // current month with day "5".
        assertEquals(Arrays.asList(String.format("%tY-%<tm", c), now, now + "/5"), got);
        assertEquals(null, cell(cal, "32"));

        Double[] amounts = new Double[28];
        Arrays.fill(amounts, 0.0);
        // Index 2 is day 3: a non-zero entry i marks day i + 1.
        amounts[2] = 100.5;
        cal.setsetCheckDataList(Arrays.asList(amounts));
        assertEquals(R.drawable.calen_day_marked, shadowOf(cell(cal, "3").getBackground()).getCreatedFromResId());
        assertEquals(null, cell(cal, "4").getBackground());
    }
}
