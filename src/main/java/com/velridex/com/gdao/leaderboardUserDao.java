/*
 * Stores leaderboardUser objects in the LEADERBOARD_USER SQLite table through greenDAO's
 * AbstractDao, which calls these hooks on inserts, updates and queries. The key is the user's own
 * USER_ID rather than a separate _id column. bindValues writes each non-null field at the index
 * one above its Property ordinal, and readEntity reads it back at the cursor offset plus that
 * ordinal. The Properties, the createTable columns and the constructor arguments must therefore
 * share one order. The two Boolean fields are kept as INTEGER 1 or 0.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LEADERBOARD_USER".
 */
public class leaderboardUserDao extends AbstractDao<leaderboardUser, Long> {

    public static final String TABLENAME = "LEADERBOARD_USER";

    /**
     * Properties of entity leaderboardUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * USER_ID is the primary key, so a plain insert of a userID already in the table breaks
         * the key constraint; AbstractDao's insertOrReplace overwrites that row instead.
         */
        public final static Property UserID = new Property(0, Long.class, "userID", true, "USER_ID");
        public final static Property Fbid = new Property(1, String.class, "fbid", false, "FBID");
        public final static Property ImageURL = new Property(2, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property Level = new Property(3, Integer.class, "level", false, "LEVEL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property IsMe = new Property(5, Boolean.class, "isMe", false, "IS_ME");
        public final static Property Poi = new Property(6, Boolean.class, "poi", false, "POI");
    }

    public leaderboardUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID INTEGER PRIMARY KEY aliases the rowid, so a user inserted with a null userID
        // gets an id picked by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'LEADERBOARD_USER' (" +
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userID
                "'FBID' TEXT," + // 1: fbid
                "'IMAGE_URL' TEXT," + // 2: imageURL
                "'LEVEL' INTEGER," + // 3: level
                "'NAME' TEXT," + // 4: name
                "'IS_ME' INTEGER," + // 5: isMe
                "'POI' INTEGER);"); // 6: poi
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADERBOARD_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, leaderboardUser entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long userID = entity.getUserID();
        if (userID != null) {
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

        Boolean isMe = entity.getIsMe();
        if (isMe != null) {
            // true is stored as 1 and false as 0; a null Boolean leaves the column NULL, a third
            // state that stays apart from false.
            stmt.bindLong(6, isMe ? 1L : 0L);
        }

        Boolean poi = entity.getPoi();
        if (poi != null) {
            stmt.bindLong(7, poi ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads USER_ID at the cursor offset; a NULL value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public leaderboardUser readEntity(Cursor cursor, int offset) {
        // isMe and poi are read with getShort and compared to 0, so any nonzero value means true:
        // a stored 2 reads as true, 0 as false, and NULL as null.
        return new leaderboardUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fbid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageURL
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // level
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isMe
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // poi
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, leaderboardUser entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for leaderboardUser");
    }

    @Override
    protected Long updateKeyAfterInsert(leaderboardUser entity, long rowId) {
        // For a user inserted with userID 42 the row id is also 42, so this writes back the same
        // value; with a null userID it stores the id SQLite chose.
        entity.setUserID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(leaderboardUser entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getUserID() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true on every call; setUserID lets updateKeyAfterInsert write the key back.
        return true;
    }
}
