/*
 * Wipes app-private data: the contents of the cache, external cache and files directories, every
 * preference file found in shared_prefs, and every database.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * 清除应用数据：缓存、SharedPreferences、数据库、files目录
 */
public class AppUtils {

	public static void clearApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
		deleteChildren(context.getFilesDir());
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		// Each XML file in shared_prefs is a preference store, opened by its name minus ".xml"
		// (e.g. "settings.xml" → "settings") and emptied; the files themselves remain.
		File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		String[] prefs = prefsDir.list();
		if (prefs != null) {
			for (String name : prefs) {
				if (name.endsWith(".xml")) {
					context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
							.edit().clear().commit();
				}
			}
		}
		for (String db : context.databaseList()) {
			context.deleteDatabase(db);
		}
	}

	private static void deleteChildren(File dir) {
		// The external cache directory may be null; only children are deleted, and the directory
		// itself is kept.
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			DeleteFile.deleteRecursive(file);
		}
	}
}
