package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LEVEL_WP_RULES".
 * The key is the level number; POINTS is the wellness points that level starts at.
 */
public class LevelWpRulesDao extends AbstractDao<LevelWpRules, Long> {

    public static final String TABLENAME = "LEVEL_WP_RULES";

    /**
     * Properties of entity LevelWpRules.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used by readEntity. In bindValues the SQLiteStatement
         * index is ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Points = new Property(1, Long.class, "points", false, "POINTS");
    }

    public LevelWpRulesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Property ordinals, since readEntity reads by position.
        db.execSQL("CREATE TABLE " + constraint + "'LEVEL_WP_RULES' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POINTS' INTEGER);"); // 1: points
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes every level rule.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEVEL_WP_RULES'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LevelWpRules entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // The id is the level number, so inserting a rule sets _id to that level instead of an
            // assigned row id.
            stmt.bindLong(1, id);
        }

        Long points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(2, points);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LevelWpRules readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a missing level or POINTS null. getLong alone would return 0.
        return new LevelWpRules( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // points
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, LevelWpRules entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for LevelWpRules");
    }

    @Override
    protected Long updateKeyAfterInsert(LevelWpRules entity, long rowId) {
        // With the level given as id, SQLite returns that same value as the row id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LevelWpRules entity) {
        // Returns null for a null entity or one without a level.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
