package com.rallalix.common.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rallalix.R;

/**
 * The app-wide progress dialog: one at a time, shown with a message until a request finishes.
 */
public class ApiAccess {
	private static Dialog mProgressDialog;

	/** Shows the progress dialog with the message, closing one that still shows. */
	public static void showCustomProgress(Context context, String message, boolean cancelable) {
		dismissCustomProgressDialog();
		Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.ccloudmi_common_progressdialog);
		((TextView) dialog.findViewById(R.id.tv_common_ccloudmi_loadingmsg)).setText(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		if (context instanceof Activity) {
			dialog.setOwnerActivity((Activity) context);
		}
		dialog.show();
		mProgressDialog = dialog;
	}

	/** Closes the progress dialog; nothing happens when none shows or its activity has gone. */
	public static void dismissCustomProgressDialog() {
		Dialog dialog = mProgressDialog;
		mProgressDialog = null;
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		Activity owner = dialog.getOwnerActivity();
		if (owner != null && owner.isDestroyed()) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// the window went with its activity
		}
	}
}
