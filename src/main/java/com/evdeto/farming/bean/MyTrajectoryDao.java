/*
 * This greenDAO data access object maps MyTrajectory entities to the MY_TRAJECTORY table, which
 * has an auto-increment id plus latitude and longitude columns. createTable and dropTable manage
 * the schema. The two bindValues overloads write an entity into a prepared statement, readKey and
 * both readEntity methods turn a cursor row back into objects, and updateKeyAfterInsert copies the
 * generated row id into the entity. They all share one column layout: cursor column 0 is id, 1 is
 * latitude and 2 is longitude. Statement parameters use the same layout shifted up by one.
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
 * DAO for table "MY_TRAJECTORY".
*/
public class MyTrajectoryDao extends AbstractDao<MyTrajectory, Long> {

    /**
     * The createTable and dropTable SQL spells the table name out again rather than using this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "MY_TRAJECTORY";

    /**
     * Properties of entity MyTrajectory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key mapped to the _id column; each ordinal matches the cursor
         * offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
    }


    public MyTrajectoryDao(DaoConfig config) {
        super(config);
    }
    
    public MyTrajectoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with no bound id gets a new
        // row id; both coordinates are REAL NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_TRAJECTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL );"); // 2: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that is absent does nothing instead of raising
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_TRAJECTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyTrajectory entity) {
        // Clears the values left from the statement's previous use; without this, an entity with a
        // null id would reuse the previously bound id instead of binding NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite stores NULL and assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters start at 1, so latitude goes in 2 and longitude in 3, one above
        // their cursor columns.
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyTrajectory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity starts in the row, so the key comes from offset +
        // 0; a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyTrajectory readEntity(Cursor cursor, int offset) {
        // Coordinates are read with getDouble without a null check, because both columns are
        // declared NOT NULL.
        MyTrajectory entity = new MyTrajectory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // latitude
            cursor.getDouble(offset + 2) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyTrajectory entity, int offset) {
        // Fills an existing entity in place, using the same column layout as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MyTrajectory entity, long rowId) {
        // Copies the row id SQLite generated into the entity, so later updates or deletes can find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyTrajectory entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyTrajectory entity) {
        // Unlike getKey, this calls entity.getId() directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
