/*
 * Lists TouZi records, one row each, showing the user name, the amount followed by 元 and the add
 * time formatted with the shared date pattern.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.base.TouZi;
import com.rallalix.common.base.SupportDisplay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XianqingAdapter03 extends BaseAdapter
{

	private Context mcontext;
	private List<TouZi> mlist;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
	public XianqingAdapter03(Context context, List<TouZi> minfo)
	{
		this.mcontext = context;
		mlist = minfo;
	}

	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		// Recycled rows reuse the tagged holder; only new rows are inflated, passed to
		// SupportDisplay.resetAllChildViewParam and looked up.
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{

			convertView = LayoutInflater.from(mcontext).inflate(R.layout.xiangqing_item03, null);
			RelativeLayout xq_item_03=(RelativeLayout) convertView.findViewById(R.id.xq_item_03);
			SupportDisplay.resetAllChildViewParam(xq_item_03);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		TouZi touzi =mlist.get(position);
		holder.tv_user.setText(touzi.username);
		// money is appended in its default string form, with no rounding or formatting.
		holder.tv_money.setText(touzi.money+"元");
		// addtime is read as epoch milliseconds by java.util.Date.
		holder.tv_texttime.setText(sdf.format(new Date(touzi.addtime)));
		return convertView;
	}

	class ViewHolder
	{
		TextView tv_user;
		TextView tv_texttime;
		TextView tv_money;
	}

	private void initView(View convertView, ViewHolder holder)
	{

		// The user name goes into the view with id tv_phones.
		holder.tv_user = (TextView) convertView.findViewById(R.id.tv_phones);
		holder.tv_texttime = (TextView) convertView.findViewById(R.id.tv_texttime);
		holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
	}

}
