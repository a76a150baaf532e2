/*
 * Keeps crop rows in two tables of the HomeDBHelper database. The "plant" table is replaced
 * wholesale by insertPlantInfo and read back by base, tunnel or plant id. The "plantinfo" table is
 * replaced by executeInsertPlantInfoSql and read for name and image by
 * getPlantInfo4SensorByTunnelId. The list queries and insertPlantInfo close the database they open
 * before returning, while the single-value lookups close only their cursor. The two plantinfo
 * methods take a caller's database, fall back to the helper when it is null, and neither close nor
 * wrap it in a transaction.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.GatherData;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class PlantInfoDao {
	private static final String TAG = "PlantInfoDao";
	/**
	 * Source of every database handle used here; because the list methods close the handle they
	 * get, each call asks the helper again for an open one.
	 */
	private HomeDBHelper dbHelper;

	public PlantInfoDao(Context context) {
		dbHelper = new HomeDBHelper(context);
	}

	/**
	 * Only the helper is kept; every method still obtains its database from it or from its own
	 * argument.
	 */
	public PlantInfoDao(HomeDBHelper dbHelper, SQLiteDatabase db) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Makes the plant table hold exactly the given list. A null or empty list commits an emptied
	 * table. An SQLException rolls back the delete and any inserts, so the earlier rows survive;
	 * the error is logged and not rethrown.
	 */
	public void insertPlantInfo(ArrayList<PlantInfo> plantInfos) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = null;
		try {
			// Deleting inside the same transaction means the old rows come back if any insert
			// below fails.
			db.delete("plant", null, null);
			if (plantInfos != null && !plantInfos.isEmpty()) {
				for (PlantInfo info : plantInfos) {
					values = new ContentValues();
					values.put("real_plant_id", info.real_plant_id);
					values.put("base_id", info.base_id);
					values.put("tunnel_id", info.tunnel_id);
					values.put("tunnel_name", info.tunnel_name);
					values.put("plant_name", info.plant_name);
					values.put("plant_begin_time", info.plant_begin_time);
					values.put("keeper_id", info.keeper_id);
					values.put("plant_standard", info.plant_standard);
					// insertOrThrow raises SQLException on failure, which leaves the loop before
					// setTransactionSuccessful and so causes a rollback.
					db.insertOrThrow("plant", "_id", values);
				}
			}
			// Reached only after every insert succeeded; without it endTransaction would roll
			// everything back.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e(TAG + "-insert function has sql error", e);
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	/**
	 * Maps each plant row with this base_id into a PlantInfo with is_checked cleared. It returns
	 * null, not an empty list, both when nothing matches and when an exception is caught. The id
	 * is concatenated into the clause, so 7 gives " base_id =7".
	 */
	public ArrayList<PlantInfo> queryBasePlantInfos(int baseId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String where = " base_id =" + baseId;
		Cursor cursor = null;
		PlantInfo info;
		try {
			cursor = db.query("plant", null, where, null, null, null, null);
			// A false result means no rows, which falls through to the shared cleanup and the null
			// return.
			if (cursor.moveToFirst()) {
				ArrayList<PlantInfo> infos = new ArrayList<PlantInfo>();
				do {
					info = new PlantInfo();
					info.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
					info.real_plant_id = cursor.getInt(cursor.getColumnIndex("real_plant_id"));
					info.tunnel_id = cursor.getInt(cursor.getColumnIndex("tunnel_id"));
					info.tunnel_name = cursor.getString(cursor.getColumnIndex("tunnel_name"));
					info.plant_name = cursor.getString(cursor.getColumnIndex("plant_name"));
					info.plant_begin_time = cursor.getLong(cursor.getColumnIndex("plant_begin_time"));
					info.keeper_id = cursor.getInt(cursor.getColumnIndex("keeper_id"));
					info.plant_standard = cursor.getInt(cursor.getColumnIndex("plant_standard"));
					info.is_checked = false;
					infos.add(info);
				} while (cursor.moveToNext());
				// Closed here because the return below skips the cleanup after the try block.
				cursor.close();
				db.close();
				return infos;
			}
		} catch (Exception e) {
			L.e(TAG + "-query function has sql error", e);
		}
		// Cleanup for the no-rows and exception paths; the cursor is still null if query itself
		// threw.
		if (cursor != null)
			cursor.close();
		db.close();
		return null;
	}

	/**
	 * 获取该大棚下的作物信息
	 * 
	 * @param tunnelId
	 * @return
	 */
	public ArrayList<PlantInfo> queryPlantTunnelInfos(int tunnelId) {
		// Same mapping and null-on-empty rule as queryBasePlantInfos, filtered on tunnel_id
		// instead.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String where = " tunnel_id=" + tunnelId;
		Cursor cursor = null;
		PlantInfo info;
		try {
			cursor = db.query("plant", null, where, null, null, null, null);
			if (cursor.moveToFirst()) {
				ArrayList<PlantInfo> infos = new ArrayList<PlantInfo>();
				do {
					info = new PlantInfo();
					info.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
					info.real_plant_id = cursor.getInt(cursor.getColumnIndex("real_plant_id"));
					info.tunnel_id = cursor.getInt(cursor.getColumnIndex("tunnel_id"));
					info.tunnel_name = cursor.getString(cursor.getColumnIndex("tunnel_name"));
					info.plant_name = cursor.getString(cursor.getColumnIndex("plant_name"));
					info.plant_begin_time = cursor.getLong(cursor.getColumnIndex("plant_begin_time"));
					info.keeper_id = cursor.getInt(cursor.getColumnIndex("keeper_id"));
					info.plant_standard = cursor.getInt(cursor.getColumnIndex("plant_standard"));
					info.is_checked = false;
					infos.add(info);
				} while (cursor.moveToNext());
				cursor.close();
				db.close();
				return infos;
			}
		} catch (Exception e) {
			L.e(TAG + "-query function has sql error", e);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return null;
	}

	/**
	 * 获取该基地下的作物信息
	 * 
	 * @param base_id
	 * @return
	 */
	public ArrayList<PlantInfo> queryPlantInfos(int base_id) {
		// Same filter, mapping and return rules as queryBasePlantInfos.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String where = " base_id=" + base_id;
		Cursor cursor = null;
		PlantInfo info;
		try {
			cursor = db.query("plant", null, where, null, null, null, null);
			if (cursor.moveToFirst()) {
				ArrayList<PlantInfo> infos = new ArrayList<PlantInfo>();
				do {
					info = new PlantInfo();
					info.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
					info.real_plant_id = cursor.getInt(cursor.getColumnIndex("real_plant_id"));
					info.tunnel_id = cursor.getInt(cursor.getColumnIndex("tunnel_id"));
					info.tunnel_name = cursor.getString(cursor.getColumnIndex("tunnel_name"));
					info.plant_name = cursor.getString(cursor.getColumnIndex("plant_name"));
					info.plant_begin_time = cursor.getLong(cursor.getColumnIndex("plant_begin_time"));
					info.keeper_id = cursor.getInt(cursor.getColumnIndex("keeper_id"));
					info.plant_standard = cursor.getInt(cursor.getColumnIndex("plant_standard"));
					info.is_checked = false;
					infos.add(info);
				} while (cursor.moveToNext());
				cursor.close();
				db.close();
				return infos;
			}
		} catch (Exception e) {
			L.e(TAG + "-query function has sql error", e);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return null;
	}

	/**
	 * Binds plantId as a query argument and returns plant_name from the first matching row, or
	 * null when none matches; the database handle is left open.
	 */
	public String queryPlantNameFromPlantId(String plantId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select plant_name from plant where real_plant_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { plantId });
		String name = null;
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("plant_name"));
		}
		cursor.close();
		return name;
	}

	/**
	 * Returns 0 when no row matches, which cannot be told apart from a stored standard of 0.
	 */
	public int queryPlantstandardFromPlantId(String plantId) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select plant_standard from plant where real_plant_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { plantId });
		int standard = 0;
		if (cursor.moveToFirst()) {

			standard = cursor.getInt(cursor.getColumnIndex("plant_standard"));
		}
		cursor.close();
		return standard;

	}

	/**
	 * Several plant rows can share a tunnel_id; the name comes from whichever row the cursor
	 * returns first, or null if there are none.
	 */
	public String queryTunnelNameFromTunnelId(String tunnelID) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select tunnel_name from plant where tunnel_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { tunnelID });
		String tunnelName = null;
		if (cursor.moveToFirst()) {
			tunnelName = cursor.getString(cursor.getColumnIndex("tunnel_name"));
		}
		cursor.close();
		return tunnelName;

	}

	/**
	 * Static, so every PlantInfoDao instance shares one monitor; the empty array serves only as
	 * the object to synchronize on.
	 */
	public final static byte[] _writeLock = new byte[0];

	// 插入植物信息
	public void executeInsertPlantInfoSql(SQLiteDatabase db, ArrayList<PlantInfo> plantInfo) {
		// The fallback handle obtained here is not closed by this method.
		if (db == null)
			db = dbHelper.getWritableDatabase();
		// Empties plantinfo, then inserts one row per element. plantInfo must be non-null. With no
		// transaction of its own, an error mid-loop leaves the rows already inserted unless the
		// caller's database is inside one.
		db.delete("plantinfo", null, null);
		for (int index = 0; index < plantInfo.size(); index++) {
			PlantInfo info = plantInfo.get(index);
			// Substitutes an empty GatherData so the sensor columns get its default values; this
			// also changes the caller's PlantInfo object.
			if (info.gather_data == null) {
				info.gather_data = new GatherData();
			}
			// The 31 columns, 31 placeholders and 31 array values are matched by position, so any
			// column change must be made in all three in step. Note that the plant_id column
			// receives real_plant_id.
			db.execSQL("INSERT INTO plantinfo (base_id,partition_id,partition_name,tunnel_id,tunnel_name,plant_id,plant_name,plant_image,cycle_image,latitude,longitude,health_chart,plant_chart,humiture_chart,"
					+ "air_temp,air_humi,soil_temp,soil_humi,co2,gather_time,illumination,air_temp_alert,air_humi_alert,soil_temp_alert,soil_humi_alert,illumination_alert,co2_alert,dew_point,videoEnable,video_id,plant_standard) values "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
					info.base_id, info.partition_id, info.partition_name, info.tunnel_id, info.tunnel_name,
					info.real_plant_id, info.plant_name, info.plant_image, info.cycle_image, info.latitude,
					info.longitude, info.health_chart, info.plant_chart, info.humiture_chart, info.gather_data.air_temp,
					info.gather_data.air_humi, info.gather_data.soil_temp, info.gather_data.soil_humi,
					info.gather_data.co2, info.gather_data.gather_time, info.gather_data.illumination,
					info.gather_data.air_temp_alert, info.gather_data.air_humi_alert, info.gather_data.soil_temp_alert,
					info.gather_data.soil_humi_alert, info.gather_data.illumination_alert, info.gather_data.co2_alert,
					info.gather_data.dew_point, info.videoEnable, info.video_id, info.plant_standard });
		}
	}

	/**
	 * Under the shared lock, returns name and image for every plantinfo row in the tunnel. The
	 * result is an empty list when none match and null when any exception is caught.
	 */
	public ArrayList<PlantInfo> getPlantInfo4SensorByTunnelId(SQLiteDatabase db, int tunnelId) {
		synchronized (_writeLock) {
			try {
				if (db == null) {
					db = dbHelper.getReadableDatabase();
				}
				String[] columns = { "plant_name", "plant_image" };
				Cursor cursor = db.query("plantinfo", columns, "tunnel_id = ?", new String[] { tunnelId + "" }, null,
						null, null);
				ArrayList<PlantInfo> list = new ArrayList<PlantInfo>();
				// The new cursor starts before the first row, so moveToNext alone visits every
				// row, the first included.
				while (cursor.moveToNext()) {
					PlantInfo info = new PlantInfo();
					info.plant_name = cursor.getString(cursor.getColumnIndex("plant_name"));
					info.plant_image = cursor.getString(cursor.getColumnIndex("plant_image"));
					list.add(info);
				}
				cursor.close();
				return list;
			} catch (Exception e) {
				L.e("unknown error", e);
				return null;
			}
		}
	}

}
