/*
 * Binds HongBaoInfo coupons to rows that show the amount, a validity range from addTime to
 * expiredTime, and the name of the source type. A row is drawn in orange when Status is 0 and in
 * gray otherwise. A check mark shows only on the row whose index equals selectedPosition.
 * setSelected changes that index and redraws the list, so a caller that tracks taps can move the
 * mark. Rows are recycled through a ViewHolder in the view tag. Every binding therefore sets each
 * style it uses, and rows never inherit state from an earlier item.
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
import com.rallalix.base.HongBaoInfo;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.QuDouLiCaiUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HongBaoAdapter extends BaseAdapter {

	Context mcontext;
	List<HongBaoInfo> mList = null;
	/**
	 * -1 matches no row index, so no check mark shows until setSelected is called with a real
	 * position.
	 */
	private int selectedPosition = -1;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	public HongBaoAdapter(Context mContext, List<HongBaoInfo> list) {
		this.mcontext = mContext;
		this.mList = list;
	}
	
	/**
	 * mList stays null with this constructor, and no method here sets it afterwards, so this
	 * adapter must not be attached to a view while it holds no list.
	 */
	public HongBaoAdapter(Context mContext) {
		this.mcontext = mContext;
	}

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

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView!=null)
		{
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_mine_youhuiquan_fragment_hongbaoitem, null);
			LinearLayout llLayout = (LinearLayout)convertView.findViewById(R.id.ll_item_root);
			SupportDisplay.resetAllChildViewParam(llLayout);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		
		HongBaoInfo item = mList.get(position);
		
		// Joining with an empty string forces the String overload of setText, so a number is never
		// taken as a resource id.
		holder.tv_price.setText(item.amount + "");
		
		// Both times are read as epoch milliseconds. The text is the prefix, the start date, a
		// hyphen and the end date, each in the pattern "yyyy.MM.dd".
		String validityText = "· 有效期" + sdf.format(new Date(item.addTime)) + "-" + sdf.format(new Date(item.expiredTime));
		holder.tv_01.setText(validityText);
		holder.tv_03.setText("· " + QuDouLiCaiUtils.GetsourceTypeName(item.sourceType));
		// Both branches set the background and every color, because a recycled row would otherwise
		// keep the colors of whichever coupon it showed before. Any status other than 0 falls into
		// the gray style.
		if(item.Status==0)
		{
			holder.rl_left.setBackgroundResource(R.drawable.icon_hongbao_bg);
			holder.tv_01.setTextColor(mcontext.getResources().getColor(R.color.Theme_orange));
			holder.tv_02.setTextColor(mcontext.getResources().getColor(R.color.Theme_orange));
			holder.tv_03.setTextColor(mcontext.getResources().getColor(R.color.Theme_orange));
			holder.tv_price.setTextColor(mcontext.getResources().getColor(R.color.Theme_orange));
			holder.tv_yuan.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_orange2));
		}else {
			holder.rl_left.setBackgroundResource(R.drawable.icon_nohongbao_bg);
			holder.tv_01.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
			holder.tv_02.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
			holder.tv_03.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
			holder.tv_price.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
			holder.tv_yuan.setTextColor(mcontext.getResources().getColor(R.color.Theme_text_gary));
		}
		
		// The mark is cleared explicitly on other rows, again because recycled views keep their
		// last visibility. GONE also removes the image's space from the layout.
		if (selectedPosition == position) {
			holder.iv_selected.setVisibility(View.VISIBLE);
		} else {
			holder.iv_selected.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private void initView(View view, ViewHolder holder) {
		holder.rl_left = (RelativeLayout) view.findViewById(R.id.rl_left);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_01 = (TextView) view.findViewById(R.id.tv_01);
		// tv_02 gets no text from the adapter, only a color, so its wording comes from the layout.
		holder.tv_02 = (TextView) view.findViewById(R.id.tv_02);
		holder.tv_03 = (TextView) view.findViewById(R.id.tv_03);
		holder.tv_yuan = (TextView) view.findViewById(R.id.tv_yuan);
		holder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
	}

	

	class ViewHolder {
		// 这是要用到的item
		// 在viewholder中开辟空间，就是开辟item共有的区域
		RelativeLayout rl_left;
		TextView tv_price;
		TextView tv_01;
		TextView tv_02;
		TextView tv_03;
		TextView tv_yuan;
		ImageView iv_selected;

	}

}
