/*
 * Tests SwipeListView rows made of a full-width left part and a 100 px right part. A left drag
 * that is too short springs back. A long one scrolls the row by exactly 100 px to uncover the
 * right part. Any tap or clearAllState closes the open row, and only a tap on the uncovered part
 * reaches its click listener.
 */
package com.laolang.rallalix.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.laolang.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {
    private int deletes;

    @Test
    public void rowsSlideLeftToUncoverTheirRightPartUntilClosed() {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeListView list = new SwipeListView(a, Robolectric.buildAttributeSet().build());
        list.setAdapter(new BaseAdapter() { // rows: item_left as wide as the list, then a 100 px item_right (the window is 320 px wide)
            public int getCount() {
                return 3;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(a);
                row.addView(new TextView(a), LinearLayout.LayoutParams.MATCH_PARENT, 100);
                TextView right = new TextView(a);
                right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        deletes++;
                    }
                });
                row.addView(right, 100, 100);
                return row;
            }
        });
        a.setContentView(list);
        // Runs pending work so the list has laid out its rows before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        View row0 = list.getChildAt(0);

        // A 30 px drag is too short and springs back.
        Touch.drag(list, 300, 50, 270, 52); // too short: closes again
        assertEquals(0, row0.getScrollX());
        Touch.drag(list, 300, 50, 100, 52);
        // The 200 px drag stops at 100, the width of the right part.
        assertEquals(100, row0.getScrollX());
        // With row 0 shifted by 100 px, x 280 in the 320 px window falls in the uncovered right
        // part, which spans 220 to 320.
        tap(list, 280, 50); // on the uncovered part
        assertEquals(1, deletes);
        list.clearAllState();
        assertEquals(0, row0.getScrollX());

        // y 150 lies in the second 100 px row.
        Touch.drag(list, 300, 150, 100, 150);
        View row1 = list.getChildAt(1);
        assertEquals(100, row1.getScrollX());
        tap(list, 280, 50); // elsewhere: only closes the open row
        assertEquals(0, row1.getScrollX());
        assertEquals(1, deletes);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        Touch.send(v, t, MotionEvent.ACTION_DOWN, x, y);
        Touch.send(v, t, MotionEvent.ACTION_UP, x, y);
        // Lets posted click handling run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
