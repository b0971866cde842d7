/*
 * Checks PullRefreshLayout around a scrollable ScrollView. A 50 px pull does nothing. A 400 px
 * pull calls the refresh listener once and leaves the content shifted down until
 * setRefreshing(false). A pull while the content is scrolled away from its top refreshes nothing
 * and leaves the content unshifted.
 */
package com.laolang.PullRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.laolang.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {
    private int refreshes;

    @Test
    public void pullingTheTopOfTheChildDownRefreshesUntilSetRefreshingFalse() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLayout p = new PullRefreshLayout(a, Robolectric.buildAttributeSet().build());
        ScrollView scroll = new ScrollView(a);
        FrameLayout page = new FrameLayout(a);
        // Taller than the 800 px layout, so the ScrollView has room to scroll to 300 later.
        page.setMinimumHeight(2000);
        scroll.addView(page);
        p.addView(scroll);
        p.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refreshes++;
            }
        });
        p.setRefreshStyle(0);
        a.setContentView(p);
        Touch.layout(p, 480, 800);

        // Touch.drag splits these 50 px into four moves of 12.5 px.
        Touch.drag(p, 100, 100, 100, 150); // too short
        assertEquals(0, refreshes);
        Touch.drag(p, 100, 100, 100, 500);
        assertEquals(1, refreshes);
        // The content stays translated down while refreshing is on.
        assertTrue(scroll.getTranslationY() > 0);
        p.setRefreshing(false);
        assertEquals(0f, scroll.getTranslationY(), 0);

        scroll.scrollTo(0, 300); // not at its top: the pull scrolls the page instead
        Touch.drag(p, 100, 100, 100, 500);
        assertEquals(1, refreshes);
        assertEquals(0f, scroll.getTranslationY(), 0);
    }
}
