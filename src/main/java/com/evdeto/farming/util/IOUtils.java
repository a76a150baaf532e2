/*
 * Builds timestamp-named photo and video files under a folder in the public Pictures directory,
 * and writes UTF-8 text files. Failures are logged through L and are not thrown.
 */
package com.evdeto.farming.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件读写工具
 */
public class IOUtils {

	/**
	 * 在Pictures/folderName下新建媒体文件
	 *
	 * @param type 1 图片，2 视频
	 */
	public static File getOutputMediaFile(int type, String folderName) {
		return newMediaFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName), type);
	}

	/**
	 * Only the path is built here; the file itself is not created. Null is returned only when the
	 * directory is missing and mkdirs fails.
	 */
	static File newMediaFile(File dir, int type) {
		if (!dir.exists() && !dir.mkdirs()) {
			L.e("IOUtils", "failed to create directory " + dir);
			return null;
		}
		// The name has millisecond resolution, so two calls get the same name only if they fall in
		// the same millisecond.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
		// Any type other than MEDIA_TYPE_VIDEO, including unknown values, falls through to an IMG_
		// .jpg name.
		if (type == CameraHelper.MEDIA_TYPE_VIDEO) {
			return new File(dir, "VID_" + timeStamp + ".mp4");
		}
		return new File(dir, "IMG_" + timeStamp + ".jpg");
	}

	/** 把文本写入文件（覆盖原内容） */
	public static void writeTextFile(String content, String path) {
		// The writer is declared outside the try so that finally can close it even when opening or
		// writing throws.
		Writer writer = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Append is false, so existing content is truncated. A null content writes an empty
			// file.
			writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
			writer.write(content == null ? "" : content);
		} catch (IOException e) {
			L.e("IOUtils", "writeTextFile " + path, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
