package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHART_RESPONSE_DB".
 * One row per history context (1 weekly, 2 monthly, 3 all time), keyed by the chart id.
 */
public class ChartResponseDBDao extends AbstractDao<ChartResponseDB, Long> {

    public static final String TABLENAME = "CHART_RESPONSE_DB";

    /**
     * Properties of entity ChartResponseDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named "_id", the column name Android's CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SeriesCSV = new Property(2, String.class, "seriesCSV", false, "SERIES_CSV");
        public final static Property CategoriesCSV = new Property(3, String.class, "categoriesCSV", false, "CATEGORIES_CSV");
    }

    public ChartResponseDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must follow the Property ordinals, because binding and reading both go by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "'CHART_RESPONSE_DB' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'SERIES_CSV' TEXT," + // 2: seriesCSV
                "'CATEGORIES_CSV' TEXT);"); // 3: categoriesCSV
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHART_RESPONSE_DB'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChartResponseDB entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        // When the caller sets the id, for example 2 for monthly, the row is written under that
        // key. A null id makes SQLite assign the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String seriesCSV = entity.getSeriesCSV();
        if (seriesCSV != null) {
            stmt.bindString(3, seriesCSV);
        }

        String categoriesCSV = entity.getCategoriesCSV();
        if (categoriesCSV != null) {
            stmt.bindString(4, categoriesCSV);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChartResponseDB readEntity(Cursor cursor, int offset) {
        // Each argument reads the column at offset plus its Property ordinal. A NULL column gives
        // null, not an empty string.
        return new ChartResponseDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // seriesCSV
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // categoriesCSV
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, ChartResponseDB entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for ChartResponseDB");
    }

    @Override
    protected Long updateKeyAfterInsert(ChartResponseDB entity, long rowId) {
        // The entity takes the rowid SQLite used, which equals the caller's id when one was set.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChartResponseDB entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
