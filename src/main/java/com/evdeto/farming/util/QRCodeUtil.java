/*
 * Encodes text as a QR code with zxing, paints the modules into an ARGB bitmap, optionally
 * overlays a centred logo and saves the result as a JPEG. createQRImage logs any exception and
 * reports it as false.
 */
package com.evdeto.farming.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing）
 */
public class QRCodeUtil {

	/**
	 * @param content  二维码内容
	 * @param logo     中间的图标，可为null
	 * @param filePath 保存的jpg文件
	 * @return 生成并保存成功返回true
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
		// Null or empty content returns false before any encoding or file work.
		if (content == null || content.length() == 0) {
			return false;
		}
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The highest correction level, H, gives the most redundancy, which leaves room for
			// the logo drawn over the centre.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A quiet zone two modules wide surrounds the code.
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// The pixels are row-major, so index = y*width + x. For a 300-pixel width, module
			// (5,2) lands at index 605.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logo != null) {
				bitmap = addLogo(bitmap, logo);
			}
			out = new FileOutputStream(filePath);
			// Quality 100 is the maximum. A failed compress also returns false; a bad path throws
			// in FileOutputStream and is caught below.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			L.e("QRCodeUtil", "createQRImage", e);
			return false;
		} finally {
			// The stream is closed on every path, and errors from close are ignored.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** 把logo缩放到二维码宽度的1/5画在中间 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		// A zero-size logo returns the code unchanged; this also avoids dividing by zero in the
		// scale.
		if (logo.getWidth() == 0 || logo.getHeight() == 0) {
			return src;
		}
		// The logo's width becomes one fifth of the code's width: for a 300-pixel code and a
		// 120-pixel logo the scale is 0.5, so the logo is drawn 60 pixels wide. Its aspect ratio
		// is kept.
		float scale = srcWidth / 5f / logo.getWidth();
		Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		// Scaling around the canvas centre while drawing the logo centred in unscaled coordinates
		// keeps the logo centred after scaling.
		canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
		canvas.drawBitmap(logo, (srcWidth - logo.getWidth()) / 2f, (srcHeight - logo.getHeight()) / 2f, null);
		return result;
	}
}
