/*
 * Shows a list of head-picture choices. Each row loads a rounded image from a URL built from
 * URLs.WX_IMG_HOST plus the item's img_str. Rows are recycled, with a ViewHolder kept in the view
 * tag. The list can come from the two-argument constructor, from refresh, or from setmList.
 * refresh also redraws the list view; setmList does not.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.base.ChoiseHeadPic;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.CCLog;
import com.rallalix.common.util.Xutil;

import java.util.List;

public class ChoseHeadPicAdapter extends BaseAdapter {

	Context mcontext;
	List<ChoiseHeadPic> mList = null;
	private int selectedPosition = -1;
	
	/**
	 * Leaves mList null, so refresh or setmList must supply a list before the adapter is attached;
	 * getCount reads mList.size().
	 */
	public ChoseHeadPicAdapter(Context mContext)
	{
		mcontext = mContext;
	}

	public ChoseHeadPicAdapter(Context mContext,List<ChoiseHeadPic> list) {
		this.mcontext = mContext;
		this.mList = list;
	}

	/**
	 * Stores the chosen index, logs it and redraws; -1, the initial value, selects nothing.
	 */
	public void setSelected(int position) {
		selectedPosition = position;
		CCLog.i("【选中了】"+selectedPosition);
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
	
	/**
	 * Swaps in a new list reference and asks the attached view to rebind every visible row.
	 */
	public void refresh(List<ChoiseHeadPic> list)
	{
		mList = list;
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView!=null)
		{
			holder = (ViewHolder) convertView.getTag();
		}else {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.activity_mine_choise_headpic_item, null);
			RelativeLayout rlLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_head_item_root);
			SupportDisplay.resetAllChildViewParam(rlLayout);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		
		String imagePath;
		// The item only holds a relative path; the host constant is put in front of it to make a
		// loadable address.
		imagePath = URLs.WX_IMG_HOST+ mList.get(position)
				.getImg_str();
		Xutil.ImageRound(holder.iv_headpic, imagePath);
		
		CCLog.i("【选择头像】https://www.host.example/image" + mList.get(position).getImg_str());
		
		// With a non-clickable root, the row does not use up the touch, so the containing
		// AdapterView's item-click listener still gets the tap.
		holder.rl_head_item_root.setClickable(false);
		
		return convertView;
	}

	private void initView(View view, ViewHolder holder) {
		holder.rl_head_item_root = (RelativeLayout) view
				.findViewById(R.id.rl_head_item_root);

		holder.iv_headpic = (ImageView) view.findViewById(R.id.iv_headpic);
	}

	public List<ChoiseHeadPic> getmList() {
		return mList;
	}

	/**
	 * Unlike refresh, this does not notify observers; the caller must call notifyDataSetChanged
	 * for the change to show.
	 */
	public void setmList(List<ChoiseHeadPic> mList) {
		this.mList = mList;
	}

	class ViewHolder {
		// 这是要用到的item
		// 在viewholder中开辟空间，就是开辟item共有的区域
		RelativeLayout rl_head_item_root;
		ImageView iv_headpic;

	}

}
