/*
 * Shows cities in PlaceAdapter's letter-headed rows, adding no behaviour of its own.
 */
package com.rallalix.mine.mycity;

import android.content.Context;

import java.util.List;

public class CityAdapter extends PlaceAdapter<CityBean> {

	public CityAdapter(Context context, List<CityBean> list) {
		super(context, list);
	}
}
