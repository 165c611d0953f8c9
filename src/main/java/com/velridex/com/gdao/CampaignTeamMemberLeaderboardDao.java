/*
 * Stores CampaignTeamMemberLeaderboard objects in the SQLite table
 * CAMPAIGN_TEAM_MEMBER_LEADERBOARD through greenDAO's AbstractDao, with nine columns keyed by the
 * user id. createTable and dropTable manage the schema. bindValues fills the base class's insert
 * and update statements from an entity's getters, and readKey and readEntity turn cursor rows back
 * into keys and objects. The CREATE column order, the Properties ordinals, the bind indexes minus
 * one and the cursor offsets must all agree, so adding or moving a column means editing all four
 * together.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CAMPAIGN_TEAM_MEMBER_LEADERBOARD".
 */
public class CampaignTeamMemberLeaderboardDao extends AbstractDao<CampaignTeamMemberLeaderboard, Long> {

    public static final String TABLENAME = "CAMPAIGN_TEAM_MEMBER_LEADERBOARD";

    /**
     * Properties of entity CampaignTeamMemberLeaderboard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is on column USER_ID, declared INTEGER PRIMARY KEY in createTable, so
         * it aliases SQLite's rowid.
         */
        public final static Property UserID = new Property(0, Long.class, "userID", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property UserLevel = new Property(2, Integer.class, "userLevel", false, "USER_LEVEL");
        public final static Property ProfileImageUrl = new Property(3, String.class, "profileImageUrl", false, "PROFILE_IMAGE_URL");
        public final static Property Score = new Property(4, Long.class, "score", false, "SCORE");
        public final static Property TeamName = new Property(5, String.class, "teamName", false, "TEAM_NAME");
        public final static Property LeaderboardPosition = new Property(6, Integer.class, "leaderboardPosition", false, "LEADERBOARD_POSITION");
        public final static Property IsMe = new Property(7, Boolean.class, "isMe", false, "IS_ME");
        /**
         * TeamId is the last ordinal, 8. It is bound at index 9 and read from offset plus 8.
         */
        public final static Property TeamId = new Property(8, Integer.class, "teamId", false, "TEAM_ID");
    }

    public CampaignTeamMemberLeaderboardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true, an existing table is left as it is; with false, the CREATE fails
        // with an SQL error when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "'CAMPAIGN_TEAM_MEMBER_LEADERBOARD' (" +
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userID
                "'NAME' TEXT," + // 1: name
                "'USER_LEVEL' INTEGER," + // 2: userLevel
                "'PROFILE_IMAGE_URL' TEXT," + // 3: profileImageUrl
                "'SCORE' INTEGER," + // 4: score
                "'TEAM_NAME' TEXT," + // 5: teamName
                "'LEADERBOARD_POSITION' INTEGER," + // 6: leaderboardPosition
                "'IS_ME' INTEGER," + // 7: isMe
                "'TEAM_ID' INTEGER);"); // 8: teamId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is absent; with true, it is a no-op
        // then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAMPAIGN_TEAM_MEMBER_LEADERBOARD'";
        db.execSQL(sql);
    }

    /**
     * Each bind index is the property ordinal plus one, because SQLite parameters start at 1. For
     * example, TeamName has ordinal 5 and binds at index 6. A null field leaves its slot unbound
     * and the column is stored as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CampaignTeamMemberLeaderboard entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long userID = entity.getUserID();
        if (userID != null) {
            // When userID is null, index 1 stays unbound and SQLite picks the key on insert.
            stmt.bindLong(1, userID);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer userLevel = entity.getUserLevel();
        if (userLevel != null) {
            // Integer fields are widened to long for binding; readEntity reads them back with
            // getInt.
            stmt.bindLong(3, userLevel);
        }

        String profileImageUrl = entity.getProfileImageUrl();
        if (profileImageUrl != null) {
            stmt.bindString(4, profileImageUrl);
        }

        Long score = entity.getScore();
        if (score != null) {
            stmt.bindLong(5, score);
        }

        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(6, teamName);
        }

        Integer leaderboardPosition = entity.getLeaderboardPosition();
        if (leaderboardPosition != null) {
            stmt.bindLong(7, leaderboardPosition);
        }

        Boolean isMe = entity.getIsMe();
        if (isMe != null) {
            // isMe is stored as 1 for true and 0 for false in the INTEGER column IS_ME.
            stmt.bindLong(8, isMe ? 1L : 0L);
        }

        Integer teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindLong(9, teamId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the window that starts at offset, which lets a
        // cursor over more columns point at where this table's columns begin. A NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CampaignTeamMemberLeaderboard readEntity(Cursor cursor, int offset) {
        // Argument k reads the column at offset plus k, in the order of the constructor's
        // parameters. Every isNull check keeps SQL NULL as Java null. The isMe argument uses
        // getShort != 0, so 1 reads as true, 0 as false, and NULL as null.
        return new CampaignTeamMemberLeaderboard(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userLevel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // profileImageUrl
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // teamName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // leaderboardPosition
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isMe
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // teamId
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, CampaignTeamMemberLeaderboard entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for CampaignTeamMemberLeaderboard");
    }

    @Override
    protected Long updateKeyAfterInsert(CampaignTeamMemberLeaderboard entity, long rowId) {
        // The row id equals the key because USER_ID aliases rowid. For example, inserting a member
        // with a null userID into an empty table returns rowId 1, which becomes the userID.
        entity.setUserID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CampaignTeamMemberLeaderboard entity) {
        // Returns null for a null entity, and for an entity whose userID has not been set.
        return entity != null ? entity.getUserID() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write into entities, such as the key set after an
        // insert.
        return true;
    }
}
