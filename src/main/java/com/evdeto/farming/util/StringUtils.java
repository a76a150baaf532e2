/*
 * Checks whether a string array contains a value and whether a string is made only of digits.
 */
package com.evdeto.farming.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 数组中是否有与str相同的元素 */
	public static boolean isHave(String[] array, String str) {
		if (array == null) {
			return false;
		}
		for (String item : array) {
			// A null element matches a null str.
			if (item == null ? str == null : item.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/** 是否为非空的纯数字串 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits such as full-width '１'. A sign or a
			// decimal point makes the result false.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
