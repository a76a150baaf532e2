/*
 * Stores and reads the review entries attached to a farm work record in the record_review table,
 * keyed by farm_record_id. The insert and query methods work on a database that the caller opens
 * and closes, so several calls can share one connection. The helper built in the constructor is
 * used only by close(), which releases it.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.ReviewRecord;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

/**
 * @Description: 农事工单评论记录的数据操作类
 */
public class RecordReviewDao {
    private static final String TAG = "RecordReviewDao";
    /**
     * Created per instance. close() releases it and sets it to null, so a second close() does
     * nothing.
     */
    private HomeDBHelper dbHelper;

    public RecordReviewDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    /**
     * @param database
     * @param agriculturalRecordId 农事工单id
     * @param reviews              农事工单评论信息
     * @Description 将农事工单评论数据插入到本地数据库
     */
    public void insertRecordReviews(SQLiteDatabase database, int agriculturalRecordId,
                                    ArrayList<ReviewRecord> reviews) {
        // Opens a transaction on the caller's database. Either every review for the record is
        // written, or, after any exception, none is: endTransaction rolls back when
        // setTransactionSuccessful was not reached.
        database.beginTransaction();
        try {
            for (ReviewRecord review : reviews) {
                ContentValues values = new ContentValues();
                values.put("farm_record_id", agriculturalRecordId);
                values.put("name", review.name);
                values.put("remark", review.remark);
                database.insertOrThrow("record_review", "_id", values);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // Failures are only logged. The caller gets no signal, and the rows of this call are
            // rolled back.
            L.e("RecordReviewDaoSQL error", e);
        } catch (Exception e) {
            L.e("RecordReviewDaounknown error", e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * @param database
     * @param agriculturalRecordId 农事工单id
     * @return 返回查询的评论记录
     * @Description 根据工单id查询本地数据库对应工单的评论记录
     */
    public ArrayList<ReviewRecord> queryRecordReviewsById(SQLiteDatabase database,
                                                          int agriculturalRecordId) {
        Cursor cursor = null;
        try {
            // Selection arguments are strings, so the int id is concatenated with an empty string,
            // e.g. id 7 becomes "7".
            cursor = database.query("record_review", null, "farm_record_id = ?",
                    new String[]{agriculturalRecordId + ""}, null, null, null);
            if (cursor.moveToFirst()) {
                ArrayList<ReviewRecord> reviews = new ArrayList<ReviewRecord>();
                do {
                    ReviewRecord review = new ReviewRecord();
                    review.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    review.remark = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
                    reviews.add(review);
                } while (cursor.moveToNext());
                return reviews;
            }
        } catch (IllegalArgumentException e) {
            // A missing name or remark column makes getColumnIndexOrThrow throw. That is logged
            // and reported as null, the same as a record with no rows.
            L.e("RecordReviewDaoqueryImageInfo function has IllegalArgumentException", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The result is null, not an empty list, when the record has no reviews, so callers must
        // check for null.
        return null;
    }

    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        } catch (Exception e) {
            L.e("dbHelper close error", e);
        }
    }
}
