/*
 * Fills item_chongzhi rows from a list of ChongZhiInfo records, showing each record's name, money
 * text and formatted time. Inflated rows keep their looked-up TextViews in a ViewHolder stored as
 * the view tag, so recycled rows skip findViewById. The caller owns the list; it must be non-null,
 * because getCount reads its size.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.mine.ChongZhiInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChongzhiApadter extends BaseAdapter {
	/**
	 * The pattern has a line break, so the date and the time show on two lines of the same
	 * TextView.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
	private Context context;

	private List<ChongZhiInfo> list;

	public ChongzhiApadter(List<ChongZhiInfo> list, Context context) {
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

	@SuppressLint({ "InflateParams", "ViewHolder", "SimpleDateFormat" })
	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A recycled row already carries its holder in the tag, so the ViewHolder made above is
		// replaced and its fields are never read.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_chongzhi,
					null);
			LinearLayout llLayout = (LinearLayout)view.findViewById(R.id.chongzhi_lin);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(view, holder);
			view.setTag(holder);
		}
		
		holder.nama.setText(list.get(postion).getNama());
		holder.moneyDisp.setText(list.get(postion).getMoneyDisp());
		// getDispTime is read as milliseconds since the epoch and formatted in the device's
		// default time zone.
		String DispTime = sdf.format(new Date(list.get(postion).getDispTime()));
		holder.DispTime.setText(DispTime);
		
		

		return view;
	}

	private void initView(View view, ViewHolder holder) {
		holder.nama = (TextView) view.findViewById(R.id.nama);
		holder.moneyDisp = (TextView) view.findViewById(R.id.moneyDisp);
		holder.DispTime = (TextView) view.findViewById(R.id.DispTime);
		
	}


	class ViewHolder {
		TextView titles;
		TextView nama;
		TextView moneyDisp;
		TextView DispTime;
	}

}
