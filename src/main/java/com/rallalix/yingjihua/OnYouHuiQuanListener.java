package com.rallalix.yingjihua;

import com.rallalix.base.LimitsBuyInfo;

/**
 * 得到传送过来的值. A top-level type rather than a member of LiCaiYouHuiQuan: the coupon fragments
 * implement it while LiCaiYouHuiQuan implements their listeners, and Java refuses that cycle of
 * member types in implements clauses.
 */
public interface OnYouHuiQuanListener {
	public void onYouHuiQuanAction(LimitsBuyInfo input_Info);
}
