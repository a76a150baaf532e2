/*
 * Maps SingleChatWhichGroupEntity objects to a two-column SQLite table through greenDAO's
 * AbstractDao, keyed by the entity's userId. The static createTable and dropTable methods create
 * and remove the table. On writes, greenDAO calls bindValues to fill the statement, and on reads
 * it calls readKey and readEntity with a cursor and a column offset. Column order is fixed: offset
 * 0 is userId in _id and offset 1 is groupName. The Properties indices, the CREATE statement, the
 * bind positions and the cursor reads must all agree on this order.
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
 * DAO for table "SINGLE_CHAT_WHICH_GROUP_ENTITY".
*/
public class SingleChatWhichGroupEntityDao extends AbstractDao<SingleChatWhichGroupEntity, Long> {

    public static final String TABLENAME = "SINGLE_CHAT_WHICH_GROUP_ENTITY";

    /**
     * Properties of entity SingleChatWhichGroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks userId as the primary key, stored in the _id column to match the
         * CREATE statement.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
    }


    public SingleChatWhichGroupEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SingleChatWhichGroupEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix, CREATE TABLE fails if the table already exists; with IF NOT
        // EXISTS, the call does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an INTEGER PRIMARY KEY, SQLite uses it as the rowid. A userId is
        // therefore the row's id, and two entities with the same userId cannot both be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"SINGLE_CHAT_WHICH_GROUP_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "\"GROUP_NAME\" TEXT);"); // 1: groupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SINGLE_CHAT_WHICH_GROUP_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SingleChatWhichGroupEntity entity) {
        // Clears earlier bindings first. When groupName is null, slot 2 is then left NULL instead
        // of keeping a previous entity's value on a reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SingleChatWhichGroupEntity entity) {
        // Binds the same values as the overload above, but for Android's SQLiteStatement, so both
        // overloads must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of the row, at the given offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SingleChatWhichGroupEntity readEntity(Cursor cursor, int offset) {
        // A NULL GROUP_NAME becomes a null String, while userId is read from a NOT NULL column as
        // a primitive long.
        SingleChatWhichGroupEntity entity = new SingleChatWhichGroupEntity( //
            cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // groupName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SingleChatWhichGroupEntity entity, int offset) {
        // Refills an existing entity in place, using the same column order as the readEntity that
        // builds a new one.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SingleChatWhichGroupEntity entity, long rowId) {
        // Since _id is the rowid, rowId equals the bound userId. For example, inserting userId 42
        // returns rowId 42, and the entity keeps 42.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SingleChatWhichGroupEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SingleChatWhichGroupEntity entity) {
        // Every call throws. With a primitive long key, an entity always carries some key value,
        // even if that value is 0.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for these entities.
        return true;
    }
    
}
