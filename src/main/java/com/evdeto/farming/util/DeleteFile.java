/*
 * Recursively deletes files: the public entry empties the camera output directory, and
 * deleteRecursive is also used to clear other directories.
 */
package com.evdeto.farming.util;

import java.io.File;

/**
 * 删除拍照产生的临时图片
 */
public class DeleteFile {

	/** 清空拍照目录（CameraHelper的输出目录）中的文件 */
	public static void RecursionDeleteFile() {
		File dir = CameraHelper.getMediaStorageDir();
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteRecursive(file);
		}
	}

	static void deleteRecursive(File file) {
		// Children go first, since a directory can only be deleted once empty; listFiles is null
		// for plain files, which ends the recursion. Failures are logged and the walk continues.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		if (!file.delete()) {
			L.e("DeleteFile", "cannot delete " + file);
		}
	}
}
