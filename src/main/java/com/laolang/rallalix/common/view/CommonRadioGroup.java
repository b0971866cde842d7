package com.laolang.rallalix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The screens' tab bar: a RadioGroup, so checking one RadioButton unchecks the others. It lays
 * its tabs out side by side unless the layout sets android:orientation; the layouts style the
 * buttons as tabs.
 */
public class CommonRadioGroup extends RadioGroup {

    public CommonRadioGroup(Context context) {
        this(context, null);
    }

    public CommonRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(HORIZONTAL);
        }
    }
}
