/*
 * Stores crop breeds as floristics_id and name rows in the plant_breed table and reads them back,
 * either all of them or by exact name. insertPlantBreed appends without clearing, so a full
 * refresh needs deletePlantBreed first. Both query methods return null when nothing matches or any
 * exception occurs.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.BreedList;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

/**
 * 数据库操作
 */
public class PlantBreedDao {


    private HomeDBHelper dbHelper;


    public PlantBreedDao(Context context) {
        // The field is always null at this point, so each instance builds its own helper.
        if (dbHelper == null) {
            dbHelper = new HomeDBHelper(context);
        }
    }


    public void insertPlantBreed(ArrayList<BreedList> list) {


        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (BreedList plant : list) {
                ContentValues values = new ContentValues();
                values.put("floristics_id", plant.floristics_id);
                values.put("name", plant.name);
                // insert returns -1 on failure instead of throwing, so a bad row is skipped and
                // the remaining rows still commit.
                db.insert("plant_breed", "_id", values);
            }
            // Only an exception skips this, which rolls back every row of the batch.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                // The handle is closed here, while the query methods close only their cursors.
                db.close();
            }
        }


    }

    public ArrayList<BreedList> queryPlantBreed() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = null;
        String[] selectArg = null;
        String groupby = null;
        String having = null;
        String orderby = null;

        Cursor dbCursor = null;
        ArrayList<BreedList> list = new ArrayList<>();

        try {
            dbCursor = db.query("plant_breed", null, where, selectArg, groupby, having, orderby, null);
            // An empty table gives null, not an empty list.
            if (!dbCursor.moveToFirst()) {
                return null;
            }

            do {
                BreedList info = new BreedList();
                info.floristics_id = dbCursor.getInt(dbCursor.getColumnIndex("floristics_id"));
                info.name = dbCursor.getString(dbCursor.getColumnIndex("name"));
                list.add(info);
            } while (dbCursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return list;
    }


    public ArrayList<BreedList> queryPlantBreed(String name) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Exact match through a bound argument, e.g. "Tomato" returns only rows whose name equals
        // that string.
        String where = "name = ?";
        String[] selectArg = {name};
        String groupby = null;
        String having = null;
        String orderby = null;

        Cursor dbCursor = null;
        ArrayList<BreedList> list = new ArrayList<BreedList>();
        try {
            dbCursor = db.query("plant_breed", null, where, selectArg, groupby, having, orderby, null);
            if (!dbCursor.moveToFirst()) {
                // No matching name yields null rather than an empty list.
                return null;
            }

            do {
                BreedList info = new BreedList();
                info.floristics_id = dbCursor.getInt(dbCursor.getColumnIndex("floristics_id"));
                info.name = dbCursor.getString(dbCursor.getColumnIndex("name"));
                list.add(info);
            } while (dbCursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (dbCursor != null) {
                dbCursor.close();
            }
        }
        return list;
    }


    //清空数据
    public void deletePlantBreed() {
        // Every row is removed without a transaction, and this handle is left open.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            String where = null;
            String[] selectArg = null;
            db.delete("plant_breed", where, selectArg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
