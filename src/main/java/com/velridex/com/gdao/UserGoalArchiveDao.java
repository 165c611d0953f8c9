/*
 * Maps UserGoalArchive objects to and from rows of the USER_GOAL_ARCHIVE SQLite table by extending
 * greenDAO's AbstractDao. Properties fixes each field's position and column name, and createTable
 * and dropTable manage the schema. bindValues writes an entity into a prepared statement using
 * 1-based parameters. The readKey and readEntity methods read a cursor row starting at a given
 * offset using 0-based columns. The column order must stay the same in Properties, the CREATE
 * TABLE text, bindValues and both readEntity methods, so changing one of them means changing all
 * five. The key is the nullable Long id held in column userGoalID, and updateKeyAfterInsert writes
 * the new row id back into the entity after an insert.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_GOAL_ARCHIVE".
*/
public class UserGoalArchiveDao extends AbstractDao<UserGoalArchive, Long> {

    /**
     * The table name is also written out as a literal in createTable and dropTable, so renaming
     * the table means editing those two strings as well.
     */
    public static final String TABLENAME = "USER_GOAL_ARCHIVE";

    /**
     * Properties of entity UserGoalArchive.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal. It equals the column's position
         * after the cursor offset and is one less than its bind index in bindValues; for example,
         * GoalID with ordinal 1 is read at offset + 1 and bound at parameter 2. This key column is
         * named userGoalID, not in the upper-case style of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "userGoalID");
        public final static Property GoalID = new Property(1, Integer.class, "goalID", false, "GOAL_ID");
        public final static Property EventsCompleted = new Property(2, Integer.class, "eventsCompleted", false, "EVENTS_COMPLETED");
        public final static Property RequiredEvents = new Property(3, Integer.class, "requiredEvents", false, "REQUIRED_EVENTS");
        public final static Property CompleteToday = new Property(4, Integer.class, "completeToday", false, "COMPLETE_TODAY");
        public final static Property GoalFrequencyID = new Property(5, Integer.class, "goalFrequencyID", false, "GOAL_FREQUENCY_ID");
        /**
         * ORDER is an SQL keyword, so this column only works because createTable quotes every
         * column name.
         */
        public final static Property Order = new Property(6, Integer.class, "order", false, "ORDER");
        public final static Property GoalCategory = new Property(7, String.class, "goalCategory", false, "GOAL_CATEGORY");
        public final static Property GoalEndDate = new Property(8, String.class, "goalEndDate", false, "GOAL_END_DATE");
        public final static Property GoalStartDate = new Property(9, String.class, "goalStartDate", false, "GOAL_START_DATE");
        public final static Property EventPoints = new Property(10, Integer.class, "eventPoints", false, "EVENT_POINTS");
        public final static Property GoalCompletePoints = new Property(11, Integer.class, "goalCompletePoints", false, "GOAL_COMPLETE_POINTS");
        public final static Property UserSelectedGoalID = new Property(12, Integer.class, "userSelectedGoalID", false, "USER_SELECTED_GOAL_ID");
        public final static Property DisplayOrder = new Property(13, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
        public final static Property CurrentStreak = new Property(14, Integer.class, "currentStreak", false, "CURRENT_STREAK");
        public final static Property MaxStreak = new Property(15, Integer.class, "maxStreak", false, "MAX_STREAK");
        public final static Property UserKey = new Property(16, String.class, "userKey", false, "USER_KEY");
        public final static Property Description = new Property(17, String.class, "description", false, "DESCRIPTION");
        public final static Property GoalCategoryID = new Property(18, Integer.class, "goalCategoryID", false, "GOAL_CATEGORY_ID");
        /**
         * Boolean properties such as this one are stored in INTEGER columns as 1 or 0, and NULL
         * means unset.
         */
        public final static Property Popular = new Property(19, Boolean.class, "popular", false, "POPULAR");
        public final static Property Category = new Property(20, String.class, "category", false, "CATEGORY");
        public final static Property IsCustom = new Property(21, Boolean.class, "isCustom", false, "IS_CUSTOM");
        public final static Property ArchiveDate = new Property(22, String.class, "archiveDate", false, "ARCHIVE_DATE");
        public final static Property ArchiveStreak = new Property(23, Integer.class, "archiveStreak", false, "ARCHIVE_STREAK");
        public final static Property GoalTarget = new Property(24, Integer.class, "goalTarget", false, "GOAL_TARGET");
        public final static Property CreatedByAdmin = new Property(25, Boolean.class, "createdByAdmin", false, "CREATED_BY_ADMIN");
        public final static Property PrivacyTeamIdsCSV = new Property(26, String.class, "privacyTeamIdsCSV", false, "PRIVACY_TEAM_IDS_CSV");
    }


    /**
     * Passes the table configuration and the session straight to AbstractDao, which does all
     * statement handling; this class only supplies the column mapping.
     */
    public UserGoalArchiveDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run on every start. With false, creating an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring userGoalID as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid.
        // Inserting with a NULL id therefore lets SQLite pick the key, and that value later
        // reaches updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "'USER_GOAL_ARCHIVE' (" +
                "'userGoalID' INTEGER PRIMARY KEY ," + // 0: id
                "'GOAL_ID' INTEGER," + // 1: goalID
                "'EVENTS_COMPLETED' INTEGER," + // 2: eventsCompleted
                "'REQUIRED_EVENTS' INTEGER," + // 3: requiredEvents
                "'COMPLETE_TODAY' INTEGER," + // 4: completeToday
                "'GOAL_FREQUENCY_ID' INTEGER," + // 5: goalFrequencyID
                "'ORDER' INTEGER," + // 6: order
                "'GOAL_CATEGORY' TEXT," + // 7: goalCategory
                "'GOAL_END_DATE' TEXT," + // 8: goalEndDate
                "'GOAL_START_DATE' TEXT," + // 9: goalStartDate
                "'EVENT_POINTS' INTEGER," + // 10: eventPoints
                "'GOAL_COMPLETE_POINTS' INTEGER," + // 11: goalCompletePoints
                "'USER_SELECTED_GOAL_ID' INTEGER," + // 12: userSelectedGoalID
                "'DISPLAY_ORDER' INTEGER," + // 13: displayOrder
                "'CURRENT_STREAK' INTEGER," + // 14: currentStreak
                "'MAX_STREAK' INTEGER," + // 15: maxStreak
                "'USER_KEY' TEXT," + // 16: userKey
                "'DESCRIPTION' TEXT," + // 17: description
                "'GOAL_CATEGORY_ID' INTEGER," + // 18: goalCategoryID
                "'POPULAR' INTEGER," + // 19: popular
                "'CATEGORY' TEXT," + // 20: category
                "'IS_CUSTOM' INTEGER," + // 21: isCustom
                "'ARCHIVE_DATE' TEXT," + // 22: archiveDate
                "'ARCHIVE_STREAK' INTEGER," + // 23: archiveStreak
                "'GOAL_TARGET' INTEGER," + // 24: goalTarget
                "'CREATED_BY_ADMIN' INTEGER," + // 25: createdByAdmin
                "'PRIVACY_TEAM_IDS_CSV' TEXT);"); // 26: privacyTeamIdsCSV
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes execSQL throw; true turns
        // that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_GOAL_ARCHIVE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserGoalArchive entity) {
        // The statement is reused across entities, and the null fields below are skipped rather
        // than bound. Without this reset, a null field would keep the value bound for the previous
        // entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which on insert lets SQLite assign the next rowid
        // as the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer goalID = entity.getGoalID();
        if (goalID != null) {
            // The Integer is unboxed and widened to long, because bindLong is the statement's only
            // integer binder. The bind index is the property ordinal plus one.
            stmt.bindLong(2, goalID);
        }
 
        Integer eventsCompleted = entity.getEventsCompleted();
        if (eventsCompleted != null) {
            stmt.bindLong(3, eventsCompleted);
        }
 
        Integer requiredEvents = entity.getRequiredEvents();
        if (requiredEvents != null) {
            stmt.bindLong(4, requiredEvents);
        }
 
        Integer completeToday = entity.getCompleteToday();
        if (completeToday != null) {
            stmt.bindLong(5, completeToday);
        }
 
        Integer goalFrequencyID = entity.getGoalFrequencyID();
        if (goalFrequencyID != null) {
            stmt.bindLong(6, goalFrequencyID);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(7, order);
        }
 
        String goalCategory = entity.getGoalCategory();
        if (goalCategory != null) {
            // Strings are bound as text, so an empty string stays distinct from NULL in the stored
            // row.
            stmt.bindString(8, goalCategory);
        }
 
        String goalEndDate = entity.getGoalEndDate();
        if (goalEndDate != null) {
            stmt.bindString(9, goalEndDate);
        }
 
        String goalStartDate = entity.getGoalStartDate();
        if (goalStartDate != null) {
            stmt.bindString(10, goalStartDate);
        }
 
        Integer eventPoints = entity.getEventPoints();
        if (eventPoints != null) {
            stmt.bindLong(11, eventPoints);
        }
 
        Integer goalCompletePoints = entity.getGoalCompletePoints();
        if (goalCompletePoints != null) {
            stmt.bindLong(12, goalCompletePoints);
        }
 
        Integer userSelectedGoalID = entity.getUserSelectedGoalID();
        if (userSelectedGoalID != null) {
            stmt.bindLong(13, userSelectedGoalID);
        }
 
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(14, displayOrder);
        }
 
        Integer currentStreak = entity.getCurrentStreak();
        if (currentStreak != null) {
            stmt.bindLong(15, currentStreak);
        }
 
        Integer maxStreak = entity.getMaxStreak();
        if (maxStreak != null) {
            stmt.bindLong(16, maxStreak);
        }
 
        String userKey = entity.getUserKey();
        if (userKey != null) {
            stmt.bindString(17, userKey);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(18, description);
        }
 
        Integer goalCategoryID = entity.getGoalCategoryID();
        if (goalCategoryID != null) {
            stmt.bindLong(19, goalCategoryID);
        }
 
        Boolean popular = entity.getPopular();
        if (popular != null) {
            // true is stored as 1 and false as 0, while null leaves the parameter NULL. This keeps
            // three distinct states that readEntity restores.
            stmt.bindLong(20, popular ? 1l: 0l);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(21, category);
        }
 
        Boolean isCustom = entity.getIsCustom();
        if (isCustom != null) {
            stmt.bindLong(22, isCustom ? 1l: 0l);
        }
 
        String archiveDate = entity.getArchiveDate();
        if (archiveDate != null) {
            stmt.bindString(23, archiveDate);
        }
 
        Integer archiveStreak = entity.getArchiveStreak();
        if (archiveStreak != null) {
            stmt.bindLong(24, archiveStreak);
        }
 
        Integer goalTarget = entity.getGoalTarget();
        if (goalTarget != null) {
            stmt.bindLong(25, goalTarget);
        }
 
        Boolean createdByAdmin = entity.getCreatedByAdmin();
        if (createdByAdmin != null) {
            stmt.bindLong(26, createdByAdmin ? 1l: 0l);
        }
 
        String privacyTeamIdsCSV = entity.getPrivacyTeamIdsCSV();
        if (privacyTeamIdsCSV != null) {
            // Parameter 27 is the last one and matches the 27th column of the CREATE TABLE
            // statement. A new column needs a new bind here with index 28.
            stmt.bindString(27, privacyTeamIdsCSV);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, returning null when that column is NULL. This lets
        // AbstractDao look up an entity without building the whole object.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGoalArchive readEntity(Cursor cursor, int offset) {
        // The offset lets this row be read when the entity's columns do not start at column 0, for
        // example after another entity's columns in a joined query. With offset 0, columns 0
        // through 26 are read. The constructor arguments are passed in ordinal order, so the
        // entity constructor must keep that same parameter order. Boolean columns count any
        // nonzero value as true, and NULL stays null.
        UserGoalArchive entity = new UserGoalArchive(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // goalID
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // eventsCompleted
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // requiredEvents
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // completeToday
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // goalFrequencyID
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // order
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // goalCategory
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // goalEndDate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // goalStartDate
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // eventPoints
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // goalCompletePoints
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // userSelectedGoalID
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // displayOrder
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // currentStreak
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // maxStreak
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userKey
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // description
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // goalCategoryID
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // popular
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // category
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // isCustom
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // archiveDate
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // archiveStreak
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // goalTarget
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // createdByAdmin
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // privacyTeamIdsCSV
        );
        // A new object is returned each time; the overload below instead refills an existing one.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGoalArchive entity, int offset) {
        // Every setter runs, including with null for NULL columns, so no field of the reused
        // entity keeps a value from before the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoalID(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setEventsCompleted(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRequiredEvents(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCompleteToday(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setGoalFrequencyID(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setGoalCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGoalEndDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGoalStartDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEventPoints(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGoalCompletePoints(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setUserSelectedGoalID(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDisplayOrder(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCurrentStreak(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMaxStreak(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setUserKey(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDescription(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setGoalCategoryID(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // getShort(...) != 0 maps 1 to true and 0 to false, and any other nonzero value also reads
        // as true.
        entity.setPopular(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setCategory(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIsCustom(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setArchiveDate(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setArchiveStreak(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setGoalTarget(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setCreatedByAdmin(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        // The last column is read at offset + 26, which matches ordinal 26 in Properties and
        // parameter 27 in bindValues.
        entity.setPrivacyTeamIdsCSV(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserGoalArchive entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Storing it as the id means later
        // updates, deletes and key lookups on this entity find the new row, even if the id was
        // null before the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserGoalArchive entity) {
        // A null entity yields null instead of throwing, and an entity whose id is still null also
        // yields null because it has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true for every entity. Each column has a setter, which both the in-place
        // readEntity and updateKeyAfterInsert depend on.
        return true;
    }
    
}
