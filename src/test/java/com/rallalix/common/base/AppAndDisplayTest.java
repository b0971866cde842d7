/*
 * Checks two parts of the app's base. The application's activity list drops an activity once it
 * finishes, and finishAll finishes the rest. SupportDisplay scales a group's children from a
 * 750-wide design to the screen's width, exactly once even if it is called twice.
 */
package com.rallalix.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppAndDisplayTest {
    @Test
    public void finishingActivitiesLeaveTheListAndFinishAllEndsEveryOne() {
        // The cast only holds if the test application is a BaseApplacation.
        BaseApplacation app = (BaseApplacation) RuntimeEnvironment.getApplication();
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        Activity b = Robolectric.buildActivity(Activity.class).create().get();
        Activity c = Robolectric.buildActivity(Activity.class).create().get();
        app.add(a);
        app.add(b);
        app.add(c);
        // Three activities are added and one is finished, so two remain before finishAll.
        a.finish();
        assertEquals(2, app.getmActivityList().size());
        app.finishAll();
        assertTrue(b.isFinishing() && c.isFinishing());
        assertEquals(0, app.getmActivityList().size());
    }

    @Test
    public void childrenAreScaledFromTheDesignWidthOnceOnly() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        root.setPadding(0, 40, 0, 0);
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        text.setPadding(20, 20, 20, 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(750, 100);
        lp.leftMargin = 75;
        root.addView(text, lp);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, which must come through unscaled.
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(-2, -1);
        root.addView(new TextView(RuntimeEnvironment.getApplication()), wrap);

        // before any activity has called initLayoutSetParams
        SupportDisplay.resetAllChildViewParam(root);
        // A second pass must leave the values as they are: 100 becomes 100 × f, never 100 × f × f.
        SupportDisplay.resetAllChildViewParam(root);

        int width = SupportDisplay.getmDisplayWidth();
        // f is the screen width over 750. For example, a 480-wide screen gives f = 0.64, so 100
        // becomes 64, 75 becomes 48 and 20 becomes 13.
        float f = width / 750f;
        assertEquals(width, text.getLayoutParams().width);
        assertEquals(Math.round(100 * f), text.getLayoutParams().height);
        assertEquals(Math.round(75 * f), ((LinearLayout.LayoutParams) text.getLayoutParams()).leftMargin);
        assertEquals(Math.round(20 * f), text.getPaddingLeft());
        assertEquals(30 * f, text.getTextSize(), 0.01);
        assertEquals(SupportDisplay.calculateActualControlerSize(100), text.getLayoutParams().height);
        assertEquals(-2, wrap.width);
        assertEquals(-1, wrap.height);
        // the group itself keeps its own padding (BaseActivity's status-bar padding)
        assertEquals(40, root.getPaddingTop());
        // With a 750-wide display f would be 1, and the test could not tell a scaled value from
        // one left alone.
        assertFalse(width == 750);
    }
}
