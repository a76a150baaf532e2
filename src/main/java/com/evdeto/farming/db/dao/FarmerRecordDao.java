/*
 * Links farmers to a record in the farmer table of the database behind HomeDBHelper, keyed by
 * farm_record_id. Insert and query run on a SQLiteDatabase supplied by the caller. The delete
 * opens its own handle through the helper, and close releases that helper.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class FarmerRecordDao {

    private final static String TAG = "FarmerRecordDao";
    private HomeDBHelper dbHelper;

    public FarmerRecordDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    //添加人员信息到数据表
    public void insertCacheFarms_2(SQLiteDatabase db, int recordId, ArrayList<FarmerInfo> infos) {
        // Works inside the caller's database and does not close it. The batch shares one
        // transaction, so a failed insert rolls back every row of this call, and errors are only
        // logged. A null list ends up in the general catch.
        db.beginTransaction();
        try {
            for (FarmerInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("farm_record_id", recordId);
                values.put("farmer_id", info.farmer_id);
                values.put("farmer_name", info.farmer_name);
                db.insertOrThrow("farmer", "_id", values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            L.e("FarmerRecordDaoSQL error", e);
        } catch (Exception e) {
            L.e("FarmerRecordDaounknown error", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }


    //根据farm_record_id查询关联的人员信息
    public ArrayList<FarmerInfo> queryRecordFarmersById_2(SQLiteDatabase db, int record_id) {
        ArrayList<FarmerInfo> infos = null;
        Cursor cursor = null;
        try {
            cursor = db.query("farmer",
                    null,
                    "farm_record_id = ?",
                    new String[]{record_id + ""},
                    null,
                    null,
                    null);
            // The list is created only when a first row exists, so no match returns null rather
            // than an empty list. A missing column throws IllegalArgumentException, which also
            // gives null.
            if (cursor.moveToFirst()) {
                infos = new ArrayList<FarmerInfo>();
                do {
                    FarmerInfo info = new FarmerInfo();
                    info.farmer_id = cursor.getInt(cursor.getColumnIndexOrThrow("farmer_id"));
                    info.farmer_name = cursor.getString(cursor.getColumnIndexOrThrow("farmer_name"));
                    infos.add(info);
                } while (cursor.moveToNext());
            }
            return infos;
        } catch (IllegalArgumentException e) {
            L.e("FarmerRecordDaoqueryImageInfo function has IllegalArgumentException", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //删除farmer表中farm_record_id不为0的数据
    public void deleteFarmCache_2() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = {0 + ""};
        // Keeps rows whose farm_record_id is 0 and, because NULL != 0 is not true in SQL, rows
        // where it is NULL. For ids 0, 4 and 9, only the 0 row remains.
        db.delete("farmer", "farm_record_id != ?", args);
    }

    /**
     * 关闭数据库<br/>
     * 注意：关闭数据库后，不能再通过本对象访问数据库
     */
    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                // After this, deleteFarmCache_2 would meet a null helper, while the methods taking
                // a db argument are unaffected; a repeated close does nothing.
                dbHelper = null;
            }
        } catch (Exception e) {
            L.e("dbHelper close error", e);
        }
    }
}
