/*
 * Stores and reads the image URLs attached to a cached question, one row per URL in
 * cache_ask_answer_image, keyed by help_id and ask_answer_style. Each method works on a database
 * handle supplied by the caller and never closes it, so the caller owns its lifetime. The insert
 * joins any transaction the caller already has open.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.db.CacheDBHelper;

import java.util.ArrayList;

public class AskAnswerImageDao {
    private CacheDBHelper dbHelper;

    public AskAnswerImageDao(Context context) {
        dbHelper = new CacheDBHelper(context);
    }

    /**
     * Writes one row per URL, in list order, inside a nested transaction. A failing row is logged
     * and the transaction ends unmarked, which makes an enclosing transaction roll back. An empty
     * list writes nothing.
     */
    public void insertAskAnswerImage(SQLiteDatabase db, int help_id, ArrayList<String> image_urls, int ask_answer_style) {
        db.beginTransaction();
        try {
            //image
            for (int i = 0; i < image_urls.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("help_id", help_id);
                values.put("ask_answer_style", ask_answer_style);
                values.put("image_urls", image_urls.get(i));
                db.insertOrThrow("cache_ask_answer_image", "_id", values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * 根据help_id 和 ask_answer_style 查询图片
     * @param ask_answer_style  0：问答 ; 1: 专家问
     */
    public ArrayList<String> queryAskAnswerImage(SQLiteDatabase db, int help_id, int ask_answer_style) {
        // Returns an empty list when the question has no images and null if the query throws. No
        // ORDER BY is given, so the URLs come back in whatever order SQLite returns them.
        ArrayList<String> askAnswerImageList = null;
        Cursor query = null;
        try {
            askAnswerImageList = new ArrayList<>();

            query = db.query("cache_ask_answer_image", new String[]{"image_urls"}, "help_id = ? and ask_answer_style = ?", new String[]{help_id + "", ask_answer_style + ""}, null, null, null, null);

            while (query.moveToNext()) {
                String imageUrl = query.getString(query.getColumnIndex("image_urls"));
                askAnswerImageList.add(imageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            askAnswerImageList = null;
        } finally {
            if (query != null){
                query.close();
            }
        }
        return askAnswerImageList;
    }


    /**
     * 根据id 删除
     */
    public void deleteAskAnswerImage(SQLiteDatabase db, int help_id) {
        try {
            // Matches help_id only, so this removes that question's images for both styles.
            db.delete("cache_ask_answer_image", "help_id = ?", new String[]{help_id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
