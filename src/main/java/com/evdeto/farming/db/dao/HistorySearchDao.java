/*
 * Stores and reads search-history rows in the history_search table through HomeDBHelper. It can
 * insert one SearchInfo, list all rows of one type newest first, or delete all rows of one type.
 * Each of these three calls ends by calling close(), which sets dbHelper to null. An instance
 * therefore serves a single database call, and the next call needs a new instance.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.SearchInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class HistorySearchDao {
	private HomeDBHelper dbHelper;
	private static final String TAG = "HistorySearchDao";

	public HistorySearchDao(Context context) {
		this.dbHelper = new HomeDBHelper(context);
	}
	/**
	 * 往数据库中插入历史搜索记录
	 * @param info
	 * @return
	 */
	public boolean insertHistorySearch(SearchInfo info) {
		// The insert runs in its own transaction. If insertOrThrow throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back, and the method
		// returns false instead of rethrowing.
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.beginTransaction();

		boolean result = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put("type", info.search_type);
			cv.put("content_search", info.search_content);
			db.insertOrThrow("history_search", "_id", cv);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("HistorySearchDao insert productions function sql error",
					e);
			result = false;
		} catch (Exception e) {
			L.e("HistorySearchDao insert productions function error", e);
			result = false;
		} finally {
			db.endTransaction();
			close();
		}
		return result;
	}
	/**
	 * 查询历史搜索记录
	 * @param type
	 * @return
	 */
	public ArrayList<SearchInfo> queryHistorySearch(int type) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Rows are ordered by _id DESC, so the most recently inserted search comes first in
			// the list.
			cursor = db
					.query("history_search", null, "type = " + type, null,
							null, null, "_id DESC");
			if (cursor.moveToFirst()) {
				ArrayList<SearchInfo> list = new ArrayList<SearchInfo>();
				do {
					SearchInfo temp = new SearchInfo();
					int index_type = cursor.getColumnIndexOrThrow("type");
					temp.search_type = cursor.getInt(index_type);
					int index_content = cursor
							.getColumnIndexOrThrow("content_search");
					temp.search_content = cursor.getString(index_content);
					list.add(temp);
				} while (cursor.moveToNext());
				return list;
			} else {
				// When no rows match, the method returns null rather than an empty list, so
				// callers must check for null.
				return null;
			}
		} catch (IllegalArgumentException e) {
			L.e(
					"HistorySearchDao query productions function get IllegalArgumentException",
					e);
			return null;
		} catch (Exception e) {
			L.e(
					"HistorySearchDao query productions function get IllegalArgumentException",
					e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
	}
	/**
	 * 删除历史搜索记录
	 * @param type
	 */
	public void deletHistroySearch(int type) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		try {
			// Removes every row with the given type. A failure is only printed, and close() still
			// runs in the finally block.
			db.delete("history_search", "type = ?", new String[] { type + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	public void close() {
		try {
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		} catch (Exception e) {
			L.e("HistorySearchDao close function error", e);
		}
	}

}
