/*
 * Shows a list of image URLs as fixed-height picture rows. Each URL loads through Xutil.Image, and
 * an empty string falls back to a bundled drawable.
 */
package com.rallalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallalix.R;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.common.util.Xutil;

import java.util.List;

public class XianqingAdapter02 extends BaseAdapter {

	private Context mcontext;
	private List<String> mlist;

	public XianqingAdapter02(Context context, List<String> minfo) {

		this.mcontext = context;
		mlist = minfo;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// A reused row gets its holder from the tag; only fresh rows get layout params, padding,
		// background and the view lookup.
		ViewHolder holder = new ViewHolder();
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(mcontext).inflate(R.layout.xiangqing_item02, null);
			// Row size is set in code at inflation: width matches the parent and height is 260
			// passed through SupportDisplay.calculateActualControlerSize, with padding 5 scaled
			// the same way.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					SupportDisplay.calculateActualControlerSize(260));
			convertView.setLayoutParams(params);
			convertView.setPadding(
					SupportDisplay.calculateActualControlerSize(5),
					SupportDisplay.calculateActualControlerSize(5),
					SupportDisplay.calculateActualControlerSize(5),
					SupportDisplay.calculateActualControlerSize(5));
			convertView.setBackgroundResource(R.drawable.icon_item_juxing);
			initView(convertView, holder);
			convertView.setTag(holder);
		}
		String img_url =mlist.get(position);
		// Entries must be non-null, since equals is called on them; an empty string selects the
		// default image.
		if (!img_url.equals("")) {
			Xutil.Image(holder.Im_imgView,
					img_url);
		} else {
			holder.Im_imgView.setImageResource(R.drawable.icon_51kuaiying);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView Im_imgView;
	}

	private void initView(View convertView, ViewHolder holder) {

		holder.Im_imgView = (ImageView) convertView.findViewById(R.id.Im_imgView);
	}

}
