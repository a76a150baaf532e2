/*
 * Keeps a local copy of the input catalogue in the input table of HomeDBHelper's database.
 * insertInputInfo replaces the whole table with a new list. The query methods read it back by
 * type, all at once, or by input_id. The write, and each query that finds a row, close the
 * SQLiteDatabase they opened. dbHelper is never cleared, so later calls reopen the database
 * through getWritableDatabase or getReadableDatabase.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdeto.farming.bean.InputInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;
import java.util.Iterator;

public class InputInfoDao {
	private static final String TAG = "InputInfoDao";
	private HomeDBHelper dbHelper;

	public InputInfoDao(Context context) {
		this.dbHelper = new HomeDBHelper(context);
	}

	/**
	 * 往数据库中插入农事投入品详细信息
	 *
	 * @param input_list
	 */
	public void insertInputInfo(ArrayList<InputInfo> input_list) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The table is emptied and refilled inside one transaction. If an insert throws
			// SQLException, endTransaction rolls back the delete as well, so the previous contents
			// stay. A null or empty list commits an empty table.
			db.delete("input", null, null);
			if (input_list != null && !input_list.isEmpty()) {

				Iterator<InputInfo> iterator = input_list.iterator();
				while (iterator.hasNext()) {
					InputInfo next = iterator.next();
					ContentValues cv = new ContentValues();
					cv.put("input_id", next.input_id);
					cv.put("input_name", next.input_name);
					cv.put("input_type", next.input_type);
					// A null or empty spec is stored as the default text kg或ml, so rows written
					// here always carry a non-empty input_spec.
					if ((next.input_spec != null)
							&& (!TextUtils.isEmpty(next.input_spec)))
						cv.put("input_spec", next.input_spec);
					else {
						cv.put("input_spec", "kg或ml");
					}
					// A missing image URL is written as an explicit SQL NULL, which getString
					// reads back as null.
					if (next.image_url != null)
						cv.put("image_url", next.image_url);
					else {
						cv.putNull("image_url");
					}

					db.insertOrThrow("input", "_id", cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("InputInfoDao-insert function has sql error", e);
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	/**
	 * 根据类型查询数据库中农事投入品信息
	 * @param type
	 * @return
	 */
	public ArrayList<InputInfo> queryInputInfosByType(int type) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("input", null, "input_type = ?",
					new String[] { type + "" }, null, null, null);
			// Each row whose input_type equals type is mapped into an InputInfo, and the cursor
			// and database are closed before the list is returned. No rows, or any exception,
			// returns null, and on that path the database is left open.
			if (cursor.moveToFirst()) {
				ArrayList<InputInfo> infoList = new ArrayList<InputInfo>();
				do {
					InputInfo info = new InputInfo();
					info.input_type = cursor.getInt(cursor
							.getColumnIndex("input_type"));
					info.input_id = cursor
							.getInt(cursor.getColumnIndex("input_id"));
					info.input_name = cursor.getString(cursor
							.getColumnIndex("input_name"));
					info.input_spec = cursor.getString(cursor
							.getColumnIndex("input_spec"));
					info.image_url = cursor.getString(cursor
							.getColumnIndex("image_url"));

					infoList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
				db.close();
				return infoList;
			}
		} catch (Exception e) {
			L.e("InputInfoDao-query function has sql error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * 查询数据库中所有农事投入品信息
	 * @return
	 */
	public ArrayList<InputInfo> queryInputInfos() {

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Same mapping as queryInputInfosByType but with no selection, so every catalogue row
			// is returned in SQLite's default order.
			cursor = db.query("input", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				ArrayList<InputInfo> infoList = new ArrayList<InputInfo>();
				do {
					InputInfo info = new InputInfo();
					info.input_type = cursor.getInt(cursor
							.getColumnIndex("input_type"));
					info.input_id = cursor
							.getInt(cursor.getColumnIndex("input_id"));
					info.input_name = cursor.getString(cursor
							.getColumnIndex("input_name"));
					info.input_spec = cursor.getString(cursor
							.getColumnIndex("input_spec"));
					info.image_url = cursor.getString(cursor
							.getColumnIndex("image_url"));
					infoList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
				db.close();
				return infoList;
			}
		} catch (Exception e) {
			L.e("InputInfoDao-query function has sql error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public void updateInputInfos(ArrayList<InputInfo> input_list) {

	}
	/**
	 * 根据id查询数据库中农事投入品图片的url
	 * @param input_id
	 * @return
	 */
	public String queryInputImageById(int input_id) {

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String id = input_id + "";
			// Only image_url is projected. If several rows share the input_id, the first one
			// returned wins, and no matching row yields null.
			cursor = db.query("input", new String[] { "image_url" },
					"input_id = ?", new String[] { id }, null, null, null);
			if (cursor.moveToFirst()) {
				String http = cursor.getString(cursor
						.getColumnIndex("image_url"));
				cursor.close();
				db.close();
				return http;
			}
		} catch (Exception e) {
			L.e("InputInfoDao-query function has sql error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * 根据id查询数据库中农事投入品的详细信息
	 * @param _input_id
	 * @return
	 */
	public InputInfo queryInputInfoById(int _input_id) {

		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String id = _input_id + "";
			// Builds an InputInfo from the first matching row. input_id is not in the projection,
			// so that field keeps its default value.
			cursor = db.query("input", new String[] { "image_url", "input_name","input_spec","input_type" },
					"input_id = ?", new String[] { id }, null, null, null);
			if (cursor.moveToFirst()) {
				InputInfo info = new InputInfo();
				info.image_url = cursor
						.getString(cursor.getColumnIndex("image_url"));
				info.input_name = cursor.getString(cursor.getColumnIndex("input_name"));
				info.input_spec = cursor.getString(cursor.getColumnIndex("input_spec"));
				info.input_type = cursor.getInt(cursor.getColumnIndex("input_type"));
				cursor.close();
				db.close();
				return info;
			}
		} catch (Exception e) {
			L.e("InputInfoDao-query function has sql error", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
