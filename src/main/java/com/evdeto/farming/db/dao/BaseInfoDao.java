/*
 * Stores farm bases in the baseinfo table and their boundary points in the coordinate table, and
 * reads them back in two shapes. insertBaseInfo replaces both tables in one transaction, handing
 * each base's points to CoordinateDao on the same connection. The FarmInformation queries attach
 * each base's points by base_id through that same CoordinateDao. A second group maps rows to
 * BaseInfo under the static _writeLock. Write methods close the connection when done; the
 * FarmInformation queries close only their cursors.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.evdeto.farming.bean.BaseInfo;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoDao {

    private HomeDBHelper dbHelper;

    /**
     * Its ByBaseId methods are given this class's open db, so coordinate writes join the caller's
     * transaction and reads reuse the same connection.
     */
    private final CoordinateDao coordinateDao;
    
    /**
     * Static, so one monitor is shared by every BaseInfoDao instance; only the four methods that
     * synchronize on it are serialized, not insertBaseInfo or the FarmInformation queries.
     */
    public static final byte[] _writeLock = new byte[0];

    public BaseInfoDao(Context context) {
        dbHelper = new HomeDBHelper(context);
        coordinateDao = new CoordinateDao(context);
    }
    
    /**
     * Replaces the whole data set: both tables are emptied first, so an empty list clears them.
     * insertOrThrow makes a failing row leave the loop before setTransactionSuccessful, so the
     * deletes are rolled back too.
     */
    public void insertBaseInfo(ArrayList<FarmInformation> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            db.delete("baseinfo", null, null);
            db.delete("coordinate", null, null);
            for(FarmInformation baseinfo : list){
                ContentValues cv = new ContentValues();
                cv.put("company_id", baseinfo.enterprise_info_id);
                cv.put("base_id", baseinfo.base_id);
                cv.put("base_name", baseinfo.base_name);
                cv.put("image_url", baseinfo.static_picture);
                cv.put("mu_number", baseinfo.mu_number);
                cv.put("corX", baseinfo.coordinate_X);
                cv.put("corY", baseinfo.coordinate_Y);
                cv.put("color", baseinfo.color);
                db.insertOrThrow("baseinfo", "_id", cv);
                // Bases without points get no coordinate rows. The nested transaction swallows its
                // own errors, but if it ends unsuccessfully Android rolls back this enclosing
                // transaction when it ends.
                if(null != baseinfo.coordinate_group&& baseinfo.coordinate_group.size() > 0){
                    coordinateDao.insertCoordinateByBaseId(db, baseinfo.coordinate_group, baseinfo.base_id);
                }
            }
            db.setTransactionSuccessful();
        }finally
        {
            db.endTransaction();
            // The connection is closed here, so the next call reopens it through the helper.
            db.close();
        }
    }

    /**
     * Newest rows first by _id. Fills company, id, name, picture and mu_number, but not corX, corY
     * or color. Returns an empty list for an empty table and null on any error, so callers must
     * handle both.
     */
    public ArrayList<FarmInformation> queryAllBaseInfos() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("baseinfo" , null, null, null, null, null, "_id DESC", null);
            ArrayList<FarmInformation> list = new ArrayList<FarmInformation>();
            while(cursor.moveToNext()){
                FarmInformation baseinfo = new FarmInformation();
                baseinfo.enterprise_info_id = cursor.getInt(cursor.getColumnIndex("company_id"));
                baseinfo.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
                baseinfo.base_name = cursor.getString(cursor.getColumnIndex("base_name"));
                baseinfo.static_picture = cursor.getString(cursor.getColumnIndex("image_url"));
                baseinfo.mu_number = cursor.getDouble(cursor.getColumnIndex("mu_number"));
                // One extra query per base on the same open connection; base_id is turned into
                // text so it can be bound.
                baseinfo.coordinate_group =  coordinateDao.queryCoordinateByBaseId(db, String.valueOf(baseinfo.base_id));
                list.add(baseinfo);
            }
            return list;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Like queryAllBaseInfos, but skips rows whose base_id equals baseid and leaves mu_number
     * unread. For rows with base_id 1, 2, 3 inserted in that order and baseid "2", the result is
     * base 3 then base 1.
     */
    public ArrayList<FarmInformation> queryBaseInfosNoDefaultBase(String baseid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("baseinfo" , null, "base_id!= ?", new String[]{baseid}, null, null, "_id DESC", null);
            ArrayList<FarmInformation> list = new ArrayList<FarmInformation>();
            while(cursor.moveToNext()){
                FarmInformation baseinfo = new FarmInformation();
                baseinfo.enterprise_info_id = cursor.getInt(cursor.getColumnIndex("company_id"));
                baseinfo.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
                baseinfo.base_name = cursor.getString(cursor.getColumnIndex("base_name"));
                baseinfo.static_picture = cursor.getString(cursor.getColumnIndex("image_url"));
                baseinfo.coordinate_group =  coordinateDao.queryCoordinateByBaseId(db, String.valueOf(baseinfo.base_id));
                list.add(baseinfo);
            }
            return list;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * The only FarmInformation query that also reads corX, corY and color. No ORDER BY is given,
     * so rows sharing a base_id come back in SQLite's order.
     */
    public ArrayList<FarmInformation> queryBaseInfosByBaseId(String baseid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("baseinfo" , null, "base_id = ?",  new String[]{baseid}, null, null, null, null);
            ArrayList<FarmInformation> list = new ArrayList<FarmInformation>();
            while(cursor.moveToNext()){
                FarmInformation baseinfo = new FarmInformation();
                baseinfo.enterprise_info_id = cursor.getInt(cursor.getColumnIndex("company_id"));
                baseinfo.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
                baseinfo.base_name = cursor.getString(cursor.getColumnIndex("base_name"));
                baseinfo.static_picture = cursor.getString(cursor.getColumnIndex("image_url"));
                baseinfo.coordinate_X = cursor.getDouble(cursor.getColumnIndex("corX"));
                baseinfo.coordinate_Y = cursor.getDouble(cursor.getColumnIndex("corY"));
                baseinfo.color = cursor.getString(cursor.getColumnIndex("color"));
                baseinfo.coordinate_group =  coordinateDao.queryCoordinateByBaseId(db, String.valueOf(baseinfo.base_id));
                list.add(baseinfo);
            }
            return list;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Every match is visited and the last base_id wins, so duplicate names resolve to the final
     * row. -1 covers both no match and a query error.
     */
    public int queryBaseIdbyName(String baseName) {
        int baseId = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("baseinfo" , new String[] {"base_id"},  "base_name=?", new String[] {baseName}, null, null, null, null);
            while(cursor.moveToNext()){
                baseId = cursor.getInt(cursor.getColumnIndex("base_id"));
            }
            return baseId;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public BaseInfo getDefaultBaseInfo() {
        synchronized (_writeLock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The inner query takes the two smallest base_ids and the outer query picks the larger
            // of them. Ids 3, 7, 9 give 7; a single row 3 gives 3; an empty table leaves baseInfo
            // null.
            Cursor cursor = db.rawQuery("select company_id,base_id from (select company_id,base_id from ( select company_id,base_id from baseinfo order by base_id  limit 2)) order by base_id desc limit 1", null);
            BaseInfo baseInfo = null;
            if (cursor.moveToNext()) {
                baseInfo = new BaseInfo();
                baseInfo.company_id = cursor.getInt(cursor.getColumnIndex("company_id"));
                baseInfo.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
            }
            cursor.close();
            db.close();
            return baseInfo;
        }
    }

    /**
     * Maps the current row without moving the cursor. Callers select * so that all six columns it
     * reads are present.
     */
    private BaseInfo iterateCursor(Cursor cursor) {
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.x = cursor.getDouble(cursor.getColumnIndex("x"));
        baseInfo.y = cursor.getDouble(cursor.getColumnIndex("y"));
        baseInfo.company_id = cursor.getInt(cursor.getColumnIndex("company_id"));
        baseInfo.company_name = cursor.getString(cursor.getColumnIndex("company_name"));
        baseInfo.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
        baseInfo.base_name = cursor.getString(cursor.getColumnIndex("base_name"));

        return baseInfo;
    }

    /**
     * Groups bases by company_id in table order. Rows (5,a), (5,b), (8,c) give 5 -> [a, b] and 8
     * -> [c]. A negative indexOfKey marks an unseen company and starts a new list; later rows
     * append to that list.
     */
    public SparseArray<List<BaseInfo>> getAllBaseInfosForSparseArray() {
        synchronized (_writeLock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from baseinfo", null);
            SparseArray<List<BaseInfo>> sparseArray = new SparseArray<>();
            while (cursor.moveToNext()) {
                BaseInfo baseInfo = iterateCursor(cursor);
                if (sparseArray.indexOfKey(baseInfo.company_id) < 0) {
                    List<BaseInfo> baseInfos = new ArrayList<>();
                    baseInfos.add(baseInfo);
                    sparseArray.append(baseInfo.company_id, baseInfos);
                } else {
                    sparseArray.get(baseInfo.company_id).add(baseInfo);
                }
            }
            cursor.close();
            db.close();
            return sparseArray;
        }
    }

    public List<BaseInfo> getBaseInfosByCompanyId(int companyId) {
        synchronized (_writeLock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The int is bound as text by concatenation. An unknown company gives an empty list,
            // never null.
            Cursor cursor = db.rawQuery("select * from baseinfo where company_id = ?", new String[]{companyId + ""});
            List<BaseInfo> baseInfos = new ArrayList<>();
            while (cursor.moveToNext()) {
                BaseInfo baseInfo = iterateCursor(cursor);
                baseInfos.add(baseInfo);
            }
            cursor.close();
            db.close();
            return baseInfos;
        }
    }

    /**
     * Clears only baseinfo; coordinate rows stay until the next insertBaseInfo or a CoordinateDao
     * delete.
     */
    public void deleteAllBaseInfos() {
        synchronized (_writeLock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.execSQL("delete from baseinfo");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Closes the helper's open connection but keeps the helper, so a later call reopens the
     * database.
     */
    public void close()
    {
        if (dbHelper != null)
        {
            dbHelper.close();
        }
    }
}
