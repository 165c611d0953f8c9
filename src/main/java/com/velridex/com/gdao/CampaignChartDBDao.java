/*
 * Maps CampaignChartDB objects to and from a three-column SQLite table with no declared primary
 * key, through greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues
 * fills an insert or update statement from an entity, and readEntity builds a new entity from a
 * cursor row. The key type is Void: readKey, getKey and updateKeyAfterInsert all return null, so
 * no entity carries a key and the row id SQLite assigns on insert is not kept.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CAMPAIGN_CHART_DB".
 */
public class CampaignChartDBDao extends AbstractDao<CampaignChartDB, Void> {

    public static final String TABLENAME = "CAMPAIGN_CHART_DB";

    /**
     * Properties of entity CampaignChartDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets readEntity adds to its base offset; bind
         * positions in bindValues are one higher, because SQLite parameters start at 1.
         */
        public final static Property MyScoresCSV = new Property(0, String.class, "myScoresCSV", false, "MY_SCORES_CSV");
        public final static Property AverageScoresCSV = new Property(1, String.class, "averageScoresCSV", false, "AVERAGE_SCORES_CSV");
        public final static Property CategoriesCSV = new Property(2, String.class, "categoriesCSV", false, "CATEGORIES_CSV");
    }


    public CampaignChartDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a call on an
        // existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CAMPAIGN_CHART_DB' (" +
                "'MY_SCORES_CSV' TEXT," + // 0: myScoresCSV
                "'AVERAGE_SCORES_CSV' TEXT," + // 1: averageScoresCSV
                "'CATEGORIES_CSV' TEXT);"); // 2: categoriesCSV
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAMPAIGN_CHART_DB'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CampaignChartDB entity) {
        // Resets every parameter to NULL first; otherwise a field skipped below as null would keep
        // the value bound for the previous entity.
        stmt.clearBindings();
 
        String myScoresCSV = entity.getMyScoresCSV();
        if (myScoresCSV != null) {
            stmt.bindString(1, myScoresCSV);
        }
 
        String averageScoresCSV = entity.getAverageScoresCSV();
        if (averageScoresCSV != null) {
            stmt.bindString(2, averageScoresCSV);
        }
 
        String categoriesCSV = entity.getCategoriesCSV();
        if (categoriesCSV != null) {
            stmt.bindString(3, categoriesCSV);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so every row yields a null key.
        return null;
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, CampaignChartDB entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for CampaignChartDB");
    }
    /** @inheritdoc */
    @Override
    public CampaignChartDB readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 3 the strings come from
        // cursor columns 3, 4 and 5; a NULL column gives a null field.
        CampaignChartDB entity = new CampaignChartDB(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // myScoresCSV
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // averageScoresCSV
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // categoriesCSV
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(CampaignChartDB entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(CampaignChartDB entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
