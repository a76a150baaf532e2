package com.evdeto.farming.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * A null path counts as absent. Directories count as existing too.
	 */
	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}
}
