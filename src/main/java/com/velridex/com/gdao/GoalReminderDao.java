/*
 * Maps GoalReminder objects to and from the GOAL_REMINDER table for greenDAO: one row holds a
 * message, seven weekday flags and an hour and minute. The Properties ordinals, the createTable
 * column order, the bind indexes in bindValues and the cursor offsets in readEntity must stay in
 * step across all eleven columns. bindValues fills insert statements, readEntity builds a
 * GoalReminder from a cursor row, and updateKeyAfterInsert writes the row id back into the
 * reminder.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GOAL_REMINDER".
 * The key is the goal id, so each goal has at most one reminder.
 */
public class GoalReminderDao extends AbstractDao<GoalReminder, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "GOAL_REMINDER";

    /**
     * Properties of entity GoalReminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The bind index is the ordinal plus one: Monday has ordinal 2, is bound at index 3 and
         * read at offset + 2; Minute has ordinal 10, is bound at 11 and read at offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        /**
         * The seven day columns run Monday to Sunday in ordinals 2 to 8, the same order as the day
         * arguments of the GoalReminder constructor that readEntity calls.
         */
        public final static Property Monday = new Property(2, Boolean.class, "monday", false, "MONDAY");
        public final static Property Tuesday = new Property(3, Boolean.class, "tuesday", false, "TUESDAY");
        public final static Property Wednesday = new Property(4, Boolean.class, "wednesday", false, "WEDNESDAY");
        public final static Property Thursday = new Property(5, Boolean.class, "thursday", false, "THURSDAY");
        public final static Property Friday = new Property(6, Boolean.class, "friday", false, "FRIDAY");
        public final static Property Saturday = new Property(7, Boolean.class, "saturday", false, "SATURDAY");
        public final static Property Sunday = new Property(8, Boolean.class, "sunday", false, "SUNDAY");
        public final static Property Hour = new Property(9, Integer.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(10, Integer.class, "minute", false, "MINUTE");
    }

    public GoalReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when GOAL_REMINDER already exists; with
        // false SQLite fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'GOAL_REMINDER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MESSAGE' TEXT," + // 1: message
                "'MONDAY' INTEGER," + // 2: monday
                "'TUESDAY' INTEGER," + // 3: tuesday
                "'WEDNESDAY' INTEGER," + // 4: wednesday
                "'THURSDAY' INTEGER," + // 5: thursday
                "'FRIDAY' INTEGER," + // 6: friday
                "'SATURDAY' INTEGER," + // 7: saturday
                "'SUNDAY' INTEGER," + // 8: sunday
                "'HOUR' INTEGER," + // 9: hour
                "'MINUTE' INTEGER);"); // 10: minute
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false SQLite fails when
        // GOAL_REMINDER does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOAL_REMINDER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GoalReminder entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        // Since the key is the goal id, it is normally set before insert and bound here; for an
        // INTEGER PRIMARY KEY SQLite uses a bound value as the row id, so updateKeyAfterInsert
        // gets that same goal id back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }

        // Each day flag is bound as 1 or 0; a null flag leaves its column NULL and reads back as
        // null, not false.
        Boolean monday = entity.getMonday();
        if (monday != null) {
            stmt.bindLong(3, monday ? 1L: 0L);
        }

        Boolean tuesday = entity.getTuesday();
        if (tuesday != null) {
            stmt.bindLong(4, tuesday ? 1L: 0L);
        }

        Boolean wednesday = entity.getWednesday();
        if (wednesday != null) {
            stmt.bindLong(5, wednesday ? 1L: 0L);
        }

        Boolean thursday = entity.getThursday();
        if (thursday != null) {
            stmt.bindLong(6, thursday ? 1L: 0L);
        }

        Boolean friday = entity.getFriday();
        if (friday != null) {
            stmt.bindLong(7, friday ? 1L: 0L);
        }

        Boolean saturday = entity.getSaturday();
        if (saturday != null) {
            stmt.bindLong(8, saturday ? 1L: 0L);
        }

        Boolean sunday = entity.getSunday();
        if (sunday != null) {
            stmt.bindLong(9, sunday ? 1L: 0L);
        }

        // Hour and minute go in as plain integers; a null one leaves its column NULL.
        Integer hour = entity.getHour();
        if (hour != null) {
            stmt.bindLong(10, hour);
        }

        Integer minute = entity.getMinute();
        if (minute != null) {
            stmt.bindLong(11, minute);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Offset is the cursor index of the first GOAL_REMINDER column. A day flag reads back true for
     * any nonzero stored value, so a stored 1 gives true and a stored 0 gives false, while NULL
     * gives null through the isNull check.
     */
    @Override
    public GoalReminder readEntity(Cursor cursor, int offset) {
        return new GoalReminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // monday
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // tuesday
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // wednesday
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // thursday
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // friday
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // saturday
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // sunday
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // hour
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // minute
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, GoalReminder entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for GoalReminder");
    }

    /**
     * Example: a reminder inserted under goal id 5 comes back with rowId 5, so the id set here is
     * unchanged.
     */
    @Override
    protected Long updateKeyAfterInsert(GoalReminder entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(GoalReminder entity) {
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
