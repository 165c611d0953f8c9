/*
 * Maps UserGoalEventArchive objects to the five-column USER_GOAL_EVENT_ARCHIVE table for
 * greenDAO's AbstractDao. Properties, createTable, bindValues and readEntity all list the columns
 * in one order that must stay in step. Inserts bind entity values into a prepared statement and
 * then copy the new rowid back into the entity. Reads build a fresh entity from cursor columns by
 * position.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Data Access Object class.
 */
public class UserGoalEventArchiveDao extends AbstractDao<UserGoalEventArchive, Long> {

    public static final String TABLENAME = "USER_GOAL_EVENT_ARCHIVE";

    /**
     * Properties of entity UserGoalEventArchive.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * The key column is named eventID, not _id, matching the entity's Gson name. It is still
         * INTEGER PRIMARY KEY, so it aliases the SQLite rowid.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "eventID");
        public static final Property UserGoalID = new Property(1, Integer.class, "userGoalID", false, "USER_GOAL_ID");
        public static final Property IsComplete = new Property(2, Boolean.class, "isComplete", false, "IS_COMPLETE");
        public static final Property ForDate = new Property(3, String.class, "forDate", false, "FOR_DATE");
        public static final Property Points = new Property(4, Integer.class, "points", false, "POINTS");
    };


    public UserGoalEventArchiveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // readEntity depends on this column order, with eventID at position 0.
        db.execSQL("CREATE TABLE " + constraint + "'USER_GOAL_EVENT_ARCHIVE' (" + //
                "'eventID' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_GOAL_ID' INTEGER," + // 1: userGoalID
                "'IS_COMPLETE' INTEGER," + // 2: isComplete
                "'FOR_DATE' TEXT," + // 3: forDate
                "'POINTS' INTEGER);"); // 4: points
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_GOAL_EVENT_ARCHIVE'";
        db.execSQL(sql);
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserGoalEventArchive entity) {
        // Clearing first makes every column skipped below for a null value bind as NULL, rather
        // than reuse a value left from an earlier entity on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves eventID NULL, so SQLite picks the next rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Integer userGoalID = entity.getUserGoalID();
        if (userGoalID != null) {
            stmt.bindLong(2, userGoalID);
        }
 
        Boolean isComplete = entity.getIsComplete();
        if (isComplete != null) {
            // For example, isComplete true is written as 1 at bind index 3, which is ordinal 2.
            stmt.bindLong(3, isComplete ? 1l: 0l);
        }
 
        String forDate = entity.getForDate();
        if (forDate != null) {
            stmt.bindString(4, forDate);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(5, points);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset, the first of this entity's columns in the cursor; a NULL key
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, UserGoalEventArchive entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for UserGoalEventArchive");
    }
    /** @inheritdoc */
    @Override
    public UserGoalEventArchive readEntity(Cursor cursor, int offset) {
        // Reads all five columns by position from offset. A NULL column yields null, and a nonzero
        // stored flag yields true.
        UserGoalEventArchive entity = new UserGoalEventArchive( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userGoalID
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isComplete
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // forDate
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // points
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserGoalEventArchive entity, long rowId) {
        // eventID aliases the rowid, so the returned rowId becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserGoalEventArchive entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
