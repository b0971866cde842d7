/*
 * Exercises two home-screen views under Robolectric. The banner test runs MarqueeImage's
 * auto-scroll by moving the main looper's clock ahead in 3000 ms steps, and reads the ViewPager
 * and the indicator dots by id. The ring test draws MyCircleProgress and DonutProgress into
 * 100x100 bitmaps and samples two pixels of each.
 */
package com.laolang.marqueeImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.laolang.Touch;
import com.laolang.rallalix.common.view.MyCircleProgress;
import com.laolang.rallalix.common.view.circleprogress.DonutProgress;
import com.rallalix.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerStartsEmptyThenTurnsOnePageEachIntervalHoweverOftenStarted() {
        MarqueeImage m = new MarqueeImage(a, Robolectric.buildAttributeSet().build());
        a.setContentView(m);
        // Starting the scroller with no pages must not fail.
        m.setData(new ArrayList<View>());
        m.startAutoScroller();
        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            pages.add(new ImageView(a));
        }
        m.setData(pages);
        m.setScrollerAnimation(new AccordionTransformer());
        m.startAutoScroller();
        // A repeated start must not add a second timer: each 3000 ms step below still turns
        // exactly one page.
        m.startAutoScroller();
        Touch.layout(m, 480, 200);
        ViewPager pager = (ViewPager) m.findViewById(R.id.marquee_image_viewpager);
        ViewGroup dots = (ViewGroup) m.findViewById(R.id.marquee_image_bottomviewgroup);
        // One indicator dot per page.
        assertEquals(3, dots.getChildCount());
        // idleFor moves the looper clock ahead and runs whatever became due, here one page turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // With three pages the pager goes from 1 to 2 and then wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, pager.getCurrentItem());
        // After the wrap, the first dot shows the focused drawable.
        assertEquals(R.drawable.page_indicator_focused, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        m.stopAutoScroller();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressRingsDrawTheirArcClockwiseFromTheTop() {
        MyCircleProgress ring = new MyCircleProgress(a, Robolectric.buildAttributeSet().build());
        ring.setProgress(50);
        DonutProgress donut = new DonutProgress(a, Robolectric.buildAttributeSet().build());
        donut.setProgress(25.5);
        for (View v : new View[] {ring, donut}) {
            Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            Touch.layout(v, 100, 100).draw(new Canvas(b));
            // (52,2) lies just clockwise of 12 o'clock on the ring, inside both the 50% arc and
            // the 25.5% arc, so it has the progress colour.
            assertEquals(0xFFFF6A00, b.getPixel(52, 2));
            // (2,50) is at 9 o'clock, three quarters of the way round clockwise and beyond both
            // arcs, so it shows the track colour.
            assertEquals(0xFFE0E0E0, b.getPixel(2, 50));
        }
    }
}
