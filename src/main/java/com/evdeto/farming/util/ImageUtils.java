/*
 * Loads downscaled bitmaps from image files, turns them upright from their EXIF orientation and
 * checks image files before upload. getBitmap chains the steps: a bounds-only decode feeds
 * computeScale, the sampled decode follows, then readPictureDegree decides whether toturn rotates
 * the result.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 图片解码、旋转、大小检查
 */
public class ImageUtils {

	/** 上传图片文件的大小上限 */
	private static final long MAX_FILE_LENGTH = 10 * 1024 * 1024;

	/**
	 * 按目标宽高取采样率解码图片，得到不小于目标尺寸的缩略图
	 */
	public static Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight and allocates no pixels. The second
		// decodeFile call uses the sample size computed from them.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A non-positive target in either dimension disables downscaling and returns 1.
	 */
	private static int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth <= 0 || viewHeight <= 0) {
			return inSampleSize;
		}
		int width = options.outWidth;
		int height = options.outHeight;
		// The sample size doubles while the next halving still meets the target in both
		// dimensions, so the result never falls below the view size. Example: 4000x3000 into
		// 500x400 goes to 2, then 4; at 8 the height would be 375, which is below 400, so 4 is
		// kept.
		while (width / (inSampleSize * 2) >= viewWidth && height / (inSampleSize * 2) >= viewHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** 解码缩略图并按EXIF方向转正 */
	public static Bitmap getBitmap(String path, int width, int height) {
		Bitmap bitmap = decodeThumbBitmapForFile(path, width, height);
		if (bitmap == null) {
			return null;
		}
		// The rotation runs after downscaling, so it works on the smaller bitmap.
		int degree = readPictureDegree(path);
		return degree == 0 ? bitmap : toturn(bitmap, degree);
	}

	/** 检查本地图片存在且不超过10M，不满足时提示 */
	public static boolean checkFileLength(Context context, String path) {
		// A null path, a missing file and an empty file all get the same "missing or damaged"
		// toast.
		File file = path == null ? null : new File(path);
		if (file == null || !file.exists() || file.length() == 0) {
			T.showShort(context, "图片不存在或已损坏");
			return false;
		}
		// The limit is 10*1024*1024 = 10,485,760 bytes; exactly that size still passes.
		if (file.length() > MAX_FILE_LENGTH) {
			T.showShort(context, "图片不能超过10M");
			return false;
		}
		return true;
	}

	/** 读取EXIF中的旋转角度：0、90、180、270 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			// An unreadable EXIF header is treated as no rotation. Flip and transpose orientations
			// also fall to the default and give 0.
			L.e("ImageUtils", "readPictureDegree " + path, e);
			return 0;
		}
	}

	/** 把图片顺时针旋转degree度 */
	public static Bitmap toturn(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The filter flag smooths the rotated pixels.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may hand back the source unchanged, so the source is recycled only when a
		// new bitmap came back. Callers must not reuse the bitmap they passed in.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
