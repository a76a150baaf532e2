/*
 * greenDAO data access for a single-column table of user ids, keyed by that id. createTable and
 * dropTable manage the table. bindValues writes an entity's user_id to statement parameter 1, and
 * readKey and both readEntity overloads read column offset + 0 back. updateKeyAfterInsert copies
 * the SQLite row id into user_id. Because the id is both the primary key and the only column, the
 * table holds nothing but a set of distinct ids.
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
 * DAO for table "GROUP_CHAT_MESSAGE_TO_TOP_BEAN".
*/
public class GroupChatMessageToTopBeanDao extends AbstractDao<GroupChatMessageToTopBean, Long> {

    /**
     * Must match the quoted name inside the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "GROUP_CHAT_MESSAGE_TO_TOP_BEAN";

    /**
     * Properties of entity GroupChatMessageToTopBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, Java field user_id, primary key, stored in column "_id"; queries use this to
         * name the column.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "_id");
    }


    public GroupChatMessageToTopBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GroupChatMessageToTopBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS
        // "GROUP_CHAT_MESSAGE_TO_TOP_BEAN" ..., so a repeat call on an existing table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so the bound user_id becomes the
        // row id, and inserting a duplicate id hits the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_MESSAGE_TO_TOP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 0: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_MESSAGE_TO_TOP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupChatMessageToTopBean entity) {
        // Clears anything left bound from an earlier use of the same statement.
        stmt.clearBindings();
        // user_id is a primitive long, so it is always bound and has no null case.
        stmt.bindLong(1, entity.getUser_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupChatMessageToTopBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this read work when the entity's columns start partway into a wider row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupChatMessageToTopBean readEntity(Cursor cursor, int offset) {
        GroupChatMessageToTopBean entity = new GroupChatMessageToTopBean( //
            cursor.getLong(offset + 0) // user_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupChatMessageToTopBean entity, int offset) {
        entity.setUser_id(cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupChatMessageToTopBean entity, long rowId) {
        // Because _id aliases the rowid, rowId equals the user_id that was inserted, and storing
        // it back keeps the entity and the row in step.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupChatMessageToTopBean entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GroupChatMessageToTopBean entity) {
        // Any call throws UnsupportedOperationException; with a primitive key there is no null key
        // to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
