/*
 * Keeps a copy of the tunnel list in the local tunnel table and reads it back as Tunnel beans.
 * insertTunnels replaces all rows atomically and reports the outcome as a boolean. queryTunnels
 * returns null both for an empty table and for a missing column. The HomeDBHelper is held until
 * close(), which releases it and nulls the field, so no other method may be called after that.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evdeto.farming.bean.Tunnel;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class TunnelDao {

    private static final String TAG = "TunnelDao";

    private HomeDBHelper dbHelper;

    public TunnelDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    /**
     * Returns true only when the delete and every insert were committed. On false, the transaction
     * has been rolled back and the old tunnel rows are still present.
     */
    public boolean insertTunnels(ArrayList<Tunnel> lst) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("tunnel",null,null);
            for (Tunnel paramTunnel : lst) {
                ContentValues cv = new ContentValues();
                cv.put("real_plant_id",paramTunnel.real_plant_id);
                cv.put("tunnel_id",paramTunnel.tunnel_id);
                cv.put("tunnel_name",paramTunnel.tunnel_name);
                cv.put("recive_time",paramTunnel.recive_time);
                cv.put("plant_name",paramTunnel.plant_name);
                cv.put("level_name",paramTunnel.level_name);
                cv.put("weight",paramTunnel.weight);
                cv.put("image_url",paramTunnel.image_url);
                // insertOrThrow raises SQLException for a failed row instead of returning -1, so
                // one bad tunnel aborts the whole batch.
                db.insertOrThrow("tunnel",BaseColumns._ID,cv);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            L.e("TunnelDao insert productions function sql error", e);
            // Returning here still runs the finally block, which ends the transaction without the
            // success mark and closes the connection.
            return false;
        }catch (Exception e) {
            L.e("TunnelDao insert productions function error", e);
            return false;
        }finally {
            if(db != null){
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    public ArrayList<Tunnel> queryTunnels() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Only the cursor is closed in finally; the database taken from the helper stays open
            // until close() is called.
            cursor = db.query("tunnel", null, null, null, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            ArrayList<Tunnel> lst = new ArrayList<Tunnel>();
            do {
                Tunnel tunnel = new Tunnel();
                tunnel.real_plant_id = cursor.getInt(cursor.getColumnIndexOrThrow("real_plant_id"));
                tunnel.tunnel_id = cursor.getInt(cursor.getColumnIndexOrThrow("tunnel_id"));
                tunnel.tunnel_name = cursor.getString(cursor.getColumnIndexOrThrow("tunnel_name"));
                tunnel.recive_time = cursor.getString(cursor.getColumnIndexOrThrow("recive_time"));
                tunnel.plant_name = cursor.getString(cursor.getColumnIndexOrThrow("plant_name"));
                tunnel.level_name = cursor.getString(cursor.getColumnIndexOrThrow("level_name"));
                tunnel.weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
                tunnel.image_url = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
                lst.add(tunnel);
            } while (cursor.moveToNext());
            return lst;
        } catch (IllegalArgumentException e1) {
            L.e("TunnelDao query tunnels function get IllegalArgumentException", e1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * An exception from closing the helper is logged, and the field is nulled only when
     * dbHelper.close() returns normally.
     */
    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        } catch (Exception e) {
            L.e("TunnelDao close function error", e);
        }

    }

}
