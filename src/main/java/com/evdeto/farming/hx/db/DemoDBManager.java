/*
 * Stores the current chat user's group notifications and their unread count in a local SQLite
 * file. One shared instance opens the file on first use, naming it after DemoHelper's current user
 * name. InviteMessgeDao forwards every call here. The data methods and closeDB are synchronized,
 * so they take turns on the one shared connection. closeDB must run before the user changes, so
 * that the next call opens the new user's file.
 */
package com.evdeto.farming.hx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdeto.farming.hx.helper.DemoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前环信用户的本地数据库（群通知及其未读数），库名为"用户名_demo.db"；切换用户前须closeDB
 */
public class DemoDBManager {
    /**
     * Passed to DbOpenHelper; a file created at this version gets both tables from onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DemoDBManager dbMgr = new DemoDBManager();
    /**
     * Null until the first getDb call and again after closeDB; it tells getDb when to reopen the
     * file.
     */
    private DbOpenHelper dbHelper;

    private DemoDBManager() {
    }

    public static DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * Only called from synchronized methods, so two threads never create two helpers at once.
     */
    private SQLiteDatabase getDb() {
        if (dbHelper == null) {
            String user = DemoHelper.getInstance().getCurrentUserName();
            // The file is per user, e.g. user "1002" gives "1002_demo.db". With no current user
            // the name is "_demo.db".
            dbHelper = new DbOpenHelper(DemoHelper.getInstance().getContext(), (user == null ? "" : user) + "_demo.db");
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * 保存群通知，返回其id
     */
    public synchronized Integer saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_ID, message.getGroupId());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_NAME, message.getGroupName());
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, message.getTime());
        // Status is stored as its enum ordinal, so the order of InviteMesageStatus constants is
        // part of the stored format.
        values.put(InviteMessgeDao.COLUMN_NAME_STATUS, message.getStatus().ordinal());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUPINVITER, message.getGroupInviter());
        // insert returns the new row id as a long, or -1 if it fails. The value is cast to int and
        // written back into the message, so the caller's object carries its row id.
        int id = (int) getDb().insert(InviteMessgeDao.TABLE_NAME, null, values);
        message.setId(id);
        return id;
    }

    /**
     * 全部群通知，新的在前
     */
    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<>();
        // Sorts by time, newest first, and then by id. Two notices with the same millisecond time
        // come out with the later-inserted one first.
        Cursor cursor = getDb().query(InviteMessgeDao.TABLE_NAME, null, null, null, null, null,
                InviteMessgeDao.COLUMN_NAME_TIME + " desc, " + InviteMessgeDao.COLUMN_NAME_ID + " desc");
        try {
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                msg.setId(cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_ID)));
                msg.setFrom(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_FROM)));
                msg.setGroupId(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUP_ID)));
                msg.setGroupName(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUP_NAME)));
                msg.setReason(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_REASON)));
                msg.setTime(cursor.getLong(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_TIME)));
                // Turns the stored ordinal back into the enum. A value outside the enum's range
                // would throw ArrayIndexOutOfBoundsException.
                msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_STATUS))]);
                msg.setGroupInviter(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUPINVITER)));
                msgs.add(msg);
            }
        } finally {
            // Closed in finally, so the cursor is released even if building a message throws.
            cursor.close();
        }
        return msgs;
    }

    /**
     * 保存未读群通知数（表中只有一行）
     */
    public synchronized void setUnreadNotifyCount(int count) {
        ContentValues values = new ContentValues();
        // The key is always 1 and conflicts replace the row, so the table holds at most one row.
        // Saving 3 and then 5 leaves a single row with count 5.
        values.put(InviteMessgeDao.COLUMN_NAME_UNREAD_ID, 1);
        values.put(InviteMessgeDao.COLUMN_NAME_UNREAD_MSG_COUNT, count);
        getDb().insertWithOnConflict(InviteMessgeDao.UNREAD_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 关闭当前用户的数据库，下次访问时按新的当前用户打开
     */
    public synchronized void closeDB() {
        // Setting the helper to null makes the next getDb read the current user name again and
        // open that user's file.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * Creates both tables the first time a user's file is opened.
     */
    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The id column autoincrements, and that value is what saveMessage returns. Time is an
            // INTEGER holding the millisecond value.
            db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
                    + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
                    + InviteMessgeDao.COLUMN_NAME_GROUPINVITER + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER);");
            // The unread table's id is a plain primary key, which lets CONFLICT_REPLACE in
            // setUnreadNotifyCount overwrite the single row.
            db.execSQL("CREATE TABLE " + InviteMessgeDao.UNREAD_TABLE_NAME + " ("
                    + InviteMessgeDao.COLUMN_NAME_UNREAD_ID + " INTEGER PRIMARY KEY, "
                    + InviteMessgeDao.COLUMN_NAME_UNREAD_MSG_COUNT + " INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
