/*
 * Tests CustomDialog, built through its Builder, and CommonRadioGroup. The dialog tests show title
 * and button texts taken from resources or strings, and show that button listeners receive the
 * dialog itself. The dialog closes only when a listener dismisses it, and its cancel button is
 * hidden when no negative button is set. The tab test shows that only one button is checked at a
 * time.
 */
package com.laolang.rallalix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallalix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogAndTabsTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buttonsHandTheDialogToTheirListenersAndOnlyTheListenerCloses() {
        final List<Object> got = new ArrayList<Object>();
        CustomDialog.Builder b = new CustomDialog.Builder(a);
        b.setTitle(R.string.prompt);
        b.setMessage("确定要删除当前收货信息吗？");
        b.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                got.add(d);
            }
        });
        b.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                got.add(which);
                d.dismiss();
            }
        });
        CustomDialog d = b.create();
        d.show();
        assertEquals("提示", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("确定", ((TextView) d.findViewById(R.id.confirm_btn)).getText().toString());
        // The positive listener gets the dialog itself as its DialogInterface and does not dismiss
        // it.
        d.findViewById(R.id.confirm_btn).performClick();
        // Back does not close the dialog either: it is still showing at the asserts that follow.
        d.onBackPressed();
        assertSame(d, got.get(0));
        assertTrue(d.isShowing());
        d.findViewById(R.id.cancel_btn).performClick();
        // The negative listener receives BUTTON_NEGATIVE as which, and its dismiss call closes the
        // dialog.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, got.get(1));
        assertFalse(d.isShowing());
    }

    @Test
    public void aDialogWithoutNegativeButtonShowsNone() {
        CustomDialog.Builder b = new CustomDialog.Builder(a);
        b.setTitle("更新提醒");
        b.setMessage("最新版本号    V2\n修复");
        // Even with a null listener, the confirm button is still shown.
        b.setPositiveButton("点击更新", null);
        CustomDialog d = b.create();
        d.show();
        assertEquals(View.GONE, d.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.confirm_btn).getVisibility());
    }

    @Test
    public void checkingOneTabUnchecksTheOthers() {
        CommonRadioGroup g = new CommonRadioGroup(a, Robolectric.buildAttributeSet().build());
        RadioButton[] tabs = new RadioButton[3];
        for (int i = 0; i < 3; i++) {
            tabs[i] = new RadioButton(a);
            // Each tab needs its own id so the group can track and report which one is checked.
            tabs[i].setId(View.generateViewId());
            g.addView(tabs[i]);
        }
        tabs[0].setChecked(true);
        // Checking through setChecked, not only by click, unchecks the tab that was checked
        // before.
        tabs[2].setChecked(true);
        assertFalse(tabs[0].isChecked());
        tabs[1].performClick();
        assertFalse(tabs[2].isChecked());
        assertEquals(tabs[1].getId(), g.getCheckedRadioButtonId());
        // The group lays its tabs out horizontally without any attribute asking for it.
        assertEquals(CommonRadioGroup.HORIZONTAL, g.getOrientation());
    }
}
