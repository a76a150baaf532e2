/*
 * Caches lists of questions, split by ask_answer_style (0 for 问答, 1 for 专家问), in the SQLite table
 * cache_ask_answer. Each question's image URLs and replies go into two child tables through
 * AskAnswerImageDao and AskAnswerReplyDao. Writes replace the whole cache for one style, reads
 * rebuild the beans with their children, and deletes remove one question by help_id. Each public
 * method opens a database from its own helper, passes that same handle to the child DAOs so all
 * work runs on one connection, and closes it before returning.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.bean.Reply;
import com.evdeto.farming.db.CacheDBHelper;

import java.util.ArrayList;

public class AskAnswerDao {

    /**
     * Source of the writable database that each public method opens and closes again before it
     * returns.
     */
    private CacheDBHelper dbHelper;
    private AskAnswerImageDao askAnswerImageDao;
    private AskAnswerReplyDao askAnswerReplyDao;

    public AskAnswerDao(Context context) {

        if (dbHelper == null) {
            dbHelper = new CacheDBHelper(context);

            askAnswerImageDao = new AskAnswerImageDao(context);

            askAnswerReplyDao = new AskAnswerReplyDao(context);

        }
    }

    /**
     * Replaces the cache for one style: old rows of that style in all three tables are deleted,
     * then each question and its images and replies are inserted, all inside one transaction. A
     * null list returns before the database is opened, while an empty list still clears the old
     * rows. Styles other than 0 and 1 delete nothing, so their new rows are added to what is
     * already stored.
     */
    public void insertAskAnswer(ArrayList<QuestionAndAnwserInfo> askAnswerList, int ask_answer_style) {
        if (askAnswerList == null){
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The child DAOs begin nested transactions on this same handle. In Android, if any nested
        // transaction ends without being marked successful, this outer one rolls back too, so one
        // bad image or reply row discards the whole batch, including the deletes.
        db.beginTransaction();
        try {
            {
                //先删除数据库中旧的缓存数据
                if (ask_answer_style == 0) {
                    //问答
                    db.delete("cache_ask_answer", "ask_answer_style = 0", null);
                    db.delete("cache_ask_answer_image", "ask_answer_style = 0", null);
                    db.delete("cache_ask_answer_reply", "ask_answer_style = 0", null);
                } else if (ask_answer_style == 1) {
                    //专家问
                    db.delete("cache_ask_answer", "ask_answer_style = 1", null);
                    db.delete("cache_ask_answer_image", "ask_answer_style = 1", null);
                    db.delete("cache_ask_answer_reply", "ask_answer_style = 1", null);
                }

                //存入数据库
                for (QuestionAndAnwserInfo info : askAnswerList) {
                    ContentValues values = new ContentValues();
                    values.put("description", info.description);
                    values.put("help_id", info.help_id);
                    values.put("help_time", info.help_time);
                    values.put("nickname", info.nickname);
                    values.put("reply_num", info.reply_num);
                    values.put("ask_answer_style", ask_answer_style);
                    values.put("user_id", info.user_id);
                    values.put("point_status", info.point_status);
                    values.put("prov_cn", info.prov_cn);
                    values.put("district_cn", info.district_cn);
                    values.put("name_cn", info.name_cn);
                    values.put("p_name", info.p_name);
                    values.put("harmful_help_info_type", info.harmful_help_info_type);

                    // insertOrThrow raises on a constraint failure instead of returning -1. That
                    // sends control to the catch before setTransactionSuccessful is reached, so
                    // the deletes are undone and the previous cache stays.
                    db.insertOrThrow("cache_ask_answer", "_id", values);


                    //image
                    if (info.image_urls != null && !info.image_urls.isEmpty()) {
                        askAnswerImageDao.insertAskAnswerImage(db, info.help_id, info.image_urls, ask_answer_style);
                    }

                    //reply
                    if (info.replys != null && !info.replys.isEmpty()) {
                        askAnswerReplyDao.insertAskAnswerReply(db, info.help_id, info.replys, ask_answer_style);
                    }
                }

                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            // Errors are only logged; the caller gets no signal that the cache was left unchanged.
            e.printStackTrace();
        } finally {
            if (db != null) {
                // endTransaction must run before close; it commits only if
                // setTransactionSuccessful was reached, and otherwise rolls back.
                db.endTransaction();
                db.close();
            }
        }

    }


    /**
     * 查询某一类型的问答缓存
     * @param ask_answer_style  0：问答 ; 1: 专家问
     */
    public ArrayList<QuestionAndAnwserInfo> queryAskAnswer(int ask_answer_style) {
        // Returns the questions of one style newest first. The list is empty when none are cached,
        // and null if any read throws or the helper is missing.
        Cursor query = null;
        SQLiteDatabase db = null;
        ArrayList<QuestionAndAnwserInfo> askAnswerList = null;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
            try {
                // The style is bound as a string argument, so style 1 becomes "1". help_time DESC
                // puts the most recent question first.
                query = db.query("cache_ask_answer", null, "ask_answer_style = ?", new String[]{ask_answer_style + ""}, null, null, "help_time DESC" ,null);
                askAnswerList = new ArrayList<>();
                while (query.moveToNext()) {
                    QuestionAndAnwserInfo info = new QuestionAndAnwserInfo();
                    info.description = query.getString(query.getColumnIndex("description"));
                    info.help_id = query.getInt(query.getColumnIndex("help_id"));
                    info.help_time = query.getLong(query.getColumnIndex("help_time"));
                    info.nickname = query.getString(query.getColumnIndex("nickname"));
                    info.reply_num = query.getInt(query.getColumnIndex("reply_num"));
                    info.ask_answer_style = query.getInt(query.getColumnIndex("ask_answer_style"));
                    info.user_id = query.getInt(query.getColumnIndex("user_id"));
                    info.point_status = query.getInt(query.getColumnIndex("point_status"));
                    info.prov_cn = query.getString(query.getColumnIndex("prov_cn"));
                    info.district_cn = query.getString(query.getColumnIndex("district_cn"));
                    info.name_cn = query.getString(query.getColumnIndex("name_cn"));
                    info.p_name = query.getString(query.getColumnIndex("p_name"));
                    info.harmful_help_info_type = query.getInt(query.getColumnIndex("harmful_help_info_type"));

                    //image
                    if (info.help_id != 0){
                        ArrayList<String> image_urls = askAnswerImageDao.queryAskAnswerImage(db, info.help_id, ask_answer_style);
                        info.image_urls = image_urls;
                        //reply
                        ArrayList<Reply> replys = askAnswerReplyDao.queryAskAnswerReply(db, info.help_id, ask_answer_style);
                        info.replys = replys;
                    }

                    askAnswerList.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                askAnswerList = null;
            } finally{
                if (query != null){
                    query.close();
                }
                if (db != null){
                    // Closed only after the loop ends, because the child DAOs read through this
                    // same handle inside it.
                    db.close();
                }
            }
        }

        return askAnswerList;
    }


    /**
     * 根据help_id 删除某条问答
     */
    public void deleteAskAnswer(int help_id) {
        // Removes one question and its images and replies by help_id for every style, since no
        // style filter is applied. The three deletes run outside a transaction, so each one takes
        // effect on its own.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("cache_ask_answer", "help_id = ?", new String[]{help_id + ""});
            //image
            askAnswerImageDao.deleteAskAnswerImage(db, help_id);
            //reply
            askAnswerReplyDao.deleteAskAnswerReply(db, help_id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
