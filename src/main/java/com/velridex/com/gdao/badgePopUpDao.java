package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BADGE_POP_UP".
 * One row per highest badge id whose pop-up has been shown.
 */
public class badgePopUpDao extends AbstractDao<badgePopUp, Long> {

    public static final String TABLENAME = "BADGE_POP_UP";

    /**
     * Properties of entity badgePopUp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only column. A row existing for an id is the whole record.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public badgePopUpDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id aliases the rowid, so inserting the same badge id twice fails the primary key
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "'BADGE_POP_UP' (" +
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BADGE_POP_UP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, badgePopUp entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id lets SQLite pick the next rowid, which is not tied to any badge.
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public badgePopUp readEntity(Cursor cursor, int offset) {
        return new badgePopUp(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, badgePopUp entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for badgePopUp");
    }

    @Override
    protected Long updateKeyAfterInsert(badgePopUp entity, long rowId) {
        // When an id was bound, rowId equals it, so a supplied badge id is kept.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(badgePopUp entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
