/*
 * Color helpers working on packed ARGB ints.
 */
package com.evdeto.farming.util;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtil {

	/** "#rrggbb"或"#aarrggbb"转颜色值 */
	public static int HextoColor(String color) {
		return Color.parseColor(color);
	}

	/** 替换颜色的透明度（0-255） */
	public static int changeAlpha(int color, int alpha) {
		// Keeps RGB and sets the top byte, e.g. 0xFF112233 with alpha 0x80 → 0x80112233.
		return (color & 0x00ffffff) | ((alpha & 0xff) << 24);
	}
}
