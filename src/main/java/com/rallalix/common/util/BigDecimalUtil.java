package com.rallalix.common.util;

import java.math.BigDecimal;

public class BigDecimalUtil {

	/** The product worked out on the decimal texts of a and b, so 0.1 × 3 gives 0.3. */
	public static double mul(double a, double b) {
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
	}
}
