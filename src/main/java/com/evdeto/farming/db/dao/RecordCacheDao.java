/*
 * Caches farm work records in the record_cache table of the CacheDBHelper database, with inputs,
 * farmers and images held by three companion DAOs that receive this class's database handle.
 * insertCache writes a record and, when farm_cache_id is nonzero, its child rows keyed by that id.
 * queryCache rebuilds records newest first, attaching children by farm_cache_id and then by
 * farm_record_id, with the second lookup overriding the first. Deletion works either by one cache
 * id or on every row with a nonzero record id. close releases the helper and two of the
 * companions.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.CacheDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class RecordCacheDao {

	private RecordImageCacheDao imageCacheDao;
	private InputCacheDao inputCacheDao;
	private FarmerCacheDao farmerCacheDao;
	private CacheDBHelper dbHelper;

	public RecordCacheDao(Context context) {
		if (dbHelper == null) {
			dbHelper = new CacheDBHelper(context);
		}
		// Built from the same context as the helper; their insert and query methods are handed
		// this class's open database.
		imageCacheDao = new RecordImageCacheDao(context);
		inputCacheDao = new InputCacheDao(context);
		farmerCacheDao = new FarmerCacheDao(context);
	}

	/**
	 * No transaction spans the parent row and its children, so a failure after insertOrThrow
	 * leaves the record_cache row committed. SQLException is only printed, and the database is
	 * closed in every case.
	 */
	public void insertCache(Record record) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues values = null;
			values = new ContentValues();
			values.put("base_id", record.base_id);
			values.put("tunnel_id", record.tunnel_id);
			values.put("real_plant_id", record.real_plant_id);
			values.put("tunnel_name", record.tunnel_name);
			values.put("plant_name", record.plant_name);
			values.put("description", record.description);
			values.put("operate_time", record.operate_time);
			values.put("work_time", record.work_time);
			values.put("type_id", record.type_id);
			values.put("type_name", record.type_name);
			values.put("farm_status", record.farm_status);
			values.put("farm_cache_id", record.farm_cache_id);
			values.put("air_temp", record.air_temp);
			values.put("air_humi", record.air_humi);
			values.put("cache_flag", record.cache_flag);
			// farm_record_id is stored under the column cache_record_id, which queryCache and
			// deleteCacheRecord use.
			values.put("cache_record_id", record.farm_record_id);
			values.put("costing", record.costing);
			db.insertOrThrow("record_cache", "_id", values);
			// Children are written only for a nonzero farm_cache_id and are keyed by it.
			if (record.farm_cache_id != 0) {
				inputCacheDao.insertRecordInputs(db, record.farm_cache_id, record.input_records);
				farmerCacheDao.insertCacheFarms(db, record.farm_cache_id, record.farmer_infos);
				imageCacheDao.insertRecordImages(db, record.farm_cache_id, record.image_infos);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Orders records by operate_time descending and returns an empty list for an empty table. It
	 * returns null after close has cleared the helper or when any exception is caught. The finally
	 * block closes the cursor and database after the return value is built.
	 */
	public ArrayList<Record> queryCache() {
		Cursor cursor = null;
		Record catchedRecord;

		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			try {
				cursor = db.query("record_cache", null, null, null, null, null, "operate_time" + " DESC", null);
				ArrayList<Record> catchedRecords = new ArrayList<Record>();
				while (cursor.moveToNext()) {
					catchedRecord = new Record();
					catchedRecord.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
					catchedRecord.tunnel_id = cursor.getInt(cursor.getColumnIndex("tunnel_id"));
					catchedRecord.real_plant_id = cursor.getInt(cursor.getColumnIndex("real_plant_id"));
					catchedRecord.tunnel_name = cursor.getString(cursor.getColumnIndex("tunnel_name"));
					catchedRecord.plant_name = cursor.getString(cursor.getColumnIndex("plant_name"));
					catchedRecord.description = cursor.getString(cursor.getColumnIndex("description"));
					catchedRecord.operate_time = cursor.getLong(cursor.getColumnIndex("operate_time"));
					// A null column stays null; otherwise the text is parsed, so "2.5" becomes
					// 2.5f. Unparseable text throws, which aborts the whole query and yields null.
					catchedRecord.work_time = cursor.getString(cursor.getColumnIndex("work_time")) == null ? null
							: Float.valueOf(Float.parseFloat(cursor.getString(cursor.getColumnIndex("work_time"))));
					catchedRecord.type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
					catchedRecord.type_name = cursor.getString(cursor.getColumnIndex("type_name"));
					catchedRecord.farm_status = cursor.getInt(cursor.getColumnIndex("farm_status"));
					catchedRecord.farm_cache_id = cursor.getInt(cursor.getColumnIndex("farm_cache_id"));
					catchedRecord.costing = cursor.getString(cursor.getColumnIndex("costing")) == null ? null
							: Float.valueOf(Float.parseFloat(cursor.getString(cursor.getColumnIndex("costing"))));
					// A parse failure here, such as a null column, is only printed and the record
					// is kept. If air_temp fails, air_humi is skipped as well.
					try {
						catchedRecord.air_temp = Float
								.parseFloat(cursor.getString(cursor.getColumnIndex("air_temp")));
						catchedRecord.air_humi = Float
								.parseFloat(cursor.getString(cursor.getColumnIndex("air_humi")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					catchedRecord.cache_flag = cursor.getInt(cursor.getColumnIndex("cache_flag"));
					catchedRecord.farm_record_id = cursor.getInt(cursor.getColumnIndex("cache_record_id"));

					if (catchedRecord.farm_cache_id != 0) {
						catchedRecord.input_records = inputCacheDao.queryRecordInputsById(db,
								catchedRecord.farm_cache_id);
						catchedRecord.farmer_infos = farmerCacheDao.queryRecordFarmersById(db,
								catchedRecord.farm_cache_id);
						catchedRecord.image_infos = imageCacheDao.queryImageInfoById(db, catchedRecord.farm_cache_id);
					}
					// When farm_record_id is also nonzero, these lookups replace the lists fetched
					// by farm_cache_id above.
					if (catchedRecord.farm_record_id != 0) {
						catchedRecord.input_records = inputCacheDao.queryRecordInputsById_2(db,
								catchedRecord.farm_record_id);
						catchedRecord.image_infos = imageCacheDao.queryImageInfoById_2(db,
								catchedRecord.farm_record_id);
						catchedRecord.farmer_infos = farmerCacheDao.queryRecordFarmersById_2(db,
								catchedRecord.farm_record_id);
					}

					catchedRecords.add(catchedRecord);
				}

				return catchedRecords;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}

		return null;
	}

	/**
	 * Answers whether any record_cache row has this farm_cache_id. A long joined to "" is never
	 * empty, so every matching row gives true. Only the cursor is closed.
	 */
	public boolean queryCacheRecordById(int farm_cache_id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select operate_time from record_cache where farm_cache_id = ?";
			cursor = db.rawQuery(sql, new String[] { farm_cache_id + "" });

			if (cursor.moveToFirst()) {
				String time = cursor.getLong(cursor.getColumnIndex("operate_time")) + "";
				if (TextUtils.isEmpty(time)) {

					return false;

				} else {

					return true;
				}
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return false;
	}

	/**
	 * Removes only the record_cache rows; child rows held by the companion DAOs are left in place.
	 */
	public void deleteCacheByCacheId(int farmCacheId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete("record_cache", "farm_cache_id = ?", new String[] { farmCacheId + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Deletes cached records whose farm_record_id is not 0, together with
	 * their cached inputs, images and farmers.
	 */
	public void deleteCacheRecord() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// The companion deletions are called without this handle, and all four run outside a
			// transaction, so an exception stops the later ones while the earlier deletions
			// remain.
			db.delete("record_cache", "cache_record_id != ?", new String[] { 0 + "" });
			inputCacheDao.deleteCacheByCacheId_2();
			imageCacheDao.deleteCacheByCacheId_2();
			farmerCacheDao.deleteFarmCache_2();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Closes the helper and the image and input companions; afterwards queryCache returns null and
	 * the other methods fail on the null helper.
	 */
	public void close() {
		try {
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
			imageCacheDao.close();
			inputCacheDao.close();
		} catch (Exception e) {
			L.e("dbHelper close error", e);
		}
	}

}
