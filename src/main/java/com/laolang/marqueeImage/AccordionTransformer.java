package com.laolang.marqueeImage;

import android.view.View;

/**
 * MarqueeImage's page effect: while the pages move, each one is squeezed against the edge it
 * shares with its neighbour, like the folds of an accordion. support-v4 r7's ViewPager has no
 * PageTransformer, so the banner calls transformPage itself.
 */
public class AccordionTransformer {

    /** position: the page's offset from the centred page, in page widths (-1 left, 0 centred, 1 right). */
    public void transformPage(View page, float position) {
        float p = Math.max(-1, Math.min(1, position));
        page.setPivotX(p < 0 ? page.getWidth() : 0);
        page.setScaleX(1 - Math.abs(p));
    }
}
