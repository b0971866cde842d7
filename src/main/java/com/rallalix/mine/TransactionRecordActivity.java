/*
 * Shows the user's three asset totals and opens three record screens. onCreate binds the three
 * rows to onClick and looks up the three total views. onResume then fills those views from
 * StatisticsInfo as "¥" amounts formatted by StringUtils.ReTurnMoney, so it relies on the lookups
 * in onCreate having run first.
 */
package com.rallalix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.base.StatisticsInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.StringUtils;

/**
 * 资产记录
 */
public class TransactionRecordActivity extends CommonActivity implements
		View.OnClickListener {
	private TextView grjz, dhkj, ljsy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and title are set before super.onCreate, so CommonActivity's onCreate runs with
		// this content view already in place.
		setContentView(R.layout.activity_transaction_record);
		setTitle("资产记录");
		super.onCreate(savedInstanceState);
		findViewById(R.id.cz_lin).setOnClickListener(this);
		findViewById(R.id.tx_lin).setOnClickListener(this);
		findViewById(R.id.hk_lin).setOnClickListener(this);
		grjz = (TextView) findViewById(R.id.grjz);
		dhkj = (TextView) findViewById(R.id.dhkj);
		ljsy = (TextView) findViewById(R.id.ljsy);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume, so the totals are current after returning from the record screens
		// opened below. Each value is stored as a string and parsed to double before formatting.
		grjz.setText("¥ "+StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getTotal())));
		ljsy.setText("¥ "+StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getEarnAmount())));
		dhkj.setText("¥ "+StringUtils.ReTurnMoney(Double.parseDouble(StatisticsInfo.getCollection())));
	}

	@Override
	protected void resetLayout() {
		// Override of the CommonActivity hook; hands the root RelativeLayout to
		// SupportDisplay.resetAllChildViewParam.
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.rl_activity_mine_viewgroup);
		SupportDisplay.resetAllChildViewParam(rlLayout);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves all three rows and only its target class differs; an id outside the
		// three cases starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cz_lin:
			intent.setClass(this, ChongZhiJiluActivity.class);
			startActivity(intent);
			break;
		case R.id.tx_lin:
			intent.setClass(this, TiXianJiLuActivity.class);
			startActivity(intent);
			break;
		case R.id.hk_lin:
			intent.setClass(this, HuanKuanJiLuActivity.class);
			startActivity(intent);
			break;
		}

	}
}
