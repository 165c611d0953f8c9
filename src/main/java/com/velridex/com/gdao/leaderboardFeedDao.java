/*
 * Maps leaderboardFeed objects to rows of the LEADERBOARD_FEED SQLite table for greenDAO's
 * AbstractDao base class, which calls these hooks on inserts, updates and queries. Writes go
 * through bindValues, which binds each non-null field at a 1-based index one above its Property
 * ordinal. Reads go through readEntity and readKey, which take each column at the cursor offset
 * plus that same ordinal. The Properties list, the createTable columns, the bind indices and the
 * readEntity constructor arguments must all keep one order, or values land in the wrong field.
 * After an insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LEADERBOARD_FEED".
 */
public class leaderboardFeedDao extends AbstractDao<leaderboardFeed, Long> {

    public static final String TABLENAME = "LEADERBOARD_FEED";

    /**
     * Properties of entity leaderboardFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and column name; only Id is marked as the key, and it lives in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AllTimePoints = new Property(1, Integer.class, "allTimePoints", false, "ALL_TIME_POINTS");
        public final static Property WeeklyPoints = new Property(2, Integer.class, "weeklyPoints", false, "WEEKLY_POINTS");
        public final static Property MonthlyPoints = new Property(3, Integer.class, "monthlyPoints", false, "MONTHLY_POINTS");
        public final static Property AllTimeRanking = new Property(4, Integer.class, "allTimeRanking", false, "ALL_TIME_RANKING");
        public final static Property WeeklyRanking = new Property(5, Integer.class, "weeklyRanking", false, "WEEKLY_RANKING");
        public final static Property MonthlyRanking = new Property(6, Integer.class, "monthlyRanking", false, "MONTHLY_RANKING");
        /**
         * tsFriends is a Date in Java but an INTEGER column in SQLite, holding milliseconds since
         * the epoch.
         */
        public final static Property TsFriends = new Property(7, java.util.Date.class, "tsFriends", false, "TS_FRIENDS");
        public final static Property UserID = new Property(8, Long.class, "userID", false, "USER_ID");
    }

    public leaderboardFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, SQLite raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and fills it in itself
        // when a row is inserted with NULL there.
        db.execSQL("CREATE TABLE " + constraint + "'LEADERBOARD_FEED' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ALL_TIME_POINTS' INTEGER," + // 1: allTimePoints
                "'WEEKLY_POINTS' INTEGER," + // 2: weeklyPoints
                "'MONTHLY_POINTS' INTEGER," + // 3: monthlyPoints
                "'ALL_TIME_RANKING' INTEGER," + // 4: allTimeRanking
                "'WEEKLY_RANKING' INTEGER," + // 5: weeklyRanking
                "'MONTHLY_RANKING' INTEGER," + // 6: monthlyRanking
                "'TS_FRIENDS' INTEGER," + // 7: tsFriends
                "'USER_ID' INTEGER);"); // 8: userID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADERBOARD_FEED'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, leaderboardFeed entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so _id is stored as NULL and SQLite assigns the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer allTimePoints = entity.getAllTimePoints();
        if (allTimePoints != null) {
            stmt.bindLong(2, allTimePoints);
        }

        Integer weeklyPoints = entity.getWeeklyPoints();
        if (weeklyPoints != null) {
            stmt.bindLong(3, weeklyPoints);
        }

        Integer monthlyPoints = entity.getMonthlyPoints();
        if (monthlyPoints != null) {
            stmt.bindLong(4, monthlyPoints);
        }

        Integer allTimeRanking = entity.getAllTimeRanking();
        if (allTimeRanking != null) {
            stmt.bindLong(5, allTimeRanking);
        }

        Integer weeklyRanking = entity.getWeeklyRanking();
        if (weeklyRanking != null) {
            stmt.bindLong(6, weeklyRanking);
        }

        Integer monthlyRanking = entity.getMonthlyRanking();
        if (monthlyRanking != null) {
            stmt.bindLong(7, monthlyRanking);
        }

        java.util.Date tsFriends = entity.getTsFriends();
        if (tsFriends != null) {
            // The date is stored as its getTime() value: a Date 1000 ms after the epoch is stored
            // as 1000, and readEntity rebuilds it with new Date(1000).
            stmt.bindLong(8, tsFriends.getTime());
        }

        Long userID = entity.getUserID();
        if (userID != null) {
            stmt.bindLong(9, userID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this table's first column in the cursor; a NULL _id yields a
        // null key instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public leaderboardFeed readEntity(Cursor cursor, int offset) {
        // Column i is read at offset plus i and passed as constructor argument i; with offset 0,
        // weeklyRanking comes from column 5 and userID from column 8.
        return new leaderboardFeed(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // allTimePoints
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // weeklyPoints
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // monthlyPoints
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // allTimeRanking
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // weeklyRanking
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // monthlyRanking
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // tsFriends
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // userID
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, leaderboardFeed entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for leaderboardFeed");
    }

    @Override
    protected Long updateKeyAfterInsert(leaderboardFeed entity, long rowId) {
        // The row id from SQLite replaces the entity's id; because _id is the rowid, an entity
        // inserted with id 7 gets 7 back unchanged.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(leaderboardFeed entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true on every call; setId on the entity lets updateKeyAfterInsert store the key.
        return true;
    }
}
