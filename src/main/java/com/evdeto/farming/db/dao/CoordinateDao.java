/*
 * Reads and writes boundary points in HomeDBHelper's coordinate table; each point holds corX and
 * corY as text and an optional base_id. Methods that take an SQLiteDatabase run on the caller's
 * connection and leave it open, which lets BaseInfoDao nest them inside its own transaction. The
 * other methods open the helper's connection and close it when done. Points without a base_id form
 * a separate set, which insertCoordinate replaces on its own.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

public class CoordinateDao {

    private HomeDBHelper dbHelper;

    public CoordinateDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new HomeDBHelper(context);
        }
    }
    
    /**
     * Opens a nested transaction on the caller's db and gives every point the same baseId. An
     * insert error is printed and swallowed, and the transaction ends without success. Inside an
     * outer transaction, Android then rolls the whole outer transaction back when that one ends.
     */
    public void insertCoordinateByBaseId(SQLiteDatabase db, ArrayList<PartitionPosition> list, Integer baseId) {
        db.beginTransaction();
        try{
            for(PartitionPosition coordinate : list){
                ContentValues cv = new ContentValues();
                cv.put("corX", coordinate.corX);
                cv.put("corY", coordinate.corY);
                cv.put("base_id", baseId);
                db.insertOrThrow("coordinate", "_id", cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public void insertCoordinate(ArrayList<PartitionPosition> list) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            // Only unlinked points are replaced; rows tied to a base survive, so data written
            // through BaseInfoDao is left alone.
            db.delete("coordinate", "base_id IS NULL", null);
            for(PartitionPosition coordinate : list){
                ContentValues cv = new ContentValues();
                cv.put("corX", coordinate.corX);
                cv.put("corY", coordinate.corY);
                db.insertOrThrow("coordinate", "_id", cv);
            }
            db.setTransactionSuccessful();
        }finally
        {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * base_id is matched as bound text. Returns an empty list when the base has no points and null
     * on error. Only the cursor is closed, because the connection belongs to the caller.
     */
    public ArrayList<PartitionPosition> queryCoordinateByBaseId(SQLiteDatabase db, String baseid) {
        Cursor cursor = null;
        try {
            cursor = db.query("coordinate" , null, "base_id= ?", new String[]{baseid}, null, null, null, null);
            ArrayList<PartitionPosition> list = new ArrayList<PartitionPosition>();
            while(cursor.moveToNext()){
                PartitionPosition coordinate = new PartitionPosition();
                coordinate.corX = cursor.getString(cursor.getColumnIndex("corX"));
                coordinate.corY = cursor.getString(cursor.getColumnIndex("corY"));
                list.add(coordinate);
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
     * Returns every point, whether linked to a base or not, then closes the connection.
     */
    public ArrayList<PartitionPosition> queryCoordinate() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("coordinate" , null, null, null, null, null, null, null);
            ArrayList<PartitionPosition> list = new ArrayList<PartitionPosition>();
            while(cursor.moveToNext()){
                PartitionPosition coordinate = new PartitionPosition();
                coordinate.corX = cursor.getString(cursor.getColumnIndex("corX"));
                coordinate.corY = cursor.getString(cursor.getColumnIndex("corY"));
                list.add(coordinate);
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
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * Deletes every point, linked or not, in a nested transaction on the caller's db. An error is
     * printed and the delete is rolled back.
     */
    public void deleteCoordinate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.delete("coordinate", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
