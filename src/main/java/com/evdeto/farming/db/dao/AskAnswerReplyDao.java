/*
 * Stores and reads the replies to a cached question in cache_ask_answer_reply, one row per Reply,
 * keyed by help_id and ask_answer_style. Like the image DAO, it runs on a handle passed in by the
 * caller and never closes it. Its insert nests inside the caller's transaction.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.Reply;
import com.evdeto.farming.db.CacheDBHelper;

import java.util.ArrayList;

public class AskAnswerReplyDao {
    private CacheDBHelper dbHelper;

    public AskAnswerReplyDao(Context context) {
        dbHelper = new CacheDBHelper(context);
    }

    /**
     * Copies each reply's fields into a row and tags it with the question's help_id and style, so
     * queryAskAnswerReply can find it again. If one insertOrThrow fails, the nested transaction
     * ends unmarked and the error is only logged. An enclosing transaction then rolls back rather
     * than keep a partial reply list.
     */
    public void insertAskAnswerReply(SQLiteDatabase db, int help_id, ArrayList<Reply> replys, int ask_answer_style) {
        db.beginTransaction();
        try {
            //reply
            for (Reply reply : replys) {
                ContentValues values = new ContentValues();
                values.put("help_id", help_id);
                values.put("harmful_reply_info_id", reply.harmful_reply_info_id);
                values.put("hri_description", reply.hri_description);
                values.put("hri_insert_user", reply.hri_insert_user);
                values.put("icon", reply.icon);
                values.put("reply_insert_time", reply.reply_insert_time);
                values.put("ask_answer_style", ask_answer_style);
                values.put("reply_name", reply.reply_name);
                db.insertOrThrow("cache_ask_answer_reply", "_id", values);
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
     * 根据help_id 和 ask_answer_style 查询回复
     */
    public ArrayList<Reply> queryAskAnswerReply(SQLiteDatabase db, int help_id, int ask_answer_style) {
        // Returns null on any exception, otherwise a possibly empty list. The style filter means
        // replies saved under style 0 are not returned for style 1, even with the same help_id.
        ArrayList<Reply> replyList = null;
        Cursor query = null;
        try {
            replyList = new ArrayList<>();
            // reply_insert_time ASC gives the oldest reply first; for example, times 100 and 50
            // come back as 50 then 100.
            query = db.query("cache_ask_answer_reply", null, "help_id = ? and ask_answer_style = ?", new String[]{help_id + "", ask_answer_style + ""}, null, null, "reply_insert_time ASC" ,null);

            while (query.moveToNext()) {
                Reply reply = new Reply();

                // Only the columns written by insertAskAnswerReply are read back. help_id and
                // style are already known from the arguments and are not set on the Reply.
                reply.harmful_reply_info_id = query.getInt(query.getColumnIndex("harmful_reply_info_id"));
                reply.hri_description = query.getString(query.getColumnIndex("hri_description"));
                reply.hri_insert_user = query.getInt(query.getColumnIndex("hri_insert_user"));
                reply.icon = query.getString(query.getColumnIndex("icon"));
                reply.reply_insert_time = query.getLong(query.getColumnIndex("reply_insert_time"));
                reply.reply_name = query.getString(query.getColumnIndex("reply_name"));

                replyList.add(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            replyList = null;
        } finally {
            if (query != null){
                query.close();
            }
        }
        return replyList;
    }


    /**
     * 根据id删除
     */
    public void deleteAskAnswerReply(SQLiteDatabase db, int help_id) {
        try {
            // Like the image delete, this ignores style and removes the replies of both styles for
            // the help_id.
            db.delete("cache_ask_answer_reply", "help_id = ?", new String[]{help_id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
