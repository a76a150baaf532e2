/*
 * Caches environment sensor readings in the sensorinfo table and links each sensor to its plants
 * through PlantInfoDao. insertSensorInfos replaces all sensor rows and passes each sensor's plant
 * list to PlantInfoDao, using the same open database inside one transaction. Both query methods
 * map rows to SensorInfo through iterateCursor, but only the lookup by device id also loads
 * plants, matched by tunnel_id. Each public data method opens the database from the helper;
 * close() releases the helper.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.SensorInfo;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: SensorInfo表操作类
 */
public class SensorInfoDao {
    private HomeDBHelper dbHelper;

    public SensorInfoDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    /**
     * @param sensorList
     * @Description 环境传感器信息插入到数据库中
     */
    public void insertSensorInfos(List<SensorInfo> sensorList) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // Deleting every sensor row first makes the table mirror sensorList. There is no
            // catch, so any exception propagates after endTransaction has rolled back the delete
            // and all inserts.
            database.delete("sensorinfo", null, null);
            for (SensorInfo info : sensorList) {
                ContentValues values = new ContentValues();
                values.put("base_id", info.base_id);
                values.put("partition_id", info.partition_id);
                values.put("partition_name", info.partition_name);
                values.put("device_id", info.device_id);
                values.put("device_sn", info.device_sn);
                values.put("device_name", info.device_name);
                values.put("tunnel_id", info.tunnel_id);
                // video_id is taken from the nested video_info object. Reading stores it in the
                // flat video_id field of SensorInfo instead.
                values.put("video_id", info.video_info.video_id);
                values.put("air_temp", info.air_temp);
                values.put("air_humi", info.air_humi);
                values.put("soil_temp", info.soil_temp);
                values.put("soil_humi", info.soil_humi);
                values.put("illumination", info.illumination);
                values.put("co2", info.co2);
                values.put("dew_point", info.dew_point);
                values.put("device_type", info.device_type);
                // Plain insert returns -1 instead of throwing when a row fails. Such a sensor is
                // skipped, and the transaction still commits.
                database.insert("sensorinfo", "_id", values);
                ArrayList<PlantInfo> plantList = info.plant_infos;
                // A new PlantInfoDao is built for each sensor around the same helper and database,
                // so its work runs while this transaction is still open.
                PlantInfoDao plantDao = new PlantInfoDao(dbHelper, database);
                plantDao.executeInsertPlantInfoSql(database, plantList);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * @return List<SensorInfo>
     * @Description 查询数据库中所有的环境传感器信息
     */
    public List<SensorInfo> queryAllSensorInfos() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("sensorinfo", null, null, null, null, null, null);
        // Rows are read in table order, and plant_infos is left unfilled here.
        if (cursor.moveToFirst()) {
            List<SensorInfo> sensorInfos = new ArrayList<SensorInfo>();
            do {
                SensorInfo info = iterateCursor(cursor);
                sensorInfos.add(info);
            } while (cursor.moveToNext());
            cursor.close();
            database.close();
            return sensorInfos;
        }
        cursor.close();
        // The result is null, not an empty list, when the table has no rows.
        return null;
    }

    /**
     * @param deviceId 传感器的id
     * @return SensorInfo 返回对应的传感器信息
     * @Description 查询数据库中对应的环境传感器信息
     */
    public SensorInfo querySensorInfoByDeviceId(int deviceId) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("sensorinfo", null, "device_id = ?",
                new String[]{"" + deviceId}, null, null, null);
        if (cursor.moveToFirst()) {
            SensorInfo info = null;
            // If several rows share the device id, each one is read and gets its plants loaded,
            // but only the last one is returned.
            do {
                info = iterateCursor(cursor);
                PlantInfoDao dao = new PlantInfoDao(dbHelper, database);
                // Plants are looked up by the sensor's tunnel_id, not by its device id.
                info.plant_infos = dao.getPlantInfo4SensorByTunnelId(database, info.tunnel_id);
            } while (cursor.moveToNext());
            cursor.close();
            database.close();
            return info;
        }
        cursor.close();
        return null;
    }

    /**
     * @Description 遍历cursor，将数据读取到SensorInfo中
     */
    private SensorInfo iterateCursor(Cursor cursor) {
        SensorInfo info = new SensorInfo();
        // getColumnIndex returns -1 for a missing column rather than throwing, so every column
        // read here must exist in sensorinfo.
        info._id = cursor.getInt(cursor.getColumnIndex("_id"));
        info.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
        info.partition_id = cursor.getInt(cursor.getColumnIndex("partition_id"));
        info.partition_name = cursor.getString(cursor.getColumnIndex("partition_name"));
        info.device_id = cursor.getInt(cursor.getColumnIndex("device_id"));
        info.device_sn = cursor.getString(cursor.getColumnIndex("device_sn"));
        info.device_name = cursor.getString(cursor.getColumnIndex("device_name"));
        info.tunnel_id = cursor.getInt(cursor.getColumnIndex("tunnel_id"));
        info.video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
        info.air_temp = cursor.getFloat(cursor.getColumnIndex("air_temp"));
        info.air_humi = cursor.getFloat(cursor.getColumnIndex("air_humi"));
        info.soil_temp = cursor.getFloat(cursor.getColumnIndex("soil_temp"));
        info.soil_humi = cursor.getFloat(cursor.getColumnIndex("soil_humi"));
        info.illumination = cursor.getFloat(cursor.getColumnIndex("illumination"));
        info.co2 = cursor.getFloat(cursor.getColumnIndex("co2"));
        info.dew_point = cursor.getFloat(cursor.getColumnIndex("dew_point"));
        info.device_type = cursor.getInt(cursor.getColumnIndex("device_type"));
        return info;
    }

    /**
     * Releases the helper and nulls it, so a repeated call does nothing.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

}
