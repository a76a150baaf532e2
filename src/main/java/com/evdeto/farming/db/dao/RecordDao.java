/*
 * Replaces and reads back the locally cached farm records in the HomeDBHelper database, together
 * with each record's images, reviews, inputs and farmers. insertRecords empties the five cache
 * tables and then writes every record row. For each record it passes its own open database to the
 * image, review, input and farmer DAOs, so all child rows are written inside one outer
 * transaction. queryRecords goes the other way: it reads every record row and asks the same helper
 * DAOs for the child lists keyed by farm_record_id. close releases this DAO's helper and then the
 * four child DAOs.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class RecordDao {
	private static final String TAG = "RecordDao";
	private HomeDBHelper dbHelper;
	/**
	 * The image and input DAOs receive this class's open database in every insert and query call,
	 * so their own helpers are used only by their close methods.
	 */
	private RecordImageDao imageDao;
	private RecordReviewDao reviewDao;
	private RecordInputDao inputDao;
	private FarmerRecordDao farmerRecordDao;
	
	
	public RecordDao(Context context) {
		dbHelper = new HomeDBHelper(context);
		imageDao = new RecordImageDao(context);
		reviewDao = new RecordReviewDao(context);
		inputDao = new RecordInputDao(context);
		farmerRecordDao=new FarmerRecordDao(context);
	}
	
	/**
	 * 向本地缓存中插入数据,记录对应的图片信息，配置农事计划的具体信息图片信息seeds,批注信息，花费信息
	 * @param records
	 *              要插入的记录的集合
	 */
	public void insertRecords(ArrayList<Record> records) {
		// A null list returns before anything is deleted, so the cache is left as it was; an empty
		// list instead clears all five tables and inserts nothing.
		if (records == null)
			return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The deletes and all inserts share this transaction. Each helper starts a nested
		// transaction on the same db. In SQLiteDatabase, a nested transaction that ends without
		// being marked successful makes the outer endTransaction roll everything back, including
		// the deletes.
		db.beginTransaction();
		try {
			// Wiping the tables first turns the call into a full replace: records missing from the
			// new list do not survive.
			db.delete("record", null, null);
			db.delete("record_image", null, null);
			db.delete("record_review", null, null);
			db.delete("record_input", null, null);
			db.delete("farmer", null, null);
			ContentValues values;
			for (Record record : records) {
				values = new ContentValues();
				values.put("base_id", record.base_id);
				values.put("farm_record_id", record.farm_record_id);
				values.put("tunnel_id", record.tunnel_id);
				values.put("real_plant_id", record.real_plant_id);
				values.put("farm_plan_id", record.farm_plan_id);
				values.put("tunnel_name", record.tunnel_name);
				values.put("plant_name", record.plant_name);
				values.put("farm_status", record.farm_status);
				values.put("description", record.description);
				values.put("operate_time", record.operate_time);
				values.put("operator", record.operator);
			    values.put("work_time", record.work_time);
				values.put("type_id", record.type_id);
				values.put("type_name", record.type_name);
				values.put("air_temp", record.air_temp);
				values.put("air_humi", record.air_humi);
				values.put("costing", record.costing);
				values.put("finish_user_id", record.finish_user_id);
				values.put("reject_state", record.reject_state);
				values.put("reject_datetime", record.reject_datetime);
				values.put("reject_name", record.reject_name);
				values.put("register_day", record.register_day);
			    values.put("finish_number", record.finish_number);
				values.put("real_plant_day", record.real_plant_day);
				
				// insertOrThrow turns a constraint failure into an SQLException. That skips
				// setTransactionSuccessful and is caught below, so one bad row discards the whole
				// batch.
				db.insertOrThrow("record", "_id",
						values);
				
				// Images are stored twice under the same record id: image_infos with state 1 and
				// farmerplan_image_infos with state 2. queryRecords uses the same two numbers to
				// split them apart again.
				imageDao.insertRecordImages(db, record.farm_record_id,
						1,
						record.image_infos);
				imageDao.insertRecordImages(
						db,
						record.farm_record_id,
						2,
						record.farmerplan_image_infos);
				reviewDao.insertRecordReviews(db, record.farm_record_id,
						record.review_records);
				inputDao.insertRecordInputs(db, record.farm_record_id,
						record.input_records);
				farmerRecordDao.insertCacheFarms_2(db, record.farm_record_id, record.farmer_infos);
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// Only SQLException is caught here. Any other runtime exception still runs the finally
			// block and then reaches the caller.
			L.e("RecordDao-insertRecords function has sql exception ", e);
		}finally{
			if (db != null){  
				// endTransaction commits only if setTransactionSuccessful was reached. The
				// database is then closed, and the helper opens it again on the next
				// getWritableDatabase call.
				db.endTransaction();  
				db.close();  
			}  
		}
	}
	
	/**
	 * 从本地缓存中读取本地记录的数据，具体到它们的图片，批注，投入品，配置农事计划的具体信息种子，照片等，塞入Record对象中，返回Record的集合
	 * @return ArrayList<Record>
	 *           要取出记录的集合
	 */
	public ArrayList<Record> queryRecords() {
		// The result is null, never an empty list, both when the record table has no rows and when
		// reading fails.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ArrayList<Record> records;
	        String air_temp_string="",air_humi_string="";
			cursor = db.query("record", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				records = new ArrayList<Record>();
				do {
					Record record = new Record();
					record.base_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("base_id"));
					record.farm_record_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("farm_record_id"));
					record.tunnel_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("tunnel_id"));
					record.real_plant_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("real_plant_id"));
					record.farm_plan_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("farm_plan_id"));
					record.tunnel_name = cursor.getString(cursor
							.getColumnIndexOrThrow("tunnel_name"));
					record.plant_name = cursor.getString(cursor
							.getColumnIndexOrThrow("plant_name"));
					record.farm_status = cursor.getInt(cursor
							.getColumnIndexOrThrow("farm_status"));
					record.description = cursor.getString(cursor
							.getColumnIndexOrThrow("description"));
					record.operate_time = cursor.getLong(cursor
							.getColumnIndexOrThrow("operate_time"));
					record.operator = cursor.getString(cursor
							.getColumnIndexOrThrow("operator"));
					record.work_time = cursor.getFloat(cursor
							.getColumnIndexOrThrow("work_time"));
					record.type_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("type_id"));
					record.type_name = cursor.getString(cursor
							.getColumnIndexOrThrow("type_name"));
					// A NULL air_temp or air_humi column is read as the string "-100", so it loads
					// as -100.0. If a stored value cannot be parsed, the exception is only printed
					// and the field keeps the value the new Record started with. After a bad
					// air_temp, air_humi is not read at all.
					try {
						air_temp_string = cursor.getString(cursor
								.getColumnIndexOrThrow("air_temp")) == null ? "-100" : cursor.getString(cursor.getColumnIndexOrThrow("air_temp")) ;
						record.air_temp = Float.parseFloat(air_temp_string);
						air_humi_string = cursor.getString(cursor
								.getColumnIndexOrThrow("air_humi")) == null ? "-100" :  cursor.getString(cursor.getColumnIndexOrThrow("air_humi")) ;
						
						record.air_humi = Float.parseFloat(air_humi_string);
						 
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					record.costing = cursor.getFloat(cursor
							.getColumnIndexOrThrow("costing"));
					record.finish_user_id = cursor.getInt(cursor
							.getColumnIndexOrThrow("finish_user_id"));
					record.reject_state = cursor.getInt(cursor
							.getColumnIndexOrThrow("reject_state"));
					record.reject_datetime = cursor.getLong(cursor
							.getColumnIndexOrThrow("reject_datetime"));
					record.reject_name = cursor.getString(cursor
							.getColumnIndexOrThrow("reject_name"));
					record.register_day = cursor.getInt(cursor
							.getColumnIndexOrThrow("register_day"));
					record.finish_number = cursor.getInt(cursor
							.getColumnIndexOrThrow("finish_number"));
					record.real_plant_day = cursor.getInt(cursor
							.getColumnIndexOrThrow("real_plant_day"));
			
					
					// The child lists come from the helper DAOs on the same db. Those helpers
					// return null when a record has no child rows, so callers may get null lists
					// instead of empty ones.
					record.image_infos = imageDao.queryImageInfoById(db,
							record.farm_record_id,
							1);
					record.farmerplan_image_infos = imageDao.queryImageInfoById(
							db, record.farm_record_id,
							2);
					record.review_records = reviewDao.queryRecordReviewsById(db,
							record.farm_record_id);
					record.input_records = inputDao.queryRecordInputsById(db,
							record.farm_record_id);

					record.farmer_infos = farmerRecordDao
							.queryRecordFarmersById_2(db,
									record.farm_record_id);

					records.add(record);
				} while (cursor.moveToNext());
				return records;
			}
		} catch (IllegalArgumentException e) {
			// Any exception discards the records collected so far; after logging, control falls
			// through to return null.
			L.e(
					"RecordDao-queryRecords-IllegalArgumentException", e);
		}catch (Exception e) {
			L.e(
					"RecordDao-queryRecords-UnknownException", e);
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		
		return null;
	}
	
	/**
	 * 删除本地缓存的记录
	 */
	public void deleteCacheRecord() {
		// Only the record table is touched, and the child tables keep their rows. For example,
		// with farm_record_id values 0, 5 and 9, rows 5 and 9 are deleted and row 0 stays.
		String selection = "farm_record_id != ?";
		String selectionArg[] = { "0" };
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
		try { 
		db.delete("record", selection, selectionArg);
	     }catch (Exception e) {
			e.printStackTrace();
		}finally{  
			if (db != null){
				db.close();   
			}
		}
	}
	
	/**
	 * Setting dbHelper to null makes a second call skip it, while the child close calls still run
	 * and guard their own helpers. This DAO cannot open its database after close, because dbHelper
	 * is null by then.
	 */
	public void close(){
	      try {
	    	  if(dbHelper !=null){
	    		  dbHelper.close();   
	    		  dbHelper=null;  
	    	  }   
	    	  imageDao.close();
	    	  reviewDao.close();
	    	  inputDao.close();
	    	  farmerRecordDao.close();
	      } catch (Exception e) {
	    	  L.e("dbHelper close error",e);
	      }
	}
}
