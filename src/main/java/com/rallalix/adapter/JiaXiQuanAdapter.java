/*
 * Binds JiaXiQuanInfo coupons to rows that show the extra rate with a percent sign, a validity
 * range from addTime to endTime, and the name of the source type. A row uses an orange style when
 * Status is 0 and a gray style otherwise. A check mark shows on the row at selectedPosition. The
 * data list comes from the two-argument constructor or from refresh, which also redraws the list
 * view. setmList replaces the list without notifying the view, so its caller must notify. Rows are
 * recycled with a ViewHolder kept in the view tag.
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
import com.rallalix.base.JiaXiQuanInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.QuDouLiCaiUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class JiaXiQuanAdapter extends BaseAdapter {

	Context mcontext;
	List<JiaXiQuanInfo> mList = null;
	private int selectedPosition = -1;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Leaves mList null; refresh must supply a list before the adapter is attached, since getCount
	 * reads its size.
	 */
	public JiaXiQuanAdapter(Context mContext) {
		this.mcontext = mContext;
	}
	
	public JiaXiQuanAdapter(Context mContext, List<JiaXiQuanInfo> list) {
		this.mcontext = mContext;
		this.mList = list;
	}

	/**
	 * Any index works; an index with no row, such as the initial -1, leaves every check mark
	 * hidden.
	 */
	public void setSelected(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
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

	public void refresh(List<JiaXiQuanInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView!=null)
		{
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_mine_youhuiquan_fragment_jiaxiquanitem, null);
			LinearLayout llLayout = (LinearLayout)convertView.findViewById(R.id.ll_item_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		
		JiaXiQuanInfo item = mList.get(position);
		// The rate is shown as stored, with "%" added; an upApr of 1.5 shows as "1.5%".
		holder.tv_upapr.setText(item.upApr + "%");
		// addTime and endTime are epoch milliseconds; the two dates, each "yyyy.MM.dd", are joined
		// by a hyphen after the validity prefix.
		String validityText = "· 有效期" + sdf.format(new Date(item.addTime)) + "-" + sdf.format(new Date(item.endTime));
		holder.tv_01.setText(validityText);
		holder.tv_03.setText("· " + QuDouLiCaiUtils.GetsourceTypeName(item.sourceType));
		// Each branch resets the background and all three text colors, so a recycled row never
		// keeps the style of an earlier coupon; any non-zero Status gets the gray style.
		if(item.Status==0)
		{
			holder.rl_left.setBackgroundResource(R.drawable.icon_jiaxiquan_bg);
			holder.tv_01.setTextColor(mcontext.getResources().getColor(R.color.Theme_orange));
			holder.tv_02.setTextColor(mcontext.getResources().getColor(R.color.Theme_orange));
			holder.tv_03.setTextColor(mcontext.getResources().getColor(R.color.Theme_orange));
		}else {
			holder.rl_left.setBackgroundResource(R.drawable.icon_noquan_bg);
			holder.tv_01.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
			holder.tv_02.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
			holder.tv_03.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
		}
		
		// Hidden with GONE rather than left alone, because a recycled row may still show the mark
		// from its previous position.
		if (selectedPosition == position) {
			holder.iv_selected.setVisibility(View.VISIBLE);
		} else {
			holder.iv_selected.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private void initView(View view, ViewHolder holder) {
		holder.rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
		holder.tv_upapr = (TextView) view.findViewById(R.id.tv_upapr);
		holder.tv_01 = (TextView) view.findViewById(R.id.tv_01);
		holder.tv_02 = (TextView) view.findViewById(R.id.tv_02);
		holder.tv_03 = (TextView) view.findViewById(R.id.tv_03);
		holder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
	}

	public List<JiaXiQuanInfo> getmList() {
		return mList;
	}

	/**
	 * Only swaps the reference; the view keeps its old rows until notifyDataSetChanged is called.
	 */
	public void setmList(List<JiaXiQuanInfo> mList) {
		this.mList = mList;
	}

	class ViewHolder {
		// 这是要用到的item
		// 在viewholder中开辟空间，就是开辟item共有的区域
		RelativeLayout rl_left;
		TextView tv_upapr;
		TextView tv_01;
		TextView tv_02;
		TextView tv_03;
		ImageView iv_selected;

	}

}
