/*
 * Stores CampaignMyTeamUser objects in the SQLite table CAMPAIGN_MY_TEAM_USER through greenDAO's
 * AbstractDao. The static methods create and drop the table, bindValues fills the base class's
 * statements from an entity, and readKey and readEntity rebuild keys and objects from cursor rows.
 * The CREATE column order, the Properties ordinals, the bind indexes minus one and the cursor
 * offsets must stay aligned. The isMe flag is the one value whose stored form differs from its
 * Java form: it is kept as an integer 1 or 0.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CAMPAIGN_MY_TEAM_USER".
 */
public class CampaignMyTeamUserDao extends AbstractDao<CampaignMyTeamUser, Long> {

    public static final String TABLENAME = "CAMPAIGN_MY_TEAM_USER";

    /**
     * Properties of entity CampaignMyTeamUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * USER_ID is declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and the name here
         * must match createTable.
         */
        public final static Property UserID = new Property(0, Long.class, "userID", true, "USER_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property UserLevel = new Property(2, Integer.class, "userLevel", false, "USER_LEVEL");
        public final static Property ProfileImageUrl = new Property(3, String.class, "profileImageUrl", false, "PROFILE_IMAGE_URL");
        public final static Property Score = new Property(4, Long.class, "score", false, "SCORE");
        public final static Property LeaderboardPosition = new Property(5, Integer.class, "leaderboardPosition", false, "LEADERBOARD_POSITION");
        public final static Property IsMe = new Property(6, Boolean.class, "isMe", false, "IS_ME");
    }

    public CampaignMyTeamUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone; with false, the CREATE fails
        // with an SQL error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CAMPAIGN_MY_TEAM_USER' (" +
                "'USER_ID' INTEGER PRIMARY KEY ," + // 0: userID
                "'NAME' TEXT," + // 1: name
                "'USER_LEVEL' INTEGER," + // 2: userLevel
                "'PROFILE_IMAGE_URL' TEXT," + // 3: profileImageUrl
                "'SCORE' INTEGER," + // 4: score
                "'LEADERBOARD_POSITION' INTEGER," + // 5: leaderboardPosition
                "'IS_ME' INTEGER);"); // 6: isMe
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is absent; with true, it does nothing
        // then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAMPAIGN_MY_TEAM_USER'";
        db.execSQL(sql);
    }

    /**
     * Bind indexes run one above the property ordinals: UserLevel has ordinal 2 and binds at index
     * 3. A skipped null leaves its slot unbound, which SQLite stores as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CampaignMyTeamUser entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long userID = entity.getUserID();
        if (userID != null) {
            // With a null userID, index 1 stays unbound, and on insert SQLite assigns the key
            // itself.
            stmt.bindLong(1, userID);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer userLevel = entity.getUserLevel();
        if (userLevel != null) {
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

        Integer leaderboardPosition = entity.getLeaderboardPosition();
        if (leaderboardPosition != null) {
            stmt.bindLong(6, leaderboardPosition);
        }

        Boolean isMe = entity.getIsMe();
        if (isMe != null) {
            // The Boolean becomes 1 for true and 0 for false in the INTEGER column IS_ME.
            stmt.bindLong(7, isMe ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the window that starts at offset. A NULL there
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CampaignMyTeamUser readEntity(Cursor cursor, int offset) {
        // Argument k reads the column at offset plus k, in constructor order. The last argument
        // maps IS_ME through getShort != 0, so 1 gives true, 0 gives false, and NULL stays null.
        return new CampaignMyTeamUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userLevel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // profileImageUrl
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // score
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // leaderboardPosition
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // isMe
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, CampaignMyTeamUser entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for CampaignMyTeamUser");
    }

    @Override
    protected Long updateKeyAfterInsert(CampaignMyTeamUser entity, long rowId) {
        // The row id is the key because USER_ID aliases rowid. For example, inserting a user with
        // a null userID into a table whose largest key is 41 gives rowId 42, which becomes the
        // userID.
        entity.setUserID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CampaignMyTeamUser entity) {
        // Returns null for a null entity, and for an entity whose userID is still null.
        return entity != null ? entity.getUserID() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write into entities, such as the key set after an
        // insert.
        return true;
    }
}
