/*
 * Keeps a local copy of the feedback reply thread in the reply table. insertReplyInfos replaces
 * the whole table with the given list inside one transaction, and queryReplyInfos reads every row
 * back into ReplyInfo objects. A list of image URLs is flattened into one comma-separated text
 * column on write and split back on read, so the two methods must agree on that format.
 * insertReplyInfos opens the writable database from the helper and closes it when done; close()
 * releases the helper itself.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdeto.farming.bean.ReplyInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

/**
 * @Description: 反馈信息回复记录的数据库操作类
 */
public class ReplyDao {
    private static final String TAG = "ReplyDao";
    private HomeDBHelper dbHelper;

    public ReplyDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    /**
     * @param arrayList
     * @return true表示成功保存到数据库中
     * @Description 将反馈回复信息更新保存到本地数据库中
     */
    public boolean insertReplyInfos(ArrayList<ReplyInfo> arrayList) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // Clearing the table inside the same transaction makes it end up holding exactly the
            // given list. A failure later in the loop restores the old rows instead of leaving a
            // half-written mix.
            database.delete("reply", null, null);
            for (ReplyInfo reply : arrayList) {
                ContentValues values = new ContentValues();
                values.put("reply_id", reply.reply_id);
                values.put("description", reply.description);
                values.put("accept", reply.accept);
                values.put("praise_num", reply.praise_num);
                values.put("reply_time", reply.reply_time);
                values.put("user_id", reply.user_id);
                values.put("nickname", reply.nickname);
                values.put("icon", reply.icon);
                // URLs are joined with a trailing comma, so ["a.jpg", "b.jpg"] becomes
                // "a.jpg,b.jpg,". An empty list leaves urlString null, so it is stored as NULL,
                // the same as a null list.
                if (reply.image_urls != null) {
                    String urlString = null;
                    for (int i = 0; i < reply.image_urls.size(); i++) {
                        String url = reply.image_urls.get(i);
                        if (TextUtils.isEmpty(urlString)) {
                            urlString = url + ",";
                        } else {
                            urlString += url + ",";
                        }
                    }
                    values.put("image_urls", urlString);
                } else {
                    values.putNull("image_urls");
                }
                // insertOrThrow turns a failed row into an SQLException. That skips
                // setTransactionSuccessful, so the delete above is undone as well.
                database.insertOrThrow("reply", "_id", values);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            L.e(TAG + " insert productions function sql error", e);
            return false;
        } catch (Exception e) {
            L.e(TAG + " insert productions function error", e);
            return false;
        } finally {
            // The transaction is ended before the database is closed, and both steps run on every
            // path, including the false returns.
            database.endTransaction();
            database.close();
        }
        // Reached only after the transaction was marked successful and committed.
        return true;
    }

    /**
     * @return ArrayList<ReplyInfo>
     * @Description 查询双方对话的历史记录
     */
    public ArrayList<ReplyInfo> queryReplyInfos() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // (String table, String[] columns, String selection, String[]
            // selectionArgs, String groupBy, String having, String orderBy)
            cursor = database.query("reply", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                ArrayList<ReplyInfo> replyInfos = new ArrayList<ReplyInfo>();
                do {
                    ReplyInfo info = new ReplyInfo();
                    info.reply_id = cursor.getInt(cursor.getColumnIndexOrThrow("reply_id"));
                    info.description = cursor
                            .getString(cursor.getColumnIndexOrThrow("description"));
                    // The value is read as text, and both "true" and "1" count as accepted. Any
                    // other text, including NULL, gives false.
                    String acceptText = cursor.getString(cursor.getColumnIndexOrThrow("accept"));
                    // a boolean is stored as 1/0
                    info.accept = "true".equals(acceptText) || "1".equals(acceptText);
                    info.praise_num = cursor.getInt(cursor.getColumnIndexOrThrow("praise_num"));
                    info.reply_time = cursor.getLong(cursor.getColumnIndexOrThrow("reply_time"));
                    info.user_id = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
                    info.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                    info.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                    String urlString = cursor.getString(cursor.getColumnIndexOrThrow("image_urls"));
                    if (!TextUtils.isEmpty(urlString)) {
                        // split drops trailing empty strings, so the stored "a.jpg,b.jpg," yields
                        // ["a.jpg", "b.jpg"], the same list that was written.
                        String[] urls = urlString.split(",");
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (int i = 0; i < urls.length; i++) {
                            urlList.add(urls[i]);
                        }
                        info.image_urls = urlList;
                    } else {
                        // NULL or empty text gives a null list, matching how a null or empty list
                        // was stored.
                        info.image_urls = null;
                    }
                    replyInfos.add(info);
                } while (cursor.moveToNext());
                return replyInfos;
            }
        } catch (IllegalArgumentException e) {
            L.e(TAG + " query productions function get IllegalArgumentException", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The result is null when the table is empty. A missing column also yields null through
        // the catch above.
        return null;
    }

    /**
     * Releases the helper and nulls it, so repeated calls are no-ops. Errors from closing are
     * logged, not thrown.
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
