/*
 * Maps CampaignInfo objects to and from the CAMPAIGN_INFO SQLite table through greenDAO's
 * AbstractDao, using the Long id as the key, stored in a column named campaignID. createTable and
 * dropTable manage the schema. bindValues copies an entity's twenty-one values into statement
 * parameters 1 to 21, and readEntity builds a fresh entity from cursor columns offset to offset
 * plus 20. readKey, getKey and updateKeyAfterInsert read and write the key. The column order in
 * createTable, the Property ordinals, the bind positions and the constructor argument order must
 * all agree, because they are tied to each other only by position.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CAMPAIGN_INFO".
 */
public class CampaignInfoDao extends AbstractDao<CampaignInfo, Long> {

    /**
     * Matches the name written literally in the SQL of createTable and dropTable; changing one
     * without the others would point them at different tables.
     */
    public static final String TABLENAME = "CAMPAIGN_INFO";

    /**
     * Properties of entity CampaignInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks this as the primary key, and its column is campaignID,
         * which conditions built from Properties.Id will use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "campaignID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ShortDescription = new Property(2, String.class, "shortDescription", false, "SHORT_DESCRIPTION");
        public final static Property LongDescription = new Property(3, String.class, "longDescription", false, "LONG_DESCRIPTION");
        public final static Property EndDate = new Property(4, String.class, "endDate", false, "END_DATE");
        public final static Property Target = new Property(5, Long.class, "target", false, "TARGET");
        public final static Property JoinedUserCount = new Property(6, Integer.class, "joinedUserCount", false, "JOINED_USER_COUNT");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property UserJoined = new Property(7, Boolean.class, "userJoined", false, "USER_JOINED");
        public final static Property Progress = new Property(8, Long.class, "progress", false, "PROGRESS");
        public final static Property BannerImageUrl = new Property(9, String.class, "bannerImageUrl", false, "BANNER_IMAGE_URL");
        public final static Property EventFeedIconUrl = new Property(10, String.class, "eventFeedIconUrl", false, "EVENT_FEED_ICON_URL");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property MyUnits = new Property(12, Long.class, "myUnits", false, "MY_UNITS");
        public final static Property ChallengeUnitLabel = new Property(13, String.class, "challengeUnitLabel", false, "CHALLENGE_UNIT_LABEL");
        public final static Property CampaignEventTypeID = new Property(14, Integer.class, "campaignEventTypeID", false, "CAMPAIGN_EVENT_TYPE_ID");
        public final static Property CampaignEndingId = new Property(15, Integer.class, "campaignEndingId", false, "CAMPAIGN_ENDING_ID");
        public final static Property MyProgress = new Property(16, Long.class, "myProgress", false, "MY_PROGRESS");
        public final static Property Colour = new Property(17, String.class, "colour", false, "COLOUR");
        public final static Property AltDisplayValue = new Property(18, String.class, "altDisplayValue", false, "ALT_DISPLAY_VALUE");
        public final static Property GoalCategoryID = new Property(19, Integer.class, "goalCategoryID", false, "GOAL_CATEGORY_ID");
        public final static Property Url = new Property(20, String.class, "url", false, "URL");
    }


    public CampaignInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // campaignID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the
        // rowid. Inserting with a null id lets SQLite choose one, and a plain insert of an id that
        // already exists fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'CAMPAIGN_INFO' (" +
                "'campaignID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'SHORT_DESCRIPTION' TEXT," + // 2: shortDescription
                "'LONG_DESCRIPTION' TEXT," + // 3: longDescription
                "'END_DATE' TEXT," + // 4: endDate
                "'TARGET' INTEGER," + // 5: target
                "'JOINED_USER_COUNT' INTEGER," + // 6: joinedUserCount
                "'USER_JOINED' INTEGER," + // 7: userJoined
                "'PROGRESS' INTEGER," + // 8: progress
                "'BANNER_IMAGE_URL' TEXT," + // 9: bannerImageUrl
                "'EVENT_FEED_ICON_URL' TEXT," + // 10: eventFeedIconUrl
                "'STATUS' TEXT," + // 11: status
                "'MY_UNITS' INTEGER," + // 12: myUnits
                "'CHALLENGE_UNIT_LABEL' TEXT," + // 13: challengeUnitLabel
                "'CAMPAIGN_EVENT_TYPE_ID' INTEGER," + // 14: campaignEventTypeID
                "'CAMPAIGN_ENDING_ID' INTEGER," + // 15: campaignEndingId
                "'MY_PROGRESS' INTEGER," + // 16: myProgress
                "'COLOUR' TEXT," + // 17: colour
                "'ALT_DISPLAY_VALUE' TEXT," + // 18: altDisplayValue
                "'GOAL_CATEGORY_ID' INTEGER," + // 19: goalCategoryID
                "'URL' TEXT);"); // 20: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAMPAIGN_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CampaignInfo entity) {
        // Resets all 21 parameters to NULL; each null field below is skipped, so without this
        // reset it would keep whatever value the previous entity bound at that position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter positions start at 1, one above the Property ordinal, so id (ordinal 0)
            // goes to parameter 1. A null id leaves the parameter NULL, and SQLite then assigns a
            // new row id.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String shortDescription = entity.getShortDescription();
        if (shortDescription != null) {
            stmt.bindString(3, shortDescription);
        }
 
        String longDescription = entity.getLongDescription();
        if (longDescription != null) {
            stmt.bindString(4, longDescription);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(5, endDate);
        }
 
        Long target = entity.getTarget();
        if (target != null) {
            stmt.bindLong(6, target);
        }
 
        Integer joinedUserCount = entity.getJoinedUserCount();
        if (joinedUserCount != null) {
            // Integer fields are widened to long for binding; SQLite stores both as INTEGER.
            stmt.bindLong(7, joinedUserCount);
        }
 
        Boolean userJoined = entity.getUserJoined();
        if (userJoined != null) {
            // true is written as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(8, userJoined ? 1L: 0L);
        }
 
        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(9, progress);
        }
 
        String bannerImageUrl = entity.getBannerImageUrl();
        if (bannerImageUrl != null) {
            stmt.bindString(10, bannerImageUrl);
        }
 
        String eventFeedIconUrl = entity.getEventFeedIconUrl();
        if (eventFeedIconUrl != null) {
            stmt.bindString(11, eventFeedIconUrl);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
 
        Long myUnits = entity.getMyUnits();
        if (myUnits != null) {
            stmt.bindLong(13, myUnits);
        }
 
        String challengeUnitLabel = entity.getChallengeUnitLabel();
        if (challengeUnitLabel != null) {
            stmt.bindString(14, challengeUnitLabel);
        }
 
        Integer campaignEventTypeID = entity.getCampaignEventTypeID();
        if (campaignEventTypeID != null) {
            stmt.bindLong(15, campaignEventTypeID);
        }
 
        Integer campaignEndingId = entity.getCampaignEndingId();
        if (campaignEndingId != null) {
            stmt.bindLong(16, campaignEndingId);
        }
 
        Long myProgress = entity.getMyProgress();
        if (myProgress != null) {
            stmt.bindLong(17, myProgress);
        }
 
        String colour = entity.getColour();
        if (colour != null) {
            stmt.bindString(18, colour);
        }
 
        String altDisplayValue = entity.getAltDisplayValue();
        if (altDisplayValue != null) {
            stmt.bindString(19, altDisplayValue);
        }
 
        Integer goalCategoryID = entity.getGoalCategoryID();
        if (goalCategoryID != null) {
            stmt.bindLong(20, goalCategoryID);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            // url is the last column, ordinal 20, so its parameter is 21. Adding a column means
            // appending a Property, a CREATE TABLE column, a bind here and a constructor argument,
            // all in the same position.
            stmt.bindString(21, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is in the first column of the row, at the offset itself; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, CampaignInfo entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for CampaignInfo");
    }
    /** @inheritdoc */
    @Override
    public CampaignInfo readEntity(Cursor cursor, int offset) {
        // Values are read in column order at offset plus ordinal and passed in the order the
        // CampaignInfo constructor declares. With offset 0, column 7 holding 1 gives userJoined
        // true, 0 gives false, and NULL gives null.
        CampaignInfo entity = new CampaignInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shortDescription
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // longDescription
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endDate
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // target
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // joinedUserCount
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // userJoined
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // progress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bannerImageUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // eventFeedIconUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // myUnits
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // challengeUnitLabel
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // campaignEventTypeID
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // campaignEndingId
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // myProgress
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // colour
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // altDisplayValue
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // goalCategoryID
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // url
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CampaignInfo entity, long rowId) {
        // Copies the rowid SQLite assigned back onto the entity: an entity inserted with a null id
        // whose new row got rowid 42 reads id 42 afterwards. Because campaignID aliases the rowid,
        // the two are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CampaignInfo entity) {
        // A null entity gives a null key instead of an exception; an entity that has no id yet
        // also gives null.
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
