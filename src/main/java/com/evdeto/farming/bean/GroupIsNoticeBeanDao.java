/*
 * greenDAO data-access class that maps GroupIsNoticeBean to a one-column table whose primary key
 * is the group id. createTable and dropTable build and remove the schema. The two bindValues
 * methods write the id into insert and update statements. readKey and the readEntity pair read it
 * back from the cursor column at the given offset. The key is a primitive long and so is never
 * null, and hasKey refuses the call with an exception.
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
 * DAO for table "GROUP_IS_NOTICE_BEAN".
*/
public class GroupIsNoticeBeanDao extends AbstractDao<GroupIsNoticeBean, Long> {

    public static final String TABLENAME = "GROUP_IS_NOTICE_BEAN";

    /**
     * Properties of entity GroupIsNoticeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 ties the groupId field to the "_id" column and flags it as the primary key;
         * query builders use this constant to name the column.
         */
        public final static Property GroupId = new Property(0, long.class, "groupId", true, "_id");
    }


    public GroupIsNoticeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GroupIsNoticeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes "_id" an alias of SQLite's rowid, so a plain insert of a group
        // id that already exists conflicts rather than adding a second row.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_IS_NOTICE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 0: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_IS_NOTICE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupIsNoticeBean entity) {
        stmt.clearBindings();
        // Slot 1 is the single column; clearing bindings first drops any value left from the
        // previous entity bound to the same statement.
        stmt.bindLong(1, entity.getGroupId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupIsNoticeBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGroupId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor, so the same reader works
        // for cursors with leading columns.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupIsNoticeBean readEntity(Cursor cursor, int offset) {
        GroupIsNoticeBean entity = new GroupIsNoticeBean( //
            cursor.getLong(offset + 0) // groupId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupIsNoticeBean entity, int offset) {
        entity.setGroupId(cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupIsNoticeBean entity, long rowId) {
        // Because "_id" aliases the rowid, the rowId returned here equals the group id just bound,
        // so the entity keeps its value.
        entity.setGroupId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupIsNoticeBean entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed to Long.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GroupIsNoticeBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update rows of this table in place.
        return true;
    }
    
}
