/*
 * Shows counties or districts in PlaceAdapter's letter-headed rows, adding nothing of its own.
 */
package com.rallalix.mine.mycity;

import android.content.Context;

import java.util.List;

public class AreaAdapter extends PlaceAdapter<AreaBean> {

	public AreaAdapter(Context context, List<AreaBean> list) {
		super(context, list);
	}
}
