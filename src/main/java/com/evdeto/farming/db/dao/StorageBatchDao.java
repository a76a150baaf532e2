/*
 * Stores the goods batches of each storage room in the input_goods_batch table and answers lookups
 * on them. Batches are written and listed per storage room and goods_info_id, either on a database
 * the caller supplies or on one opened from the helper. The by-code lookups each return one column
 * from the last row matching a batch code, and queryTotalWeightByIds sums total_count across batch
 * ids. Errors are printed rather than thrown, and lookups answer null or 0 when nothing matches.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.GoodsBatchList;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

public class StorageBatchDao {
    /**
     * Used by the lookups that do not take a database argument.
     */
    private HomeDBHelper dbHelper;

    public StorageBatchDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    public void insertGoodsBatch(SQLiteDatabase database, int storageRoomId,
                                 ArrayList<GoodsBatchList> batchList) {
        // Wraps the loop in a transaction on the caller's database, so one failed insertOrThrow
        // rolls back every batch of this call. The exception is only printed, so the caller cannot
        // tell that it happened.
        database.beginTransaction();
        try {
            for (GoodsBatchList batch : batchList) {
                ContentValues values = new ContentValues();
                // Every row is tagged with storageRoomId, which the list queries below filter on
                // together with goods_info_id.
                values.put("storage_room_id", storageRoomId);
                values.put("batch_code", batch.batch_code);
                values.put("goods_batch_id", batch.goods_batch_id);
                values.put("goods_count", batch.goods_count);
                values.put("total_count", batch.total_count);
                values.put("goods_info_id", batch.goods_info_id);
                values.put("goods_num", batch.goods_num);
                values.put("goods_price", batch.goods_price);
                database.insertOrThrow("input_goods_batch", "_id", values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Uses the caller's database and leaves it open. Rows are ordered by _id descending, so the
     * most recently inserted batches come first. Returns null when nothing matches or a read
     * fails.
     */
    public ArrayList<GoodsBatchList> queryGoodsBatchById(SQLiteDatabase database,
                                                         int storageRoomId, int goodsCategoryId) {
        Cursor cursor = null;
        try {
            cursor = database.query("input_goods_batch", null,
                    "storage_room_id = ? and goods_info_id = ? ", new String[]{storageRoomId + "",
                            goodsCategoryId + ""}, null, null, "_id DESC");
            if (cursor.moveToFirst()) {
                ArrayList<GoodsBatchList> batchs = new ArrayList<GoodsBatchList>();
                do {
                    GoodsBatchList batch = new GoodsBatchList();
                    batch.batch_code = (cursor.getString(cursor.getColumnIndexOrThrow("batch_code")));
                    batch.goods_batch_id = (cursor.getInt(cursor.getColumnIndexOrThrow("goods_batch_id")));
                    batch.goods_count = (cursor.getString(cursor.getColumnIndexOrThrow("goods_count")));
                    batch.total_count = (cursor.getString(cursor.getColumnIndexOrThrow("total_count")));
                    batch.goods_info_id = (cursor.getString(cursor.getColumnIndexOrThrow("goods_info_id")));
                    batch.goods_num = (cursor.getString(cursor.getColumnIndexOrThrow("goods_num")));
                    batch.goods_price = (cursor.getDouble(cursor.getColumnIndexOrThrow("goods_price")));
                    batchs.add(batch);
                } while (cursor.moveToNext());
                return batchs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Opens the readable database from the helper and orders by goods_batch_id descending rather
     * than _id. Its order can therefore differ from the overload above when batch ids were not
     * inserted in rising order.
     */
    public ArrayList<GoodsBatchList> queryGoodsBatchById(int storageRoomId, int goodsCategoryId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("input_goods_batch", null,
                    "storage_room_id = ? and goods_info_id = ?", new String[]{storageRoomId + "",
                            goodsCategoryId + ""}, null, null, "goods_batch_id DESC");
            if (cursor.moveToFirst()) {
                ArrayList<GoodsBatchList> batchs = new ArrayList<GoodsBatchList>();
                do {
                    GoodsBatchList batch = new GoodsBatchList();
                    batch.batch_code = (cursor.getString(cursor.getColumnIndexOrThrow("batch_code")));
                    batch.goods_batch_id = (cursor.getInt(cursor.getColumnIndexOrThrow("goods_batch_id")));
                    batch.goods_count = (cursor.getString(cursor.getColumnIndexOrThrow("goods_count")));
                    batch.total_count = (cursor.getString(cursor.getColumnIndexOrThrow("total_count")));
                    batch.goods_info_id = (cursor.getString(cursor.getColumnIndexOrThrow("goods_info_id")));
                    batch.goods_num = (cursor.getString(cursor.getColumnIndexOrThrow("goods_num")));
                    batch.goods_price = (cursor.getDouble(cursor.getColumnIndexOrThrow("goods_price")));
                    batchs.add(batch);
                } while (cursor.moveToNext());
                return batchs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns total_count as stored text for the batch code. Returns null when the code is absent
     * or the query fails.
     */
    public String queryCountByCode(String input_batch_code) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("input_goods_batch", null, "batch_code = ?",
                    new String[]{input_batch_code}, null, null, null);
            if (cursor.moveToFirst()) {
                // the last matching row wins
                String totalCount;
                do {
                    totalCount = cursor.getString(cursor.getColumnIndexOrThrow("total_count"));
                } while (cursor.moveToNext());
                return totalCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns a boxed Double so that null can mean no matching batch or a failed query.
     */
    public Double queryPriceByCode(String input_batch_code) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("input_goods_batch", null, "batch_code = ?",
                    new String[]{input_batch_code}, null, null, null);
            if (cursor.moveToFirst()) {
                // the last matching row wins
                Double price;
                do {
                    price = cursor.getDouble(cursor.getColumnIndexOrThrow("goods_price"));
                } while (cursor.moveToNext());
                return price;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns 0 both when no batch has the code and when the query fails, so that result cannot be
     * told apart from a real batch id of 0.
     */
    public int queryIdByCode(String agriculturalInputBatchCode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("input_goods_batch", null, "batch_code = ?",
                    new String[]{agriculturalInputBatchCode}, null, null, null);
            if (cursor.moveToFirst()) {
                // the last matching row wins
                int batchId;
                do {
                    batchId = cursor.getInt(cursor.getColumnIndexOrThrow("goods_batch_id"));
                } while (cursor.moveToNext());
                return batchId;
            }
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
     * Sums total_count over a comma-separated list of goods_batch_id values. For example, "12,15"
     * with stored counts "2.5" and "4" gives 6.5. Each count goes through Float.parseFloat, so a
     * count that is not a number reaches the catch, which prints it and returns 0.
     */
    public float queryTotalWeightByIds(String ids) {
        // 切割序列，得到id列表
        String[] str_ids = ids.split(",");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        float totalWeight = 0;
        try {
            for (int i = 0, length = str_ids.length; i < length; i++) {
                // 循环查询数量
                String str_id = str_ids[i];
                // The cursor from the previous id is closed before a new query replaces it. The
                // finally block closes the last one.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.query("input_goods_batch", null, "goods_batch_id = ?",
                        new String[]{str_id}, null, null, null);
                // any id without a batch makes the whole result 0
                if (!cursor.moveToFirst()) {
                    return 0;
                }
                // Several rows with the same batch id all add to the total.
                do {
                    totalWeight = totalWeight
                            + Float.parseFloat(cursor.getString(cursor
                            .getColumnIndexOrThrow("total_count")));
                } while (cursor.moveToNext());

            }
            return totalWeight;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // This lookup also closes the database it opened, unlike the other lookups here.
            db.close();
        }
        // Reached only after an exception.
        return 0;
    }

}
