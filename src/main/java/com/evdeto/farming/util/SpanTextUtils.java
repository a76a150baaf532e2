/*
 * Wraps plain text in a new SpannableString that carries one span over a character range, either
 * colouring it or enlarging it.
 */
package com.evdeto.farming.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 部分文字着色/放大
 */
public class SpanTextUtils {

	/** 默认的强调色（蓝） */
	private static final int DEFAULT_COLOR = 0xFF51A1D4;

	public static CharSequence setForegroundColorStyle(String text, int start, int end) {
		return setForegroundColorStyle(text, start, end, DEFAULT_COLOR);
	}

	/** [start, end)区间文字设为color */
	public static CharSequence setForegroundColorStyle(String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		// The range is half-open: for "共12亩", start 1 and end 3 colour only "12". Text inserted
		// later at either boundary does not take on the colour. Indices outside the text throw
		// IndexOutOfBoundsException.
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** [start, end)区间文字放大到1.6倍 */
	public static CharSequence setTextStyle(String text, int start, int end) {
		SpannableString span = new SpannableString(text);
		// The size is relative to the text size of the view that shows the text.
		span.setSpan(new RelativeSizeSpan(1.6f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
