/*
 * Stores harvest production entries in the "product" table of the HomeDBHelper database.
 * insertProductions replaces the whole table in one transaction and reports the outcome as a
 * boolean, and queryProductions maps every row back into Production objects. close releases the
 * helper and sets it to null, after which the insert and query methods fail on the null helper.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.Production;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class ProductionDao {
	private HomeDBHelper dbHelper;
	private static final String TAG = "ProductionDao";

	public ProductionDao(Context context) {
		dbHelper = new HomeDBHelper(context);
	}

	/**
	 * Returns true only when the delete and every insert commit. Any exception, including the
	 * NullPointerException from a null list, is caught, logged and answered with false, and the
	 * rollback keeps the previous rows. The database is closed in every case.
	 */
	public boolean insertProductions(ArrayList<Production> productions) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values;

		db.beginTransaction();
		try {
			db.delete("product", null, null);

			for (Production production : productions) {
				values = new ContentValues();
				// The bean's plant_id is stored in the real_plant_id column, and queryProductions
				// reads it back from there.
				values.put("real_plant_id", production.plant_id);
				values.put("plant_name", production.plant_name);
				values.put("level_id", production.level_id);
				values.put("level_name", production.level_name);
				values.put("weight", production.weight);
				values.put("recive_time", production.recive_time);
				values.put("image_url", production.image_url);
				db.insertOrThrow("product", "_id", values);
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			L.e(TAG + " insert productions function sql error", e);

			return false;
		} catch (Exception e) {
			L.e(TAG + " insert productions function error", e);

			return false;
		} finally {
			db.endTransaction();
			db.close();
		}
		return true;
	}

	/**
	 * Returns null when the table is empty or a column is missing, since getColumnIndexOrThrow
	 * raises IllegalArgumentException. Other exceptions propagate, and only the cursor is closed.
	 */
	public ArrayList<Production> queryProductions() {
		Production production;
		Cursor cursor = null;
		ArrayList<Production> productions;

		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("product", null, null, null, null, null, null);
			if (!cursor.moveToFirst()) {

				return null;
			}

			productions = new ArrayList<Production>();
			do {
				production = new Production();
				production.plant_id = cursor.getInt(cursor.getColumnIndexOrThrow("real_plant_id"));
				production.plant_name = cursor.getString(cursor.getColumnIndexOrThrow("plant_name"));
				production.level_id = cursor.getInt(cursor.getColumnIndexOrThrow("level_id"));
				production.level_name = cursor.getString(cursor.getColumnIndexOrThrow("level_name"));
				production.weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
				production.recive_time = cursor.getString(cursor.getColumnIndexOrThrow("recive_time"));
				production.image_url = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
				productions.add(production);
			} while (cursor.moveToNext());

			return productions;
		} catch (IllegalArgumentException e) {
			L.e(TAG + " query productions function get IllegalArgumentException", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Failures while closing are logged, and the helper is set to null either way.
	 */
	public void close() {
		try {
			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
		} catch (Exception e) {
			L.e(TAG + " close function error", e);
		}
	}
}
