/*
 * Lists month counts held as strings and writes each one, with the suffix "个月", into two TextViews
 * of the same row, so "3" shows as "3个月" in both. Rows are recycled, with the looked-up views kept
 * in a ViewHolder stored as the view tag. The list comes from the constructor and must be
 * non-null, because getCount reads its size.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.base.SupportDisplay;

import java.util.List;

public class MonthAdapter extends BaseAdapter {
	private Context context;

	private List<String> list;

	public MonthAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int postion, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A reused row already holds its views in the tag; only newly inflated rows get
		// resetAllChildViewParam and the findViewById lookups.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.activity_month_item_, null);
			LinearLayout llLayout = (LinearLayout)view.findViewById(R.id.ll_item_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(view, holder);
			view.setTag(holder);
		}
		
		// The item string is used as it stands; a null entry would show as "null个月".
		holder.tv_month_item.setText(list.get(postion) + "个月");
		holder.tv_month_item_back.setText(list.get(postion) + "个月");
	
		return view;
	}

	private void initView(View view, ViewHolder holder) {
		holder.tv_month_item = (TextView) view.findViewById(R.id.tv_month_item);
		holder.tv_month_item_back = (TextView) view.findViewById(R.id.tv_month_item_back);
		holder.rl_rightview = (RelativeLayout) view.findViewById(R.id.rl_rightview);
	}


	class ViewHolder {
		TextView tv_month_item;
		TextView tv_month_item_back;
		RelativeLayout rl_rightview;
	}

}
