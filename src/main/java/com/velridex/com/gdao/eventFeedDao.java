/*
 * Maps eventFeed objects to rows of the EVENT_FEED SQLite table, using the greenDAO AbstractDao
 * base class, which calls the hooks overridden here. createTable and dropTable build or remove the
 * 34-column table. Four things share one column order and must change together when a column is
 * added or moved: the Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes
 * in bindValues and the cursor offsets in readEntity. On insert the base class binds the entity's
 * values, runs the statement and then passes the new row id to updateKeyAfterInsert. Null fields
 * become SQL NULL, Dates are stored as epoch milliseconds and Booleans as 0 or 1.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table EVENT_FEED.
*/
public class eventFeedDao extends AbstractDao<eventFeed, Long> {

    /**
     * Must equal the table name written literally in createTable and dropTable, because neither
     * method builds its SQL from this constant.
     */
    public static final String TABLENAME = "EVENT_FEED";

    /**
     * Properties of entity eventFeed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position in the table and in a cursor row. Id
         * is the only entry flagged as key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Likes = new Property(1, Integer.class, "likes", false, "LIKES");
        public final static Property IOSImgName = new Property(2, String.class, "IOSImgName", false, "IOSIMG_NAME");
        public final static Property Xppoints = new Property(3, Integer.class, "xppoints", false, "XPPOINTS");
        /**
         * Although the type is Date, the TS column is declared INTEGER and holds milliseconds
         * since the epoch; bindValues and readEntity do the conversion.
         */
        public final static Property TS = new Property(4, java.util.Date.class, "TS", false, "TS");
        public final static Property Liked = new Property(5, Integer.class, "liked", false, "LIKED");
        public final static Property Red = new Property(6, Integer.class, "red", false, "RED");
        public final static Property Green = new Property(7, Integer.class, "green", false, "GREEN");
        public final static Property Blue = new Property(8, Integer.class, "blue", false, "BLUE");
        /**
         * Alpha is a Float on the Java side but a REAL column, so it is written as a double and
         * read back with getFloat.
         */
        public final static Property Alpha = new Property(9, Float.class, "alpha", false, "ALPHA");
        public final static Property Desc = new Property(10, String.class, "desc", false, "DESC");
        public final static Property BadgeImageName = new Property(11, String.class, "badgeImageName", false, "BADGE_IMAGE_NAME");
        public final static Property BadgeLabelText = new Property(12, String.class, "badgeLabelText", false, "BADGE_LABEL_TEXT");
        public final static Property BadgeOverlayImage = new Property(13, String.class, "badgeOverlayImage", false, "BADGE_OVERLAY_IMAGE");
        public final static Property Overlay = new Property(14, Integer.class, "overlay", false, "OVERLAY");
        public final static Property Bcid = new Property(15, Integer.class, "bcid", false, "BCID");
        public final static Property GoalCategory = new Property(16, String.class, "goalCategory", false, "GOAL_CATEGORY");
        public final static Property CampaignId = new Property(17, Integer.class, "campaignId", false, "CAMPAIGN_ID");
        /**
         * Boolean properties such as IsMe live in INTEGER columns as 0 or 1; SQLite has no
         * separate boolean type.
         */
        public final static Property IsMe = new Property(18, Boolean.class, "isMe", false, "IS_ME");
        public final static Property IsPrivate = new Property(19, Boolean.class, "isPrivate", false, "IS_PRIVATE");
        public final static Property TotalGroupEvent = new Property(20, Integer.class, "totalGroupEvent", false, "TOTAL_GROUP_EVENT");
        public final static Property GroupCategoryList = new Property(21, String.class, "groupCategoryList", false, "GROUP_CATEGORY_LIST");
        public final static Property GroupPoints = new Property(22, Integer.class, "groupPoints", false, "GROUP_POINTS");
        public final static Property ValidOnHomeFragment = new Property(23, Boolean.class, "validOnHomeFragment", false, "VALID_ON_HOME_FRAGMENT");
        public final static Property ValidOnFriendsFragment = new Property(24, Boolean.class, "validOnFriendsFragment", false, "VALID_ON_FRIENDS_FRAGMENT");
        public final static Property ValidOnProfileFragment = new Property(25, Boolean.class, "validOnProfileFragment", false, "VALID_ON_PROFILE_FRAGMENT");
        public final static Property UserID = new Property(26, Long.class, "userID", false, "USER_ID");
        public final static Property AppID = new Property(27, Long.class, "appID", false, "APP_ID");
        public final static Property LikedUserImages = new Property(28, String.class, "likedUserImages", false, "LIKED_USER_IMAGES");
        public final static Property Gid = new Property(29, Integer.class, "gid", false, "GID");
        public final static Property Tc_title = new Property(30, String.class, "tc_title", false, "TC_TITLE");
        public final static Property Tc_description = new Property(31, String.class, "tc_description", false, "TC_DESCRIPTION");
        public final static Property Tc_link = new Property(32, String.class, "tc_link", false, "TC_LINK");
        /**
         * Ordinal 33 is the last one, so a row has 34 columns and the last bind index in
         * bindValues is 34.
         */
        public final static Property Tc_imageurl = new Property(33, String.class, "tc_imageurl", false, "TC_IMAGEURL");
    }


    /**
     * Unlike eventUserDao, this constructor keeps no reference to the session, and there is no
     * attachEntity override, so eventFeed entities are never handed a session.
     */
    public eventFeedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(android.database.sqlite.SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of throwing an SQLiteException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is declared INTEGER PRIMARY KEY, SQLite makes it an alias of the rowid.
        // Inserting a row with _id left NULL therefore gives it a fresh id automatically.
        db.execSQL("CREATE TABLE " + constraint + "'EVENT_FEED' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LIKES' INTEGER," + // 1: likes
                "'IOSIMG_NAME' TEXT," + // 2: IOSImgName
                "'XPPOINTS' INTEGER," + // 3: xppoints
                "'TS' INTEGER," + // 4: TS
                "'LIKED' INTEGER," + // 5: liked
                "'RED' INTEGER," + // 6: red
                "'GREEN' INTEGER," + // 7: green
                "'BLUE' INTEGER," + // 8: blue
                "'ALPHA' REAL," + // 9: alpha
                "'DESC' TEXT," + // 10: desc
                "'BADGE_IMAGE_NAME' TEXT," + // 11: badgeImageName
                "'BADGE_LABEL_TEXT' TEXT," + // 12: badgeLabelText
                "'BADGE_OVERLAY_IMAGE' TEXT," + // 13: badgeOverlayImage
                "'OVERLAY' INTEGER," + // 14: overlay
                "'BCID' INTEGER," + // 15: bcid
                "'GOAL_CATEGORY' TEXT," + // 16: goalCategory
                "'CAMPAIGN_ID' INTEGER," + // 17: campaignId
                "'IS_ME' INTEGER," + // 18: isMe
                "'IS_PRIVATE' INTEGER," + // 19: isPrivate
                "'TOTAL_GROUP_EVENT' INTEGER," + // 20: totalGroupEvent
                "'GROUP_CATEGORY_LIST' TEXT," + // 21: groupCategoryList
                "'GROUP_POINTS' INTEGER," + // 22: groupPoints
                "'VALID_ON_HOME_FRAGMENT' INTEGER," + // 23: validOnHomeFragment
                "'VALID_ON_FRIENDS_FRAGMENT' INTEGER," + // 24: validOnFriendsFragment
                "'VALID_ON_PROFILE_FRAGMENT' INTEGER," + // 25: validOnProfileFragment
                "'USER_ID' INTEGER," + // 26: userID
                "'APP_ID' INTEGER," + // 27: appID
                "'LIKED_USER_IMAGES' TEXT," + // 28: likedUserImages
                "'GID' INTEGER," + // 29: gid
                "'TC_TITLE' TEXT," + // 30: tc_title
                "'TC_DESCRIPTION' TEXT," + // 31: tc_description
                "'TC_LINK' TEXT," + // 32: tc_link
                "'TC_IMAGEURL' TEXT);"); // 33: tc_imageurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(android.database.sqlite.SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws; with true it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT_FEED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, eventFeed entity) {
        // The base class reuses compiled statements. Without clearing, a field that is null on
        // this entity would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so it is written as NULL and SQLite assigns the next rowid,
        // which updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer likes = entity.getLikes();
        if (likes != null) {
            // Bind index = Property ordinal + 1, because SQLiteStatement indexes start at 1. Here
            // likes has ordinal 1 and goes to index 2. The Integer is unboxed and widened to long.
            stmt.bindLong(2, likes);
        }
 
        String IOSImgName = entity.getIOSImgName();
        if (IOSImgName != null) {
            stmt.bindString(3, IOSImgName);
        }
 
        Integer xppoints = entity.getXppoints();
        if (xppoints != null) {
            stmt.bindLong(4, xppoints);
        }
 
        java.util.Date TS = entity.getTS();
        if (TS != null) {
            // Stored as epoch milliseconds; a Date whose getTime() is 1500 is written as 1500 and
            // comes back from readEntity as new Date(1500).
            stmt.bindLong(5, TS.getTime());
        }
 
        Integer liked = entity.getLiked();
        if (liked != null) {
            stmt.bindLong(6, liked);
        }
 
        Integer red = entity.getRed();
        if (red != null) {
            stmt.bindLong(7, red);
        }
 
        Integer green = entity.getGreen();
        if (green != null) {
            stmt.bindLong(8, green);
        }
 
        Integer blue = entity.getBlue();
        if (blue != null) {
            stmt.bindLong(9, blue);
        }
 
        Float alpha = entity.getAlpha();
        if (alpha != null) {
            // The float is widened to double for bindDouble, and the REAL column stores it as a
            // double.
            stmt.bindDouble(10, alpha);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(11, desc);
        }
 
        String badgeImageName = entity.getBadgeImageName();
        if (badgeImageName != null) {
            stmt.bindString(12, badgeImageName);
        }
 
        String badgeLabelText = entity.getBadgeLabelText();
        if (badgeLabelText != null) {
            stmt.bindString(13, badgeLabelText);
        }
 
        String badgeOverlayImage = entity.getBadgeOverlayImage();
        if (badgeOverlayImage != null) {
            stmt.bindString(14, badgeOverlayImage);
        }
 
        Integer overlay = entity.getOverlay();
        if (overlay != null) {
            stmt.bindLong(15, overlay);
        }
 
        Integer bcid = entity.getBcid();
        if (bcid != null) {
            stmt.bindLong(16, bcid);
        }
 
        String goalCategory = entity.getGoalCategory();
        if (goalCategory != null) {
            stmt.bindString(17, goalCategory);
        }
 
        Integer campaignId = entity.getCampaignId();
        if (campaignId != null) {
            stmt.bindLong(18, campaignId);
        }
 
        Boolean isMe = entity.getIsMe();
        if (isMe != null) {
            // true is written as 1 and false as 0. A null Boolean is skipped and stays NULL, which
            // keeps three states: true, false and unknown.
            stmt.bindLong(19, isMe ? 1l: 0l);
        }
 
        Boolean isPrivate = entity.getIsPrivate();
        if (isPrivate != null) {
            stmt.bindLong(20, isPrivate ? 1l: 0l);
        }
 
        Integer totalGroupEvent = entity.getTotalGroupEvent();
        if (totalGroupEvent != null) {
            stmt.bindLong(21, totalGroupEvent);
        }
 
        String groupCategoryList = entity.getGroupCategoryList();
        if (groupCategoryList != null) {
            stmt.bindString(22, groupCategoryList);
        }
 
        Integer groupPoints = entity.getGroupPoints();
        if (groupPoints != null) {
            stmt.bindLong(23, groupPoints);
        }
 
        Boolean validOnHomeFragment = entity.getValidOnHomeFragment();
        if (validOnHomeFragment != null) {
            stmt.bindLong(24, validOnHomeFragment ? 1l: 0l);
        }
 
        Boolean validOnFriendsFragment = entity.getValidOnFriendsFragment();
        if (validOnFriendsFragment != null) {
            stmt.bindLong(25, validOnFriendsFragment ? 1l: 0l);
        }
 
        Boolean validOnProfileFragment = entity.getValidOnProfileFragment();
        if (validOnProfileFragment != null) {
            stmt.bindLong(26, validOnProfileFragment ? 1l: 0l);
        }
 
        Long userID = entity.getUserID();
        if (userID != null) {
            stmt.bindLong(27, userID);
        }
 
        Long appID = entity.getAppID();
        if (appID != null) {
            stmt.bindLong(28, appID);
        }
 
        String likedUserImages = entity.getLikedUserImages();
        if (likedUserImages != null) {
            stmt.bindString(29, likedUserImages);
        }
 
        Integer gid = entity.getGid();
        if (gid != null) {
            stmt.bindLong(30, gid);
        }
 
        String tc_title = entity.getTc_title();
        if (tc_title != null) {
            stmt.bindString(31, tc_title);
        }
 
        String tc_description = entity.getTc_description();
        if (tc_description != null) {
            stmt.bindString(32, tc_description);
        }
 
        String tc_link = entity.getTc_link();
        if (tc_link != null) {
            stmt.bindString(33, tc_link);
        }
 
        String tc_imageurl = entity.getTc_imageurl();
        if (tc_imageurl != null) {
            // tc_imageurl has ordinal 33, so its bind index is 34, the last position in the
            // statement.
            stmt.bindString(34, tc_imageurl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's slice of the row, so the key is read
        // from offset + 0. A NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /** Refreshing an entity in place is not used by the app: its entities have no setter for every column. */
    @Override
    protected void readEntity(Cursor cursor, eventFeed entity, int offset) {
        // Any base-class call that fills an existing eventFeed from a cursor reaches this override
        // and throws; entities are only built fresh by the readEntity method below.
        throw new UnsupportedOperationException("refresh is not supported for eventFeed");
    }
    /** @inheritdoc */
    @Override
    public eventFeed readEntity(Cursor cursor, int offset) {
        // Reads column offset + ordinal for each property; for example, with offset 5 the TS value
        // (ordinal 4) comes from cursor column 9. Each NULL column becomes a null argument.
        // Booleans are read as getShort(...) != 0, so any nonzero value, such as 2, reads as true.
        // The arguments are passed positionally, so their order must match the eventFeed
        // constructor's parameter order.
        eventFeed entity = new eventFeed( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // likes
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // IOSImgName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // xppoints
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // TS
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // liked
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // red
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // green
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // blue
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // alpha
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // desc
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // badgeImageName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // badgeLabelText
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // badgeOverlayImage
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // overlay
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // bcid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // goalCategory
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // campaignId
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isMe
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // isPrivate
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // totalGroupEvent
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // groupCategoryList
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // groupPoints
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // validOnHomeFragment
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // validOnFriendsFragment
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // validOnProfileFragment
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // userID
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // appID
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // likedUserImages
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // gid
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // tc_title
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // tc_description
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // tc_link
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // tc_imageurl
        );
        // Returns a new object every time; caching by key is left to the base class.
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(eventFeed entity, long rowId) {
        // rowId is the value SQLite returned for the insert, which equals _id because _id aliases
        // the rowid. Writing it back lets later updates and deletes of the same object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(eventFeed entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to run UPDATE statements for this table.
        return true;
    }
    
}
