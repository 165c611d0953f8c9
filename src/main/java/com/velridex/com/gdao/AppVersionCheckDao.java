/*
 * Maps AppVersionCheck onto the APP_VERSION_CHECK SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity into a prepared insert
 * or update statement, and readEntity rebuilds an entity from a cursor row. Each column's
 * Properties ordinal, its place in CREATE TABLE, its bind index and its cursor offset must stay in
 * step, so moving one column means changing all four. Null fields are left unbound and read back
 * as null.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "APP_VERSION_CHECK".
 */
public class AppVersionCheckDao extends AbstractDao<AppVersionCheck, Long> {

    public static final String TABLENAME = "APP_VERSION_CHECK";

    /**
     * Properties of entity AppVersionCheck.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, whose column is named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DoUpgrade = new Property(1, Integer.class, "doUpgrade", false, "DO_UPGRADE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property ButtonText = new Property(4, String.class, "buttonText", false, "BUTTON_TEXT");
        public final static Property DownloadLink = new Property(5, String.class, "downloadLink", false, "DOWNLOAD_LINK");
        public final static Property ExpiryInSeconds = new Property(6, Integer.class, "expiryInSeconds", false, "EXPIRY_IN_SECONDS");
        public final static Property UpgradeID = new Property(7, String.class, "upgradeID", false, "UPGRADE_ID");
        /**
         * Dates are stored as INTEGER milliseconds; getTime and new Date(long) convert both ways.
         */
        public final static Property Date = new Property(8, java.util.Date.class, "date", false, "DATE");
    }

    /**
     * The config and session go to AbstractDao; this class holds no state of its own.
     */
    public AppVersionCheckDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'APP_VERSION_CHECK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DO_UPGRADE' INTEGER," + // 1: doUpgrade
                "'TITLE' TEXT," + // 2: title
                "'MESSAGE' TEXT," + // 3: message
                "'BUTTON_TEXT' TEXT," + // 4: buttonText
                "'DOWNLOAD_LINK' TEXT," + // 5: downloadLink
                "'EXPIRY_IN_SECONDS' INTEGER," + // 6: expiryInSeconds
                "'UPGRADE_ID' TEXT," + // 7: upgradeID
                "'DATE' INTEGER);"); // 8: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping an absent table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_VERSION_CHECK'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppVersionCheck entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite gives the INTEGER PRIMARY KEY column a new
        // rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer doUpgrade = entity.getDoUpgrade();
        if (doUpgrade != null) {
            // Bind indexes are 1-based, one above each property ordinal: doUpgrade has ordinal 1
            // and binds at 2.
            stmt.bindLong(2, doUpgrade);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }

        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            stmt.bindString(5, buttonText);
        }

        String downloadLink = entity.getDownloadLink();
        if (downloadLink != null) {
            stmt.bindString(6, downloadLink);
        }

        Integer expiryInSeconds = entity.getExpiryInSeconds();
        if (expiryInSeconds != null) {
            stmt.bindLong(7, expiryInSeconds);
        }

        String upgradeID = entity.getUpgradeID();
        if (upgradeID != null) {
            stmt.bindString(8, upgradeID);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is its first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppVersionCheck readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and a SQL NULL becomes a Java null
        // rather than 0 or an empty string.
        return new AppVersionCheck( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // doUpgrade
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // buttonText
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downloadLink
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // expiryInSeconds
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // upgradeID
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // date
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, AppVersionCheck entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for AppVersionCheck");
    }

    @Override
    protected Long updateKeyAfterInsert(AppVersionCheck entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so it is the rowid; storing it on the entity lets later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppVersionCheck entity) {
        // A null entity, or one never inserted, has a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
