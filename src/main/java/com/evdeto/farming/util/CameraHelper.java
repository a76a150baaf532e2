/*
 * Picks where captured photos and videos go, a "farming" folder under the public Pictures
 * directory, and asks the media scanner to index new files so they appear in the gallery.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照/录像输出文件与媒体库刷新
 */
public class CameraHelper {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/** 本应用拍摄的照片、视频所在目录（DeleteFile也清理该目录） */
	static File getMediaStorageDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "farming");
	}

	/**
	 * @param type 1 图片，2 视频
	 * @return 新的输出文件；目录建不了时返回null
	 */
	public static File getOutputMediaFile(int type) {
		// File naming and directory creation are done by IOUtils with this type code.
		return IOUtils.newMediaFile(getMediaStorageDir(), type);
	}

	/** 通知媒体库扫描新文件，使其出现在图库中 */
	public static void sendBroadcast(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		// The scan is requested for this single file only.
		context.sendBroadcast(intent);
	}
}
