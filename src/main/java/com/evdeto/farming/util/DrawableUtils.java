/*
 * Builds rounded solid-color backgrounds in code and combines a pressed and a normal drawable into
 * one state list.
 */
package com.evdeto.farming.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

/**
 * 代码生成圆角背景与点击状态背景
 */
public class DrawableUtils {

	private static final float NORMAL_RADIUS = 8f;

	/** 普通状态：圆角纯色背景 */
	public static Drawable createGradientDrawableNormal(int color) {
		GradientDrawable drawable = new GradientDrawable();
		// The radius is in pixels: 8 px whatever the screen density.
		drawable.setCornerRadius(NORMAL_RADIUS);
		drawable.setColor(color);
		return drawable;
	}

	/** 按下状态：纯色背景，圆角按文字大小放大 */
	public static Drawable createGradientDrawablePress(int color, TextView textView) {
		GradientDrawable drawable = new GradientDrawable();
		// The larger of half the text size and 8 px, e.g. 40 px text gives a 20 px radius.
		drawable.setCornerRadius(Math.max(NORMAL_RADIUS, textView.getTextSize() / 2));
		drawable.setColor(color);
		return drawable;
	}

	public static Drawable createStateListDrawable(Drawable pressed, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		// Pressed must be added first, since the first matching entry wins and the empty state set
		// matches everything.
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[]{}, normal);
		return drawable;
	}
}
