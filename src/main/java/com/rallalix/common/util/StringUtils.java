package com.rallalix.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rallalix.common.base.BaseApplacation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/** Money text with two decimals, rounded half up: 1234.5 gives "1234.50" (NaN stays "NaN"). */
	public static String ReTurnMoney(double money) {
		if (Double.isNaN(money) || Double.isInfinite(money)) {
			return String.valueOf(money);
		}
		return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The device id, or "" when the phone state may not be read. */
	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) BaseApplacation.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The number of days in the month; month runs from 1 (January) to 12. */
	public static int getLastDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** true for null and "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
