/*
 * Keeps cached plan content as text rows in CacheDBHelper's record table, each tagged with an
 * integer farm_cache_id. insertCachePlan adds records. They can be looked up by content or by id,
 * and deleted by id or all at once. Every method opens its connection through the one helper built
 * in the constructor. close releases that helper and clears the field.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdeto.farming.db.CacheDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

/**
 * 缓存记录库接口方法
 */
public class CacheDao {
    private static final String TAG = "CacheDao";
    
    private CacheDBHelper dbHelper;

    /**
     * The field is always null at this point, so each instance builds its own helper.
     */
    public CacheDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new CacheDBHelper(context);
        }
    }
    
   /**
    * Empty or null content is rejected before the database is opened. The early returns inside the
    * catch blocks still pass through finally, so the transaction ends unmarked and is rolled back.
    */
   public boolean insertCachePlan(String planContent, int farmCacheId) {
        if (TextUtils.isEmpty(planContent)) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("record_content", planContent);
            cv.put("farm_cache_id", farmCacheId);
            db.insert(CacheDBHelper.TABLE_CACHE_RECORD, "_id", cv);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            L.e("CacheDao insert productions function sql error",ex);
            return false;
        } catch (Exception e) {
            L.e("CacheDao insert productions function error",e);
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
   }
    
    /**
     * Returns all cached records, newest first, or null when there are none or the query fails.
     */
    public ArrayList<String> queryCachePlan() {
        ArrayList<String> mList = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db =  dbHelper.getWritableDatabase();
            try {
                cursor = db.query(CacheDBHelper.TABLE_CACHE_RECORD, null, null, null, null, null, "_id DESC");
                // moveToFirst is false on an empty table, which gives null rather than an empty
                // list.
                if (cursor.moveToFirst()) {
                    do {
                        mList.add(cursor.getString(cursor.getColumnIndex("record_content")));                           
                    } while (cursor.moveToNext());
                    return mList;
                }
                return null;
            } catch (IllegalArgumentException e) {
                L.e("CacheDao-queryCachePlan-IllegalArgumentException", e);
                return null;
            }  catch (Exception e1) {
                L.e("CacheDao-queryCachePlan-UnknownException", e1);
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }               
        }
    }

    /**
     * Returns the farm_cache_id of the first row whose content matches exactly. 0 stands for both
     * no match and a query error.
     */
    public int queryCacheIdByContent(String content) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select farm_cache_id from cache_record where record_content = ?", new String[]{content });
            if (cursor.moveToFirst()) {
                return  cursor.getInt(cursor.getColumnIndex("farm_cache_id"));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * True only when a row with that id exists and the first such row has non-empty content. A
     * missing row, null or empty text, or an error all give false.
     */
    public boolean queryCacheJsonById(int cacheId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select record_content from cache_record where farm_cache_id = ?", new String[]{"" + cacheId});
            if (cursor.moveToFirst()) {
                return !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("record_content")));
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Removes every row with that id, outside any transaction, and leaves the connection open.
     */
    public void deleteCacheRecord(int cacheId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(CacheDBHelper.TABLE_CACHE_RECORD, "farm_cache_id = ?", new String[]{"" + cacheId });
    }

    public void deleteCacheTable()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes all rows but keeps the table itself.
        db.delete(CacheDBHelper.TABLE_CACHE_RECORD, null, null);
    }

    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                // With the field cleared, any later call on this instance throws on the null
                // helper, so a closed CacheDao must be replaced rather than reused.
                dbHelper = null;
            }
        } catch (Exception e) {
            L.e("cacheDBHelper close error", e);
        }
    }
}
