/*
 * Number formatting for sensor readings, conversion of EXIF latitude/longitude to decimal degrees,
 * and an input filter capping decimal places. Formatting always uses US symbols, so the decimal
 * separator is '.', and rounds half-up. Readings equal to -100, and for floats NaN, are shown as a
 * placeholder the caller passes in.
 */
package com.evdeto.farming.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数值格式化；EXIF经纬度换算；输入小数位限制
 */
public class DoubleFormat {

	/** 传感器无数据时的取值 */
	private static final float NO_DATA = -100;

	private static String format(String pattern, double value) {
		DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		// HALF_UP instead of DecimalFormat's default HALF_EVEN, e.g. 2.25 with "0.#" gives "2.3"
		// rather than "2.2".
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value);
	}

	/** 保留两位小数 */
	public static String doubleFormat2(float value) {
		// E.g. 3.14159 → "3.14", 2 → "2.00".
		return format("0.00", value);
	}

	/** 有数据时返回"数值+单位"（最多一位小数），值为-100（无数据）时返回defaultStr */
	public static String doubleFormatNotNull(float value, String unit, String defaultStr) {
		if (value == NO_DATA || Float.isNaN(value)) {
			return defaultStr;
		}
		// "0.#" drops a zero decimal, e.g. 25.0 with "%" → "25%" and 25.36 → "25.4%".
		return format("0.#", value) + unit;
	}

	public static String doubleFormatNotNull(float value, String defaultStr) {
		return doubleFormatNotNull(value, "", defaultStr);
	}

	public static String intFormatNotNull(int value, String unit, String defaultStr) {
		// The int is widened to float for the comparison, so -100 is the same sentinel.
		if (value == NO_DATA) {
			return defaultStr;
		}
		return value + unit;
	}

	/**
	 * EXIF度分秒（如"30/1,15/1,3600/100"）转十进制度数
	 *
	 * @param ref "S"或"W"时为负值
	 */
	public static float convertRationalLatLonToFloat(String rationalString, String ref) {
		// Expects three comma-separated rationals; fewer parts throw. "30/1,15/1,3600/100" gives
		// 30 + 15/60 + 36/3600 = 30.26.
		String[] parts = rationalString.split(",");
		double degrees = rational(parts[0]);
		double minutes = rational(parts[1]);
		double seconds = rational(parts[2]);
		double result = degrees + minutes / 60.0 + seconds / 3600.0;
		if ("S".equals(ref) || "W".equals(ref)) {
			return (float) -result;
		}
		return (float) result;
	}

	private static double rational(String part) {
		String[] pair = part.trim().split("/");
		double numerator = Double.parseDouble(pair[0].trim());
		// A part without '/' counts as a whole number; a zero denominator gives Infinity or NaN
		// rather than an exception.
		double denominator = pair.length > 1 ? Double.parseDouble(pair[1].trim()) : 1;
		return numerator / denominator;
	}

	/** 限制输入框小数点后最多8位 */
	public static void setPointEight(EditText editText) {
		InputFilter[] old = editText.getFilters();
		// Appends to the existing filters instead of replacing them, so a length filter, for
		// example, stays active.
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would read after the edit and counts the digits after the
				// first '.'; "1.12345678" plus "9" makes 9 decimals and is rejected.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int point = result.indexOf('.');
				if (point >= 0 && result.length() - point - 1 > 8) {
					// Returning the replaced range leaves dest unchanged, which cancels the edit;
					// returning null accepts it.
					return dest.subSequence(dstart, dend);
				}
				return null;
			}
		};
		editText.setFilters(filters);
	}
}
