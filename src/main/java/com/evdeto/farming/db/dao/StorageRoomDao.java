/*
 * Stores and reads the storage-room rows for one goods item in the input_storage_room table, and
 * hands each room's batch list to StorageBatchDao on the same connection. Both methods take an
 * open SQLiteDatabase from the caller and never close it, so the caller owns its lifetime. Insert
 * writes a room's batches before the room row itself. Query attaches the batches back to each room
 * by storage_room_id and goods_info_id.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.evdeto.farming.bean.StorageRoomList;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;

public class StorageRoomDao {
    private HomeDBHelper dbHelper;
    private StorageBatchDao storageBatchDao;
    /**
     * The batch DAO is created together with the helper because both methods pass it the caller's
     * connection.
     */
    public StorageRoomDao(Context context) {
        if (dbHelper == null) {
            dbHelper = new HomeDBHelper(context);
            storageBatchDao = new StorageBatchDao(context);
        }
    }

    public void insertStorageRoom(SQLiteDatabase db, ArrayList<StorageRoomList> storageRoomList,int goods_info_id){
        // All rooms and their batches share one transaction. If any step throws, the catch skips
        // setTransactionSuccessful, so endTransaction rolls back this transaction's inserts. The
        // exception is only printed, not rethrown.
        db.beginTransaction();
        try {
            for (StorageRoomList paramStorRoomList : storageRoomList) {
                ContentValues cv = new ContentValues();
                cv.put("room_base_id",paramStorRoomList.room_base_id);
                cv.put("room_name",paramStorRoomList.room_name);
                cv.put("storage_room_id",paramStorRoomList.storage_room_id);
                cv.put("goods_info_id",goods_info_id);
                // Batches are linked through the storage_room_id taken from the bean, not through
                // the row id that insert returns.
                storageBatchDao.insertGoodsBatch(db,paramStorRoomList.storage_room_id,paramStorRoomList.goods_batch_list);
                db.insert("input_storage_room",BaseColumns._ID,cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(db != null){
                db.endTransaction();
            }
        }

    }

    public ArrayList<StorageRoomList> queryStorageRoom(SQLiteDatabase db,int goods_info_id){
        ArrayList<StorageRoomList> list = null;
        Cursor cursor = null;
        try {
            list = new ArrayList<>();
            String sql="goods_info_id = ?";
            cursor = db.query("input_storage_room", null, sql, new String[]{goods_info_id+""}
                    , null, null, null,null);
            if(cursor.moveToFirst()){
                do{
                    StorageRoomList srl = new StorageRoomList();
                    srl.room_base_id = cursor.getString(cursor.getColumnIndex("room_base_id"));
                    srl.room_name = cursor.getString(cursor.getColumnIndex("room_name"));
                    srl.storage_room_id = cursor.getInt(cursor.getColumnIndex("storage_room_id"));
                    srl.goods_info_id = cursor.getInt(cursor.getColumnIndex("goods_info_id"));
                    // A room is kept only if it has at least one batch. So when rows match but
                    // none of those rooms has batches, the result is an empty list, not null. For
                    // example, two rows with 0 and 3 batches give a one-element list.
                    if (storageBatchDao.queryGoodsBatchById(db,srl.storage_room_id,goods_info_id)!=null&&storageBatchDao.queryGoodsBatchById(db,srl.storage_room_id,goods_info_id).size()>0){
                        srl.goods_batch_list = storageBatchDao.queryGoodsBatchById(db,srl.storage_room_id,goods_info_id);
                        list.add(srl);
                    }

                }while(cursor.moveToNext());
            } else {
                // no rows at all yields null rather than an empty list
                list = null;
            }
        } catch (Exception e) {
            // Any exception while reading discards the rows gathered so far and returns null.
            list = null;
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }
}
