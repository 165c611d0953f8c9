package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "CHALLENGE_UNIT".
 */
public class ChallengeUnitDao extends AbstractDao<ChallengeUnit, Long> {

    public static final String TABLENAME = "CHALLENGE_UNIT";

    /**
     * Properties of entity ChallengeUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DisplayUnit = new Property(1, String.class, "displayUnit", false, "DISPLAY_UNIT");
        public final static Property ActualUnit = new Property(2, Integer.class, "actualUnit", false, "ACTUAL_UNIT");
        /**
         * Declared long.class, so the column is NOT NULL and bindValues binds it without a null
         * check.
         */
        public final static Property ChallengeTypeID = new Property(3, long.class, "challengeTypeID", false, "CHALLENGE_TYPE_ID");
    }

    public ChallengeUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must follow the Property ordinals, because binding and reading both go by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "'CHALLENGE_UNIT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DISPLAY_UNIT' TEXT," + // 1: displayUnit
                "'ACTUAL_UNIT' INTEGER," + // 2: actualUnit
                "'CHALLENGE_TYPE_ID' INTEGER NOT NULL);"); // 3: challengeTypeID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHALLENGE_UNIT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChallengeUnit entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String displayUnit = entity.getDisplayUnit();
        if (displayUnit != null) {
            stmt.bindString(2, displayUnit);
        }

        Integer actualUnit = entity.getActualUnit();
        if (actualUnit != null) {
            stmt.bindLong(3, actualUnit);
        }

        // Always bound, since the primitive cannot be null and the column rejects NULL.
        stmt.bindLong(4, entity.getChallengeTypeID());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChallengeUnit readEntity(Cursor cursor, int offset) {
        return new ChallengeUnit(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayUnit
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // actualUnit
            cursor.getLong(offset + 3) // challengeTypeID
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, ChallengeUnit entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for ChallengeUnit");
    }

    @Override
    protected Long updateKeyAfterInsert(ChallengeUnit entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChallengeUnit entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built once on first use and shared by all callers; each thread works on its own copy from
     * forCurrentThread.
     */
    private Query<ChallengeUnit> challengeType_challengeUnitListQuery;

    /** Internal query to resolve the "challengeUnitList" to-many relationship of ChallengeType. */
    public List<ChallengeUnit> _queryChallengeType_ChallengeUnitList(Long challengeTypeID) {
        // An owner that was never stored has no rows yet, and SQLite cannot bind a null argument.
        if (challengeTypeID == null) {
            return new ArrayList<>();
        }
        synchronized (this) {
            if (challengeType_challengeUnitListQuery == null) {
                QueryBuilder<ChallengeUnit> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. setParameter fills in the real type id
                // before each run.
                queryBuilder.where(Properties.ChallengeTypeID.eq(null));
                challengeType_challengeUnitListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the cached query.
        Query<ChallengeUnit> query = challengeType_challengeUnitListQuery.forCurrentThread();
        query.setParameter(0, challengeTypeID);
        // A new list is returned on every call. ChallengeType keeps only the first one it
        // receives.
        return query.list();
    }
}
