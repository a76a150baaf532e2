/*
 * Stores the latest list of help requests in the help table of the HomeDBHelper database and reads
 * it back. insertHelpInfos replaces the table in one transaction and flattens each request's image
 * URL list into one comma-joined string; queryHelpInfos splits that string back into a list. close
 * releases the helper, after which both methods fail on the null field.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evdeto.farming.bean.HelpInfo;
import com.evdeto.farming.db.HomeDBHelper;
import com.evdeto.farming.util.L;

import java.util.ArrayList;

public class HelpDao {

    private final static String TAG = "HelpDao";
    private HomeDBHelper dbHelper;

    public HelpDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    /**
     * 添加求助单到求助信息表
     */
    public boolean insertHelpInfos(ArrayList<HelpInfo> helpInfos) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete shares the transaction with the inserts, so any failure returns false and
            // leaves the old rows in place. A null list fails the same way, through a
            // NullPointerException caught below.
            db.delete("help", null, null);
            for (HelpInfo helpInfo : helpInfos) {
                ContentValues values = new ContentValues();
                values.put("help_id", helpInfo.help_id);
                values.put("description", helpInfo.description);
                values.put("reply_num", helpInfo.reply_num);
                values.put("help_time", helpInfo.help_time);
                values.put("user_id", helpInfo.user_id);
                values.put("nickname", helpInfo.nickname);
                values.put("icon", helpInfo.icon);

                if (helpInfo.image_urls != null) {
                    // 图片地址以逗号分隔拼接保存
                    String path = null;
                    // Each URL gets a trailing comma, so ["a.jpg", "b.jpg"] becomes
                    // "a.jpg,b.jpg,". An empty list leaves path null, so the column is stored as
                    // NULL, the same as for a missing list.
                    for (int i = 0; i < helpInfo.image_urls.size(); i++) {
                        String urlstring = helpInfo.image_urls.get(i);
                        if (TextUtils.isEmpty(path)) {
                            path = urlstring + ",";
                        } else {
                            path = path + urlstring + ",";
                        }
                    }
                    values.put("image_urls", path);
                } else {
                    values.putNull("image_urls");
                }
                db.insertOrThrow("help", "_id", values);
            }

            db.setTransactionSuccessful();
            // Returning here still runs the finally block, whose endTransaction commits because
            // the transaction was marked successful just before.
            return true;
        } catch (SQLException e) {
            L.e("HelpDao insert productions function sql error", e);
            return false;
        } catch (Exception e) {
            L.e("HelpDao insert productions function error", e);
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 从求助信息表中查询求助单
     */
    public ArrayList<HelpInfo> queryHelpInfos() {
        ArrayList<HelpInfo> helpInfos = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            cursor = db.query("help", null, null, null, null, null, null);
            // The list is created only on a first row, so an empty table returns null.
            if (cursor.moveToFirst()) {
                helpInfos = new ArrayList<>();
                do {
                    HelpInfo helpInfo = new HelpInfo();
                    helpInfo.help_id = cursor.getInt(cursor.getColumnIndexOrThrow("help_id"));
                    helpInfo.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    helpInfo.reply_num = cursor.getInt(cursor.getColumnIndexOrThrow("reply_num"));
                    helpInfo.help_time = cursor.getLong(cursor.getColumnIndexOrThrow("help_time"));
                    helpInfo.user_id = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
                    helpInfo.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                    helpInfo.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));

                    String image_paths = cursor.getString(cursor.getColumnIndexOrThrow("image_urls"));
                    if (!TextUtils.isEmpty(image_paths)) {
                        // split drops trailing empty strings, so the trailing comma written on
                        // insert adds no empty entry: "a.jpg,b.jpg," gives two URLs.
                        String[] image_paths_arr = image_paths.split(",");
                        ArrayList<String> list_image_paths = new ArrayList<String>();
                        for (int i = 0; i < image_paths_arr.length; i++) {
                            list_image_paths.add(image_paths_arr[i]);
                        }
                        helpInfo.image_urls = list_image_paths;
                    } else {
                        // An empty or NULL column yields null, so a request stored with an empty
                        // URL list reads back as null, not as an empty list.
                        helpInfo.image_urls = null;
                    }
                    helpInfos.add(helpInfo);
                } while (cursor.moveToNext());
            }
            return helpInfos;
        } catch (IllegalArgumentException e) {
            // Only a missing column is caught here, giving null; other exceptions reach the
            // caller.
            L.e("HelpDao query productions function get IllegalArgumentException", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                // Setting the helper to null makes repeated close calls do nothing, but it also
                // leaves insertHelpInfos and queryHelpInfos with no helper to open.
                dbHelper = null;
            }
        } catch (Exception e) {
            L.e("HelpDao close function error", e);
        }
    }
}
