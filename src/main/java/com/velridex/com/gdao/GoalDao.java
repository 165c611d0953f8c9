/*
 * Maps Goal objects to and from rows of the GOAL table for greenDAO's AbstractDao. The Properties
 * ordinals, the column order in createTable, the bind indexes in bindValues and the cursor offsets
 * in readEntity all describe the same eight columns, so a column added or moved must change all
 * four together. Writes go through bindValues, reads through readKey and readEntity, and after an
 * insert updateKeyAfterInsert copies the new row id back into the Goal.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GOAL".
 */
public class GoalDao extends AbstractDao<Goal, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GOAL";

    /**
     * Properties of entity Goal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in a row read at offset 0, and its bind index is
         * the ordinal plus one; for example Points has ordinal 4, is read at offset + 4 and is
         * bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoalCategoryId = new Property(1, Integer.class, "goalCategoryId", false, "GOAL_CATEGORY_ID");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Category = new Property(3, String.class, "category", false, "CATEGORY");
        public final static Property Points = new Property(4, Integer.class, "points", false, "POINTS");
        public final static Property CompletePoints = new Property(5, Integer.class, "completePoints", false, "COMPLETE_POINTS");
        public final static Property StreakBonus = new Property(6, Integer.class, "streakBonus", false, "STREAK_BONUS");
        /**
         * Stored as an INTEGER holding 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property Popular = new Property(7, Boolean.class, "popular", false, "POPULAR");
    }

    public GoalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when GOAL already exists; with false
        // SQLite fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'GOAL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GOAL_CATEGORY_ID' INTEGER," + // 1: goalCategoryId
                "'DESCRIPTION' TEXT," + // 2: description
                "'CATEGORY' TEXT," + // 3: category
                "'POINTS' INTEGER," + // 4: points
                "'COMPLETE_POINTS' INTEGER," + // 5: completePoints
                "'STREAK_BONUS' INTEGER," + // 6: streakBonus
                "'POPULAR' INTEGER);"); // 7: popular
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Goal entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the insert writes NULL into the INTEGER PRIMARY
        // KEY and SQLite picks a new row id, which updateKeyAfterInsert then stores on the Goal.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer goalCategoryId = entity.getGoalCategoryId();
        if (goalCategoryId != null) {
            stmt.bindLong(2, goalCategoryId);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }

        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(5, points);
        }

        Integer completePoints = entity.getCompletePoints();
        if (completePoints != null) {
            stmt.bindLong(6, completePoints);
        }

        Integer streakBonus = entity.getStreakBonus();
        if (streakBonus != null) {
            stmt.bindLong(7, streakBonus);
        }

        // True binds 1 and false binds 0; a null leaves the column NULL, which readEntity turns
        // back into null rather than false.
        Boolean popular = entity.getPopular();
        if (popular != null) {
            stmt.bindLong(8, popular ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Offset is the cursor index of the first GOAL column, so the same code reads a plain query at
     * offset 0 or a row whose GOAL columns start later. Each column is checked with isNull first
     * because the primitive getters cannot return null, so a missing value would otherwise come
     * back as a number.
     */
    @Override
    public Goal readEntity(Cursor cursor, int offset) {
        return new Goal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // goalCategoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // category
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // points
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // completePoints
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // streakBonus
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // popular
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, Goal entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for Goal");
    }

    /**
     * Example: a Goal inserted with a null id that SQLite stores as row 12 gets its id set to 12,
     * and 12 is returned as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(Goal entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(Goal entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * True lets the base class write keys back into entities after insert, through
     * updateKeyAfterInsert.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
