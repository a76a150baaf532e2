/*
 * Caches Unit beans in the unit table. insertUnit swaps the whole table for the given list inside
 * one transaction, and queryUnit reads every row back with its id, name and goods_unit_type. Each
 * method opens and closes its own connection, so calls need no particular order.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evdeto.farming.bean.Unit;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

public class UnitDao {
    private HomeDBHelper dbHelper;
    public UnitDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new HomeDBHelper(context);
        }
    }

    public void insertUnit(ArrayList<Unit> unitList){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // On any exception the success mark is skipped, so endTransaction rolls back the delete as
        // well and the previous units survive. The error is only printed.
        db.beginTransaction();
        try {
            db.delete("unit",null,null);
            for (Unit paramUnit : unitList) {
                ContentValues cv = new ContentValues();
                cv.put("unit_id",paramUnit.unit_id);
                cv.put("unit_name",paramUnit.unit_name);
                cv.put("goods_unit_type",paramUnit.goods_unit_type);
                db.insert("unit",BaseColumns._ID,cv);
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

    public ArrayList<Unit> queryUnit(){
        ArrayList<Unit> list = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            list = new ArrayList<Unit>();
            // goods_unit_type is stored and read back as an int, alongside the unit's id and name.
            cursor = db.query("unit", null, null, null, null, null, null,null);
            if(cursor.moveToFirst()){
                do{
                    Unit unit = new Unit();
                    unit.unit_id = cursor.getInt(cursor.getColumnIndex("unit_id"));
                    unit.unit_name = cursor.getString(cursor.getColumnIndex("unit_name"));
                    unit.goods_unit_type = cursor.getInt(cursor.getColumnIndex("goods_unit_type"));
                    list.add(unit);
                }while(cursor.moveToNext());
            } else {
                // no rows at all yields null rather than an empty list
                list = null;
            }
        } catch (Exception e) {
            // An exception drops the partial results and gives null, just as an empty table does,
            // so callers must test for null rather than for an empty list.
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
