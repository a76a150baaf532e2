/*
 * Maps ExpertTypeEntity to the EXPERT_TYPE_ENTITY SQLite table for greenDAO, with userId as the
 * _id primary key and expertType as a text column. The base class calls bindValues to write an
 * entity into a statement, readKey and readEntity to rebuild it from a cursor row, and
 * updateKeyAfterInsert to store the new rowid. Column order is fixed: _id first, EXPERT_TYPE
 * second, and the Properties ordinals, one-based bind indices and cursor offsets all follow it.
 */
package com.evdeto.farming.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ExpertTypeEntityDao extends AbstractDao<ExpertTypeEntity, Long> {

    public static final String TABLENAME = "EXPERT_TYPE_ENTITY";

    /**
     * Properties of entity ExpertTypeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark this as the primary key, stored in column _id.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "_id");
        public final static Property ExpertType = new Property(1, String.class, "expertType", false, "EXPERT_TYPE");
    }


    public ExpertTypeEntityDao(DaoConfig config) {
        super(config);
    }

    public ExpertTypeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid, so inserting with no userId
        // lets SQLite choose one.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPERT_TYPE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"EXPERT_TYPE\" TEXT);"); // 1: expertType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPERT_TYPE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpertTypeEntity entity) {
        // Bindings persist on a reused statement, so they are cleared first; a null field is then
        // left unbound and written as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }

        String expertType = entity.getExpertType();
        if (expertType != null) {
            stmt.bindString(2, expertType);
        }
    }

    /**
     * Same binding as above, for the Android SQLiteStatement form.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpertTypeEntity entity) {
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }

        String expertType = entity.getExpertType();
        if (expertType != null) {
            stmt.bindString(2, expertType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ExpertTypeEntity readEntity(Cursor cursor, int offset) {
        ExpertTypeEntity entity = new ExpertTypeEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // expertType
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ExpertTypeEntity entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExpertType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ExpertTypeEntity entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, e.g. an entity inserted with
        // userId null gets userId 5 when its new row is rowid 5.
        entity.setUserId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ExpertTypeEntity entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpertTypeEntity entity) {
        // Expects a non-null entity, unlike getKey, which returns null for one.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
