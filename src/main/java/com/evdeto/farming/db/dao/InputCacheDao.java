/*
 * Caches the input records attached to a farm record in the record_cache_input table. A row is
 * linked to its owner either by farm_cache_id or by cache_record_id: the plain methods write and
 * read the first column, and the _2 methods use the second. Rows written by one variant are
 * therefore keyed by a different column than the other variant reads. The insert and query methods
 * work on a SQLiteDatabase passed in by the caller and leave it open. The delete methods open
 * their own writable database through CacheDBHelper, which close() releases.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.db.CacheDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class InputCacheDao {
	private static final String TAG = "InputCacheDao";
	private CacheDBHelper dbHelper;
	public InputCacheDao(Context context) {
		this.dbHelper = new CacheDBHelper(context);

	}
	/**
	 * 往数据库中插入缓存农事投入品
	 * @param db
	 * @param _farm_cache_id
	 * @param _input_list
	 */
	public void insertRecordInputs(SQLiteDatabase db, int _farm_cache_id,ArrayList<InputRecord> _input_list) {
		// All rows in the list go into one transaction on the caller's database. If any
		// insertOrThrow fails, the error is only logged, setTransactionSuccessful is skipped, and
		// endTransaction rolls back every row from this call, so the list is stored whole or not
		// at all. A null list throws inside the try and is logged the same way.
		db.beginTransaction();
		try {
			for (InputRecord info : _input_list) {
				ContentValues values = new ContentValues();

				values.put("farm_cache_id", _farm_cache_id);
				values.put("input_record_id", info.input_record_id);
				values.put("input_id", info.input_id);
				values.put("amount", info.amount);
				values.put("input_name", info.input_name);
				values.put("input_type", info.input_type);
				values.put("input_unit_name", info.unit_name);
				values.put("image_url", info.image_url);

				db.insertOrThrow("record_cache_input", "_id", values);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("InputCacheDaoSQL error",e);
		} catch (Exception e) {
			L.e("InputCacheDaounknown error",e);
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 往数据库中插入缓存农事投入品
	 * @param db
	 * @param _farm_cache_id
	 * @param _input_list
	 */
	public void insertRecordInputs_2(SQLiteDatabase db, int _farm_cache_id,ArrayList<InputRecord> _input_list) {
		db.beginTransaction();
		try {
			for (InputRecord info : _input_list) {
				ContentValues values = new ContentValues();

				// Same as insertRecordInputs, except that the owner id goes into cache_record_id
				// and farm_cache_id is not set.
				values.put("cache_record_id", _farm_cache_id);
				values.put("input_record_id", info.input_record_id);
				values.put("input_id", info.input_id);
				values.put("amount", info.amount);
				values.put("input_name", info.input_name);
				values.put("input_type", info.input_type);
				values.put("input_unit_name", info.unit_name);
				values.put("image_url", info.image_url);

				db.insertOrThrow("record_cache_input", "_id", values);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("InputCacheDaoSQL error",e);
		} catch (Exception e) {
			L.e("InputCacheDaounknown error",e);
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 根据id的到缓存的农事投入品
	 * @param db
	 * @param _farm_cache_id
	 * @return
	 */
	public ArrayList<InputRecord> queryRecordInputsById(SQLiteDatabase db,int _farm_cache_id) {
		Cursor cursor = null;
		try {
			// Matches rows on farm_cache_id with a bound argument. No ORDER BY is given, so rows
			// come back in whatever order SQLite returns them.
			cursor = db.query("record_cache_input", null,"farm_cache_id = ?", new String[] { _farm_cache_id + "" }, null, null,
					null);
			if (cursor.moveToFirst()) {

				ArrayList<InputRecord> list = new ArrayList<InputRecord>();
				do {
					InputRecord temp = new InputRecord();
					int index_input_record_id = cursor.getColumnIndexOrThrow("input_record_id");
					temp.input_record_id = cursor.getInt(index_input_record_id);
					int index_input_id = cursor.getColumnIndexOrThrow("input_id");
					temp.input_id = cursor.getInt(index_input_id);
					int index_amount= cursor.getColumnIndexOrThrow("amount");
					temp.amount = cursor.getFloat(index_amount);
					int index_image_url = cursor.getColumnIndexOrThrow("image_url");
					temp.image_url = cursor.getString(index_image_url);
					int index_input_name = cursor.getColumnIndexOrThrow("input_name");
					temp.input_name = cursor.getString(index_input_name);
					int index_input_type = cursor.getColumnIndexOrThrow("input_type");
					temp.input_type = cursor.getInt(index_input_type);
					int index_input_unit_name = cursor.getColumnIndexOrThrow("input_unit_name");
					temp.unit_name = cursor.getString(index_input_unit_name);
					list.add(temp);

				} while (cursor.moveToNext());
				// At least one row produces a list. No rows, or a missing column
				// (getColumnIndexOrThrow throws IllegalArgumentException), falls through to return
				// null. The finally block closes the cursor on every path, but the caller's
				// database stays open.
				return list;
			}
		} catch (IllegalArgumentException e) {
			L.e("InputCacheDaoqueryImageInfo function has IllegalArgumentException", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	/**
	 * 根据id的到缓存的农事投入品
	 * @param db
	 * @param _farm_cache_id
	 * @return
	 */
	public ArrayList<InputRecord> queryRecordInputsById_2(SQLiteDatabase db,int _farm_cache_id) {
		Cursor cursor = null;
		try {
			// Reads the rows written by insertRecordInputs_2, matched on cache_record_id.
			// Exceptions other than IllegalArgumentException reach the caller after the cursor is
			// closed.
			cursor = db.query("record_cache_input", null,"cache_record_id = ?", new String[] { _farm_cache_id + "" }, null, null,
					null);
			if (cursor.moveToFirst()) {

				ArrayList<InputRecord> list = new ArrayList<InputRecord>();
				do {
					InputRecord temp = new InputRecord();
					int index_input_record_id = cursor.getColumnIndexOrThrow("input_record_id");
					temp.input_record_id = cursor.getInt(index_input_record_id);
					int index_input_id = cursor.getColumnIndexOrThrow("input_id");
					temp.input_id = cursor.getInt(index_input_id);
					int index_amount= cursor.getColumnIndexOrThrow("amount");
					temp.amount = cursor.getFloat(index_amount);
					int index_image_url = cursor.getColumnIndexOrThrow("image_url");
					temp.image_url = cursor.getString(index_image_url);
					int index_input_name = cursor.getColumnIndexOrThrow("input_name");
					temp.input_name = cursor.getString(index_input_name);
					int index_input_type = cursor.getColumnIndexOrThrow("input_type");
					temp.input_type = cursor.getInt(index_input_type);
					int index_input_unit_name = cursor.getColumnIndexOrThrow("input_unit_name");
					temp.unit_name = cursor.getString(index_input_unit_name);
					list.add(temp);

				} while (cursor.moveToNext());
				return list;
			}
		} catch (IllegalArgumentException e) {
			L.e("InputCacheDaoqueryImageInfo function has IllegalArgumentException", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	/**
	 * 根据id删除缓存的农事投入品
	 * @param _farm_cache_id
	 */
	public void deleteCacheByCacheId(int _farm_cache_id) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Removes every input row owned by this farm_cache_id, outside any transaction. An
		// SQLException from delete reaches the caller.
		db.delete("record_cache_input", "farm_cache_id = ?", new String[] { _farm_cache_id + "" });
	}
	/**
	 * 删除farm_record_id不为0的缓存投入品
	 */
	public void deleteCacheByCacheId_2() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Deletes every row whose cache_record_id is not 0. Under SQL comparison rules, rows where
		// that column is NULL do not match and are kept.
		db.delete("record_cache_input", "cache_record_id != ?", new String[] { 0 + "" });
	}
	/**
	 * 关闭数据库连接
	 */
	public void close() {
		try {
			if (this.dbHelper != null) {
				this.dbHelper.close();
				this.dbHelper = null;
			}
		} catch (Exception e) {
			L.e("dbHelper close error", e);
		}
	}
}
