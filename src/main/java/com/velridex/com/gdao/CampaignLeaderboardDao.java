/*
 * Maps CampaignLeaderboard objects to the CAMPAIGN_LEADERBOARD SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id stored in the campaignTeamId column. bindValues fills
 * statement parameters 1 to 7 from an entity, and readEntity builds a new entity from cursor
 * columns offset to offset plus 6. updateKeyAfterInsert writes the inserted row id back onto the
 * entity. The schema column order, Property ordinals, bind positions and constructor arguments are
 * matched only by position and must change together.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CAMPAIGN_LEADERBOARD".
 */
public class CampaignLeaderboardDao extends AbstractDao<CampaignLeaderboard, Long> {

    public static final String TABLENAME = "CAMPAIGN_LEADERBOARD";

    /**
     * Properties of entity CampaignLeaderboard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property's column is campaignTeamId, and conditions built from Properties.Id use
         * that name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "campaignTeamId");
        public final static Property TeamName = new Property(1, String.class, "teamName", false, "TEAM_NAME");
        public final static Property CompanyId = new Property(2, Integer.class, "companyId", false, "COMPANY_ID");
        public final static Property CampaignId = new Property(3, Integer.class, "campaignId", false, "CAMPAIGN_ID");
        public final static Property Score = new Property(4, Long.class, "score", false, "SCORE");
        public final static Property LeaderboardPosition = new Property(5, Integer.class, "leaderboardPosition", false, "LEADERBOARD_POSITION");
        public final static Property MemberCount = new Property(6, Integer.class, "memberCount", false, "MEMBER_COUNT");
    }


    public CampaignLeaderboardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // campaignTeamId is INTEGER PRIMARY KEY, an alias of SQLite's rowid. A null id on insert
        // gets a new rowid, and a plain insert of an id already present fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "'CAMPAIGN_LEADERBOARD' (" +
                "'campaignTeamId' INTEGER PRIMARY KEY ," + // 0: id
                "'TEAM_NAME' TEXT," + // 1: teamName
                "'COMPANY_ID' INTEGER," + // 2: companyId
                "'CAMPAIGN_ID' INTEGER," + // 3: campaignId
                "'SCORE' INTEGER," + // 4: score
                "'LEADERBOARD_POSITION' INTEGER," + // 5: leaderboardPosition
                "'MEMBER_COUNT' INTEGER);"); // 6: memberCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAMPAIGN_LEADERBOARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CampaignLeaderboard entity) {
        // Resets all seven parameters to NULL so that a null field skipped below does not keep the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(2, teamName);
        }
 
        Integer companyId = entity.getCompanyId();
        if (companyId != null) {
            // companyId, campaignId, leaderboardPosition and memberCount are Integer but are bound
            // with bindLong, widened to long; readEntity reads them back with getInt.
            stmt.bindLong(3, companyId);
        }
 
        Integer campaignId = entity.getCampaignId();
        if (campaignId != null) {
            stmt.bindLong(4, campaignId);
        }
 
        Long score = entity.getScore();
        if (score != null) {
            // score is already Long and is bound unchanged at parameter 5, one above its ordinal
            // 4.
            stmt.bindLong(5, score);
        }
 
        Integer leaderboardPosition = entity.getLeaderboardPosition();
        if (leaderboardPosition != null) {
            stmt.bindLong(6, leaderboardPosition);
        }
 
        Integer memberCount = entity.getMemberCount();
        if (memberCount != null) {
            stmt.bindLong(7, memberCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column, at the offset itself; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, CampaignLeaderboard entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for CampaignLeaderboard");
    }
    /** @inheritdoc */
    @Override
    public CampaignLeaderboard readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus ordinal: with offset 0, teamName comes from column 1
        // and memberCount from column 6, and each NULL becomes a null field.
        CampaignLeaderboard entity = new CampaignLeaderboard(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // teamName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // campaignId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // leaderboardPosition
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // memberCount
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CampaignLeaderboard entity, long rowId) {
        // Stores the assigned rowid as the id, so an entity inserted with a null id and given
        // rowid 12 reads id 12 afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CampaignLeaderboard entity) {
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
        return true;
    }
    
}
