package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GOAL_CATEGORY".
 */
public class GoalCategoryDao extends AbstractDao<GoalCategory, Long> {

    public static final String TABLENAME = "GOAL_CATEGORY";

    /**
     * Properties of entity GoalCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used by readEntity. In bindValues the SQLiteStatement
         * index is ordinal + 1, e.g. DISPLAY ordinal 3 binds at 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoalCategoryName = new Property(1, String.class, "goalCategoryName", false, "GOAL_CATEGORY_NAME");
        public final static Property DailyLimit = new Property(2, Integer.class, "dailyLimit", false, "DAILY_LIMIT");
        public final static Property Display = new Property(3, Boolean.class, "display", false, "DISPLAY");
    }

    public GoalCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property ordinals, since readEntity reads by position.
        db.execSQL("CREATE TABLE " + constraint + "'GOAL_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GOAL_CATEGORY_NAME' TEXT," + // 1: goalCategoryName
                "'DAILY_LIMIT' INTEGER," + // 2: dailyLimit
                "'DISPLAY' INTEGER);"); // 3: display
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOAL_CATEGORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GoalCategory entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String goalCategoryName = entity.getGoalCategoryName();
        if (goalCategoryName != null) {
            // The null check matters because SQLiteStatement.bindString throws on null. Skipping
            // the bind stores NULL instead.
            stmt.bindString(2, goalCategoryName);
        }

        Integer dailyLimit = entity.getDailyLimit();
        if (dailyLimit != null) {
            stmt.bindLong(3, dailyLimit);
        }

        Boolean display = entity.getDisplay();
        if (display != null) {
            // Booleans are stored as 1 or 0 in an INTEGER column.
            stmt.bindLong(4, display ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GoalCategory readEntity(Cursor cursor, int offset) {
        // Any nonzero DISPLAY value reads as true. A NULL stays null rather than becoming false,
        // because getInt and getShort return 0 for NULL.
        return new GoalCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // goalCategoryName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // dailyLimit
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // display
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, GoalCategory entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for GoalCategory");
    }

    @Override
    protected Long updateKeyAfterInsert(GoalCategory entity, long rowId) {
        // Writes the SQLite row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GoalCategory entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
