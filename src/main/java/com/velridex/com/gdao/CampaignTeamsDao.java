/*
 * Stores CampaignTeams objects in the SQLite table CAMPAIGN_TEAMS through greenDAO's AbstractDao,
 * using the same column layout as CampaignMyTeamDao but a separate table. createTable and
 * dropTable manage the schema. bindValues copies an entity into the base class's insert and update
 * statements, and readKey and readEntity turn cursor rows into keys and objects. The CREATE column
 * order, the Properties ordinals, the bind indexes minus one and the cursor offsets must agree, or
 * values land in the wrong fields.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CAMPAIGN_TEAMS".
 */
public class CampaignTeamsDao extends AbstractDao<CampaignTeams, Long> {

    public static final String TABLENAME = "CAMPAIGN_TEAMS";

    /**
     * Properties of entity CampaignTeams.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is on column campaignTeamId, the same name the entity's SerializedName
         * uses. It must match createTable, because queries built from this Property use the name
         * as written.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "campaignTeamId");
        public final static Property TeamName = new Property(1, String.class, "teamName", false, "TEAM_NAME");
        public final static Property CompanyId = new Property(2, Integer.class, "companyId", false, "COMPANY_ID");
        public final static Property CampaignId = new Property(3, Integer.class, "campaignId", false, "CAMPAIGN_ID");
        public final static Property Score = new Property(4, Long.class, "score", false, "SCORE");
        public final static Property LeaderboardPosition = new Property(5, Integer.class, "leaderboardPosition", false, "LEADERBOARD_POSITION");
        public final static Property MemberCount = new Property(6, Integer.class, "memberCount", false, "MEMBER_COUNT");
    }

    public CampaignTeamsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, the CREATE fails there with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The INTEGER PRIMARY KEY type makes campaignTeamId an alias of SQLite's rowid, so an
        // insert with a null id gets the next row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'CAMPAIGN_TEAMS' (" +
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
        // With ifExists false, the DROP fails if the table is absent; with true, it does nothing
        // then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAMPAIGN_TEAMS'";
        db.execSQL(sql);
    }

    /**
     * Each bind index is the property ordinal plus one, since SQLite parameters count from 1. For
     * example, MemberCount has ordinal 6 and binds at index 7. An unbound slot is stored as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CampaignTeams entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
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
            stmt.bindLong(3, companyId);
        }

        Integer campaignId = entity.getCampaignId();
        if (campaignId != null) {
            stmt.bindLong(4, campaignId);
        }

        Long score = entity.getScore();
        if (score != null) {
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

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the window that starts at offset. A NULL there returns
        // null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CampaignTeams readEntity(Cursor cursor, int offset) {
        // Argument k reads the column at offset plus k, in the order of the constructor's
        // parameters. Each isNull check keeps SQL NULL as Java null.
        return new CampaignTeams(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // teamName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // campaignId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // leaderboardPosition
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // memberCount
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, CampaignTeams entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for CampaignTeams");
    }

    @Override
    protected Long updateKeyAfterInsert(CampaignTeams entity, long rowId) {
        // The row id is the key because campaignTeamId aliases rowid. For example, inserting a
        // team with a null id where the largest key is 9 gives rowId 10, and the entity's id
        // becomes 10.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CampaignTeams entity) {
        // Returns null for a null entity, and for one whose id is still null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write into entities, such as the key set after an
        // insert.
        return true;
    }
}
