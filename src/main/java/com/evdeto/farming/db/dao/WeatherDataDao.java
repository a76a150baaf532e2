/*
 * Keeps per-device sensor readings in the SQLite table weatherinfo and maps its rows to and from
 * WeatherData. Each public method takes a database from the shared HomeDBHelper, runs its SQL, and
 * closes that database before returning; the query methods turn every cursor row into a bean
 * through iterateCursor. insertWeatherData replaces one base's rows inside a transaction, while
 * the update and delete methods select rows by base_id, partition_id or device_id. close()
 * releases the helper and sets it to null, so it has to be the last call made on an instance.
 */
package com.evdeto.farming.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.WeatherData;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气信息数据库操作类
 */
public class WeatherDataDao {
	
	/**
	 * Created once in the constructor and shared by every method; it becomes null after close().
	 */
	private HomeDBHelper dbHelper;
	
	public WeatherDataDao(Context context) {
		dbHelper = new HomeDBHelper(context);
	}
	
	/**
	 * 天气数据入库，先清除同一基地的旧数据
	 */
	public void insertWeatherData(List<WeatherData> datas) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			if (datas != null && !datas.isEmpty()) {
				// Old rows are cleared only for the base_id of the first bean, so the list is
				// expected to hold one base: given beans for bases 3 and 5, only base 3's earlier
				// rows are removed before all beans are inserted.
				db.delete("weatherinfo", "base_id = ?", new String[]{datas.get(0).base_id+""});
				for (WeatherData bean : datas) {
					db.execSQL("insert into weatherinfo (base_id,partition_id,partition_name,device_id,device_sn,device_name,"
							+ "air_temp,air_humi,soil_temp,soil_humi,illumination,co2,"
							+ "wind_velocity,wind_direction,atmos,radiate,rainfall,device_type,device_level)"
							+ " values(?,?,?,?,?,?," +
							"?,?,?,?,?,?," +
							"?,?,?,?,?,?,?)", 
							new Object[]{bean.base_id,bean.partition_id,bean.partition_name,bean.device_id,bean.device_sn,bean.device_name,
							bean.air_temp,bean.air_humi,bean.soil_temp,bean.soil_humi,bean.illumination,bean.co2,
							bean.wind_velocity,bean.wind_direction,bean.atmos,bean.radiate,bean.rainfall,bean.device_type,bean.device_level});
				}
				// Reached only when the list is non-empty and every insert succeeded; if an insert
				// throws, endTransaction rolls back the delete as well, so the old rows stay.
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 查询天气数据
	 */
	public List<WeatherData> queryAllWeatherData() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// There is no ORDER BY, so rows come back in whatever order SQLite yields them.
		Cursor c = db.rawQuery("select * from weatherinfo", null);
		List<WeatherData> datas = new ArrayList<WeatherData>();
		// An empty table gives an empty list, never null.
		while(c.moveToNext()) {
			WeatherData bean = iterateCursor(c);
			
			datas.add(bean);
		}
		c.close();
		db.close();
		
		return datas;
	}
	
	/**
	 * 根据base_id查询数据
	 */
	public List<WeatherData> queryWeatherDataByBaseId(int base_id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from weatherinfo where base_id = ?", new String[]{base_id+""});
		List<WeatherData> datas = new ArrayList<WeatherData>();
		while(c.moveToNext()) {
			WeatherData bean = iterateCursor(c);
			
			datas.add(bean);
		}
		c.close();
		db.close();
		
		return datas;
	}
	
	/**
	 * 根据partition_id查询数据
	 */
	public List<WeatherData> queryWeatherDataByPartitionId(int p_id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from weatherinfo where partition_id = ?", new String[]{p_id+""});
		List<WeatherData> datas = new ArrayList<WeatherData>();
		while(c.moveToNext()) {
			WeatherData bean = iterateCursor(c);
			
			datas.add(bean);
		}
		c.close();
		db.close();
		
		return datas;
	}
	
	/**
	 * 根据device_id查询数据
	 */
	public WeatherData queryWeatherDataByDeviceId(int d_id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from weatherinfo where device_id = ?", new String[]{d_id+""});
		WeatherData bean = null;
		// Only the first matching row is read; the method returns null when no row has this
		// device_id.
		if(c.moveToNext()) {
			bean = iterateCursor(c);
		}
		c.close();
		db.close();
		
		return bean;
	}
	
	/**
	 * Reads the row the cursor is currently on, looking each column up by name, so callers must
	 * have moved the cursor onto a row first.
	 */
	private WeatherData iterateCursor(Cursor c) {
		WeatherData bean = new WeatherData();
		bean.base_id = c.getInt(c.getColumnIndex("base_id"));//基地ID
		bean.partition_id = c.getInt(c.getColumnIndex("partition_id"));//板块ID
		bean.partition_name = c.getString(c.getColumnIndex("partition_name"));//板块name
		bean.device_id = c.getInt(c.getColumnIndex("device_id"));//设备ID
		bean.device_sn = c.getString(c.getColumnIndex("device_sn"));//设备sn
		bean.device_name = c.getString(c.getColumnIndex("device_name"));//设备说明
		bean.air_temp = c.getFloat(c.getColumnIndex("air_temp"));//空气温度
		bean.air_humi = c.getFloat(c.getColumnIndex("air_humi"));//空气湿度
		bean.soil_temp = c.getFloat(c.getColumnIndex("soil_temp"));//土壤温度
		bean.soil_humi = c.getFloat(c.getColumnIndex("soil_humi"));//土壤湿度
		bean.illumination = c.getFloat(c.getColumnIndex("illumination"));//光照强度
		bean.co2 = c.getFloat(c.getColumnIndex("co2"));//CO2
		bean.wind_velocity = c.getFloat(c.getColumnIndex("wind_velocity"));//风速
		bean.wind_direction = c.getFloat(c.getColumnIndex("wind_direction"));//风向
		bean.atmos = c.getFloat(c.getColumnIndex("atmos"));//大气压强
		bean.radiate = c.getFloat(c.getColumnIndex("radiate"));//辐射强度
		bean.rainfall = c.getFloat(c.getColumnIndex("rainfall"));//雨雪强度
		bean.device_type = c.getInt(c.getColumnIndex("device_type"));//规格
		bean.device_level = c.getInt(c.getColumnIndex("device_level"));//百叶箱层级
		
		return bean;
	}
	
	/**
	 * 根据base_id和device_id更新数据
	 */
	public void updateWeatherDataBy_Id(WeatherData bean) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// Matches on both base_id and device_id; partition_name, device_sn, device_type and
		// device_level are left as stored, and when no row matches nothing changes and no error is
		// raised.
		db.execSQL("update weatherinfo set partition_id = ?,device_name = ?,"
				+ "air_temp = ?,air_humi = ?,soil_temp = ?,soil_humi = ?,"
				+ "illumination = ?,co2 = ?,wind_velocity = ?,"
				+ "wind_direction = ?,atmos = ?,radiate = ?,rainfall = ? where base_id = ? and device_id = ?", 
				new Object[]{bean.partition_id,bean.device_name,
				bean.air_temp,bean.air_humi,bean.soil_temp,bean.soil_humi,
				bean.illumination,bean.co2,bean.wind_velocity,bean.wind_direction,
				bean.atmos,bean.radiate,bean.rainfall,bean.base_id,bean.device_id});
		
		db.close();
	}
	
	/**
	 * 清除数据
	 */
	public void deleteWeatherData() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Removes every row of the table, for all bases.
			db.execSQL("delete from weatherinfo");
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 根据base_id清除数据
	 */
	public void deleteWeatherDataByBaseId(int base_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The int is bound as an argument rather than spliced into the SQL text.
			db.execSQL("delete from weatherinfo where base_id = ?", new Object[]{base_id});
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 根据partition_id清除数据
	 */
	public void deleteWeatherDataByPartitionId(int p_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from weatherinfo where partition_id = ?", new Object[]{p_id});
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 关闭数据库
	 */
	public void close() {
		// The null check lets close() be called more than once without effect.
		if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
}
