package com.rallalix.common.util;

import android.widget.Toast;

import com.rallalix.common.base.BaseApplacation;

public class ToastUtil {

	/** A short toast on the application context. */
	public static void show(String msg) {
		Toast.makeText(BaseApplacation.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
