/*
 * Maps HxUserInfo objects to rows of the HX_USER_INFO SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the bindValues overloads write an entity into an
 * insert or update statement, and readKey and readEntity turn a cursor row back into a key or an
 * entity. All of them share one column layout: userId is column 0 (bind index 1), nickname is
 * column 1 (bind 2) and avatarImage is column 2 (bind 3). Adding or reordering a column therefore
 * means changing every one of these places together.
 */
package com.evdeto.farming.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HX_USER_INFO".
*/
public class HxUserInfoDao extends AbstractDao<HxUserInfo, Long> {

    public static final String TABLENAME = "HX_USER_INFO";

    /**
     * Properties of entity HxUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; userId is the only key and is stored in the "_id" column.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "_id");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property AvatarImage = new Property(2, String.class, "avatarImage", false, "AVATAR_IMAGE");
    }


    public HxUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public HxUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indexes and the cursor
        // offsets used in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"HX_USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"AVATAR_IMAGE\" TEXT);"); // 2: avatarImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HX_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HxUserInfo entity) {
        // Bindings are cleared first so a reused statement keeps no value from the previous
        // entity; a null nickname or avatar is then left unbound and is written as SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatarImage = entity.getAvatarImage();
        if (avatarImage != null) {
            stmt.bindString(3, avatarImage);
        }
    }

    /**
     * Same binding as the Database overload, but for a raw Android SQLiteStatement; the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HxUserInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatarImage = entity.getAvatarImage();
        if (avatarImage != null) {
            stmt.bindString(3, avatarImage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is the first
        // of them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HxUserInfo readEntity(Cursor cursor, int offset) {
        // A NULL text column becomes a null field; userId is read directly because its column is
        // NOT NULL.
        HxUserInfo entity = new HxUserInfo( //
            cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // avatarImage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HxUserInfo entity, int offset) {
        // Fills an existing object instead of creating one, using the same offsets as the
        // constructor form.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatarImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HxUserInfo entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the row id returned by
        // the insert is the stored key; for example, rowId 42 sets userId to 42.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HxUserInfo entity) {
        // A null entity yields a null key rather than an exception; otherwise userId is boxed to
        // Long.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HxUserInfo entity) {
        // Any call throws, because userId is a primitive long and has no null state to report.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() be used on HxUserInfo rows.
        return true;
    }
    
}
