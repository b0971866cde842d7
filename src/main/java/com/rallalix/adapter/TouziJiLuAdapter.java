/*
 * Lists TouziUitl investment records as expandable rows. Each row shows name, interest, amount,
 * status, term and rate, plus an expected income computed by SetYuJiSHouYi. It also shows start
 * and end dates, or a placeholder when a date is not set. Tapping the checkbox area flips the
 * item's isopen flag through SetOpen and redraws, which shows or hides the detail panel. The
 * detail button passes the position to a registered OnInfoClick. Expansion state lives in the
 * items, so it survives view recycling.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.BigDecimalUtil;
import com.rallalix.common.util.StringUtils;
import com.rallalix.mine.touzi.TouziUitl;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class TouziJiLuAdapter extends BaseAdapter
{

	private Context context;
	private List<TouziUitl> list;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
	public TouziJiLuAdapter(List<TouziUitl> list, Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.touzi_qudou_item, null);
			RelativeLayout touzi_item=(RelativeLayout) convertView.findViewById(R.id.touzi_item);
			SupportDisplay.resetAllChildViewParam(touzi_item);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final TouziUitl item=list.get(position);
		// The checkbox and the detail panel are both set from the item's flag on every bind, so
		// recycled rows never carry another row's state.
		if(item.isIsopen()){
			holder.im_checkbox.setChecked(true);
			holder.ll_more_view.setVisibility(View.VISIBLE);
		}else{
			holder.im_checkbox.setChecked(false);
			holder.ll_more_view.setVisibility(View.GONE);
		}
		holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click toggles the stored flag rather than the CheckBox; notifyDataSetChanged
				// then rebinds the checkbox from that flag.
				SetOpen(!item.isIsopen(), position);
			}
		});
		holder.item_xiangqing_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnInfoClick != null) {
					mOnInfoClick.onClick(position);
				}
			}
		});
		holder.borrowName.setText(item.getBorrowName());
		// getInterest holds a string that must parse as a double; parseDouble throws
		// NumberFormatException otherwise.
		holder.interest.setText(StringUtils.ReTurnMoney(Double.parseDouble(item.getInterest())) + " 元");
		holder.userMoney.setText(StringUtils.ReTurnMoney(item.getMoney()) + " 元");
		holder.tv_status.setText(item.getStatusString());
		// borrowTimeType 0 means the term counts months and 1 means days.
		if (item.getBorrowTimeType() == 0)
		{
			holder.tv_timeLimt.setText(item.getTimeLimit() + "个月");
		}
		else if (item.getBorrowTimeType() == 1)
		{
			holder.tv_timeLimt.setText(item.getTimeLimit() + " 天");
		}
		holder.tv_upApr.setText(item.getUpApr() + "%");
		
		SetYuJiSHouYi(item.getMoney(), holder.tv_upMoney, item);

		// A start date of zero or less shows the placeholder text instead of a formatted date; the
		// end date below is handled the same way.
		if (item.getStartDate() > 0)
		{
			holder.tv_startDate.setText(sdf.format(new Date(item.getStartDate())));
		}
		else
		{
			holder.tv_startDate.setText("计息中");
		}
		
		if (item.getEndDate() > 0)
		{
			holder.tv_endDate.setText(sdf.format(new Date(item.getEndDate())));
		}
		else
		{
			holder.tv_endDate.setText("计息中");
		}
		
		return convertView;
	}

	/**
	 * 计算收益
	 * 
	 * @param investMoney
	 *            投资金额
	 */
	private void SetYuJiSHouYi(double investMoney, TextView show_info, TouziUitl item)
	{
		double unitRate = 0;
		// Type 1 (days) turns the annual percentage into a daily fraction over 365 days; every
		// other type uses a monthly fraction over 12 months.
		if (item.getBorrowTimeType() == 1)
		{
			unitRate = item.getUpApr() / 36500.0;
		}
		else
		{
			unitRate = item.getUpApr() / 1200.0;
		}
		// Example: rate 12 in months, term 3 and amount 10000 give 0.01, then 0.03, then 300. In
		// days, rate 7.3 for 30 days on 10000 gives 0.0002, then 0.006, then 60.
		double termRate = BigDecimalUtil.mul(unitRate, item.getTimeLimit());
		double expectedIncome = BigDecimalUtil.mul(termRate, investMoney);
		show_info.setText(StringUtils.ReTurnMoney(expectedIncome) + " 元");

	}

	/**
	 * 设置详情板块显示隐藏
	 */
	private void SetOpen(boolean isopen, int opstion)
	{
		// Writes the flag into the list item, so the state is kept per item across recycling and
		// redraws.
		list.get(opstion).setIsopen(isopen);
		notifyDataSetChanged();
	}

	private class ViewHolder
	{
		LinearLayout ll_checkbox;
		CheckBox im_checkbox;
		LinearLayout ll_more_view;
		TextView borrowName;
		TextView interest;
		TextView userMoney;
		TextView item_xiangqing_bt;
		TextView tv_timeLimt;
		TextView tv_upApr;
		TextView tv_upMoney;
		TextView tv_status;
		TextView tv_startDate;
		TextView tv_endDate;
	}

	private void initView(View convertView, ViewHolder holder)
	{
		holder.item_xiangqing_bt = (TextView) convertView.findViewById(R.id.item_xiangqing_bt);
		holder.borrowName = (TextView) convertView.findViewById(R.id.borrowName);
		holder.interest = (TextView) convertView.findViewById(R.id.interest);
		holder.userMoney = (TextView) convertView.findViewById(R.id.userMoney);
		holder.im_checkbox=(CheckBox) convertView.findViewById(R.id.im_checkbox);
		holder.ll_checkbox=(LinearLayout) convertView.findViewById(R.id.ll_checkbox);
		holder.ll_more_view=(LinearLayout) convertView.findViewById(R.id.ll_more_view);
		holder.tv_timeLimt = (TextView)convertView.findViewById(R.id.tv_timeLimt);
		holder.tv_upApr = (TextView)convertView.findViewById(R.id.tv_upApr);
		holder.tv_upMoney = (TextView)convertView.findViewById(R.id.tv_upMoney);
		holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
		
		holder.tv_startDate = (TextView)convertView.findViewById(R.id.tv_startDate);
		holder.tv_endDate = (TextView)convertView.findViewById(R.id.tv_endDate);
	}
	/**
	 * Stays null until SetOnInfoClick is called; detail clicks are ignored while it is null.
	 */
	private OnInfoClick mOnInfoClick = null;

	public interface OnInfoClick
	{
		void onClick(int position);
	}

	public void SetOnInfoClick(OnInfoClick onInfoClick)
	{
		this.mOnInfoClick = onInfoClick;
	}
}
