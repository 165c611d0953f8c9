/*
 * Maps ThirdPartyApp entities to the THIRD_PARTY_APP SQLite table for greenDAO's AbstractDao,
 * which calls these hooks during its insert, update, load and query work. Three places share the
 * same column positions: the Properties ordinals, the CREATE TABLE column order and the cursor
 * offsets in readEntity. bindValues uses the same positions shifted by one, because SQLite bind
 * indexes start at 1. The appID primary key doubles as the row id, so each inserted row gets its
 * key written back into the entity. Booleans are stored as INTEGER 1 or 0, and null values are
 * left as SQL NULL.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ThirdPartyAppDao extends AbstractDao<ThirdPartyApp, Long> {

    public static final String TABLENAME = "THIRD_PARTY_APP";

    /**
     * Properties of entity ThirdPartyApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for cursor offsets, the fourth marks the
         * primary key, and the last is the column name; id is stored in a column named appID
         * rather than an upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "appID");
        public final static Property PositionID = new Property(1, Integer.class, "positionID", false, "POSITION_ID");
        public final static Property Connected = new Property(2, Integer.class, "connected", false, "CONNECTED");
        public final static Property DeviceAlertText = new Property(3, String.class, "deviceAlertText", false, "DEVICE_ALERT_TEXT");
        public final static Property DownloadLink = new Property(4, String.class, "downloadLink", false, "DOWNLOAD_LINK");
        public final static Property ImgName = new Property(5, String.class, "imgName", false, "IMG_NAME");
        public final static Property ImgURLString = new Property(6, String.class, "imgURLString", false, "IMG_URLSTRING");
        public final static Property LongDesc = new Property(7, String.class, "longDesc", false, "LONG_DESC");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property ShortDesc = new Property(9, String.class, "shortDesc", false, "SHORT_DESC");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
        public final static Property IsSleepProvider = new Property(11, Boolean.class, "isSleepProvider", false, "IS_SLEEP_PROVIDER");
        public final static Property SleepPrivacy = new Property(12, Boolean.class, "sleepPrivacy", false, "SLEEP_PRIVACY");
        public final static Property IsStepsProvider = new Property(13, Boolean.class, "isStepsProvider", false, "IS_STEPS_PROVIDER");
        public final static Property IsSelectedStepsProvider = new Property(14, Boolean.class, "isSelectedStepsProvider", false, "IS_SELECTED_STEPS_PROVIDER");
    };


    public ThirdPartyAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'THIRD_PARTY_APP',
        // so calling it when the table already exists does nothing instead of failing with an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // appID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias for the row id,
        // so inserting an entity with no id lets SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'THIRD_PARTY_APP' (" + //
                "'appID' INTEGER PRIMARY KEY ," + // 0: id
                "'POSITION_ID' INTEGER," + // 1: positionID
                "'CONNECTED' INTEGER," + // 2: connected
                "'DEVICE_ALERT_TEXT' TEXT," + // 3: deviceAlertText
                "'DOWNLOAD_LINK' TEXT," + // 4: downloadLink
                "'IMG_NAME' TEXT," + // 5: imgName
                "'IMG_URLSTRING' TEXT," + // 6: imgURLString
                "'LONG_DESC' TEXT," + // 7: longDesc
                "'NAME' TEXT," + // 8: name
                "'SHORT_DESC' TEXT," + // 9: shortDesc
                "'URL' TEXT," + // 10: url
                "'IS_SLEEP_PROVIDER' INTEGER," + // 11: isSleepProvider
                "'SLEEP_PRIVACY' INTEGER," + // 12: sleepPrivacy
                "'IS_STEPS_PROVIDER' INTEGER," + // 13: isStepsProvider
                "'IS_SELECTED_STEPS_PROVIDER' INTEGER);"); // 14: isSelectedStepsProvider
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false this gives DROP TABLE 'THIRD_PARTY_APP', which makes execSQL throw
        // an SQLException when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'THIRD_PARTY_APP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ThirdPartyApp entity) {
        // The statement is reused across entities, so its bindings are cleared first; a field that
        // is null below is then left unbound, which SQLite stores as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slot 1 is column ordinal 0; every slot in this method is the Properties ordinal
            // plus one.
            stmt.bindLong(1, id);
        }
 
        Integer positionID = entity.getPositionID();
        if (positionID != null) {
            // Integer columns go through bindLong, which widens the value without loss.
            stmt.bindLong(2, positionID);
        }
 
        Integer connected = entity.getConnected();
        if (connected != null) {
            stmt.bindLong(3, connected);
        }
 
        String deviceAlertText = entity.getDeviceAlertText();
        if (deviceAlertText != null) {
            stmt.bindString(4, deviceAlertText);
        }
 
        String downloadLink = entity.getDownloadLink();
        if (downloadLink != null) {
            stmt.bindString(5, downloadLink);
        }
 
        String imgName = entity.getImgName();
        if (imgName != null) {
            stmt.bindString(6, imgName);
        }
 
        String imgURLString = entity.getImgURLString();
        if (imgURLString != null) {
            stmt.bindString(7, imgURLString);
        }
 
        String longDesc = entity.getLongDesc();
        if (longDesc != null) {
            stmt.bindString(8, longDesc);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String shortDesc = entity.getShortDesc();
        if (shortDesc != null) {
            stmt.bindString(10, shortDesc);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }
 
        Boolean isSleepProvider = entity.getIsSleepProvider();
        if (isSleepProvider != null) {
            // true is stored as 1 and false as 0; a null flag stays unbound and is stored as NULL,
            // unlike the Parcel form, where null becomes false.
            stmt.bindLong(12, isSleepProvider ? 1L: 0L);
        }
 
        Boolean sleepPrivacy = entity.getSleepPrivacy();
        if (sleepPrivacy != null) {
            stmt.bindLong(13, sleepPrivacy ? 1L: 0L);
        }
 
        Boolean isStepsProvider = entity.getIsStepsProvider();
        if (isStepsProvider != null) {
            stmt.bindLong(14, isStepsProvider ? 1L: 0L);
        }
 
        Boolean isSelectedStepsProvider = entity.getIsSelectedStepsProvider();
        if (isSelectedStepsProvider != null) {
            stmt.bindLong(15, isSelectedStepsProvider ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at offset; a NULL there yields a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, ThirdPartyApp entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for ThirdPartyApp");
    }
    /** @inheritdoc */
    @Override
    public ThirdPartyApp readEntity(Cursor cursor, int offset) {
        // Arguments follow the ThirdPartyApp constructor order, which matches column ordinals 0 to
        // 14. Each column is checked for NULL first, so missing values stay null instead of
        // becoming 0 or false. Flags are read with getShort, so any non-zero stored value, such as
        // 1, becomes true.
        ThirdPartyApp entity = new ThirdPartyApp( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // positionID
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // connected
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceAlertText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadLink
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgURLString
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // longDesc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // shortDesc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // url
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isSleepProvider
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // sleepPrivacy
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isStepsProvider
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // isSelectedStepsProvider
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ThirdPartyApp entity, long rowId) {
        // rowId is the value SQLite gave the INTEGER PRIMARY KEY column, so the entity's id now
        // equals its appID in the table; with no id supplied and a largest existing id of 41, this
        // is usually 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ThirdPartyApp entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to issue UPDATE statements for this entity, keyed
        // on appID.
        return true;
    }
    
}
