// Replacement for the jimmy-common calendar module's ScheduleDao (source module, never published): stores schedules in a
// local SQLite table (values passed as parameters).
package com.jimmy.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jimmy.common.bean.Schedule;

public class ScheduleDao {

    private static final String TABLE = "schedule";
    private static ScheduleDao sInstance;

    private final DbHelper mHelper;

    private ScheduleDao(Context context) {
        mHelper = new DbHelper(context);
    }

    public static synchronized ScheduleDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScheduleDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** 返回新记录的 id；失败时返回 0 */
    public int addSchedule(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put("state", schedule.getState());
        values.put("year", schedule.getYear());
        values.put("month", schedule.getMonth());
        values.put("day", schedule.getDay());
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        return id < 0 ? 0 : (int) id;
    }

    /** 清空全部记录 */
    public void delete() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "jcalendar.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, state INTEGER, "
                    + "year INTEGER, month INTEGER, day INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
