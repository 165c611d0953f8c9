/*
 * Maps eventUser objects to the EVENT_USER table through greenDAO's AbstractDao. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes (ordinal + 1) and the readEntity
 * offsets share one order. USER_ID is the key and an INTEGER PRIMARY KEY, so an insert without it
 * gets an id from SQLite. updateKeyAfterInsert then stores that id on the entity. Unlike
 * eventFeedDao, this DAO keeps its session and gives it to every entity it attaches.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table EVENT_USER.
*/
public class eventUserDao extends AbstractDao<eventUser, Long> {

    public static final String TABLENAME = "EVENT_USER";

    /**
     * Properties of entity eventUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * UserID is the only property flagged as primary key, and its column is USER_ID rather
         * than "_id".
         */
        public final static Property UserID = new Property(0, Long.class, "userID", true, "USER_ID");
        public final static Property Fbid = new Property(1, String.class, "fbid", false, "FBID");
        public final static Property ImageURL = new Property(2, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property Level = new Property(3, Integer.class, "level", false, "LEVEL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Poi = new Property(5, Boolean.class, "poi", false, "POI");
    }

    /**
     * Kept so that attachEntity can hand the same session to each entity.
     */
    private DaoSession daoSession;


    public eventUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring USER_ID as INTEGER PRIMARY KEY makes it the table's rowid, so inserting a NULL
        // USER_ID allocates a new id.
        db.execSQL("CREATE TABLE " + constraint + "'EVENT_USER' (" + //
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userID
                "'FBID' TEXT," + // 1: fbid
                "'IMAGE_URL' TEXT," + // 2: imageURL
                "'LEVEL' INTEGER," + // 3: level
                "'NAME' TEXT," + // 4: name
                "'POI' INTEGER);"); // 5: poi
    }

    /** Drops the underlying database table. */
    public static void dropTable(android.database.sqlite.SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, eventUser entity) {
        // Clears the previous entity's values so that null fields here are written as NULL instead
        // of reusing stale bindings.
        stmt.clearBindings();
 
        Long userID = entity.getUserID();
        if (userID != null) {
            // Left unbound when null, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, userID);
        }
 
        String fbid = entity.getFbid();
        if (fbid != null) {
            stmt.bindString(2, fbid);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(3, imageURL);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(4, level);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Boolean poi = entity.getPoi();
        if (poi != null) {
            // poi is written as 1 or 0, and readEntity turns any nonzero value back into true.
            stmt.bindLong(6, poi ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(eventUser entity) {
        super.attachEntity(entity);
        // Runs after the base attach, giving the entity this DAO's session; eventUser then looks
        // up its own DAO from that session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the cursor row; NULL returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, eventUser entity, int offset) {
        // Base-class calls that fill an existing eventUser from a cursor reach this override and
        // fail with this exception.
        throw new UnsupportedOperationException("refresh is not supported for eventUser");
    }
    /** @inheritdoc */
    @Override
    public eventUser readEntity(Cursor cursor, int offset) {
        // Column offset + n feeds constructor argument n in order. NULL becomes null, and poi
        // becomes true for any nonzero value.
        eventUser entity = new eventUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fbid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageURL
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // level
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // poi
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(eventUser entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so later updates find its row.
        entity.setUserID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(eventUser entity) {
        // Returns null for a null entity, and also for an entity not yet inserted without an id.
        if(entity != null) {
            return entity.getUserID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows UPDATE statements against EVENT_USER.
        return true;
    }
    
}
