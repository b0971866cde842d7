/*
 * The pager's adapter and the auto-scroll runnable both read one shared view list, which setData
 * replaces. A single page-change listener marks the dot for each selected page, and when a
 * transformer is set it reshapes every attached page on each scroll frame. Auto-scrolling is a
 * runnable on a main-thread handler that reposts itself after each step, so it keeps going until
 * stopAutoScroller removes it.
 */
package com.laolang.marqueeImage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallalix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's banner: pages the views given to setData, with a dot per page that marks the
 * one shown. While started it moves on to the next page every few seconds, back to the first
 * after the last.
 */
public class MarqueeImage extends FrameLayout {

    /**
     * Milliseconds between moves, and also the wait before the first move after startAutoScroller.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager mPager;
    private final LinearLayout mDots;
    /**
     * Bound to the main looper so mScroll runs on the UI thread, where the ViewPager is changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on every call by the adapter's getCount and by mScroll, so replacing it in setData
     * changes both.
     */
    private List<View> mViews = new ArrayList<View>();
    private AccordionTransformer mTransformer;
    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            // With zero or one view there is no other page to go to, but the runnable still
            // reposts itself below.
            if (mViews.size() > 1) {
                // The modulo wraps after the last page: with 3 views on item 2, (2 + 1) % 3 gives
                // item 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size());
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public MarqueeImage(Context context) {
        this(context, null);
    }

    public MarqueeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.marquee_image, this, true);
        mPager = (ViewPager) findViewById(R.id.marquee_image_viewpager);
        mDots = (LinearLayout) findViewById(R.id.marquee_image_bottomviewgroup);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Checking the width first avoids dividing by zero before the pager has been laid
                // out.
                if (mTransformer != null && mPager.getWidth() > 0) {
                    for (int i = 0; i < mPager.getChildCount(); i++) {
                        View page = mPager.getChildAt(i);
                        // Offset in page widths: with a 1080 px pager, a page whose left is 1080
                        // and scrollX 540 gets 0.5, halfway in from the right.
                        mTransformer.transformPage(page, (float) (page.getLeft() - mPager.getScrollX()) / mPager.getWidth());
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for the setCurrentItem calls made by mScroll, so the dots
                // follow both.
                showDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** Shows these views (none at first) from the first one. */
    public void setData(List<View> views) {
        mViews = views;
        // A new adapter on every call resets the pager to the first page.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view instantiateItem returned, which is why isViewFromObject
                // compares by identity.
                container.removeView((View) object);
            }
        });
        mDots.removeAllViews();
        // 8 dp in pixels. At density 2 each dot is 16 px, with 8 px side margins and a 16 px
        // bottom margin.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < views.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, size);
            mDots.addView(new ImageView(getContext()), lp);
        }
        // Marks the first dot directly, because the new adapter starts at item 0.
        showDot(0);
    }

    public void setScrollerAnimation(AccordionTransformer transformer) {
        mTransformer = transformer;
    }

    /** Starts moving on every few seconds; calling it again restarts the wait, it never doubles. */
    public void startAutoScroller() {
        // Removing any pending run first means only one mScroll is ever queued.
        mHandler.removeCallbacks(mScroll);
        mHandler.postDelayed(mScroll, INTERVAL);
    }

    public void stopAutoScroller() {
        mHandler.removeCallbacks(mScroll);
    }

    /**
     * There is one dot per view, in page order. A position with no dot leaves every dot unfocused.
     */
    private void showDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(
                    i == position ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
        }
    }
}
