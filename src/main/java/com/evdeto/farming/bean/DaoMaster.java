/*
 * greenDAO schema setup for seven entity tables. The constructor registers each DAO class into the
 * config map that every newSession call passes to a DaoSession, while createAllTables and
 * dropAllTables run the per-DAO table statements. OpenHelper creates the tables on a new database.
 * DevOpenHelper answers any version change by dropping and recreating every table, which discards
 * stored rows. newDevSession chains the steps: open a writable database, wrap it, then start a
 * session.
 */
package com.evdeto.farming.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 创建表
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to DatabaseOpenHelper; raising it makes an existing database run onUpgrade on its
     * next open.
     */
    public static final int SCHEMA_VERSION = 6;

    /**
     * 创建表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creation fails on any table that already exists, so callers must
        // drop first or pass true.
        ExpertTypeEntityDao.createTable(db, ifNotExists);
        GroupChatMessageToTopBeanDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        GroupIsNoticeBeanDao.createTable(db, ifNotExists);
        HxUserInfoDao.createTable(db, ifNotExists);
        MyTrajectoryDao.createTable(db, ifNotExists);
        SingleChatWhichGroupEntityDao.createTable(db, ifNotExists);
    }

    /**
     * 如果表存在，先删除表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ExpertTypeEntityDao.dropTable(db, ifExists);
        GroupChatMessageToTopBeanDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        GroupIsNoticeBeanDao.dropTable(db, ifExists);
        HxUserInfoDao.dropTable(db, ifExists);
        MyTrajectoryDao.dropTable(db, ifExists);
        SingleChatWhichGroupEntityDao.dropTable(db, ifExists);
    }

    /**
     * 内部类
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        /**
         * 创建表
         */
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a brand-new database file, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }

    // 升级时删除并重建所有表
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come before onCreate, which creates without IF NOT EXISTS and would
            // fail on the old tables; every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call adds that DAO's config to daoConfigMap. DaoSession looks up all
     * seven entries, so a DAO left out here makes session creation fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ExpertTypeEntityDao.class);
        registerDaoClass(GroupChatMessageToTopBeanDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(GroupIsNoticeBeanDao.class);
        registerDaoClass(HxUserInfoDao.class);
        registerDaoClass(MyTrajectoryDao.class);
        registerDaoClass(SingleChatWhichGroupEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so reading the same row twice yields
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    // 开发助手类
    public static DaoSession newDevSession(Context context, String name) {
        // Uses DevOpenHelper, so opening an older-version database through this method wipes its
        // data.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
