/*
 * Custom view that keeps a random four-character code and draws it with a random colour and tilt
 * for each character on a grey background, plus random lines and dots. Callers compare user input
 * with getvCode and call refreshCode to replace the code and redraw.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图形验证码：随机4位数字字母，带干扰线和噪点，refreshCode()换一个
 */
public class VerificationCodeView extends View {

	/**
	 * Each code position is picked uniformly from this string.
	 */
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int CODE_LENGTH = 4;
	private static final int LINE_COUNT = 4;
	private static final int POINT_COUNT = 60;

	/**
	 * One Random serves both code creation and drawing, so each redraw changes colours, tilt and
	 * noise but keeps the code.
	 */
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String vCode;

	public VerificationCodeView(Context context) {
		this(context, null);
	}

	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The code exists from construction on, so getvCode never returns null.
		vCode = createCode();
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder(CODE_LENGTH);
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	public String getvCode() {
		return vCode;
	}

	public void refreshCode() {
		vCode = createCode();
		// invalidate schedules onDraw, so the new code appears on the next frame.
		invalidate();
	}

	private int randomColor() {
		// Every channel is at most 179, below the 238 grey background, so text and noise stay
		// darker than it.
		return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Before layout both sizes are 0, and random.nextInt(0) below would throw, so drawing
		// stops here.
		if (width == 0 || height == 0) {
			return;
		}
		canvas.drawColor(Color.rgb(238, 238, 238));
		// The text size is 60% of the view height, and each baseline sits at 70% of the height.
		paint.setTextSize(height * 0.6f);
		paint.setFakeBoldText(true);
		// The width is split into CODE_LENGTH + 1 slots. For 250 px the slots are 50 px, and the
		// characters start at x = 25, 75, 125 and 175.
		float charWidth = (float) width / (CODE_LENGTH + 1);
		for (int i = 0; i < vCode.length(); i++) {
			paint.setColor(randomColor());
			canvas.save();
			float x = charWidth * (i + 0.5f);
			float y = height * 0.7f;
			// Each character tilts between -15 and 15 degrees around its own draw point. save and
			// restore limit the rotation to that one character.
			canvas.rotate(random.nextInt(31) - 15, x, y);
			canvas.drawText(String.valueOf(vCode.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
		}
		for (int i = 0; i < POINT_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawPoint(random.nextInt(width), random.nextInt(height), paint);
		}
	}
}
