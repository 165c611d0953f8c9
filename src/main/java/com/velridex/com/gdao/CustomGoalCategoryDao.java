/*
 * Maps CustomGoalCategory entities to and from the CUSTOM_GOAL_CATEGORY table through greenDAO's
 * AbstractDao. createTable and dropTable issue the DDL, bindValues writes an entity's nine fields
 * into an insert or update statement, and readEntity rebuilds an entity from a cursor row. After
 * an insert, updateKeyAfterInsert copies the row id back into the entity. The column order in
 * Properties, createTable, bindValues and readEntity is one shared layout, so a column added or
 * moved in one place must change in all four.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_GOAL_CATEGORY".
*/
public class CustomGoalCategoryDao extends AbstractDao<CustomGoalCategory, Long> {

    /**
     * Table name used in the DDL strings below and by greenDAO when it builds queries for this
     * DAO.
     */
    public static final String TABLENAME = "CUSTOM_GOAL_CATEGORY";

    /**
     * Properties of entity CustomGoalCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's index in a row, and the matching statement parameter is
         * ordinal plus one, e.g. GoalId at ordinal 1 binds to parameter 2 and reads from offset +
         * 1; only Id is flagged as the primary key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GoalId = new Property(1, Integer.class, "goalId", false, "GOAL_ID");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Points = new Property(3, Integer.class, "points", false, "POINTS");
        public final static Property CompletePoints = new Property(4, Integer.class, "completePoints", false, "COMPLETE_POINTS");
        public final static Property StreakBonus = new Property(5, Integer.class, "streakBonus", false, "STREAK_BONUS");
        public final static Property Popular = new Property(6, Boolean.class, "popular", false, "POPULAR");
        public final static Property Category = new Property(7, String.class, "category", false, "CATEGORY");
        public final static Property IsCustom = new Property(8, Boolean.class, "isCustom", false, "IS_CUSTOM");
    }


    /**
     * Both arguments go straight to AbstractDao, which takes the table and column metadata from
     * config.
     */
    public CustomGoalCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true a repeat call leaves an existing table untouched; with false, an
        // existing table makes execSQL throw an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOM_GOAL_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GOAL_ID' INTEGER," + // 1: goalId
                "'DESCRIPTION' TEXT," + // 2: description
                "'POINTS' INTEGER," + // 3: points
                "'COMPLETE_POINTS' INTEGER," + // 4: completePoints
                "'STREAK_BONUS' INTEGER," + // 5: streakBonus
                "'POPULAR' INTEGER," + // 6: popular
                "'CATEGORY' TEXT," + // 7: category
                "'IS_CUSTOM' INTEGER);"); // 8: isCustom
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOM_GOAL_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomGoalCategory entity) {
        // Clearing first matters because a null field is skipped rather than bound, so its
        // parameter must already be NULL and not a value left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, letting SQLite pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer goalId = entity.getGoalId();
        if (goalId != null) {
            // The Integer is unboxed and widened to long, the only integer bind SQLiteStatement
            // offers.
            stmt.bindLong(2, goalId);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(4, points);
        }
 
        Integer completePoints = entity.getCompletePoints();
        if (completePoints != null) {
            stmt.bindLong(5, completePoints);
        }
 
        Integer streakBonus = entity.getStreakBonus();
        if (streakBonus != null) {
            stmt.bindLong(6, streakBonus);
        }
 
        Boolean popular = entity.getPopular();
        if (popular != null) {
            // true binds 1 and false binds 0; null leaves the column NULL, so three states survive
            // the round trip.
            stmt.bindLong(7, popular ? 1L: 0L);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(8, category);
        }
 
        Boolean isCustom = entity.getIsCustom();
        if (isCustom != null) {
            stmt.bindLong(9, isCustom ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; a NULL column gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, CustomGoalCategory entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for CustomGoalCategory");
    }
    /** @inheritdoc */
    @Override
    public CustomGoalCategory readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 5 the id is read
        // from cursor column 5 and isCustom from column 13; every column is null-checked so NULL
        // becomes a null wrapper instead of 0 or false.
        CustomGoalCategory entity = new CustomGoalCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // goalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // points
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // completePoints
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // streakBonus
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // popular
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // category
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // isCustom
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomGoalCategory entity, long rowId) {
        // rowId is the id SQLite returned for the insert; writing it into the entity keeps the
        // object and its row under the same key, and it is returned as that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomGoalCategory entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates against rows of this table.
        return true;
    }
    
}
