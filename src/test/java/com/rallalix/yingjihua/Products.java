package com.rallalix.yingjihua;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.laolang.Touch;
import com.laolang.xlistview.XListView;
import com.rallalix.Host;
import com.rallalix.R;
import com.rallalix.base.LiCaiInfo;

import java.util.ArrayList;
import java.util.List;

/** The user's hand on the product screens: the tabs' lists, their rows and pulls. */
class Products {
    private final Host host;

    Products(Host host) {
        this.host = host;
    }


    /** Opens 理财 from a screen with the footer and waits for both tabs' first pages. */
    void openLists() {
        host.tap(R.id.ll_bottom_licai);
        host.waitFor(YingjihuaActivity.class);
        host.waitFor("both lists", () -> list(0).getCount() > 2 && list(1).getCount() > 2, 10000);
    }

    /** Taps the product's row on the lists' tab and waits for its detail with data. */
    void openDetail(int tab, String name) {
        tapRow(list(tab), name);
        waitForDetail();
    }

    void waitForDetail() {
        host.waitFor(LiCaiChanPinInfo.class);
        host.waitFor("the detail", () -> !host.text(R.id.tv_zonge).equals("0"), 10000);
    }

    /** The list of tab 0 (理财产品) or 1 (影视产品) on the front screen. */
    XListView list(int tab) {
        return (XListView) ((YingjihuaActivity) host.top()).fragments[tab].getView().findViewById(R.id.LicaiListView);
    }

    /** The products' names in the list's order. */
    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<String>();
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof LiCaiInfo) {
                names.add(((LiCaiInfo) item).name);
            }
        }
        return names;
    }

    /** The texts the row of that position shows. */
    static List<String> row(AdapterView<?> list, int position) {
        List<String> texts = new ArrayList<String>();
        collect(list.getAdapter().getView(position, null, list), texts);
        return texts;
    }

    /** The texts of every row. */
    static List<String> rows(AdapterView<?> list) {
        List<String> texts = new ArrayList<String>();
        for (int p = 0; p < list.getCount(); p++) {
            texts.addAll(row(list, p));
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Taps the row whose texts include this one, in any list of the front screen's lists. */
    static void tapRow(AdapterView<?> list, String text) {
        for (int p = 0; p < list.getCount(); p++) {
            if (row(list, p).contains(text)) {
                list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** Scrolls the list to its top (down) or its end (up) and pulls on: a refresh, or the next page. */
    void pull(XListView list, boolean down) {
        int from = down ? 10 : list.getHeight() - 10, to = list.getHeight() - from;
        for (int i = 0; i < 20 && (down ? list.getFirstVisiblePosition() > 0
                : list.getLastVisiblePosition() < list.getCount() - 1); i++) {
            Touch.drag(list, 50, from, 50, to);
            host.settle(50);
        }
        Touch.drag(list, 50, from, 50, to);
        host.settle(50);
    }
}
