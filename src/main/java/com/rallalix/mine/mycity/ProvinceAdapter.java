/*
 * Shows provinces or municipalities in PlaceAdapter's letter-headed rows, adding no behaviour of
 * its own.
 */
package com.rallalix.mine.mycity;

import android.content.Context;

import java.util.List;

public class ProvinceAdapter extends PlaceAdapter<ProvinceBean> {

	public ProvinceAdapter(Context context, List<ProvinceBean> list) {
		super(context, list);
	}
}
