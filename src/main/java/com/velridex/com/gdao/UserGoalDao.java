/*
 * Maps UserGoal objects to rows of the USER_GOAL table for greenDAO's AbstractDao. Four places
 * describe the same 21 columns in the same order: the Properties ordinals, the CREATE TABLE column
 * list, the 1-based bind indexes in bindValues and the cursor offsets in readEntity, so adding or
 * moving a column means changing all four together. A write goes from the entity through
 * bindValues into a prepared statement, then updateKeyAfterInsert copies the new row id back. A
 * read goes from a cursor through readEntity into a new UserGoal built by its 21-argument
 * constructor. Booleans are stored as 0 or 1, and dates as epoch milliseconds, in INTEGER columns.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The Data Access Object class.
 */
public class UserGoalDao extends AbstractDao<UserGoal, Long> {

    /**
     * Must stay equal to the table name that createTable and dropTable hard-code in their SQL.
     */
    public static final String TABLENAME = "USER_GOAL";

    /**
     * Properties of entity UserGoal.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Only ordinal 0 is flagged as the primary key. Its column is _id rather than an
         * upper-case form of the field name.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Ugid = new Property(1, Integer.class, "ugid", false, "UGID");
        public static final Property Gid = new Property(2, Integer.class, "gid", false, "GID");
        public static final Property EventsCompleted = new Property(3, Integer.class, "eventsCompleted", false, "EVENTS_COMPLETED");
        public static final Property RequiredEvents = new Property(4, Integer.class, "requiredEvents", false, "REQUIRED_EVENTS");
        /**
         * Declared Boolean, but the stored value is the 0 or 1 that bindValues writes into an
         * INTEGER column.
         */
        public static final Property CompleteToday = new Property(5, Boolean.class, "completeToday", false, "COMPLETE_TODAY");
        public static final Property Gfid = new Property(6, Integer.class, "gfid", false, "GFID");
        /**
         * The column is named ORDER, an SQL keyword; createTable quotes it, and any hand-written
         * SQL that names this column needs the same quoting.
         */
        public static final Property Order = new Property(7, Integer.class, "order", false, "ORDER");
        public static final Property GoalCategory = new Property(8, String.class, "goalCategory", false, "GOAL_CATEGORY");
        public static final Property Usgid = new Property(9, Integer.class, "usgid", false, "USGID");
        public static final Property DisplayOrder = new Property(10, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
        public static final Property CurrentStreak = new Property(11, Integer.class, "currentStreak", false, "CURRENT_STREAK");
        public static final Property MaxStreak = new Property(12, Integer.class, "maxStreak", false, "MAX_STREAK");
        public static final Property GoalId = new Property(13, Integer.class, "goalId", false, "GOAL_ID");
        public static final Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
        public static final Property GoalCategoryId = new Property(15, Integer.class, "goalCategoryId", false, "GOAL_CATEGORY_ID");
        public static final Property Category = new Property(16, String.class, "category", false, "CATEGORY");
        /**
         * The value lives in an INTEGER column as epoch milliseconds, the form that bindValues
         * writes and readEntity reads back.
         */
        public static final Property Date = new Property(17, java.util.Date.class, "date", false, "DATE");
        public static final Property PrivacyTeamIDs = new Property(18, String.class, "privacyTeamIDs", false, "PRIVACY_TEAM_IDS");
        public static final Property GoalTarget = new Property(19, Integer.class, "goalTarget", false, "GOAL_TARGET");
        public static final Property CreatedByAdmin = new Property(20, Boolean.class, "createdByAdmin", false, "CREATED_BY_ADMIN");
    };


    /**
     * Passes the config and session straight to AbstractDao and keeps no state of its own.
     */
    public UserGoalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // readEntity reads by position, so the column order here must match the Properties
        // ordinals. Declaring _id as INTEGER PRIMARY KEY makes it an alias of the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "'USER_GOAL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UGID' INTEGER," + // 1: ugid
                "'GID' INTEGER," + // 2: gid
                "'EVENTS_COMPLETED' INTEGER," + // 3: eventsCompleted
                "'REQUIRED_EVENTS' INTEGER," + // 4: requiredEvents
                "'COMPLETE_TODAY' INTEGER," + // 5: completeToday
                "'GFID' INTEGER," + // 6: gfid
                "'ORDER' INTEGER," + // 7: order
                "'GOAL_CATEGORY' TEXT," + // 8: goalCategory
                "'USGID' INTEGER," + // 9: usgid
                "'DISPLAY_ORDER' INTEGER," + // 10: displayOrder
                "'CURRENT_STREAK' INTEGER," + // 11: currentStreak
                "'MAX_STREAK' INTEGER," + // 12: maxStreak
                "'GOAL_ID' INTEGER," + // 13: goalId
                "'DESCRIPTION' TEXT," + // 14: description
                "'GOAL_CATEGORY_ID' INTEGER," + // 15: goalCategoryId
                "'CATEGORY' TEXT," + // 16: category
                "'DATE' INTEGER," + // 17: date
                "'PRIVACY_TEAM_IDS' TEXT," + // 18: privacyTeamIDs
                "'GOAL_TARGET' INTEGER," + // 19: goalTarget
                "'CREATED_BY_ADMIN' INTEGER);"); // 20: createdByAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_GOAL'";
        db.execSQL(sql);
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserGoal entity) {
        // The statement can be reused for many entities. Clearing it first makes every column
        // skipped below for a null value bind as NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above each Property ordinal. A null id leaves _id unbound
        // and so NULL, which lets SQLite assign the next rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer ugid = entity.getUgid();
        if (ugid != null) {
            stmt.bindLong(2, ugid);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(3, gid);
        }
 
        Integer eventsCompleted = entity.getEventsCompleted();
        if (eventsCompleted != null) {
            stmt.bindLong(4, eventsCompleted);
        }
 
        Integer requiredEvents = entity.getRequiredEvents();
        if (requiredEvents != null) {
            stmt.bindLong(5, requiredEvents);
        }
 
        Boolean completeToday = entity.getCompleteToday();
        if (completeToday != null) {
            // Booleans become 1 or 0. For example, completeToday true is written as 1 at index 6,
            // which is ordinal 5.
            stmt.bindLong(6, completeToday ? 1l: 0l);
        }
 
        Integer gfid = entity.getGfid();
        if (gfid != null) {
            stmt.bindLong(7, gfid);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(8, order);
        }
 
        String goalCategory = entity.getGoalCategory();
        if (goalCategory != null) {
            stmt.bindString(9, goalCategory);
        }
 
        Integer usgid = entity.getUsgid();
        if (usgid != null) {
            stmt.bindLong(10, usgid);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(11, displayOrder);
        }
 
        Integer currentStreak = entity.getCurrentStreak();
        if (currentStreak != null) {
            stmt.bindLong(12, currentStreak);
        }
 
        Integer maxStreak = entity.getMaxStreak();
        if (maxStreak != null) {
            stmt.bindLong(13, maxStreak);
        }
 
        Integer goalId = entity.getGoalId();
        if (goalId != null) {
            stmt.bindLong(14, goalId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        Integer goalCategoryId = entity.getGoalCategoryId();
        if (goalCategoryId != null) {
            stmt.bindLong(16, goalCategoryId);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(17, category);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // getTime gives milliseconds since the epoch. For example, a Date 1000 ms after the
            // epoch is stored as 1000 and read back by readEntity as the same instant.
            stmt.bindLong(18, date.getTime());
        }
 
        String privacyTeamIDs = entity.getPrivacyTeamIDs();
        if (privacyTeamIDs != null) {
            stmt.bindString(19, privacyTeamIDs);
        }
 
        Integer goalTarget = entity.getGoalTarget();
        if (goalTarget != null) {
            stmt.bindLong(20, goalTarget);
        }
 
        Boolean createdByAdmin = entity.getCreatedByAdmin();
        if (createdByAdmin != null) {
            // Index 21 is the last column, ordinal 20, so no entity value is bound past the
            // table's width.
            stmt.bindLong(21, createdByAdmin ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code can read a
        // row whose entity columns don't start at 0. A NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, UserGoal entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for UserGoal");
    }
    /** @inheritdoc */
    @Override
    public UserGoal readEntity(Cursor cursor, int offset) {
        // Each column is read by position from offset in Properties order. A NULL column becomes a
        // null argument, never 0 or false, which the boxed constructor parameters allow. getShort
        // != 0 turns any nonzero stored flag into true, and column 17 becomes a Date from its
        // stored milliseconds.
        UserGoal entity = new UserGoal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // ugid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // gid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // eventsCompleted
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // requiredEvents
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // completeToday
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gfid
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // order
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // goalCategory
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // usgid
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // displayOrder
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // currentStreak
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // maxStreak
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // goalId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // goalCategoryId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // category
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // date
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // privacyTeamIDs
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // goalTarget
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0 // createdByAdmin
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserGoal entity, long rowId) {
        // Because _id aliases the rowid, the rowId that SQLite returns is the new key. Writing it
        // into the entity lets later update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserGoal entity) {
        // A null entity yields a null key instead of throwing. An entity whose id is unset also
        // yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that update operations are allowed for this entity
        // type.
        return true;
    }
    
}
