/*
 * Caches the farming activity types in the type table of the HomeDBHelper database and reads them
 * back. insertOperationTypes replaces the whole table in one transaction. queryOperationTypes maps
 * every row to an OperationType, and queryOperationTypesFromId looks up a single type name by its
 * id. The boolean often_exist is stored as 1 or 0. videoId is read back as text and parsed, and an
 * empty value gives null.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

/**
 * 文件说明：农事活动表数据操作类
 */
public class OperationTypeDao {
    private static final String TAG = "OperationTypeDao";
    private HomeDBHelper dbHelper;

    public OperationTypeDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    // 插入数据到Type表中
    public void insertOperationTypes(ArrayList<OperationType> operationTypes) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and all inserts commit together; an SQLException from insertOrThrow skips
        // setTransactionSuccessful, so endTransaction rolls back and the previous rows stay.
        db.beginTransaction();

        try {
            // The delete runs even when the list is null or empty, so passing either one commits
            // an empty table.
            db.delete("type", null, null);
            if (operationTypes != null && !operationTypes.isEmpty()) {
                for (OperationType operationType : operationTypes) {
                    ContentValues values = new ContentValues();
                    values.put("type_id", operationType.type_id);
                    values.put("type_name", operationType.type_name);
                    values.put("often_exist",
                            operationType.often_exist ? 1 : 0);
                    values.put("imgUrl", operationType.imgUrl);
                    values.put("videoId", operationType.videoId);
                    values.put("fileFold", operationType.fileFold);
                    values.put("thumbnailImageUrl",
                            operationType.thumbnailImageUrl);
                    values.put("videoDuration", operationType.videoDuration);
                    // Other exception types are not caught here; they still pass through finally,
                    // which rolls back and closes the database before they propagate.
                    db.insertOrThrow("type", "_id", values);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            L.e("OperationTypeDao-insert function has sql error", e);
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 查询农事记录类型
     */
    public ArrayList<OperationType> queryOperationTypes() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query("type", null,
                    null, null, null, null, null);
            // An empty table returns null rather than an empty list; any exception while reading
            // rows is logged and also yields null.
            if (cursor.moveToFirst()) {
                ArrayList<OperationType> operationTypes = new ArrayList<>();
                do {
                    OperationType operationType = new OperationType();
                    operationType.type_id = cursor.getInt(cursor
                            .getColumnIndex("type_id"));
                    operationType.type_name = cursor.getString(cursor
                            .getColumnIndex("type_name"));
                    // Any stored value other than 1 reads as false, matching the 1/0 encoding used
                    // by the insert.
                    operationType.often_exist = (cursor.getInt(cursor
                            .getColumnIndex("often_exist")) == 1);
                    operationType.imgUrl = cursor.getString(cursor
                            .getColumnIndex("imgUrl"));
                    // The column is read as a string; a null or empty value gives null, otherwise
                    // it is parsed, e.g. "12" gives 12, and a non-numeric value throws and lands
                    // in the catch below.
                    operationType.videoId = TextUtils.isEmpty(cursor.getString(cursor
                            .getColumnIndex("videoId"))) ? null : Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex("videoId")));
                    operationType.fileFold = cursor.getString(cursor
                            .getColumnIndex("fileFold"));
                    operationType.thumbnailImageUrl = cursor
                            .getString(cursor
                                    .getColumnIndex("thumbnailImageUrl"));
                    operationType.videoDuration = cursor.getString(cursor
                            .getColumnIndex("videoDuration"));
                    operationTypes.add(operationType);
                } while (cursor.moveToNext());

                cursor.close();
                database.close();
                return operationTypes;
            }
        } catch (Exception e) {
            L.e("OperationTypeDao-query function has sql error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查询农事类型名称
     *
     * @param type_id 类型标识
     */
    public String queryOperationTypesFromId(String type_id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // type_id is passed as a bound argument, not spliced into the SQL text.
        String sql = "select type_name from type where type_id = ?";
        String[] selectionArgs = {type_id};
        Cursor query = db.rawQuery(sql, selectionArgs);
        // Only the first matching row is used; no match returns null.
        if (query.moveToFirst()) {
            String type_name = query.getString(query
                    .getColumnIndex("type_name"));
            query.close();
            return type_name;
        }
        query.close();
        return null;
    }
}
