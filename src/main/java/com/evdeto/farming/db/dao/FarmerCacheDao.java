/*
 * Keeps a local copy of farmer lists in the database opened through CacheDBHelper. One group of
 * methods opens its own handle through the helper: insertFarmer replaces the whole farmer table,
 * the query methods read it back, and the delete methods trim farmer_cache. The other group works
 * on a SQLiteDatabase handed in by the caller and links farmers to a cache entry in farmer_cache,
 * either by farm_cache_id or by cache_record_id. close drops the helper, so it has to come after
 * every call that opens a handle through it.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.db.CacheDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class FarmerCacheDao {

    private final static String TAG = "FarmerDao";

    /**
     * Set to null by close; after that, methods that open their own database through it throw
     * NullPointerException, while the methods given a db argument never touch it.
     */
    private CacheDBHelper dbHelper;

    public FarmerCacheDao(Context context) {
        dbHelper = new CacheDBHelper(context);
    }

    /**
     * Replaces all rows of farmer with the given list. A null list returns at once and leaves the
     * table as it was, while an empty list clears it.
     */
    public void insertFarmer(ArrayList<FarmerInfo> farmerInfos) {

        if (farmerInfos == null) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and the inserts share this transaction: if any insert throws SQLException,
        // the transaction is never marked successful, endTransaction rolls it back, and the old
        // rows survive.
        db.beginTransaction();

        try {
            //在插入数据前，先清空表中数据
            db.delete("farmer", null, null);

            for (FarmerInfo info : farmerInfos) {
                ContentValues values = new ContentValues();
                values.put("farmer_id", info.farmer_id);
                values.put("farmer_name", info.farmer_name);
                values.put("base_id", info.base_id);
                // insertOrThrow raises SQLException for a failed row instead of returning -1,
                // which is what lets the catch below abandon the whole batch.
                db.insertOrThrow("farmer", "_id", values);
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // Only SQLException is caught; any other exception still rolls back in the finally
            // block but then reaches the caller.
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns every farmer row with only farmer_id and farmer_name filled, since base_id is not
     * read back. No rows give an empty list and any exception gives null, so callers can tell the
     * two apart.
     */
    public ArrayList<FarmerInfo> queryFarmer() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<FarmerInfo> infos = null;
        Cursor cursor = null;


        try {
            cursor = db.query("farmer", null, null, null, null, null, null, null);
            infos = new ArrayList<FarmerInfo>();
            while (cursor.moveToNext()) {
                FarmerInfo info = new FarmerInfo();
                info.farmer_id = cursor.getInt(cursor.getColumnIndex("farmer_id"));
                info.farmer_name = cursor.getString(cursor.getColumnIndex("farmer_name"));
                infos.add(info);
            }

            return infos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up one farmer by farmer_id, passed as a bound string argument. The loop body returns
     * on its first pass, so it acts as a plain check: the first matching row is returned, and both
     * no match and an exception give null.
     */
    public FarmerInfo queryFarmerById(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;


        try {
            cursor = db.query("farmer", null, "farmer_id=?", new String[]{id}, null, null, null, null);
            while (cursor.moveToFirst()) {
                FarmerInfo info = new FarmerInfo();
                info.farmer_id = cursor.getInt(cursor.getColumnIndex("farmer_id"));
                info.farmer_name = cursor.getString(cursor.getColumnIndex("farmer_name"));
                return info;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Returns farmers of the given base plus those whose base_id is 0. For baseId 5 the clause
     * reads "base_id =5 or base_id = 0", matching rows of base 5 and base 0. An empty result gives
     * an empty list and an exception gives null.
     */
    public ArrayList<FarmerInfo> queryBaseFarmer(int baseId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<FarmerInfo> infos = null;
        Cursor cursor = null;


        try {
            cursor = db.query("farmer", null, " base_id =" + baseId + " or base_id = 0", null, null, null, null, null);
            infos = new ArrayList<FarmerInfo>();
            while (cursor.moveToNext()) {
                FarmerInfo info = new FarmerInfo();
                info.farmer_id = cursor.getInt(cursor.getColumnIndex("farmer_id"));
                info.farmer_name = cursor.getString(cursor.getColumnIndex("farmer_name"));
                infos.add(info);
            }

            return infos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    //添加人员信息到缓存表
    public void insertCacheFarms(SQLiteDatabase db, int farmCacheId, ArrayList<FarmerInfo> infos) {
        // Runs on the caller's database and leaves it open; this method only begins and ends its
        // own transaction around the inserts, so a failed insert rolls back every row of this
        // call.
        db.beginTransaction();
        try {
            for (FarmerInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("farm_cache_id", farmCacheId);
                values.put("farmer_id", info.farmer_id);
                values.put("farmer_name", info.farmer_name);
                db.insertOrThrow("farmer_cache", "_id", values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // Errors are logged and swallowed, so the caller learns of a rolled-back batch only
            // from the log. A null list lands in the general catch as a NullPointerException.
            L.e("FarmerDaoSQL error", e);
        } catch (Exception e) {
            L.e("FarmerDaounknown error", e);
        } finally {
            db.endTransaction();
        }
    }

    //添加人员信息到缓存表
    public void insertCacheFarms_2(SQLiteDatabase db, int recordId, ArrayList<FarmerInfo> infos) {
        // Same flow as insertCacheFarms, but the rows are linked through cache_record_id, and
        // farm_cache_id is left unset.
        db.beginTransaction();
        try {
            for (FarmerInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("cache_record_id", recordId);
                values.put("farmer_id", info.farmer_id);
                values.put("farmer_name", info.farmer_name);
                db.insertOrThrow("farmer_cache", "_id", values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            L.e("FarmerDaoSQL error", e);
        } catch (Exception e) {
            L.e("FarmerDaounknown error", e);
        } finally {
            db.endTransaction();
        }
    }

    //根据farm_cache_id查询关联的人员信息
    public ArrayList<FarmerInfo> queryRecordFarmersById(SQLiteDatabase db, int farm_cache_id) {
        ArrayList<FarmerInfo> infos = null;
        Cursor cursor = null;
        try {
            cursor = db.query("farmer_cache",
                    null,
                    "farm_cache_id = ?",
                    new String[]{farm_cache_id + ""},
                    null,
                    null,
                    null);
            // infos is created only when a first row exists, so no match returns null rather than
            // an empty list.
            if (cursor.moveToFirst()) {
                infos = new ArrayList<FarmerInfo>();
                do {
                    FarmerInfo info = new FarmerInfo();
                    // getColumnIndexOrThrow raises IllegalArgumentException when the column is
                    // missing, and that is the only exception caught here; others reach the
                    // caller.
                    info.farmer_id = cursor.getInt(cursor.getColumnIndexOrThrow("farmer_id"));
                    info.farmer_name = cursor.getString(cursor.getColumnIndexOrThrow("farmer_name"));
                    infos.add(info);
                } while (cursor.moveToNext());
            }
            return infos;
        } catch (IllegalArgumentException e) {
            L.e("FarmerDaoqueryImageInfo function has IllegalArgumentException", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //根据cache_record_id查询关联的人员信息
    public ArrayList<FarmerInfo> queryRecordFarmersById_2(SQLiteDatabase db, int record_id) {
        // Mirrors queryRecordFarmersById but keys on cache_record_id. It returns null when nothing
        // matches or a column is missing.
        ArrayList<FarmerInfo> infos = null;
        Cursor cursor = null;
        try {
            cursor = db.query("farmer_cache",
                    null,
                    "cache_record_id = ?",
                    new String[]{record_id + ""},
                    null,
                    null,
                    null);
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
            L.e("FarmerDaoqueryImageInfo function has IllegalArgumentException", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //删除farmer_cache表中cache_record_id不为0的数据
    public void deleteFarmCache_2() {
        // Opens its own writable database through dbHelper. For rows with cache_record_id 0, 3 and
        // 8, only the 0 row remains.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = {0 + ""};
        // In SQL, NULL != 0 is not true, so rows whose cache_record_id is NULL are kept along with
        // those equal to 0.
        db.delete("farmer_cache", "cache_record_id != ?", args);
    }

    //根据farm_cache_id删除相应的人员数据
    public void deleteCacheByCacheId(int cacheId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = {cacheId + ""};
        // Removes every farmer_cache row with that farm_cache_id; the int is bound as text, so 7
        // is passed as "7".
        db.delete("farmer_cache", "farm_cache_id = ?", args);
    }

    /**
     * 关闭缓存数据库<br/>
     * 注意：关闭数据库后，程序不能再有任何缓存访问
     */
    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                // Clearing the field makes a second close do nothing; any failure while closing is
                // only logged.
                dbHelper = null;
            }
        } catch (Exception e) {
            L.e("dbHelper close error", e);
        }
    }
}
