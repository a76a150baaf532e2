/*
 * greenDAO data access for GroupInfo, mapping its eleven fields to the GROUP_INFO table in a fixed
 * order: group_id to the _id key column at index 0, then group_name through owner_name at 1 to 10.
 * bindValues binds the key at SQL parameter 1 and each non-null field at its index plus one.
 * readEntity reads columns offset + 0 through offset + 10 and turns SQL NULL into Java null. The
 * Properties ordinals, the CREATE TABLE column order, the bind positions and the cursor offsets
 * must all agree; changing one without the others moves values into the wrong fields.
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
 * DAO for table "GROUP_INFO".
*/
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * Must match the quoted name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, whether it is the primary key, and column
         * name. The ordinal equals the cursor offset used in readEntity.
         */
        public final static Property Group_id = new Property(0, long.class, "group_id", true, "_id");
        public final static Property Group_name = new Property(1, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Image_url = new Property(2, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Owner = new Property(3, String.class, "owner", false, "OWNER");
        /**
         * Both public-type fields map to separate nullable INTEGER columns.
         */
        public final static Property Group_publics = new Property(4, Integer.class, "group_publics", false, "GROUP_PUBLICS");
        public final static Property Publics = new Property(5, Integer.class, "publics", false, "PUBLICS");
        public final static Property Type_name = new Property(6, String.class, "type_name", false, "TYPE_NAME");
        /**
         * Stored as TEXT, so sorting on this column is by text: "10" comes before "9".
         */
        public final static Property Affiliations_count = new Property(7, String.class, "affiliations_count", false, "AFFILIATIONS_COUNT");
        public final static Property Group_notice = new Property(8, String.class, "group_notice", false, "GROUP_NOTICE");
        public final static Property Owner_icon = new Property(9, String.class, "owner_icon", false, "OWNER_ICON");
        public final static Property Owner_name = new Property(10, String.class, "owner_name", false, "OWNER_NAME");
    }


    public GroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "GROUP_INFO" (...), so
        // a repeat call on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is SQLite's rowid alias, so group_id becomes the row id. The other columns have no
        // NOT NULL, so any of them may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: group_id
                "\"GROUP_NAME\" TEXT," + // 1: group_name
                "\"IMAGE_URL\" TEXT," + // 2: image_url
                "\"OWNER\" TEXT," + // 3: owner
                "\"GROUP_PUBLICS\" INTEGER," + // 4: group_publics
                "\"PUBLICS\" INTEGER," + // 5: publics
                "\"TYPE_NAME\" TEXT," + // 6: type_name
                "\"AFFILIATIONS_COUNT\" TEXT," + // 7: affiliations_count
                "\"GROUP_NOTICE\" TEXT," + // 8: group_notice
                "\"OWNER_ICON\" TEXT," + // 9: owner_icon
                "\"OWNER_NAME\" TEXT);"); // 10: owner_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the SQL is DROP TABLE IF EXISTS "GROUP_INFO", which does not fail
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Resetting every parameter to NULL first matters because null fields are skipped below.
        // Without it, a reused statement would keep the previous entity's value, for example
        // writing the last group's owner into a group whose owner is null.
        stmt.clearBindings();
        // Parameters are 1-based, so the field at column index n binds at n + 1: group_id at 1 and
        // owner_name at 11.
        stmt.bindLong(1, entity.getGroup_id());
 
        String group_name = entity.getGroup_name();
        // A null field is left unbound, so the column gets the NULL set by clearBindings.
        if (group_name != null) {
            stmt.bindString(2, group_name);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(3, image_url);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(4, owner);
        }
 
        Integer group_publics = entity.getGroup_publics();
        if (group_publics != null) {
            // The Integer is unboxed and widened to long for bindLong; the null check above keeps
            // unboxing from throwing.
            stmt.bindLong(5, group_publics);
        }
 
        Integer publics = entity.getPublics();
        if (publics != null) {
            stmt.bindLong(6, publics);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(7, type_name);
        }
 
        String affiliations_count = entity.getAffiliations_count();
        if (affiliations_count != null) {
            // The member count is bound as a string, matching its TEXT column.
            stmt.bindString(8, affiliations_count);
        }
 
        String group_notice = entity.getGroup_notice();
        if (group_notice != null) {
            stmt.bindString(9, group_notice);
        }
 
        String owner_icon = entity.getOwner_icon();
        if (owner_icon != null) {
            stmt.bindString(10, owner_icon);
        }
 
        String owner_name = entity.getOwner_name();
        if (owner_name != null) {
            stmt.bindString(11, owner_name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        // Same bindings as the DatabaseStatement overload above, for Android's SQLiteStatement;
        // the two must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getGroup_id());
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(2, group_name);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(3, image_url);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(4, owner);
        }
 
        Integer group_publics = entity.getGroup_publics();
        if (group_publics != null) {
            stmt.bindLong(5, group_publics);
        }
 
        Integer publics = entity.getPublics();
        if (publics != null) {
            stmt.bindLong(6, publics);
        }
 
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(7, type_name);
        }
 
        String affiliations_count = entity.getAffiliations_count();
        if (affiliations_count != null) {
            stmt.bindString(8, affiliations_count);
        }
 
        String group_notice = entity.getGroup_notice();
        if (group_notice != null) {
            stmt.bindString(9, group_notice);
        }
 
        String owner_icon = entity.getOwner_icon();
        if (owner_icon != null) {
            stmt.bindString(10, owner_icon);
        }
 
        String owner_name = entity.getOwner_name();
        if (owner_name != null) {
            stmt.bindString(11, owner_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which matches the column order. Each nullable
        // column is checked with isNull first, so SQL NULL reaches the field as null instead of
        // whatever getString or getInt returns for NULL.
        GroupInfo entity = new GroupInfo( //
            cursor.getLong(offset + 0), // group_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // group_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image_url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // owner
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // group_publics
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // publics
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // affiliations_count
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // group_notice
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // owner_icon
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // owner_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Overwrites every field of an existing object in place, including setting fields to null
        // where the row holds NULL.
        entity.setGroup_id(cursor.getLong(offset + 0));
        entity.setGroup_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwner(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_publics(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPublics(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAffiliations_count(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroup_notice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwner_icon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOwner_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // Because _id aliases the rowid, rowId equals the group_id that was inserted, and storing
        // it keeps the entity in step with its row.
        entity.setGroup_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getGroup_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GroupInfo entity) {
        // Any call throws UnsupportedOperationException; with a primitive key there is no null key
        // to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
