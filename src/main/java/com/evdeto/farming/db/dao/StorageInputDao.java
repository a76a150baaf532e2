/*
 * Keeps a local SQLite table, input_storage, of input batch records and maps its rows to and from
 * InputsBatchInfo objects. Storage room rows are written and read through StorageRoomDao, which is
 * handed the same open database, so they share the caller's connection and, for the bulk insert,
 * its transaction. Each public method gets a database from HomeDBHelper and closes it before
 * returning, so no connection is held between calls. Read methods return null, not an empty list,
 * when no row matches or an error is caught. Exceptions inside the try blocks are printed and
 * swallowed, so callers see failure only as missing rows or a null result.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

/**
 * Each method is self-contained, so calls need no particular order, though the reads only find
 * what an earlier insert stored.
 */
public class StorageInputDao {
    /**
     * Source of every connection; methods open from it per call and close what they open.
     */
    private HomeDBHelper dbHelper;
    /**
     * Receives the caller's already open database rather than opening its own, so room rows join
     * the same connection and transaction.
     */
    private StorageRoomDao storageRoomDao;

    /**
     * A new instance always has dbHelper null, so this branch always runs and both helpers are
     * built from the same context.
     */
    public StorageInputDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new HomeDBHelper(context);
            storageRoomDao = new StorageRoomDao(context);
        }
    }

    /**
     * Inserts a list of batches in one transaction; a type of zero or below first empties the
     * tables for a full replace, while a positive type appends.
     */
    public void insertStorageInput(int type,ArrayList<InputsBatchInfo> inputsBatchs) {
        // Obtained outside the try, so an exception opening the database reaches the caller
        // instead of being printed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Full refresh case, for example type 0 with three batches: all three tables are
            // cleared, then three input rows plus their room rows are written, all within the one
            // transaction.
            if(type<=0){
                // The deletes sit inside the transaction, so if a later step throws, the old rows
                // come back on rollback.
                db.delete("input_storage", null, null);
                db.delete("input_storage_room", null, null);
                db.delete("input_goods_batch", null, null);
            }
            // A null list throws here; the catch skips setTransactionSuccessful, so the whole call
            // is rolled back.
            for (InputsBatchInfo inputsBatch : inputsBatchs) {
                ContentValues values = new ContentValues();
                values.put("goods_info_id", inputsBatch.goods_info_id);
                values.put("goods_info_name", inputsBatch.goods_info_name);
                // Field inputs_type is stored under column input_type; every read method maps it
                // back from that column.
                values.put("input_type", inputsBatch.inputs_type);
                values.put("inputs_type_id", inputsBatch.inputs_type_id);
                values.put("inputs_info_id", inputsBatch.inputs_info_id);
                values.put("temp_input_id", inputsBatch.temp_input_id);
                values.put("unit_info_id", inputsBatch.unit_info_id);
                values.put("net_content", inputsBatch.net_content);
                values.put("unit_info_name", inputsBatch.unit_info_name);
                // packing_images_url is stored as image_url and read back from the same column.
                values.put("image_url", inputsBatch.packing_images_url);
                // Room rows are keyed by goods_info_id, the same key the read methods use to fetch
                // them, and are written before the input row.
                storageRoomDao.insertStorageRoom(db,inputsBatch.storage_room_list,inputsBatch.goods_info_id);
                // db.insert reports failure by returning -1 rather than throwing, so a failed row
                // does not roll back the batch. The "_id" null-column hack only matters for empty
                // values, which never happens here.
                db.insert("input_storage", "_id", values);
            }
            // Only reached when no exception occurred; without it endTransaction discards
            // everything written above.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                // endTransaction must run before close so the commit or rollback is applied on
                // this connection.
                db.close();
            }
        }
    }
    /**
     * Inserts a single batch with the full detail columns that the bulk insert leaves unset, such
     * as pack_spec, expire_date, is_use and the product details. It neither clears tables nor
     * writes room rows, so a later read attaches whatever rooms already exist for its
     * goods_info_id.
     */
    public void insertStorageInput(InputsBatchInfo inputsBatch) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("goods_info_id", inputsBatch.goods_info_id);
            values.put("goods_info_name", inputsBatch.goods_info_name);
            values.put("input_type", inputsBatch.inputs_type);
            values.put("inputs_type_id", inputsBatch.inputs_type_id);
            values.put("inputs_info_id", inputsBatch.inputs_info_id);
            values.put("unit_info_id", inputsBatch.unit_info_id);
            values.put("unit_info_name", inputsBatch.unit_info_name);
            values.put("net_content", inputsBatch.net_content);
            values.put("pack_spec", inputsBatch.pack_spec);
            values.put("goods_storage_type_id", inputsBatch.goods_storage_type_id);
            values.put("expire_date", inputsBatch.expire_date);
            // temp_input_id and is_use together drive updateStorageInput and
            // queryStorageInputNoUse.
            values.put("temp_input_id", inputsBatch.temp_input_id);
            values.put("is_use", inputsBatch.is_use);
            values.put("image_url", inputsBatch.packing_images_url);

            // These descriptive text columns are read back one to one by every query method.
            values.put("manufacturer", inputsBatch.manufacturer);
            values.put("applicable_standard", inputsBatch.applicable_standard);
            values.put("input_remark", inputsBatch.input_remark);
            values.put("effective_constituent", inputsBatch.effective_constituent);
            values.put("safe_interval", inputsBatch.safe_interval);
            values.put("applicable_method", inputsBatch.applicable_method);
            values.put("defend_object", inputsBatch.defend_object);
            values.put("regist_id", inputsBatch.regist_id);
            values.put("nutrient_content", inputsBatch.nutrient_content);
            values.put("application_process", inputsBatch.application_process);
            values.put("applicable_crop", inputsBatch.applicable_crop);


            // A failed insert returns -1 without throwing, so the transaction still commits with
            // nothing written.
            db.insert("input_storage", "_id", values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Sets is_use on every row whose temp_input_id equals tempId. That may be zero, one or many
     * rows, and the count is not returned. For example, tempId 5 and isUse 1 mark every row with
     * temp_input_id 5 as used.
     */
    public void updateStorageInput(int tempId,int isUse) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
                ContentValues values = new ContentValues();
                values.put("is_use", isUse);
                // The id is passed as a string bind argument, as each query here does.
                db.update("input_storage",values,"temp_input_id = ?",new String[]{tempId+""});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
    /**** 查询全部物资   ****/
  public ArrayList<InputsBatchInfo> queryStorageInput() {
      // Reads the whole table with no ordering, so rows come back in whatever order SQLite yields.
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      Cursor cursor = null;
      try {
          ArrayList<InputsBatchInfo> inputsBatchInfos = new ArrayList<>();
          cursor =  db.query("input_storage",
                    null,null,null,null,null,null,null);
          // An empty table skips the loop and falls through to return null.
          if (cursor.moveToFirst()) {
              do {
                  InputsBatchInfo inputsBatch = new InputsBatchInfo();
                  // Columns are looked up by name, so column order in the table does not matter,
                  // but a missing column makes getColumnIndex return -1 and the read throws.
                  inputsBatch.goods_info_id = cursor.getInt(cursor.getColumnIndex("goods_info_id"));
                  inputsBatch.goods_info_name = cursor.getString(cursor.getColumnIndex("goods_info_name"));
                  inputsBatch.unit_info_id = cursor.getInt(cursor.getColumnIndex("unit_info_id"));
                  inputsBatch.unit_info_name = cursor.getString(cursor.getColumnIndex("unit_info_name"));
                  inputsBatch.net_content = cursor.getString(cursor.getColumnIndex("net_content"));
                  inputsBatch.pack_spec = cursor.getString(cursor.getColumnIndex("pack_spec"));
                  inputsBatch.goods_storage_type_id = cursor.getInt(cursor.getColumnIndex("goods_storage_type_id"));
                  inputsBatch.expire_date = cursor.getString(cursor.getColumnIndex("expire_date"));
                  inputsBatch.temp_input_id = cursor.getInt(cursor.getColumnIndex("temp_input_id"));
                  inputsBatch.packing_images_url = cursor.getString(cursor.getColumnIndex("image_url"));

                  inputsBatch.inputs_type = cursor.getInt(cursor.getColumnIndex("input_type"));
                  inputsBatch.inputs_type_id = cursor.getInt(cursor.getColumnIndex("inputs_type_id"));
                  inputsBatch.inputs_info_id = cursor.getInt(cursor.getColumnIndex("inputs_info_id"));

                  inputsBatch.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
                  inputsBatch.applicable_standard = cursor.getString(cursor.getColumnIndex("applicable_standard"));
                  inputsBatch.input_remark = cursor.getString(cursor.getColumnIndex("input_remark"));
                  inputsBatch.effective_constituent = cursor.getString(cursor.getColumnIndex("effective_constituent"));
                  inputsBatch.safe_interval = cursor.getString(cursor.getColumnIndex("safe_interval"));
                  inputsBatch.applicable_method = cursor.getString(cursor.getColumnIndex("applicable_method"));
                  inputsBatch.defend_object = cursor.getString(cursor.getColumnIndex("defend_object"));
                  inputsBatch.regist_id = cursor.getString(cursor.getColumnIndex("regist_id"));
                  inputsBatch.nutrient_content = cursor.getString(cursor.getColumnIndex("nutrient_content"));
                  inputsBatch.application_process = cursor.getString(cursor.getColumnIndex("application_process"));
                  inputsBatch.applicable_crop = cursor.getString(cursor.getColumnIndex("applicable_crop"));

                  // Must run inside the loop while db is still open, since it reuses this
                  // connection and the finally block closes it.
                  inputsBatch.storage_room_list = storageRoomDao.queryStorageRoom(db,inputsBatch.goods_info_id);
                  inputsBatchInfos.add(inputsBatch);
              } while (cursor.moveToNext());
              // Returning here still runs finally, so the cursor and database are closed before
              // the caller gets the list.
              return inputsBatchInfos;
          }
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          if (cursor != null) {
              cursor.close();
          }
          if (db != null) {
              db.close();
          }
      }
      return null;
  }

    /**** 通过物质类型查询仓库 ****/
    public ArrayList<InputsBatchInfo> queryStorageInputByType(int type) {
        // Filters by input_type and orders by inputs_info_id descending; for ids 3, 7 and 5 the
        // list comes back as 7, 5, 3.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("input_storage",null, "input_type = ?", new String[]{type+""},null,null,"inputs_info_id DESC");
            if (cursor.moveToFirst()) {
                ArrayList<InputsBatchInfo> inputsBatchInfos = new ArrayList<>();
                do {
                    InputsBatchInfo inputsBatch = new InputsBatchInfo();
                    inputsBatch.goods_info_id = cursor.getInt(cursor.getColumnIndex("goods_info_id"));
                    inputsBatch.goods_info_name = cursor.getString(cursor.getColumnIndex("goods_info_name"));

                    inputsBatch.inputs_type = cursor.getInt(cursor.getColumnIndex("input_type"));
                    inputsBatch.inputs_type_id = cursor.getInt(cursor.getColumnIndex("inputs_type_id"));
                    inputsBatch.inputs_info_id = cursor.getInt(cursor.getColumnIndex("inputs_info_id"));

                    inputsBatch.unit_info_id = cursor.getInt(cursor.getColumnIndex("unit_info_id"));
                    inputsBatch.unit_info_name = cursor.getString(cursor.getColumnIndex("unit_info_name"));
                    inputsBatch.net_content = cursor.getString(cursor.getColumnIndex("net_content"));
                    inputsBatch.pack_spec = cursor.getString(cursor.getColumnIndex("pack_spec"));
                    inputsBatch.goods_storage_type_id = cursor.getInt(cursor.getColumnIndex("goods_storage_type_id"));
                    inputsBatch.expire_date = cursor.getString(cursor.getColumnIndex("expire_date"));
                    inputsBatch.temp_input_id = cursor.getInt(cursor.getColumnIndex("temp_input_id"));
                    inputsBatch.packing_images_url = cursor.getString(cursor.getColumnIndex("image_url"));

                    inputsBatch.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
                    inputsBatch.applicable_standard = cursor.getString(cursor.getColumnIndex("applicable_standard"));
                    inputsBatch.input_remark = cursor.getString(cursor.getColumnIndex("input_remark"));
                    inputsBatch.effective_constituent = cursor.getString(cursor.getColumnIndex("effective_constituent"));
                    inputsBatch.safe_interval = cursor.getString(cursor.getColumnIndex("safe_interval"));
                    inputsBatch.applicable_method = cursor.getString(cursor.getColumnIndex("applicable_method"));
                    inputsBatch.defend_object = cursor.getString(cursor.getColumnIndex("defend_object"));
                    inputsBatch.regist_id = cursor.getString(cursor.getColumnIndex("regist_id"));
                    inputsBatch.nutrient_content = cursor.getString(cursor.getColumnIndex("nutrient_content"));
                    inputsBatch.application_process = cursor.getString(cursor.getColumnIndex("application_process"));
                    inputsBatch.applicable_crop = cursor.getString(cursor.getColumnIndex("applicable_crop"));

                    // Batches sharing a goods_info_id each receive the same room list, since rooms
                    // are looked up by that key alone.
                    inputsBatch.storage_room_list = storageRoomDao.queryStorageRoom(db,inputsBatch.goods_info_id);
                    inputsBatchInfos.add(inputsBatch);
                } while (cursor.moveToNext());
                // Closed early here; the finally block runs again after the return, where a
                // repeated cursor close does nothing.
                cursor.close();
                db.close();
                return inputsBatchInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The isOpen check skips a second close when the success path above already closed the
            // database.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return null;
    }
    /**** 通过物质id 查询仓库 ****/
    public ArrayList<InputsBatchInfo> queryStorageInputByNameId(int goodId) {
        // Returns every batch row with this goods_info_id, possibly several, each with its own
        // copy of the room lookup.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("input_storage",null, "goods_info_id = ?", new String[]{goodId+""},null,null,null);
            if (cursor.moveToFirst()) {
                ArrayList<InputsBatchInfo> inputsBatchInfos = new ArrayList<>();
                do {
                    InputsBatchInfo inputsBatch = new InputsBatchInfo();
                    inputsBatch.goods_info_id = cursor.getInt(cursor.getColumnIndex("goods_info_id"));
                    inputsBatch.goods_info_name = cursor.getString(cursor.getColumnIndex("goods_info_name"));

                    inputsBatch.inputs_type = cursor.getInt(cursor.getColumnIndex("input_type"));
                    inputsBatch.inputs_type_id = cursor.getInt(cursor.getColumnIndex("inputs_type_id"));
                    inputsBatch.inputs_info_id = cursor.getInt(cursor.getColumnIndex("inputs_info_id"));

                    inputsBatch.unit_info_id = cursor.getInt(cursor.getColumnIndex("unit_info_id"));
                    inputsBatch.unit_info_name = cursor.getString(cursor.getColumnIndex("unit_info_name"));
                    inputsBatch.net_content = cursor.getString(cursor.getColumnIndex("net_content"));
                    inputsBatch.pack_spec = cursor.getString(cursor.getColumnIndex("pack_spec"));
                    inputsBatch.goods_storage_type_id = cursor.getInt(cursor.getColumnIndex("goods_storage_type_id"));
                    inputsBatch.expire_date = cursor.getString(cursor.getColumnIndex("expire_date"));
                    inputsBatch.temp_input_id = cursor.getInt(cursor.getColumnIndex("temp_input_id"));
                    inputsBatch.packing_images_url = cursor.getString(cursor.getColumnIndex("image_url"));

                    inputsBatch.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
                    inputsBatch.applicable_standard = cursor.getString(cursor.getColumnIndex("applicable_standard"));
                    inputsBatch.input_remark = cursor.getString(cursor.getColumnIndex("input_remark"));
                    inputsBatch.effective_constituent = cursor.getString(cursor.getColumnIndex("effective_constituent"));
                    inputsBatch.safe_interval = cursor.getString(cursor.getColumnIndex("safe_interval"));
                    inputsBatch.applicable_method = cursor.getString(cursor.getColumnIndex("applicable_method"));
                    inputsBatch.defend_object = cursor.getString(cursor.getColumnIndex("defend_object"));
                    inputsBatch.regist_id = cursor.getString(cursor.getColumnIndex("regist_id"));
                    inputsBatch.nutrient_content = cursor.getString(cursor.getColumnIndex("nutrient_content"));
                    inputsBatch.application_process = cursor.getString(cursor.getColumnIndex("application_process"));
                    inputsBatch.applicable_crop = cursor.getString(cursor.getColumnIndex("applicable_crop"));

                    // Room lookup uses the open db; the early close below comes only after the
                    // loop ends.
                    inputsBatch.storage_room_list = storageRoomDao.queryStorageRoom(db,inputsBatch.goods_info_id);
                    inputsBatchInfos.add(inputsBatch);
                } while (cursor.moveToNext());
                cursor.close();
                db.close();
                return inputsBatchInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return null;
    }

    /**** 查询 temp_input_id 不为0 且未使用的物资 ****/
    public ArrayList<InputsBatchInfo> queryStorageInputNoUse() {
        // Selects rows with a nonzero temp_input_id whose is_use is 0. For example, rows (temp 0,
        // use 0) and (temp 4, use 1) are left out, while (temp 4, use 0) is returned.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("input_storage",null,
                    "temp_input_id != ? and is_use = ?", new String[]{"0","0"},null,null,null);
            if (cursor.moveToFirst()) {
                ArrayList<InputsBatchInfo> inputsBatchInfos = new ArrayList<>();
                do {
                    InputsBatchInfo inputsBatch = new InputsBatchInfo();
                    inputsBatch.goods_info_id = cursor.getInt(cursor.getColumnIndex("goods_info_id"));
                    inputsBatch.goods_info_name = cursor.getString(cursor.getColumnIndex("goods_info_name"));

                    inputsBatch.inputs_type = cursor.getInt(cursor.getColumnIndex("input_type"));
                    inputsBatch.inputs_type_id = cursor.getInt(cursor.getColumnIndex("inputs_type_id"));
                    inputsBatch.inputs_info_id = cursor.getInt(cursor.getColumnIndex("inputs_info_id"));

                    inputsBatch.unit_info_id = cursor.getInt(cursor.getColumnIndex("unit_info_id"));
                    inputsBatch.unit_info_name = cursor.getString(cursor.getColumnIndex("unit_info_name"));
                    inputsBatch.net_content = cursor.getString(cursor.getColumnIndex("net_content"));
                    inputsBatch.pack_spec = cursor.getString(cursor.getColumnIndex("pack_spec"));
                    inputsBatch.goods_storage_type_id = cursor.getInt(cursor.getColumnIndex("goods_storage_type_id"));
                    inputsBatch.expire_date = cursor.getString(cursor.getColumnIndex("expire_date"));
                    inputsBatch.temp_input_id = cursor.getInt(cursor.getColumnIndex("temp_input_id"));
                    inputsBatch.packing_images_url = cursor.getString(cursor.getColumnIndex("image_url"));

                    inputsBatch.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
                    inputsBatch.applicable_standard = cursor.getString(cursor.getColumnIndex("applicable_standard"));
                    inputsBatch.input_remark = cursor.getString(cursor.getColumnIndex("input_remark"));
                    inputsBatch.effective_constituent = cursor.getString(cursor.getColumnIndex("effective_constituent"));
                    inputsBatch.safe_interval = cursor.getString(cursor.getColumnIndex("safe_interval"));
                    inputsBatch.applicable_method = cursor.getString(cursor.getColumnIndex("applicable_method"));
                    inputsBatch.defend_object = cursor.getString(cursor.getColumnIndex("defend_object"));
                    inputsBatch.regist_id = cursor.getString(cursor.getColumnIndex("regist_id"));
                    inputsBatch.nutrient_content = cursor.getString(cursor.getColumnIndex("nutrient_content"));
                    inputsBatch.application_process = cursor.getString(cursor.getColumnIndex("application_process"));
                    inputsBatch.applicable_crop = cursor.getString(cursor.getColumnIndex("applicable_crop"));
                    inputsBatch.storage_room_list = storageRoomDao.queryStorageRoom(db,inputsBatch.goods_info_id);
                    inputsBatchInfos.add(inputsBatch);
                } while (cursor.moveToNext());
                // Cursor and database are closed by finally after this return.
                return inputsBatchInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**** 通过物质名称id  temp_input_id 查询仓库 ****/
    public ArrayList<InputsBatchInfo> queryStorageInputByName(int inputsInfoId,int inputTempId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // No ordering is given, so several matches come back in SQLite's own order.
            cursor = db.query("input_storage",null, "inputs_info_id = ? and temp_input_id = ?", new String[]{inputsInfoId+"",inputTempId+""},null,null,null);
            if (cursor.moveToFirst()) {
                ArrayList<InputsBatchInfo> inputsBatchInfos = new ArrayList<>();
                do {
                    InputsBatchInfo inputsBatch = new InputsBatchInfo();
                    inputsBatch.goods_info_id = cursor.getInt(cursor.getColumnIndex("goods_info_id"));
                    inputsBatch.goods_info_name = cursor.getString(cursor.getColumnIndex("goods_info_name"));

                    inputsBatch.inputs_type = cursor.getInt(cursor.getColumnIndex("input_type"));
                    inputsBatch.inputs_type_id = cursor.getInt(cursor.getColumnIndex("inputs_type_id"));
                    inputsBatch.inputs_info_id = cursor.getInt(cursor.getColumnIndex("inputs_info_id"));

                    inputsBatch.unit_info_id = cursor.getInt(cursor.getColumnIndex("unit_info_id"));
                    inputsBatch.unit_info_name = cursor.getString(cursor.getColumnIndex("unit_info_name"));
                    inputsBatch.net_content = cursor.getString(cursor.getColumnIndex("net_content"));
                    inputsBatch.pack_spec = cursor.getString(cursor.getColumnIndex("pack_spec"));
                    inputsBatch.goods_storage_type_id = cursor.getInt(cursor.getColumnIndex("goods_storage_type_id"));
                    inputsBatch.expire_date = cursor.getString(cursor.getColumnIndex("expire_date"));
                    inputsBatch.temp_input_id = cursor.getInt(cursor.getColumnIndex("temp_input_id"));
                    inputsBatch.packing_images_url = cursor.getString(cursor.getColumnIndex("image_url"));

                    inputsBatch.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
                    inputsBatch.applicable_standard = cursor.getString(cursor.getColumnIndex("applicable_standard"));
                    inputsBatch.input_remark = cursor.getString(cursor.getColumnIndex("input_remark"));
                    inputsBatch.effective_constituent = cursor.getString(cursor.getColumnIndex("effective_constituent"));
                    inputsBatch.safe_interval = cursor.getString(cursor.getColumnIndex("safe_interval"));
                    inputsBatch.applicable_method = cursor.getString(cursor.getColumnIndex("applicable_method"));
                    inputsBatch.defend_object = cursor.getString(cursor.getColumnIndex("defend_object"));
                    inputsBatch.regist_id = cursor.getString(cursor.getColumnIndex("regist_id"));
                    inputsBatch.nutrient_content = cursor.getString(cursor.getColumnIndex("nutrient_content"));
                    inputsBatch.application_process = cursor.getString(cursor.getColumnIndex("application_process"));
                    inputsBatch.applicable_crop = cursor.getString(cursor.getColumnIndex("applicable_crop"));
                    inputsBatch.storage_room_list = storageRoomDao.queryStorageRoom(db,inputsBatch.goods_info_id);
                    inputsBatchInfos.add(inputsBatch);
                } while (cursor.moveToNext());
                return inputsBatchInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closed without a null check; db is non-null here because the open call above either
            // returned a database or threw before the try began.
            db.close();
        }
        return null;
    }

    /**
     * Removes rows whose temp_input_id is nonzero and keeps rows with temp_input_id 0. It runs
     * outside any transaction and leaves the storage room and goods batch tables as they are.
     */
    public void deleteStorageInput() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // Passes 0 as a string bind argument; the number of deleted rows is not returned.
            db.delete("input_storage","temp_input_id != ?", new String[]{0+""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after a caught exception, so the connection opened above is always closed.
            db.close();
        }
    }
}
