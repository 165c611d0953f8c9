package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PHONEBOOK_CONTACT".
 * Column order follows schema version 13, so the USER_ID key is the third column.
 */
public class PhonebookContactDao extends AbstractDao<PhonebookContact, Long> {

    public static final String TABLENAME = "PHONEBOOK_CONTACT";

    /**
     * Properties of entity PhonebookContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ContactDetail = new Property(0, String.class, "contactDetail", false, "CONTACT_DETAIL");
        public final static Property ContactType = new Property(1, String.class, "contactType", false, "CONTACT_TYPE");
        /**
         * The key is ordinal 2, not 0; readKey, bindValues and getKey must all point at this
         * column.
         */
        public final static Property UserId = new Property(2, Long.class, "userId", true, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ProfileImageUrl = new Property(4, String.class, "profileImageUrl", false, "PROFILE_IMAGE_URL");
        public final static Property RequestStatus = new Property(5, Integer.class, "requestStatus", false, "REQUEST_STATUS");
    }

    public PhonebookContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // USER_ID is INTEGER PRIMARY KEY, so it aliases the rowid even though it is not the first
        // column.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PHONEBOOK_CONTACT' (" + //
                "'CONTACT_DETAIL' TEXT," + // 0: contactDetail
                "'CONTACT_TYPE' TEXT," + // 1: contactType
                "'USER_ID' INTEGER PRIMARY KEY ," + // 2: userId
                "'NAME' TEXT," + // 3: name
                "'PROFILE_IMAGE_URL' TEXT," + // 4: profileImageUrl
                "'REQUEST_STATUS' INTEGER);"); // 5: requestStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PHONEBOOK_CONTACT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PhonebookContact entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        String contactDetail = entity.getContactDetail();
        if (contactDetail != null) {
            // contactDetail is bound first because it is column 1, even though it is not the key.
            stmt.bindString(1, contactDetail);
        }

        String contactType = entity.getContactType();
        if (contactType != null) {
            stmt.bindString(2, contactType);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            // A null userId leaves the key unbound, so SQLite assigns a rowid that
            // updateKeyAfterInsert writes back as the user id.
            stmt.bindLong(3, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String profileImageUrl = entity.getProfileImageUrl();
        if (profileImageUrl != null) {
            stmt.bindString(5, profileImageUrl);
        }

        Integer requestStatus = entity.getRequestStatus();
        if (requestStatus != null) {
            stmt.bindLong(6, requestStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 2 is the USER_ID column; reading offset + 0 would return the contact detail
        // instead.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }

    @Override
    public PhonebookContact readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, which matches the entity constructor; NULL columns
        // stay null.
        return new PhonebookContact( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // contactDetail
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactType
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profileImageUrl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // requestStatus
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, PhonebookContact entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for PhonebookContact");
    }

    @Override
    protected Long updateKeyAfterInsert(PhonebookContact entity, long rowId) {
        // The rowid is the USER_ID value here, so it goes into userId.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PhonebookContact entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
