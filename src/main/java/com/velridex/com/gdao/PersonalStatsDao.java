package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PERSONAL_STATS".
 */
public class PersonalStatsDao extends AbstractDao<PersonalStats, Long> {

    public static final String TABLENAME = "PERSONAL_STATS";

    /**
     * Properties of entity PersonalStats.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals equal column positions in createTable, bind indexes minus one and readEntity
         * offsets; all of them must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, Double.class, "value", false, "VALUE");
        public final static Property Unit = new Property(3, String.class, "unit", false, "UNIT");
    }

    public PersonalStatsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is kept unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PERSONAL_STATS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'VALUE' REAL," + // 2: value
                "'UNIT' TEXT);"); // 3: unit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PERSONAL_STATS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PersonalStats entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        // A null id leaves '_id' unbound, so SQLite picks the next rowid and updateKeyAfterInsert
        // copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Double value = entity.getValue();
        if (value != null) {
            // REAL is an 8-byte float, so a Double reads back unchanged.
            stmt.bindDouble(3, value);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(4, unit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PersonalStats readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null instead of the cursor's 0.
        return new PersonalStats( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // unit
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, PersonalStats entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for PersonalStats");
    }

    @Override
    protected Long updateKeyAfterInsert(PersonalStats entity, long rowId) {
        // The rowid equals '_id' here because '_id' is declared INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PersonalStats entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
