/*
 * Shows an activity screen that sets the shop layout, the shop footer, no back control and a fixed
 * title before the base setup runs, and later rescales the children of its root view group; the
 * click handler does nothing.
 */
package com.rallalix.huodong;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;

public class HuodongActivity extends CommonActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop);
        setFooterType(FOOTER_TYPE_SHOP);
        setNoBack();
        setTitle("活动");
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void resetLayout() {
        // The cast requires the view with this id to be a RelativeLayout, and SupportDisplay
        // adjusts each of its children.
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_shop_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);
    }
}
