package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GOAL_CATEGORY_CAP_BANNER".
 * One row per category and day on which the daily goal cap banner was shown.
 */
public class GoalCategoryCapBannerDao extends AbstractDao<GoalCategoryCapBanner, Long> {

    public static final String TABLENAME = "GOAL_CATEGORY_CAP_BANNER";

    /**
     * Properties of entity GoalCategoryCapBanner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used by readEntity. In bindValues the SQLiteStatement
         * index is ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoalCategoryId = new Property(1, Integer.class, "goalCategoryId", false, "GOAL_CATEGORY_ID");
        public final static Property DateCreated = new Property(2, java.util.Date.class, "dateCreated", false, "DATE_CREATED");
    }

    public GoalCategoryCapBannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property ordinals, since readEntity reads by position.
        db.execSQL("CREATE TABLE " + constraint + "'GOAL_CATEGORY_CAP_BANNER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GOAL_CATEGORY_ID' INTEGER," + // 1: goalCategoryId
                "'DATE_CREATED' INTEGER);"); // 2: dateCreated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes every recorded row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOAL_CATEGORY_CAP_BANNER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GoalCategoryCapBanner entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        // A null id leaves _id unbound, so SQLite assigns the next row id for the INTEGER PRIMARY
        // KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer goalCategoryId = entity.getGoalCategoryId();
        if (goalCategoryId != null) {
            stmt.bindLong(2, goalCategoryId);
        }

        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            // Stored as epoch milliseconds; readEntity rebuilds a Date with the same instant.
            stmt.bindLong(3, dateCreated.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong returns 0 for a NULL column, so the isNull check is what keeps a missing key
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GoalCategoryCapBanner readEntity(Cursor cursor, int offset) {
        return new GoalCategoryCapBanner( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // goalCategoryId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // dateCreated
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, GoalCategoryCapBanner entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for GoalCategoryCapBanner");
    }

    @Override
    protected Long updateKeyAfterInsert(GoalCategoryCapBanner entity, long rowId) {
        // Writes the SQLite row id back into the entity so a later update or delete finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GoalCategoryCapBanner entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
