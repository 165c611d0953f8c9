/*
 * Maps Challenge objects to and from the MY_CHALLENGES table for greenDAO, across sixteen columns
 * of text, integers, 0/1 flags and millisecond timestamps. The Properties ordinals, the
 * createTable column order, the bindValues indexes and the readEntity offsets must all stay in
 * step, so a column added or moved must change all four. Unlike the plainer DAOs beside it, this
 * one keeps the DaoSession it was built with and hands it to each Challenge passed to
 * attachEntity. updateKeyAfterInsert writes the SQLite row id back after an insert.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MY_CHALLENGES".
 */
public class MyChallengesDao extends AbstractDao<Challenge, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MY_CHALLENGES";

    /**
     * Properties of entity Challenge.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The bind index is the ordinal plus one: TsEnded has ordinal 7, is read at offset + 7 and
         * bound at 8; DisplayOrder has ordinal 15 and is bound at 16.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Viewed = new Property(2, Boolean.class, "viewed", false, "VIEWED");
        public final static Property NumUsers = new Property(3, Integer.class, "numUsers", false, "NUM_USERS");
        public final static Property TimeLeft = new Property(4, Integer.class, "timeLeft", false, "TIME_LEFT");
        public final static Property Target = new Property(5, Integer.class, "target", false, "TARGET");
        public final static Property DisplayUnit = new Property(6, String.class, "displayUnit", false, "DISPLAY_UNIT");
        /**
         * Date properties are stored as INTEGER milliseconds from Date.getTime and rebuilt with
         * new Date(millis); a Date 1500 ms after the epoch is stored as 1500.
         */
        public final static Property TsEnded = new Property(7, java.util.Date.class, "tsEnded", false, "TS_ENDED");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property SyncTime = new Property(9, Integer.class, "syncTime", false, "SYNC_TIME");
        public final static Property Finished = new Property(10, Integer.class, "finished", false, "FINISHED");
        public final static Property CreatedByText = new Property(11, String.class, "createdByText", false, "CREATED_BY_TEXT");
        public final static Property TsCreated = new Property(12, java.util.Date.class, "tsCreated", false, "TS_CREATED");
        public final static Property TsSyncDate = new Property(13, java.util.Date.class, "tsSyncDate", false, "TS_SYNC_DATE");
        /**
         * VIEWED and IS_INFINITE hold 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property IsInfinite = new Property(14, Boolean.class, "isInfinite", false, "IS_INFINITE");
        public final static Property DisplayOrder = new Property(15, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
    }

    /**
     * Set once in the constructor and passed to each Challenge in attachEntity.
     */
    private DaoSession daoSession;

    public MyChallengesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when MY_CHALLENGES already exists; with
        // false SQLite fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MY_CHALLENGES' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'VIEWED' INTEGER," + // 2: viewed
                "'NUM_USERS' INTEGER," + // 3: numUsers
                "'TIME_LEFT' INTEGER," + // 4: timeLeft
                "'TARGET' INTEGER," + // 5: target
                "'DISPLAY_UNIT' TEXT," + // 6: displayUnit
                "'TS_ENDED' INTEGER," + // 7: tsEnded
                "'TYPE' INTEGER," + // 8: type
                "'SYNC_TIME' INTEGER," + // 9: syncTime
                "'FINISHED' INTEGER," + // 10: finished
                "'CREATED_BY_TEXT' TEXT," + // 11: createdByText
                "'TS_CREATED' INTEGER," + // 12: tsCreated
                "'TS_SYNC_DATE' INTEGER," + // 13: tsSyncDate
                "'IS_INFINITE' INTEGER," + // 14: isInfinite
                "'DISPLAY_ORDER' INTEGER);"); // 15: displayOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false SQLite fails when
        // MY_CHALLENGES does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_CHALLENGES'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Challenge entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the insert writes NULL into the INTEGER PRIMARY
        // KEY and SQLite picks a new row id for updateKeyAfterInsert to store.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // True binds 1 and false binds 0; a null leaves the column NULL, which readEntity turns
        // back into null rather than false.
        Boolean viewed = entity.getViewed();
        if (viewed != null) {
            stmt.bindLong(3, viewed ? 1L : 0L);
        }

        Integer numUsers = entity.getNumUsers();
        if (numUsers != null) {
            stmt.bindLong(4, numUsers);
        }

        Integer timeLeft = entity.getTimeLeft();
        if (timeLeft != null) {
            stmt.bindLong(5, timeLeft);
        }

        Integer target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(6, target);
        }

        String displayUnit = entity.getDisplayUnit();
        if (displayUnit != null) {
            stmt.bindString(7, displayUnit);
        }

        // A null timestamp leaves the column NULL, so readEntity returns null for it instead of a
        // Date at the epoch.
        java.util.Date tsEnded = entity.getTsEnded();
        if (tsEnded != null) {
            stmt.bindLong(8, tsEnded.getTime());
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }

        Integer syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(10, syncTime);
        }

        Integer finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(11, finished);
        }

        // Text columns are bound as strings; a null name, unit or creator text stays NULL.
        String createdByText = entity.getCreatedByText();
        if (createdByText != null) {
            stmt.bindString(12, createdByText);
        }

        java.util.Date tsCreated = entity.getTsCreated();
        if (tsCreated != null) {
            stmt.bindLong(13, tsCreated.getTime());
        }

        java.util.Date tsSyncDate = entity.getTsSyncDate();
        if (tsSyncDate != null) {
            stmt.bindLong(14, tsSyncDate.getTime());
        }

        // Bound as 1 or 0 in the same way as viewed.
        Boolean isInfinite = entity.getIsInfinite();
        if (isInfinite != null) {
            stmt.bindLong(15, isInfinite ? 1L : 0L);
        }

        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(16, displayOrder);
        }
    }

    @Override
    protected void attachEntity(Challenge entity) {
        // The base hook runs first and the session is set after it, so every Challenge passed to
        // this method ends up holding this DAO's session.
        super.attachEntity(entity);
        // The session lets the entity resolve its to-many list lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Offset is the cursor index of the first MY_CHALLENGES column. Flags read back true for any
     * nonzero value, timestamps are rebuilt from their stored milliseconds, and each isNull check
     * turns a NULL column into a null field instead of a zero or an epoch Date.
     */
    @Override
    public Challenge readEntity(Cursor cursor, int offset) {
        return new Challenge(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // viewed
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // numUsers
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // timeLeft
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // target
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // displayUnit
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // tsEnded
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // syncTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // finished
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createdByText
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // tsCreated
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // tsSyncDate
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isInfinite
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // displayOrder
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, Challenge entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for Challenge");
    }

    /**
     * Example: a Challenge inserted with a null id that SQLite stores as row 3 gets id 3, and 3 is
     * returned as its key.
     */
    @Override
    protected Long updateKeyAfterInsert(Challenge entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(Challenge entity) {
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
