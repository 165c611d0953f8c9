/*
 * Stores notificationMessageFeed objects in the NOTIFICATION_MESSAGE_FEED SQLite table through
 * greenDAO's AbstractDao, which calls these hooks on inserts, updates and queries. The 21 fields
 * map one to one onto 21 columns. bindValues binds each non-null field at index ordinal plus one,
 * and readEntity reads column offset plus ordinal into the matching constructor argument. The
 * Properties, createTable, bindValues and readEntity must all follow the same order from 0 to 20.
 * The key is the numeric _id; NMID is an ordinary text column beside it, and updateKeyAfterInsert
 * writes the new row id back to the entity after an insert.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION_MESSAGE_FEED".
 */
public class notificationMessageFeedDao extends AbstractDao<notificationMessageFeed, Long> {

    /**
     * The same name is quoted in createTable and dropTable; all three must change together.
     */
    public static final String TABLENAME = "NOTIFICATION_MESSAGE_FEED";

    /**
     * Properties of entity notificationMessageFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 20 without gaps, and each is the column position readEntity uses;
         * only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NMID = new Property(1, String.class, "NMID", false, "NMID");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        /**
         * TS is a Date in Java but an INTEGER column holding milliseconds since the epoch.
         */
        public final static Property TS = new Property(3, java.util.Date.class, "TS", false, "TS");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property NewMessage = new Property(6, Integer.class, "newMessage", false, "NEW_MESSAGE");
        public final static Property Fuid = new Property(7, Integer.class, "fuid", false, "FUID");
        public final static Property Fufbid = new Property(8, String.class, "fufbid", false, "FUFBID");
        public final static Property Fuimg = new Property(9, String.class, "fuimg", false, "FUIMG");
        public final static Property Cid = new Property(10, Integer.class, "cid", false, "CID");
        /**
         * red, green, blue and alpha are four separate nullable INTEGER columns; each can be NULL
         * on its own, and this DAO never combines them.
         */
        public final static Property Red = new Property(11, Integer.class, "red", false, "RED");
        public final static Property Green = new Property(12, Integer.class, "green", false, "GREEN");
        public final static Property Blue = new Property(13, Integer.class, "blue", false, "BLUE");
        public final static Property Alpha = new Property(14, Integer.class, "alpha", false, "ALPHA");
        public final static Property Inputid = new Property(15, Integer.class, "inputid", false, "INPUTID");
        public final static Property Originid = new Property(16, Integer.class, "originid", false, "ORIGINID");
        public final static Property RequestMessageType = new Property(17, Integer.class, "requestMessageType", false, "REQUEST_MESSAGE_TYPE");
        public final static Property RequestUserId = new Property(18, Integer.class, "requestUserId", false, "REQUEST_USER_ID");
        public final static Property RequestName = new Property(19, String.class, "requestName", false, "REQUEST_NAME");
        public final static Property RequestProfileImageUrl = new Property(20, String.class, "requestProfileImageUrl", false, "REQUEST_PROFILE_IMAGE_URL");
    }

    public notificationMessageFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement is skipped when the table exists; with false, SQLite
        // raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY is the rowid, so SQLite assigns it when a row is inserted with
        // NULL there.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATION_MESSAGE_FEED' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NMID' TEXT," + // 1: NMID
                "'MESSAGE' TEXT," + // 2: message
                "'TS' INTEGER," + // 3: TS
                "'IMG' TEXT," + // 4: img
                "'TYPE' INTEGER," + // 5: type
                "'NEW_MESSAGE' INTEGER," + // 6: newMessage
                "'FUID' INTEGER," + // 7: fuid
                "'FUFBID' TEXT," + // 8: fufbid
                "'FUIMG' TEXT," + // 9: fuimg
                "'CID' INTEGER," + // 10: cid
                "'RED' INTEGER," + // 11: red
                "'GREEN' INTEGER," + // 12: green
                "'BLUE' INTEGER," + // 13: blue
                "'ALPHA' INTEGER," + // 14: alpha
                "'INPUTID' INTEGER," + // 15: inputid
                "'ORIGINID' INTEGER," + // 16: originid
                "'REQUEST_MESSAGE_TYPE' INTEGER," + // 17: requestMessageType
                "'REQUEST_USER_ID' INTEGER," + // 18: requestUserId
                "'REQUEST_NAME' TEXT," + // 19: requestName
                "'REQUEST_PROFILE_IMAGE_URL' TEXT);"); // 20: requestProfileImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQLite error; dropping deletes
        // every stored message row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATION_MESSAGE_FEED'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, notificationMessageFeed entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so _id is NULL and SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String NMID = entity.getNMID();
        // id and NMID are bound separately; this method never derives one from the other, so both
        // must already be set on the entity.
        if (NMID != null) {
            stmt.bindString(2, NMID);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }

        java.util.Date TS = entity.getTS();
        if (TS != null) {
            // A Date 5000 ms after the epoch is stored as 5000, and readEntity rebuilds it with
            // new Date(5000).
            stmt.bindLong(4, TS.getTime());
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        Integer newMessage = entity.getNewMessage();
        if (newMessage != null) {
            // newMessage is bound as its plain number, widened from int to long; it is not turned
            // into 0 or 1.
            stmt.bindLong(7, newMessage);
        }

        Integer fuid = entity.getFuid();
        if (fuid != null) {
            stmt.bindLong(8, fuid);
        }

        String fufbid = entity.getFufbid();
        if (fufbid != null) {
            stmt.bindString(9, fufbid);
        }

        String fuimg = entity.getFuimg();
        if (fuimg != null) {
            stmt.bindString(10, fuimg);
        }

        Integer cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(11, cid);
        }

        Integer red = entity.getRed();
        if (red != null) {
            // The bind index is the ordinal plus one because SQLiteStatement parameters start at
            // 1: red has ordinal 11 and binds at 12, and alpha has 14 and binds at 15.
            stmt.bindLong(12, red);
        }

        Integer green = entity.getGreen();
        if (green != null) {
            stmt.bindLong(13, green);
        }

        Integer blue = entity.getBlue();
        if (blue != null) {
            stmt.bindLong(14, blue);
        }

        Integer alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindLong(15, alpha);
        }

        Integer inputid = entity.getInputid();
        if (inputid != null) {
            stmt.bindLong(16, inputid);
        }

        Integer originid = entity.getOriginid();
        if (originid != null) {
            stmt.bindLong(17, originid);
        }

        Integer requestMessageType = entity.getRequestMessageType();
        if (requestMessageType != null) {
            stmt.bindLong(18, requestMessageType);
        }

        Integer requestUserId = entity.getRequestUserId();
        if (requestUserId != null) {
            stmt.bindLong(19, requestUserId);
        }

        String requestName = entity.getRequestName();
        if (requestName != null) {
            stmt.bindString(20, requestName);
        }

        String requestProfileImageUrl = entity.getRequestProfileImageUrl();
        if (requestProfileImageUrl != null) {
            // requestProfileImageUrl has ordinal 20 and is the last parameter, 21; a new column
            // would take ordinal 21 and bind index 22.
            stmt.bindString(21, requestProfileImageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the cursor offset, the start of this table's columns in the row; NULL gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public notificationMessageFeed readEntity(Cursor cursor, int offset) {
        // Each column is guarded by isNull so NULL becomes a null field; with offset 0, TS comes
        // from column 3 and requestName from column 19.
        return new notificationMessageFeed(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // NMID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // TS
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // img
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // newMessage
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // fuid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fufbid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fuimg
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // cid
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // red
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // green
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // blue
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // alpha
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // inputid
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // originid
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // requestMessageType
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // requestUserId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // requestName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // requestProfileImageUrl
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, notificationMessageFeed entity, int offset) {
        // Every call throws, so the entity passed in is never changed.
        throw new UnsupportedOperationException("refresh is not supported for notificationMessageFeed");
    }

    @Override
    protected Long updateKeyAfterInsert(notificationMessageFeed entity, long rowId) {
        // The row id SQLite returns replaces the entity's id; since _id is the rowid, a message
        // inserted with id 12 gets 12 back.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(notificationMessageFeed entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true on every call; setId lets updateKeyAfterInsert store the key.
        return true;
    }
}
