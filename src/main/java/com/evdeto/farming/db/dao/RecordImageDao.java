/*
 * Stores and reads image rows in the record_image table of the HomeDBHelper database. Each row is
 * tagged with its farm_record_id and a state number, so several image groups of one record can
 * share the table. Both data methods use the database passed in by the caller, so this DAO's own
 * helper is touched only by close.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class RecordImageDao {
	private static final String TAG = "RecordImageDao";
	private HomeDBHelper dbHelper;

	public RecordImageDao(Context context) {
		dbHelper = new HomeDBHelper(context);
	}
	
	public void insertRecordImages(SQLiteDatabase db,
			int farmRecordId, int state, ArrayList<ImageInfo> infos) {
		ContentValues values;
		db.beginTransaction();
		try {
			// A null list throws NullPointerException inside the try. It is logged and the
			// transaction ends unmarked, which rolls back an enclosing transaction.
			for (ImageInfo info : infos) {
				values = new ContentValues();
				// attention the column name
				values.put("farm_record_id", farmRecordId);
				values.put("image_id", info.image_id);
				values.put("image_url", info.image_url);
				values.put("image_content", info.content);
				// The state written here is the same number queryImageInfoById filters on, so each
				// group reads back only its own images.
				values.put("state", state);
				db.insertOrThrow("record_image",
						"_id", values);
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("RecordImageDaoSQL error", e);
		} catch (Exception e1) {
			L.e("RecordImageDaounknown error", e1);
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * 查询表record_image中 farm_record_id = ? and state = ?的记录
	 * @param db
	 * @param farmRecordId
	 * @param state
	 * @return
	 */
	public ArrayList<ImageInfo> queryImageInfoById(SQLiteDatabase db,
			int farmRecordId, int state) {
		Cursor cursor = null;
		try {
			String selection = "farm_record_id"
					+ " = ? and " + "state" + " = ?";
			// For example, farmRecordId 12 and state 2 give the arguments {"12", "2"}, matching
			// rows where farm_record_id = 12 and state = 2.
			String[] selectionArgs = { farmRecordId+"", state+"" };
			cursor = db.query("record_image", null, selection,
					selectionArgs, null, null, null);
			ArrayList<ImageInfo> imageInfos;
			// No matching rows gives null rather than an empty list, and so does a missing column
			// caught below.
			if (cursor.moveToFirst()) {
				imageInfos = new ArrayList<ImageInfo>();
				do {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.image_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("image_id"));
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
