package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SOCIAL_CONTACTS".
 * Keyed by the contact's user id.
 */
public class SocialContactsDao extends AbstractDao<SocialContacts, Long> {

    public static final String TABLENAME = "SOCIAL_CONTACTS";

    /**
     * Properties of entity SocialContacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only these four fields are persisted. userScore has no column and is lost on a round
         * trip through the table.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ProfileImageUrl = new Property(2, String.class, "profileImageUrl", false, "PROFILE_IMAGE_URL");
        public final static Property RequestStatus = new Property(3, Integer.class, "requestStatus", false, "REQUEST_STATUS");
    }

    public SocialContactsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID aliases the rowid. A contact inserted with a null userId gets a key from SQLite
        // rather than a real user id.
        db.execSQL("CREATE TABLE " + constraint + "'SOCIAL_CONTACTS' (" + //
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userId
                "'NAME' TEXT," + // 1: name
                "'PROFILE_IMAGE_URL' TEXT," + // 2: profileImageUrl
                "'REQUEST_STATUS' INTEGER);"); // 3: requestStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SOCIAL_CONTACTS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SocialContacts entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            // The contact's own user id becomes the key. A plain insert of an id already stored
            // fails the primary key constraint.
            stmt.bindLong(1, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String profileImageUrl = entity.getProfileImageUrl();
        if (profileImageUrl != null) {
            stmt.bindString(3, profileImageUrl);
        }

        Integer requestStatus = entity.getRequestStatus();
        if (requestStatus != null) {
            stmt.bindLong(4, requestStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SocialContacts readEntity(Cursor cursor, int offset) {
        return new SocialContacts( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // profileImageUrl
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // requestStatus
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, SocialContacts entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for SocialContacts");
    }

    @Override
    protected Long updateKeyAfterInsert(SocialContacts entity, long rowId) {
        // When userId was bound, rowId equals it, so this leaves a supplied id unchanged.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SocialContacts entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows by USER_ID.
        return true;
    }
}
