/*
 * Drives XListView with drags and footer clicks and records the listener calls. Each long enough
 * pull down refreshes once until stopRefresh. Each pull up or footer click loads more once until
 * stopLoadMore. Turning pull-load off stops both load-more paths.
 */
package com.laolang.xlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.laolang.Touch;
import com.rallalix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    @Test
    public void pullsRefreshAndLoadMoreOnceEachUntilStoppedBehindOneHeaderRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(a, Robolectric.buildAttributeSet().build());
        final List<String> calls = new ArrayList<String>();
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        a.setContentView(list);
        Touch.layout(list, 480, 800);
        assertEquals(1, list.getHeaderViewsCount());
        // The header row takes position 0, so adapter item "a" is at position 1.
        assertEquals("a", list.getItemAtPosition(1));

        // A 40 px pull refreshes nothing, while the 250 px pulls below do.
        Touch.drag(list, 100, 50, 100, 90); // too short
        assertEquals("[]", calls.toString());
        Touch.drag(list, 100, 50, 100, 300);
        Touch.drag(list, 100, 50, 100, 300); // still refreshing
        assertEquals("[refresh]", calls.toString());
        list.stopRefresh();
        Touch.drag(list, 100, 50, 100, 300);
        // A 250 px upward drag starts load-more.
        Touch.drag(list, 100, 300, 100, 50);
        assertEquals("[refresh, refresh, more]", calls.toString());
        list.stopLoadMore();
        // After stopLoadMore, a footer click loads more again, making the fourth call.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals(4, calls.size());
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Touch.drag(list, 100, 300, 100, 50);
        assertEquals(4, calls.size());
    }
}
