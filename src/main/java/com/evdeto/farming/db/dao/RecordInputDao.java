/*
 * Writes and reads input rows (name, unit, type, image, amount and cost) in the record_input table
 * of the HomeDBHelper database, keyed by farm_record_id. Both data methods work on the database
 * the caller passes in. Inserts run in a transaction nested in the caller's, so a failure here
 * also undoes the caller's work. close only releases this DAO's own helper.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class RecordInputDao {
	private static final String TAG = "RecordInputDao";
	private HomeDBHelper dbHelper;

	public RecordInputDao(Context context) {
		dbHelper = new HomeDBHelper(context);
	}
	
	public void insertRecordInputs(SQLiteDatabase db, int farmRecordId,
			ArrayList<InputRecord> infos) {
		ContentValues values;
		db.beginTransaction();
		try {
			// A null list throws NullPointerException, which is logged, and the transaction ends
			// unmarked. An enclosing transaction is then rolled back as well.
			for (InputRecord info : infos) {
				values = new ContentValues();
				// attention the column name
				values.put("farm_record_id",
						farmRecordId);
				values.put("input_record_id",
						info.input_record_id);
				values.put("input_id", info.input_id);
				values.put("input_name", info.input_name);
				// The bean field unit_name is stored under the column input_unit_name, and the
				// query maps it back the same way.
				values.put("input_unit_name", info.unit_name);
				values.put("input_type", info.input_type);
				values.put("image_url", info.image_url);
				values.put("amount", info.amount);
				values.put("cost", info.cost);
				db.insertOrThrow("record_input",
						"_id", values);
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e("RecordInputDaoSQL error", e);
		} catch (Exception e1) {
			L.e("RecordInputDaounknown error", e1);
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * 查询表 record_input中 farm_record_id = ?的记录
	 * @param db
	 * @param farmRecordId
	 * @return
	 */
	public ArrayList<InputRecord> queryRecordInputsById(SQLiteDatabase db,
			int farmRecordId) {
		Cursor cursor = null;
		try {
			String selection = "farm_record_id"
					+ " = ?";
			// For example, farmRecordId 7 becomes the single argument "7", matching every input
			// row of record 7 in table order.
			String selectionArgs[] = { farmRecordId + "" };
			cursor = db.query("record_input", null, selection,
					selectionArgs, null, null, null);
			ArrayList<InputRecord> inputs;
			if (cursor.moveToFirst()) {
				inputs = new ArrayList<InputRecord>();
				do {
					InputRecord input = new InputRecord();
					input.input_record_id = cursor
							.getInt(cursor
									.getColumnIndexOrThrow("input_record_id"));
					input.input_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("input_id"));
					input.amount = cursor.getFloat(cursor
							.getColumnIndexOrThrow("amount"));
					input.image_url = cursor
							.getString(cursor
									.getColumnIndexOrThrow("image_url"));
					input.input_name = cursor
							.getString(cursor
									.getColumnIndexOrThrow("input_name"));
					input.input_type = cursor
							.getInt(cursor
									.getColumnIndexOrThrow("input_type"));
					input.unit_name = cursor
							.getString(cursor
									.getColumnIndexOrThrow("input_unit_name"));
					// cost is read as a double while amount is read as a float. farm_record_id is
					// not copied back onto the returned objects.
					input.cost = cursor
							.getDouble(cursor
									.getColumnIndexOrThrow("cost"));
					inputs.add(input);
				} while (cursor.moveToNext());
				return inputs;
			}
		} catch (IllegalArgumentException e) {
			// Only a missing column is caught. No matching rows also leads to null, and other
			// exceptions propagate after the cursor is closed.
			L.e(
					TAG
							+ "queryImageInfo function has IllegalArgumentException",
					e);
		} finally {
			if (cursor != null) {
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
