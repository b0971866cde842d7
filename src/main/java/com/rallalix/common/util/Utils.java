package com.rallalix.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;

public class Utils {

	/** true when the field holds nothing but blanks. */
	public static boolean isViewEmpty(EditText editText) {
		return strFromView(editText).length() == 0;
	}

	/** The field's text without leading and trailing blanks. */
	public static String strFromView(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** true for null, "" and blanks only. */
	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** versionName from the manifest, "" if the package cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** ID or bank card number for display: first and last four kept, the rest '*'. */
	public static String parseIDCard(String number) {
		return mask(number, 4, 4);
	}

	/** Real name for display: the first character kept, the rest '*'. */
	public static String parseRelName(String name) {
		return mask(name, 1, 0);
	}

	/** Phone number for display, e.g. 138****5678. */
	public static String parseTelPhone(String phone) {
		return mask(phone, 3, 4);
	}

	/** E-mail for display: the first character of the name, "****", then '@' and the domain. */
	public static String parseEmail(String email) {
		int at = email == null ? -1 : email.indexOf('@');
		if (at < 1) {
			return email;
		}
		return email.charAt(0) + "****" + email.substring(at);
	}

	/**
	 * Replaces the characters between the first head and the last tail ones with '*'; a text
	 * with nothing between them (or null) comes back as it is.
	 */
	private static String mask(String str, int head, int tail) {
		if (str == null || str.length() <= head + tail) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.substring(0, head));
		for (int i = head; i < str.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(str.substring(str.length() - tail)).toString();
	}

	/** The text with every space, tab, carriage return and line feed taken out. */
	public static String replaceBlank(String str) {
		return str.replaceAll("\\s", "");
	}
}
