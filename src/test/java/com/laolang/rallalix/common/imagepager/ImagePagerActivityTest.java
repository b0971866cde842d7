/*
 * Starts ImagePagerActivity with three image URLs and index 1. It checks that the pager opens on
 * that page, that the indicator counts from one as "2/3", and that a leftward swipe moves both the
 * pager and the indicator to the third picture.
 */
package com.laolang.rallalix.common.imagepager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.laolang.Touch;
import com.rallalix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {
    @Test
    public void startsAtTheGivenPictureAndCountsPagesFromOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
        // Index 1 is the second URL, which is page 1 of the zero-based pager.
        intent.putExtra("image_index", 1);
        intent.putExtra("image_urls", new String[] {"https://www.lending.example/image/a.jpg",
                "https://www.lending.example/image/b.jpg", "https://www.lending.example/image/c.jpg"});
        ImagePagerActivity a = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        TextView indicator = (TextView) a.findViewById(R.id.indicator);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());
        // A 280 px drag to the left turns to the next page.
        Touch.drag(pager, 300, 200, 20, 200);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", indicator.getText().toString());
    }
}
