package com.rallalix.mine.mycity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallalix.R;
import com.rallalix.common.base.SupportDisplay;

import java.util.List;

/**
 * Rows of places sorted by letter (item layout dialog_city_item); the first row of each letter
 * shows the letter above the name.
 */
class PlaceAdapter<T extends PlaceBean> extends BaseAdapter {
	private Context context;
	private List<T> list;

	PlaceAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The first row whose sort letter starts with the given letter, -1 when there is none. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_city_item, null);
			SupportDisplay.resetAllChildViewParam((ViewGroup) convertView);
		}
		T item = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		if (position == getPositionForSection(item.getSortLetter().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(item.getSortLetter());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.cityName)).setText(item.getName());
		return convertView;
	}
}
