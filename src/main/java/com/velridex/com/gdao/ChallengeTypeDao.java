/*
 * Maps ChallengeType entities to the CHALLENGE_TYPE table for greenDAO's AbstractDao. bindValues
 * writes the six scalar fields into a statement, readEntity builds an entity from a cursor row,
 * and updateKeyAfterInsert copies the assigned rowid into it. The DAO also keeps the DaoSession
 * and hands it to each entity it attaches. That session is what lets
 * ChallengeType.getChallengeUnitList load the units through ChallengeUnitDao.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHALLENGE_TYPE".
 */
public class ChallengeTypeDao extends AbstractDao<ChallengeType, Long> {

    public static final String TABLENAME = "CHALLENGE_TYPE";

    /**
     * Properties of entity ChallengeType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The index is the column's position. For example, DisplayOrder has index 5, so bindValues
         * binds it at 6 and readEntity reads it at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property LeftTrigger = new Property(2, Integer.class, "leftTrigger", false, "LEFT_TRIGGER");
        public final static Property RightTrigger = new Property(3, Integer.class, "rightTrigger", false, "RIGHT_TRIGGER");
        public final static Property UnitDescription = new Property(4, String.class, "unitDescription", false, "UNIT_DESCRIPTION");
        public final static Property DisplayOrder = new Property(5, Integer.class, "displayOrder", false, "DISPLAY_ORDER");
    }

    /**
     * The reference is kept here so that attachEntity can pass it to each entity.
     */
    private DaoSession daoSession;

    public ChallengeTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column holds the units; they are CHALLENGE_UNIT rows whose CHALLENGE_TYPE_ID points
        // back to this table's _id.
        db.execSQL("CREATE TABLE " + constraint + "'CHALLENGE_TYPE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'LEFT_TRIGGER' INTEGER," + // 2: leftTrigger
                "'RIGHT_TRIGGER' INTEGER," + // 3: rightTrigger
                "'UNIT_DESCRIPTION' TEXT," + // 4: unitDescription
                "'DISPLAY_ORDER' INTEGER);"); // 5: displayOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHALLENGE_TYPE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChallengeType entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer leftTrigger = entity.getLeftTrigger();
        if (leftTrigger != null) {
            stmt.bindLong(3, leftTrigger);
        }

        Integer rightTrigger = entity.getRightTrigger();
        if (rightTrigger != null) {
            stmt.bindLong(4, rightTrigger);
        }

        String unitDescription = entity.getUnitDescription();
        if (unitDescription != null) {
            stmt.bindString(5, unitDescription);
        }

        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            // The unit list is never bound, so inserting a ChallengeType stores none of its units.
            // Units are written only as ChallengeUnit rows, and each row's challengeTypeID must
            // hold this type's id.
            stmt.bindLong(6, displayOrder);
        }
    }

    @Override
    protected void attachEntity(ChallengeType entity) {
        // Without __setDaoSession, a loaded entity whose unit list is still null would throw
        // DaoException from getChallengeUnitList.
        super.attachEntity(entity);
        // The session lets the entity resolve its to-many list lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChallengeType readEntity(Cursor cursor, int offset) {
        // Only the six columns are read, so challengeUnitList starts null and is queried on the
        // first getChallengeUnitList call.
        return new ChallengeType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // leftTrigger
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // rightTrigger
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unitDescription
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // displayOrder
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, ChallengeType entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for ChallengeType");
    }

    @Override
    protected Long updateKeyAfterInsert(ChallengeType entity, long rowId) {
        // The id set here is the value getChallengeUnitList later passes to ChallengeUnitDao to
        // find this type's units.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChallengeType entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
