/*
 * Writes, reads and deletes image rows in the record_cache_image table of the CacheDBHelper
 * database, using either of two key columns, farm_cache_id or cache_record_id. The insert and
 * query methods work on a database the caller has already opened, each insert inside its own
 * transaction, which is nested when the caller already holds one. The delete methods open the
 * writable database through this DAO's own helper and leave it open. The _2 variants use
 * cache_record_id: the insert has no null check, the query also fills image_id, and the delete
 * removes every row whose cache_record_id is not 0.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.db.CacheDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class RecordImageCacheDao {
	private static final String TAG = "RecordImageCacheDao";
	/**
	 * Only the delete methods and close use this helper, so deletes must happen before close
	 * clears it.
	 */
	private CacheDBHelper dbHelper;

	public RecordImageCacheDao(Context context) {
		dbHelper = new CacheDBHelper(context);
	}
	
	public void insertRecordImages(SQLiteDatabase db,
			int farmRecordId, ArrayList<ImageInfo> infos) {
		ContentValues values;
		db.beginTransaction();
		try {
			// A null list inserts nothing, yet the transaction is still marked successful, so an
			// enclosing transaction is not affected.
			if (infos != null) {
				for (ImageInfo info : infos) {
					values = new ContentValues();
					// attention the column name
					values.put("farm_cache_id", farmRecordId);
					values.put("image_url", info.image_url);
					values.put("image_id", info.image_id);
					values.put("image_content", info.content);
					db.insertOrThrow("record_cache_image",
							"_id", values);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("RecordImageCacheDaoSQL error", e);
		} catch (Exception e1) {
			L.e("RecordImageCacheDaounknown error", e1);
		}finally{
			db.endTransaction();
		}
	}


	public void insertRecordImages_2(SQLiteDatabase db,
			int farmRecordId, ArrayList<ImageInfo> infos) {
		ContentValues values;
		db.beginTransaction();  
		try {
				// This loop has no null check. A null list throws NullPointerException, which the
				// Exception handler logs, and the transaction ends unmarked, rolling back any
				// enclosing transaction.
				for (ImageInfo info : infos) {
					values = new ContentValues();
					// attention the column name
					values.put("cache_record_id", farmRecordId);
					values.put("image_url", info.image_url);
					values.put("image_id", info.image_id);
					values.put("image_content", info.content);
					db.insertOrThrow("record_cache_image",
							"_id", values);
				}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("RecordImageCacheDaoSQL error", e);
		} catch (Exception e1) {
			L.e("RecordImageCacheDaounknown error", e1);
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * 查询表 record_cache_image中 farm_cache_id = ?的记录
	 * @param db
	 * @param farmCacheId
	 * @return
	 */
	public ArrayList<ImageInfo> queryImageInfoById(SQLiteDatabase db,
			int farmCacheId) {
		Cursor cursor = null;
		try {
			String selection = "farm_cache_id = ?";
			String[] selectionArgs = { farmCacheId+"" };
			cursor = db.query("record_cache_image", null, selection,
					selectionArgs, null, null, null);
			ArrayList<ImageInfo> imageInfos;
			// moveToFirst is false when nothing matches, so the result is null. image_id is not
			// read here, so returned objects keep ImageInfo's initial image_id.
			if (cursor.moveToFirst()) {
				imageInfos = new ArrayList<ImageInfo>();
				do {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.image_url = cursor.getString(cursor
							.getColumnIndexOrThrow("image_url"));
					imageInfo.content = cursor
							.getString(cursor
									.getColumnIndexOrThrow("image_content"));
					imageInfos.add(imageInfo);
				} while (cursor.moveToNext());
				return imageInfos;
			}
		} catch (IllegalArgumentException e) {
			// Only a missing column, through getColumnIndexOrThrow, is handled. Other exceptions
			// propagate after finally closes the cursor.
			L.e(
					TAG
							+ "queryImageInfo function has IllegalArgumentException",
					e);
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return null;
	}


	/**
	 * 查询表 record_cache_image中 cache_record_id = ?的记录
	 * @param db
	 * @param farmCacheId
	 * @return
	 */
	public ArrayList<ImageInfo> queryImageInfoById_2(SQLiteDatabase db,
			int farmCacheId) {
		Cursor cursor = null;
		try {
			String selection = "cache_record_id = ?";
			String[] selectionArgs = { farmCacheId+"" };
			cursor = db.query("record_cache_image", null, selection,
					selectionArgs, null, null, null);
			ArrayList<ImageInfo> imageInfos;
			if (cursor.moveToFirst()) {
				imageInfos = new ArrayList<ImageInfo>();
				do {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.image_url = cursor.getString(cursor
							.getColumnIndexOrThrow("image_url"));
					// Unlike queryImageInfoById, this query also restores image_id from its
					// column.
					imageInfo.image_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("image_id"));
					imageInfo.content = cursor
							.getString(cursor
									.getColumnIndexOrThrow("image_content"));
					imageInfos.add(imageInfo);
				} while (cursor.moveToNext());
				return imageInfos;
			}
		} catch (IllegalArgumentException e) {
			L.e(
					TAG
							+ "queryImageInfo function has IllegalArgumentException",
					e);
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return null;
	}


	
	/**
	 * 删除表record_cache_image中farm_cache_id=cacheId的记录
	 * @param cacheId
	 */
	public void deleteCacheByCacheId(int cacheId) {
		String selection = "farm_cache_id = ?";
		String selectionArgs[] = { cacheId +"" };
		// The database is opened through this DAO's helper and not closed afterwards.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("record_cache_image", selection, selectionArgs);
		
	}

	public void deleteCacheByCacheId_2() {
		// This is not limited to one record: every row whose cache_record_id differs from 0 is
		// removed.
		String selection = "cache_record_id != ?";
		String selectionArgs[] = {"0"};
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("record_cache_image", selection, selectionArgs);
	}
	
	public void close(){
	      try {
	    	  if(dbHelper !=null){
	    		  dbHelper.close();   
	    		  dbHelper=null;  
	    	  }   
	      } catch (Exception e) {
	    	  L.e("dbHelper close error",e);
	      }
	}
}
