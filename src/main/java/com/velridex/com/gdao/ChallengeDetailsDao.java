/*
 * Maps ChallengeDetails entities to rows of the CHALLENGE_DETAILS SQLite table for greenDAO's
 * AbstractDao, which calls these hooks during insert, update and query. bindValues writes an
 * entity's fields into a prepared statement by parameter position. readEntity builds a new entity
 * from a cursor row using the same positions, so Properties, createTable, bindValues and
 * readEntity must keep one shared column order. Dates are stored as epoch milliseconds, booleans
 * as 1 or 0, and the score as REAL. After an entity is loaded or inserted, attachEntity gives it
 * the DAO's session so its users relation can be resolved.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHALLENGE_DETAILS".
*/
public class ChallengeDetailsDao extends AbstractDao<ChallengeDetails, Long> {

    public static final String TABLENAME = "CHALLENGE_DETAILS";

    /**
     * Properties of entity ChallengeDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity, and the bind index in
         * bindValues is the ordinal plus one: Id has ordinal 0 and is bound at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property TsEnded = new Property(2, java.util.Date.class, "tsEnded", false, "TS_ENDED");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property SyncTime = new Property(4, Integer.class, "syncTime", false, "SYNC_TIME");
        public final static Property Finished = new Property(5, Integer.class, "finished", false, "FINISHED");
        public final static Property NumUsers = new Property(6, Integer.class, "numUsers", false, "NUM_USERS");
        public final static Property TimeLeft = new Property(7, Integer.class, "timeLeft", false, "TIME_LEFT");
        public final static Property Target = new Property(8, Integer.class, "target", false, "TARGET");
        /**
         * The Float property lives in a REAL column. It is bound with bindDouble and read back
         * with getFloat.
         */
        public final static Property UsersScore = new Property(9, Float.class, "usersScore", false, "USERS_SCORE");
        public final static Property DisplayUnit = new Property(10, String.class, "displayUnit", false, "DISPLAY_UNIT");
        public final static Property UserChartPointsCSV = new Property(11, String.class, "userChartPointsCSV", false, "USER_CHART_POINTS_CSV");
        public final static Property AvgChartPointsCSV = new Property(12, String.class, "avgChartPointsCSV", false, "AVG_CHART_POINTS_CSV");
        public final static Property XAxisCSV = new Property(13, String.class, "xAxisCSV", false, "X_AXIS_CSV");
        public final static Property CreatedByText = new Property(14, String.class, "createdByText", false, "CREATED_BY_TEXT");
        public final static Property TsSyncDate = new Property(15, java.util.Date.class, "tsSyncDate", false, "TS_SYNC_DATE");
        public final static Property TsCreated = new Property(16, java.util.Date.class, "tsCreated", false, "TS_CREATED");
        public final static Property IsInfinite = new Property(17, Boolean.class, "isInfinite", false, "IS_INFINITE");
    };

    /**
     * Kept so attachEntity can pass this same session to every entity it attaches.
     */
    private DaoSession daoSession;

    public ChallengeDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats an INTEGER PRIMARY KEY column as the rowid alias. Inserting a row with _id
        // left NULL makes SQLite assign a value, which updateKeyAfterInsert then copies into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'CHALLENGE_DETAILS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TS_ENDED' INTEGER," + // 2: tsEnded
                "'TYPE' INTEGER," + // 3: type
                "'SYNC_TIME' INTEGER," + // 4: syncTime
                "'FINISHED' INTEGER," + // 5: finished
                "'NUM_USERS' INTEGER," + // 6: numUsers
                "'TIME_LEFT' INTEGER," + // 7: timeLeft
                "'TARGET' INTEGER," + // 8: target
                "'USERS_SCORE' REAL," + // 9: usersScore
                "'DISPLAY_UNIT' TEXT," + // 10: displayUnit
                "'USER_CHART_POINTS_CSV' TEXT," + // 11: userChartPointsCSV
                "'AVG_CHART_POINTS_CSV' TEXT," + // 12: avgChartPointsCSV
                "'X_AXIS_CSV' TEXT," + // 13: xAxisCSV
                "'CREATED_BY_TEXT' TEXT," + // 14: createdByText
                "'TS_SYNC_DATE' INTEGER," + // 15: tsSyncDate
                "'TS_CREATED' INTEGER," + // 16: tsCreated
                "'IS_INFINITE' INTEGER);"); // 17: isInfinite
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws an SQLException if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHALLENGE_DETAILS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChallengeDetails entity) {
        // Clears values left from an earlier use of the statement. Without this, a null field
        // skipped below would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it is NULL and SQLite generates the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        java.util.Date tsEnded = entity.getTsEnded();
        if (tsEnded != null) {
            // Dates are written as milliseconds since the epoch through getTime(). readEntity
            // rebuilds them with new Date(long).
            stmt.bindLong(3, tsEnded.getTime());
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        Integer syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(5, syncTime);
        }
 
        Integer finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(6, finished);
        }
 
        Integer numUsers = entity.getNumUsers();
        if (numUsers != null) {
            stmt.bindLong(7, numUsers);
        }
 
        Integer timeLeft = entity.getTimeLeft();
        if (timeLeft != null) {
            stmt.bindLong(8, timeLeft);
        }
 
        Integer target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(9, target);
        }
 
        Float usersScore = entity.getUsersScore();
        if (usersScore != null) {
            // The Float is widened to double for binding. For example, 0.1f is stored as
            // 0.10000000149011612, and getFloat reads it back as 0.1f.
            stmt.bindDouble(10, usersScore);
        }
 
        String displayUnit = entity.getDisplayUnit();
        if (displayUnit != null) {
            stmt.bindString(11, displayUnit);
        }
 
        String userChartPointsCSV = entity.getUserChartPointsCSV();
        if (userChartPointsCSV != null) {
            stmt.bindString(12, userChartPointsCSV);
        }
 
        String avgChartPointsCSV = entity.getAvgChartPointsCSV();
        if (avgChartPointsCSV != null) {
            stmt.bindString(13, avgChartPointsCSV);
        }
 
        String xAxisCSV = entity.getXAxisCSV();
        if (xAxisCSV != null) {
            stmt.bindString(14, xAxisCSV);
        }
 
        String createdByText = entity.getCreatedByText();
        if (createdByText != null) {
            stmt.bindString(15, createdByText);
        }
 
        java.util.Date tsSyncDate = entity.getTsSyncDate();
        if (tsSyncDate != null) {
            stmt.bindLong(16, tsSyncDate.getTime());
        }
 
        java.util.Date tsCreated = entity.getTsCreated();
        if (tsCreated != null) {
            stmt.bindLong(17, tsCreated.getTime());
        }
 
        Boolean isInfinite = entity.getIsInfinite();
        if (isInfinite != null) {
            // Booleans are written as 1 or 0, and readEntity treats any nonzero value as true.
            stmt.bindLong(18, isInfinite ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(ChallengeDetails entity) {
        // The base hook runs first, then the session is set on the entity. Without this step, an
        // entity loaded from the table would throw DaoException from getChallengeDetailsUserList
        // unless its list was already filled.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's part of the row, so offset must
        // point at the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, ChallengeDetails entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for ChallengeDetails");
    }
    @Override
    public ChallengeDetails readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a null field rather than 0
        // or false. For example, a NULL in TS_ENDED gives tsEnded == null, not a Date at the
        // epoch.
        ChallengeDetails entity = new ChallengeDetails(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // tsEnded
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // syncTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // finished
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // numUsers
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // timeLeft
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // target
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // usersScore
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // displayUnit
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userChartPointsCSV
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // avgChartPointsCSV
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // xAxisCSV
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // createdByText
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // tsSyncDate
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // tsCreated
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0 // isInfinite
        );
        return entity;
    }
    
    @Override
    protected Long updateKeyAfterInsert(ChallengeDetails entity, long rowId) {
        // Writes SQLite's row id back into the entity; with INTEGER PRIMARY KEY the row id is the
        // _id value. An entity inserted with a null id that lands in row 7 ends up with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChallengeDetails entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports the entity to AbstractDao as updatable; ChallengeDetails provides the setId that
        // updateKeyAfterInsert uses.
        return true;
    }
    
}
