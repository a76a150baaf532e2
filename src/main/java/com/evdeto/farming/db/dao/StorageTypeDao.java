/*
 * Caches the storage-type list in the save_type table. Insert replaces the whole table with the
 * given list, and query reads every row back as StorageType beans. Each call opens its own
 * connection from HomeDBHelper and closes it before returning, so the two methods can be called in
 * any order.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evdeto.farming.bean.StorageType;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

public class StorageTypeDao {
    private HomeDBHelper dbHelper;
    public StorageTypeDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new HomeDBHelper(context);
        }
    }


    public void insertStorageType(ArrayList<StorageType> storageTypeList){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and the inserts share one transaction, so a failure part-way leaves the
        // previous rows in place rather than an empty or half-filled table. The exception is
        // printed and swallowed, so the caller gets no signal that the update failed.
        db.beginTransaction();
        try {
            db.delete("save_type",null,null);
            for (StorageType paramStorageType : storageTypeList) {
                ContentValues cv = new ContentValues();
                cv.put("storage_id",paramStorageType.storage_id);
                cv.put("storage_name",paramStorageType.storage_name);
                db.insert("save_type",BaseColumns._ID,cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(db != null){
                db.endTransaction();
                db.close();
            }
        }
    }

    public ArrayList<StorageType> queryStorageType(){
        ArrayList<StorageType> list = null;
        // The connection is closed in the finally block together with the cursor, so nothing stays
        // open after the call.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            list = new ArrayList<StorageType>();
            cursor = db.query("save_type", null, null
                    , null, null, null, null,null);
            if(cursor.moveToFirst()){
                do{
                    StorageType storType = new StorageType();
                    storType.storage_id = cursor.getInt(cursor.getColumnIndex("storage_id"));
                    storType.storage_name = cursor.getString(cursor.getColumnIndex("storage_name"));
                    list.add(storType);
                }while(cursor.moveToNext());
            } else {
                // no rows at all yields null rather than an empty list
                list = null;
            }
        } catch (Exception e) {
            // An exception drops the partial rows and returns null, the same result as an empty
            // table, so callers must null-check.
            list = null;
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            if(null!=db){
                db.close();
            }
        }
        return list;
    }
}
