/*
 * Shows the repayment screen with its layout and title, then has its root view group rescaled
 * through the shared SupportDisplay helper.
 */
package com.rallalix.mine;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.SupportDisplay;

public class RepaymentActivity extends CommonActivity {
    private EditText et_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repayment);
        setTitle("还款");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetLayout() {
        // Rescales every child under the rl_activity_mine_viewgroup root, the only group this
        // screen adjusts.
        RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_mine_viewgroup);
        SupportDisplay.resetAllChildViewParam(rlLayout);

    }
}
