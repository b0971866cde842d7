/*
 * Input and message helpers: one attaches a watcher to an amount field, the other shows a short
 * toast on the given context.
 */
package com.rallalix.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class UIHelper {

	/** Cuts what is typed after the second decimal place, so an amount keeps at most two decimals. */
	public static void setPricePoint(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int point = s.toString().indexOf('.');
				// Digits after the point = length - point - 1. For "12.345" that is 6 - 2 - 1 = 3,
				// so the text from index 5 on is cut, leaving "12.34"; the delete runs this
				// watcher again, which then finds two decimals and stops.
				if (point >= 0 && s.length() - point - 1 > 2) {
					s.delete(point + 3, s.length());
				}
			}
		});
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
