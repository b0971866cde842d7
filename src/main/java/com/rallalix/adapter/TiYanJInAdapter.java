/*
 * Shows TiYanJInInfo entries, one row each, with amount, validity range, source label and a
 * selection mark. getView gives entries with Status 0 the normal background and colors and all
 * others the greyed set. It shows the check image only on the row matching selectedPosition.
 * setSelected changes that position and redraws; refresh swaps the list and redraws, while
 * setmList swaps it without redrawing.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.TiYanJInInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.QuDouLiCaiUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class TiYanJInAdapter extends BaseAdapter {
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	Context mcontext;
	List<TiYanJInInfo> mList = null;

	/**
	 * -1 matches no position, so no row shows the selection image until setSelected is called.
	 */
	private int selectedPosition = -1;
	public void setSelected(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public TiYanJInAdapter(Context context) {
		this.mcontext = context;
	}

	public TiYanJInAdapter(Context context, List<TiYanJInInfo> manageList) {

		this.mcontext = context;
		mList = manageList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(List<TiYanJInInfo> manageList) {
		mList = manageList;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}

		else {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.activity_mine_youhuiquan_fragment_tiyanjinitem, null);
			LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		TiYanJInInfo temp = mList.get(position);

		holder.tv_item_money.setText(String.valueOf(temp.amount));
		// addTime and endTime are taken as epoch milliseconds by Date, and the start and end are
		// joined with a hyphen.
		String validityText = "· 有效期" +sdf.format(new Date(temp.addTime))+ "-"+sdf.format(new Date(temp.endTime));
		holder.tv_01.setText(validityText);
		String sourceText = "· "+ QuDouLiCaiUtils.GetsourceTypeName(temp.sourceType);
		holder.tv_03.setText(sourceText);
		// Status 0 gets the normal background and colors; any other value gets the greyed set.
		// tv_02 is only recolored here, and this adapter never sets its text.
		if (temp.Status == 0) {
			holder.rl_left.setBackgroundResource(R.drawable.icon_tiyanjin_bg);
			holder.tv_01.setTextColor(mcontext.getResources().getColor(R.color.Theme_bloue05));
			holder.tv_02.setTextColor(mcontext.getResources().getColor(R.color.Theme_bloue05));
			holder.tv_03.setTextColor(mcontext.getResources().getColor(R.color.Theme_bloue05));
		} else {
			holder.rl_left.setBackgroundResource(R.drawable.icon_noquan_bg);
			holder.tv_01.setTextColor(mcontext.getResources().getColor(R.color.Theme_bloue05un));
			holder.tv_02.setTextColor(mcontext.getResources().getColor(R.color.Theme_bloue05un));
			holder.tv_03.setTextColor(mcontext.getResources().getColor(R.color.Theme_bloue05un));

		}
		// Both branches set visibility, so a recycled row never keeps the mark of the row it
		// showed before.
		if (selectedPosition == position) {
			holder.iv_selected.setVisibility(View.VISIBLE);
		} else {
			holder.iv_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	class ViewHolder {
		RelativeLayout rl_left;
		TextView tv_item_money;
		TextView tv_01;
		TextView tv_02;

		TextView tv_03;
		ImageView iv_selected;
		
	}

	private void initView(View convertView, ViewHolder holder) {

		holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_left);		
		holder.tv_item_money = (TextView) convertView.findViewById(R.id.tv_item_money);
		holder.tv_01 = (TextView) convertView.findViewById(R.id.tv_01);
		holder.tv_02 = (TextView) convertView.findViewById(R.id.tv_02);
		
		holder.tv_03 = (TextView) convertView.findViewById(R.id.tv_03);
		holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
	}

	public List<TiYanJInInfo> getmList() {
		return mList;
	}

	public void setmList(List<TiYanJInInfo> mList) {
		this.mList = mList;
	}

}
