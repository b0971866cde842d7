/*
 * Builds a CityAdapter over four cities tagged by the first letter of their spelling. It checks
 * that a letter maps to its first row, or -1 when no city has it, and that only a letter's first
 * row shows the catalog header, even when a row view is recycled.
 */
package com.rallalix.mine.mycity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.rallalix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityAdapterTest {
    @Test
    public void letterGivesItsFirstRowWhichAloneShowsTheHeader() {
        List<CityBean> list = new ArrayList<CityBean>();
        for (String name : new String[] { "北京", "重庆", "成都", "广州" }) {
            CityBean bean = new CityBean();
            bean.setName(name);
            // The sort letter is the first character of the converted spelling; the asserts below
            // expect B, C, C and G.
            bean.setSortLetter(com.rallalix.common.util.CharacterParser.converterToFirstSpell(name).substring(0, 1));
            list.add(bean);
        }
        CityAdapter adapter = new CityAdapter(RuntimeEnvironment.getApplication(), list);
        assertEquals(0, adapter.getPositionForSection('B'));
        assertEquals(1, adapter.getPositionForSection('C'));
        assertEquals(3, adapter.getPositionForSection('G'));
        // No city has Z, so the lookup gives -1.
        assertEquals(-1, adapter.getPositionForSection('Z'));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, first.findViewById(R.id.catalog).getVisibility());
        // a recycled row of the same letter hides the header
        View second = adapter.getView(2, first, parent);
        assertEquals(View.GONE, second.findViewById(R.id.catalog).getVisibility());
        assertEquals("成都", ((android.widget.TextView) second.findViewById(R.id.cityName)).getText().toString());
    }
}
