/*
 * Maps BupaUser onto the BUPA_USER SQLite table through greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, bindValues copies an entity into an insert or update statement, and
 * readEntity rebuilds one from a cursor row. A column's position is fixed four times over: its
 * Properties ordinal, its place in CREATE TABLE, its bind index (ordinal plus one) and its cursor
 * offset. Adding or moving a column therefore means changing all four and the BupaUser constructor
 * order. Null fields are left unbound and read back as null, so they round-trip.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUPA_USER".
 * CONTACT_CONSENT and IS_POI come last because schema version 19 appended them.
 */
public class BupaUserDao extends AbstractDao<BupaUser, Long> {

    public static final String TABLENAME = "BUPA_USER";

    /**
     * Properties of entity BupaUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserKey = new Property(1, String.class, "userKey", false, "USER_KEY");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property ImgURL = new Property(5, String.class, "imgURL", false, "IMG_URL");
        public final static Property ProviderID = new Property(6, Integer.class, "providerID", false, "PROVIDER_ID");
        public final static Property Level = new Property(7, Integer.class, "level", false, "LEVEL");
        public final static Property XpPoints = new Property(8, Integer.class, "xpPoints", false, "XP_POINTS");
        /**
         * levelProgress is a Float kept in a REAL column, bound with bindDouble and read with
         * getFloat.
         */
        public final static Property LevelProgress = new Property(9, Float.class, "levelProgress", false, "LEVEL_PROGRESS");
        public final static Property HighestBCID = new Property(10, Integer.class, "highestBCID", false, "HIGHEST_BCID");
        /**
         * Both booleans live in INTEGER columns as 1 or 0.
         */
        public final static Property ContactConsent = new Property(11, Boolean.class, "contactConsent", false, "CONTACT_CONSENT");
        public final static Property IsPoi = new Property(12, Boolean.class, "isPoi", false, "IS_POI");
    }

    public BupaUserDao(DaoConfig config, DaoSession daoSession) {
        // The config and session go to AbstractDao; this class holds no state of its own.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the ordinals and the readEntity offsets; the two boolean
        // columns sit last, at ordinals 11 and 12.
        db.execSQL("CREATE TABLE " + constraint + "'BUPA_USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_KEY' TEXT," + // 1: userKey
                "'FIRST_NAME' TEXT," + // 2: firstName
                "'LAST_NAME' TEXT," + // 3: lastName
                "'NAME' TEXT," + // 4: name
                "'IMG_URL' TEXT," + // 5: imgURL
                "'PROVIDER_ID' INTEGER," + // 6: providerID
                "'LEVEL' INTEGER," + // 7: level
                "'XP_POINTS' INTEGER," + // 8: xpPoints
                "'LEVEL_PROGRESS' REAL," + // 9: levelProgress
                "'HIGHEST_BCID' INTEGER," + // 10: highestBCID
                "'CONTACT_CONSENT' INTEGER," + // 11: contactConsent
                "'IS_POI' INTEGER);"); // 12: isPoi
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping an absent table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BUPA_USER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BupaUser entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so on insert SQLite assigns a new rowid to the INTEGER PRIMARY
        // KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userKey = entity.getUserKey();
        if (userKey != null) {
            // Bind indexes are 1-based, one above the ordinal: userKey has ordinal 1 and binds at
            // 2.
            stmt.bindString(2, userKey);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String imgURL = entity.getImgURL();
        if (imgURL != null) {
            stmt.bindString(6, imgURL);
        }

        Integer providerID = entity.getProviderID();
        if (providerID != null) {
            stmt.bindLong(7, providerID);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(8, level);
        }

        Integer xpPoints = entity.getXpPoints();
        if (xpPoints != null) {
            stmt.bindLong(9, xpPoints);
        }

        Float levelProgress = entity.getLevelProgress();
        if (levelProgress != null) {
            // The float widens to double for binding, and getFloat narrows it back to the same
            // value.
            stmt.bindDouble(10, levelProgress);
        }

        Integer highestBCID = entity.getHighestBCID();
        if (highestBCID != null) {
            stmt.bindLong(11, highestBCID);
        }

        Boolean contactConsent = entity.getContactConsent();
        if (contactConsent != null) {
            // true binds 1 and false binds 0; a null leaves the column NULL, so it reads back as
            // null, not false.
            stmt.bindLong(12, contactConsent ? 1L: 0L);
        }

        Boolean isPoi = entity.getIsPoi();
        if (isPoi != null) {
            stmt.bindLong(13, isPoi ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin, and the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BupaUser readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal; for the booleans, any nonzero value reads
        // as true. jwtToken has no column, so entities read here carry a null token.
        return new BupaUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgURL
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // providerID
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // level
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // xpPoints
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // levelProgress
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // highestBCID
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // contactConsent
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // isPoi
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, BupaUser entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for BupaUser");
    }

    @Override
    protected Long updateKeyAfterInsert(BupaUser entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and therefore the rowid; storing it on the entity lets
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BupaUser entity) {
        // A null entity, or one never inserted, has a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
