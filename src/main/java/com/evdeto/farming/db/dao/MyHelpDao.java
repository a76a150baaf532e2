/*
 * Keeps a local copy of the user's help posts in the my_help table of the HomeDBHelper database.
 * Each save replaces the whole table, and each read returns every row as HelpInfo objects.
 * insertMyHelpInfos and queryMyHelpInfos each open and close their own connection. The image URL
 * list is joined into one comma-separated column on write and split again on read. close releases
 * the helper and leaves the object unusable, so it should be called last.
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

/**
 * 文件说明：获取我的帮助信息
 */
public class MyHelpDao {
    private static final String TAG = "HelpDao";
    /**
     * Set in the constructor and cleared by close; both data methods dereference it, so they must
     * not be called after close.
     */
    private HomeDBHelper dbHelper;

    public MyHelpDao(Context context) {
        dbHelper = new HomeDBHelper(context);
    }

    /**
     * 插入我的帮助信息数据
     *
     * @param myHelpInfos
     */
    public boolean insertMyHelpInfos(
            ArrayList<HelpInfo> myHelpInfos) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The delete and the inserts share one transaction: if any insert throws,
        // setTransactionSuccessful is never reached and endTransaction rolls back, so the old rows
        // removed by the delete come back.
        database.beginTransaction();

        try {
            database.delete("my_help", null, null);

            for (HelpInfo helpInfo : myHelpInfos) {
                ContentValues values = new ContentValues();
                values.put("help_id", helpInfo.help_id);
                values.put("description", helpInfo.description);
                values.put("reply_num", helpInfo.reply_num);
                values.put("help_time", helpInfo.help_time);
                values.put("user_id", helpInfo.user_id);
                values.put("nickname", helpInfo.nickname);
                values.put("icon", helpInfo.icon);

                // The list is stored as one string with a comma after every entry, e.g. [a.jpg,
                // b.jpg] becomes "a.jpg,b.jpg,"; an empty list leaves urls null, the same as a
                // null list.
                if (helpInfo.image_urls != null) {
                    String urls = null;
                    for (int i = 0; i < helpInfo.image_urls.size(); i++) {
                        String url = helpInfo.image_urls.get(i);
                        if (TextUtils.isEmpty(urls)) {
                            urls = url + ",";
                        } else {
                            urls = urls + url + ",";
                        }

                    }
                    values.put("image_urls", urls);
                } else {
                    values.putNull("image_urls");
                }
                database.insertOrThrow("my_help", "_id", values);

            }

            database.setTransactionSuccessful();
            // The finally block still commits and closes before true is returned; false means an
            // exception was logged and the table was left unchanged.
            return true;
        } catch (SQLException e) {
            L.e("HelpDao insert productions function sql error", e);
        } catch (Exception e) {
            L.e("HelpDao insert productions function error", e);
        } finally {
            database.endTransaction();
            database.close();
        }
        return false;
    }

    /**
     * 查询我的帮助信息
     */
    public ArrayList<HelpInfo> queryMyHelpInfos() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.query("my_help", null, null, null, null, null,
                    null);

            // An empty table skips the loop and falls through to return null, not an empty list.
            if (cursor.moveToFirst()) {

                ArrayList<HelpInfo> myHelpInfos = new ArrayList<>();
                do {
                    HelpInfo helpInfo = new HelpInfo();
                    helpInfo.help_id = cursor.getInt(cursor.getColumnIndexOrThrow("help_id"));
                    helpInfo.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    helpInfo.reply_num = cursor.getInt(cursor.getColumnIndexOrThrow("reply_num"));
                    helpInfo.help_time = cursor.getLong(cursor.getColumnIndexOrThrow("help_time"));
                    helpInfo.user_id = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
                    helpInfo.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                    helpInfo.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));

                    String urls = cursor.getString(cursor.getColumnIndexOrThrow("image_urls"));
                    if (!TextUtils.isEmpty(urls)) {
                        // split drops trailing empty strings, so the comma the insert adds after
                        // the last URL yields no extra entry: "a.jpg,b.jpg," gives two items.
                        String[] image_urls = urls.split(",");
                        ArrayList<String> _image_urls = new ArrayList<String>();

                        for (int i = 0; i < image_urls.length; i++) {
                            String image = image_urls[i];
                            _image_urls.add(image);
                        }
                        helpInfo.image_urls = _image_urls;
                    } else {
                        helpInfo.image_urls = null;
                    }
                    myHelpInfos.add(helpInfo);
                } while (cursor.moveToNext());

                return myHelpInfos;
            }

        } catch (IllegalArgumentException e) {
            // getColumnIndexOrThrow raises this when a column is missing from the table; the
            // method then returns null, as it does for an empty table.
            L.e("HelpDao query productions function get IllegalArgumentException", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                // Clearing the field makes a second close do nothing.
                dbHelper = null;
            }
        } catch (Exception e) {
            L.e("HelpDao close function error", e);
        }

    }

}
