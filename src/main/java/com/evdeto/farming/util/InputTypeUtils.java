/*
 * Maps input category codes to their Chinese names and back.
 */
package com.evdeto.farming.util;

/**
 * 投入品类别：名称与编码互转（农药2、肥料3、其他4、种子5）
 */
public class InputTypeUtils {

	/**
	 * Every code other than 2, 3 and 5 gives "其他", including 4 itself.
	 */
	public static CharSequence getType(int inputType) {
		switch (inputType) {
			case 2:
				return "农药";
			case 3:
				return "肥料";
			case 5:
				return "种子";
			default:
				return "其他";
		}
	}

	/**
	 * Unknown or null names map to 4. So getType(7) gives "其他", and converting that back gives 4,
	 * not 7.
	 */
	public static int getInputType(String type) {
		if ("农药".equals(type)) {
			return 2;
		} else if ("肥料".equals(type)) {
			return 3;
		} else if ("种子".equals(type)) {
			return 5;
		}
		return 4;
	}
}
