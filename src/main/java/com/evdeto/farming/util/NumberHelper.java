/*
 * Formats numbers to strings with a maximum count of decimals, dropping trailing zeros, or with a
 * fixed two decimals in floatFormat. Every path rounds half up through format, and float inputs
 * first pass through exact.
 */
package com.evdeto.farming.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化：按位数保留小数，去掉末尾的0
 */
public class NumberHelper {

	private static String format(String pattern, double value) {
		// US symbols fix the decimal separator to '.' whatever the device locale is.
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		// HALF_UP makes 0.25 with "0.#" give "0.3", where DecimalFormat's default half-even
		// rounding would give "0.2".
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}

	/** float按其十进制写法取值，避免转double后出现0.30000001这样的尾数 */
	private static double exact(float value) {
		// Example: 0.45f widened directly is 0.449999988..., which rounds with "0.#" to "0.4".
		// Through Float.toString it becomes 0.45 and rounds to "0.5".
		return Double.parseDouble(Float.toString(value));
	}

	/** 最多一位小数，如 1.50 -> "1.5"，2.0 -> "2" */
	public static String doubleFormatOneNoZero(float value) {
		return format("0.#", exact(value));
	}

	/** 最多两位小数 */
	public static String doubleFormatTwoNoZero(double value) {
		return format("0.##", value);
	}

	public static String doubleFormatTwoNoZero(float value) {
		return format("0.##", exact(value));
	}

	/** 最多三位小数 */
	public static String doubleFormatThreeNoZero(float value) {
		return format("0.###", exact(value));
	}

	/** 最多四位小数 */
	public static String doubleFormatfourNoZero(double value) {
		return format("0.####", value);
	}

	/** 最多两位小数 */
	public static String floatFormatTwoNoZero(Float value) {
		// A null Float throws NullPointerException when it is unboxed.
		return format("0.##", exact(value));
	}

	/** 固定两位小数 */
	public static String floatFormat(Float value) {
		return format("0.00", exact(value));
	}

	/** 最大公约数 */
	public static int getGongYueShu(int a, int b) {
		// Euclid's algorithm on absolute values, e.g. (12,18) → (18,12) → (12,6) → (6,0) gives 6.
		// Two zeros give 1, not 0, so dividing by the result never divides by zero.
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a == 0 ? 1 : a;
	}
}
