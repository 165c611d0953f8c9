/*
 * Central schema entry point for greenDAO: one list of DAO classes drives table creation, table
 * dropping and DAO registration. The constructor registers each DAO class so newSession can hand
 * the resulting config map to a DaoSession. OpenHelper creates every table when Android opens a
 * new database file. DevOpenHelper moves an existing database forward by running one upgrade step
 * per version in ascending order, and drops and recreates all tables if any step throws.
 * clearTableDataForTeamSwitch works through the session returned by T5DBHelper, so that session
 * must exist before it is called.
 */
package com.velridex.com.gdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velridex.bupa.utility.T5DBHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Master of DAO (schema version 27): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and AbstractDaoMaster; a database stored with a lower number
     * triggers onUpgrade. A version with no case in upgrade falls through to default and changes
     * nothing, so raising this number needs a matching case there.
     */
    public static final int SCHEMA_VERSION = 27;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE; with ifNotExists false, a table that already exists
        // makes execSQL throw, and the calls after it do not run.
        BupaUserDao.createTable(db, ifNotExists);
        ChartResponseDBDao.createTable(db, ifNotExists);
        eventFeedDao.createTable(db, ifNotExists);
        eventUserDao.createTable(db, ifNotExists);
        eventAppsDao.createTable(db, ifNotExists);
        badgeDao.createTable(db, ifNotExists);
        leaderboardFeedDao.createTable(db, ifNotExists);
        leaderboardUserDao.createTable(db, ifNotExists);
        ThirdPartyAppDao.createTable(db, ifNotExists);
        notificationMessageFeedDao.createTable(db, ifNotExists);
        CampaignInfoDao.createTable(db, ifNotExists);
        UserGoalDao.createTable(db, ifNotExists);
        GoalReminderDao.createTable(db, ifNotExists);
        CampaignChartDBDao.createTable(db, ifNotExists);
        CampaignLeaderboardDao.createTable(db, ifNotExists);
        CampaignMyTeamDao.createTable(db, ifNotExists);
        CampaignTeamsDao.createTable(db, ifNotExists);
        CampaignTeamMemberLeaderboardDao.createTable(db, ifNotExists);
        badgePopUpDao.createTable(db, ifNotExists);
        CampaignMyTeamUserDao.createTable(db, ifNotExists);
        AppVersionCheckDao.createTable(db, ifNotExists);
        ChallengeTypeDao.createTable(db, ifNotExists);
        ChallengeUnitDao.createTable(db, ifNotExists);
        MyChallengesDao.createTable(db, ifNotExists);
        MyChallengesUsersDao.createTable(db, ifNotExists);
        ChallengeDetailsDao.createTable(db, ifNotExists);
        ChallengeDetailsUserDao.createTable(db, ifNotExists);
        GoalCategoryDao.createTable(db, ifNotExists);
        GoalDao.createTable(db, ifNotExists);
        UserGoalArchiveDao.createTable(db, ifNotExists);
        UserGoalEventArchiveDao.createTable(db, ifNotExists);
        RequestQueueDao.createTable(db, ifNotExists);
        RequestQueueParamsDao.createTable(db, ifNotExists);
        LevelWpRulesDao.createTable(db, ifNotExists);
        GoalCategoryCapBannerDao.createTable(db, ifNotExists);
        CustomGoalCategoryDao.createTable(db, ifNotExists);
        WhatsNewDao.createTable(db, ifNotExists);
        PersonalStatsDao.createTable(db, ifNotExists);
        SocialContactsDao.createTable(db, ifNotExists);
        PhonebookContactDao.createTable(db, ifNotExists);
        UserTeamDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Called with ifExists true from the upgrade fallback, so tables missing from a partly
        // built database are skipped instead of aborting the drop.
        BupaUserDao.dropTable(db, ifExists);
        ChartResponseDBDao.dropTable(db, ifExists);
        eventFeedDao.dropTable(db, ifExists);
        eventUserDao.dropTable(db, ifExists);
        eventAppsDao.dropTable(db, ifExists);
        badgeDao.dropTable(db, ifExists);
        leaderboardFeedDao.dropTable(db, ifExists);
        leaderboardUserDao.dropTable(db, ifExists);
        ThirdPartyAppDao.dropTable(db, ifExists);
        notificationMessageFeedDao.dropTable(db, ifExists);
        CampaignInfoDao.dropTable(db, ifExists);
        UserGoalDao.dropTable(db, ifExists);
        GoalReminderDao.dropTable(db, ifExists);
        CampaignChartDBDao.dropTable(db, ifExists);
        CampaignLeaderboardDao.dropTable(db, ifExists);
        CampaignMyTeamDao.dropTable(db, ifExists);
        CampaignTeamsDao.dropTable(db, ifExists);
        CampaignTeamMemberLeaderboardDao.dropTable(db, ifExists);
        badgePopUpDao.dropTable(db, ifExists);
        CampaignMyTeamUserDao.dropTable(db, ifExists);
        AppVersionCheckDao.dropTable(db, ifExists);
        ChallengeTypeDao.dropTable(db, ifExists);
        ChallengeUnitDao.dropTable(db, ifExists);
        MyChallengesDao.dropTable(db, ifExists);
        MyChallengesUsersDao.dropTable(db, ifExists);
        ChallengeDetailsDao.dropTable(db, ifExists);
        ChallengeDetailsUserDao.dropTable(db, ifExists);
        GoalCategoryDao.dropTable(db, ifExists);
        GoalDao.dropTable(db, ifExists);
        UserGoalArchiveDao.dropTable(db, ifExists);
        UserGoalEventArchiveDao.dropTable(db, ifExists);
        RequestQueueDao.dropTable(db, ifExists);
        RequestQueueParamsDao.dropTable(db, ifExists);
        LevelWpRulesDao.dropTable(db, ifExists);
        GoalCategoryCapBannerDao.dropTable(db, ifExists);
        CustomGoalCategoryDao.dropTable(db, ifExists);
        WhatsNewDao.dropTable(db, ifExists);
        PersonalStatsDao.dropTable(db, ifExists);
        SocialContactsDao.dropTable(db, ifExists);
        PhonebookContactDao.dropTable(db, ifExists);
        UserTeamDao.dropTable(db, ifExists);
    }

    /** Deletes all rows of every DAO except badge pop-ups, user teams and goal reminders. */
    public static void clearTableDataForTeamSwitch(){
        // All DAOs come from the current session; the three removals match the DAO instances that
        // same session returns, so badge pop-ups, user teams and goal reminders keep their rows.
        ArrayList<AbstractDao> daoList = T5DBHelper.getDaoSession().getAllDaoObjects();
        daoList.remove(T5DBHelper.getDaoSession().getBadgePopUpDao());
        daoList.remove(T5DBHelper.getDaoSession().getUserTeamDao());
        daoList.remove(T5DBHelper.getDaoSession().getGoalReminderDao());
        for(AbstractDao daoTemp: daoList){
            // deleteAll removes rows only; the tables and their columns stay in place.
            daoTemp.deleteAll();
        }
    }
    
    /**
     * Supplies onCreate and fixes the version at SCHEMA_VERSION, so Android calls onCreate for a
     * new database and onUpgrade for an older one; subclasses must still supply onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only on an empty database or right after
            // dropAllTables, when no table should be present.
            createAllTables(db, false);
        }
    }
    
    /** Migrates the schema version by version; drops and recreates all tables if a step fails. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // Only a forward move runs any steps; equal or lower versions leave the database as it
         // is.
         if(oldVersion < newVersion)
         {
             try {
                 // Steps run one version at a time, e.g. oldVersion 24 and newVersion 27 run
                 // upgrade for 25, 26 and 27 in turn, so each step sees the columns added by the
                 // steps before it.
                 for (int i = oldVersion + 1; i <= newVersion; i++) {
                     upgrade(db, i);
                 }
             } catch (Exception e) {
                 // Any exception from a step ends the loop, then every table is dropped and
                 // rebuilt at the current schema; rows stored before the upgrade, and steps that
                 // already succeeded, are lost.
                 Timber.e( e,"Can't migrate the DB from version " + oldVersion + "to version " + newVersion + " and therefore will drop & recreate all tables");
                 dropAllTables(db, true);
                 onCreate(db);
             }
         }
        }

        /**
         * Each case holds the SQL that takes the database from the previous version to this one;
         * versions with no case, such as 1, fall to default and do nothing.
         */
        private void upgrade(SQLiteDatabase db,int version) {
            switch (version) {
                case 2:
                    // These columns are added with no declared type, so SQLite gives them no type
                    // affinity.
                    db.execSQL("ALTER TABLE NOTIFICATION_MESSAGE_FEED ADD COLUMN 'inputid'");
                    db.execSQL("ALTER TABLE NOTIFICATION_MESSAGE_FEED ADD COLUMN 'originid'");
                    break;
                case 3: // added columns for sleep provider and sleep privacy
                    db.execSQL("ALTER TABLE THIRD_PARTY_APP ADD COLUMN 'IS_SLEEP_PROVIDER'");
                    db.execSQL("ALTER TABLE THIRD_PARTY_APP ADD COLUMN 'SLEEP_PRIVACY'");
                    break;
                case 4: //adding member count to group tables
                    db.execSQL("ALTER TABLE CAMPAIGN_TEAMS ADD COLUMN 'MEMBER_COUNT'");
                    db.execSQL("ALTER TABLE CAMPAIGN_LEADERBOARD ADD COLUMN 'MEMBER_COUNT'");
                    db.execSQL("ALTER TABLE CAMPAIGN_MY_TEAM ADD COLUMN 'MEMBER_COUNT'");
                    break;
                case 5:// adding POI in EVENT_USER and LEADERBOARD_USER table.
                    db.execSQL("ALTER TABLE EVENT_USER ADD COLUMN 'POI'");
                    db.execSQL("ALTER TABLE LEADERBOARD_USER ADD COLUMN 'POI'");
                    break;
                case 6: // add team id to event user and request params to notif msg table
                    db.execSQL("ALTER TABLE EVENT_USER ADD COLUMN 'TEAM_ID'");
                    db.execSQL("ALTER TABLE NOTIFICATION_MESSAGE_FEED ADD COLUMN 'REQUEST_MESSAGE_TYPE'");
                    db.execSQL("ALTER TABLE NOTIFICATION_MESSAGE_FEED ADD COLUMN 'REQUEST_USER_ID'");
                    db.execSQL("ALTER TABLE NOTIFICATION_MESSAGE_FEED ADD COLUMN 'REQUEST_NAME'");
                    db.execSQL("ALTER TABLE NOTIFICATION_MESSAGE_FEED ADD COLUMN 'REQUEST_PROFILE_IMAGE_URL'");
                    break;
                case 7:  // column added for infinite challenges(user)
                    db.execSQL("ALTER TABLE CHALLENGE_DETAILS ADD COLUMN 'IS_INFINITE'");
                    db.execSQL("ALTER TABLE MY_CHALLENGES ADD COLUMN 'IS_INFINITE'");
                    break;
                case 8: // new columns added to campaign info
                    db.execSQL("ALTER TABLE CAMPAIGN_INFO ADD COLUMN 'CAMPAIGN_EVENT_TYPE_ID'");
                    db.execSQL("ALTER TABLE CAMPAIGN_INFO ADD COLUMN 'CAMPAIGN_ENDING_ID'");
                    db.execSQL("ALTER TABLE CAMPAIGN_INFO ADD COLUMN 'MY_PROGRESS'");
                    break;
                case 9: // STEP TRACKER : added new column for step tracker
                    db.execSQL("ALTER TABLE THIRD_PARTY_APP ADD COLUMN 'IS_STEPS_PROVIDER'");
                    db.execSQL("ALTER TABLE THIRD_PARTY_APP ADD COLUMN 'STEP_PREF_ORDER'");
                    db.execSQL("ALTER TABLE THIRD_PARTY_APP ADD COLUMN 'IS_SELECTED_STEPS_PROVIDER'");
                    db.execSQL("ALTER TABLE USER_GOAL ADD COLUMN 'GOAL_TARGET'");
                    break;
                case 10: // whats new tables
                    // IF NOT EXISTS lets this step run even when the table is already present.
                    db.execSQL("CREATE TABLE IF NOT EXISTS WHATS_NEW ('_id' INTEGER PRIMARY KEY ,'TITLE' TEXT,'DESCRIPTION' TEXT,'IMAGE_URL' TEXT,'TS' TEXT,'CONTENT_URL' TEXT,'NEW_MESSAGE' INTEGER);");
                    break;
                case 11: // drop and recreate all tables
                    // Rebuilds the whole schema at the current version; the loop in onUpgrade
                    // still goes on to the cases above 11 afterwards.
                    dropAllTables(db, true);
                    onCreate(db);
                    break;
                case 12: //personal stats table
                    // Creates the personal stats table with a REAL value column.
                    db.execSQL("CREATE TABLE  IF NOT EXISTS 'PERSONAL_STATS' ('_id' INTEGER PRIMARY KEY ,'NAME' TEXT,'VALUE' REAL,'UNIT' TEXT);");
                    break;
                case 13: //social and phonebook contact tables
                    // Here the user id, not '_id', is the primary key of both contact tables.
                    db.execSQL("CREATE TABLE  IF NOT EXISTS 'SOCIAL_CONTACTS' ('USER_ID' INTEGER PRIMARY KEY ,'NAME' TEXT,'PROFILE_IMAGE_URL' TEXT,'REQUEST_STATUS' INTEGER);");
                    db.execSQL("CREATE TABLE IF NOT EXISTS 'PHONEBOOK_CONTACT' ('CONTACT_DETAIL' TEXT,'CONTACT_TYPE' TEXT,'USER_ID' INTEGER PRIMARY KEY ,'NAME' TEXT,'PROFILE_IMAGE_URL' TEXT,'REQUEST_STATUS' INTEGER);");
                    db.execSQL("ALTER TABLE LEADERBOARD_FEED ADD COLUMN 'TS_FRIENDS'");
                    break;
                case 14:
                    db.execSQL("ALTER TABLE USER_GOAL ADD COLUMN 'CREATED_BY_ADMIN'"); //Goal ADMIN
                    db.execSQL("ALTER TABLE USER_GOAL_ARCHIVE ADD COLUMN 'CREATED_BY_ADMIN'"); //Goal ADMIN
                    break;
                case 15:
                    db.execSQL("ALTER TABLE 'CAMPAIGN_INFO' ADD COLUMN 'COLOUR'");
                    db.execSQL("ALTER TABLE 'CAMPAIGN_INFO' ADD COLUMN 'ALT_DISPLAY_VALUE'");
                    break;
                case 16:
                    db.execSQL("ALTER TABLE 'CAMPAIGN_INFO' ADD COLUMN 'GOAL_CATEGORY_ID'");
                    break;
                case 17: //publicfeed
                    db.execSQL("ALTER TABLE EVENT_FEED ADD COLUMN 'LIKED_USER_IMAGES' TEXT");
                    db.execSQL("ALTER TABLE EVENT_FEED ADD COLUMN 'GID' INTEGER");
                    break;
                case 18:// add TC columns to event feed
                    // DEFAULT '-1' fills rows that already exist with the text -1 rather than
                    // NULL.
                    db.execSQL("ALTER TABLE EVENT_FEED ADD COLUMN 'TC_TITLE' TEXT DEFAULT '-1'");
                    db.execSQL("ALTER TABLE EVENT_FEED ADD COLUMN 'TC_DESCRIPTION' TEXT DEFAULT '-1'");
                    db.execSQL("ALTER TABLE EVENT_FEED ADD COLUMN 'TC_LINK' TEXT  DEFAULT '-1'");
                    db.execSQL("ALTER TABLE EVENT_FEED ADD COLUMN 'TC_IMAGEURL' TEXT  DEFAULT '-1'");
                    break;
                case 19: // add contact consent and poi columns to user
                    // Rows that already exist get 0 for both new flags.
                    db.execSQL("ALTER TABLE BUPA_USER ADD COLUMN 'CONTACT_CONSENT' INTEGER DEFAULT '0'");
                    db.execSQL("ALTER TABLE BUPA_USER ADD COLUMN 'IS_POI' INTEGER DEFAULT '0'"); //poi
                    break;
                case 20:// new table for user teams companies
                    db.execSQL("CREATE TABLE IF NOT EXISTS 'USER_TEAM' ('_id' INTEGER PRIMARY KEY ,'NAME' TEXT,'COMPANY_KEY' TEXT,'MEMBER_COUNT' INTEGER,'NEW_MESSAGE_COUNT' INTEGER,'IS_CURRENT' INTEGER,'IS_ADMIN' INTEGER,'INITIAL' TEXT,'INITIAL_BACKGROUND_COLOUR' TEXT,'TRAINER_ENABLED' INTEGER,'CALL_NURSE_ENABLED' INTEGER,'EAP_ENABLED' INTEGER,'SOCIAL_PROVIDER_ID' INTEGER,'LIVE_PERSON_JWTTOKEN' TEXT);");
                    break;
                case 21: // create team ids field for align goal to team
                    db.execSQL("ALTER TABLE USER_GOAL DROP COLUMN 'IS_PRIVATE'");
                    // Rows that already exist get the text -1 for the new team ids column.
                    db.execSQL("ALTER TABLE USER_GOAL ADD COLUMN 'PRIVACY_TEAM_IDS' TEXT DEFAULT '-1'");
                    db.execSQL("ALTER TABLE USER_GOAL_ARCHIVE DROP COLUMN 'IS_PRIVATE'");
                    db.execSQL("ALTER TABLE USER_GOAL_ARCHIVE ADD COLUMN 'PRIVACY_TEAM_IDS_CSV' TEXT DEFAULT '-1'");
                    break;
                case 22:// user team add team type column
                    db.execSQL("ALTER TABLE USER_TEAM ADD COLUMN 'TEAM_TYPE' TEXT");
                    break;
                case 23: //add pin column
                    db.execSQL("ALTER TABLE USER_TEAM ADD COLUMN 'PIN' TEXT");
                    break;
                case 24:// flag disabling group challenge invites
                    db.execSQL("ALTER TABLE USER_TEAM ADD COLUMN 'GROUP_CHALLENGE_INVITE_DISABLED' INTEGER DEFAULT '0'");
                    break;
                case 25:
                    db.execSQL("ALTER TABLE USER_TEAM ADD COLUMN 'EAP_PHONE_NUMBER' TEXT");
                    db.execSQL("ALTER TABLE USER_TEAM ADD COLUMN 'EAP_URL' TEXT");
                    break;
                case 26: // health Tools enabled flag
                    db.execSQL("ALTER TABLE USER_TEAM ADD COLUMN 'HEALTH_TOOLS_ENABLED' INTEGER");
                    break;
                case 27: // campaign table url new col added
                    // 27 is the last step and matches SCHEMA_VERSION, so an upgrade to the current
                    // version ends here.
                    db.execSQL("ALTER TABLE CAMPAIGN_INFO ADD COLUMN 'URL' TEXT");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers all DAO classes.
     */
    public DaoMaster(SQLiteDatabase db) {
        // super stores db and the version; each registerDaoClass builds a DaoConfig for that DAO
        // into daoConfigMap, which both newSession methods pass on, so a DAO left out here has no
        // config in any session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BupaUserDao.class);
        registerDaoClass(ChartResponseDBDao.class);
        registerDaoClass(eventFeedDao.class);
        registerDaoClass(eventUserDao.class);
        registerDaoClass(eventAppsDao.class);
        registerDaoClass(badgeDao.class);
        registerDaoClass(leaderboardFeedDao.class);
        registerDaoClass(leaderboardUserDao.class);
        registerDaoClass(ThirdPartyAppDao.class);
        registerDaoClass(notificationMessageFeedDao.class);
        registerDaoClass(CampaignInfoDao.class);
        registerDaoClass(UserGoalDao.class);
        registerDaoClass(GoalReminderDao.class);
        registerDaoClass(CampaignChartDBDao.class);
        registerDaoClass(CampaignLeaderboardDao.class);
        registerDaoClass(CampaignMyTeamDao.class);
        registerDaoClass(CampaignTeamsDao.class);
        registerDaoClass(CampaignTeamMemberLeaderboardDao.class);
        registerDaoClass(badgePopUpDao.class);
        registerDaoClass(CampaignMyTeamUserDao.class);
        registerDaoClass(AppVersionCheckDao.class);
        registerDaoClass(ChallengeTypeDao.class);
        registerDaoClass(ChallengeUnitDao.class);
        registerDaoClass(MyChallengesDao.class);
        registerDaoClass(MyChallengesUsersDao.class);
        registerDaoClass(ChallengeDetailsDao.class);
        registerDaoClass(ChallengeDetailsUserDao.class);
        registerDaoClass(GoalCategoryDao.class);
        registerDaoClass(GoalDao.class);
        registerDaoClass(UserGoalArchiveDao.class);
        registerDaoClass(UserGoalEventArchiveDao.class);
        registerDaoClass(RequestQueueDao.class);
        registerDaoClass(RequestQueueParamsDao.class);
        registerDaoClass(LevelWpRulesDao.class);
        registerDaoClass(GoalCategoryCapBannerDao.class);
        registerDaoClass(CustomGoalCategoryDao.class);
        registerDaoClass(WhatsNewDao.class);
        registerDaoClass(PersonalStatsDao.class);
        registerDaoClass(SocialContactsDao.class);
        registerDaoClass(PhonebookContactDao.class);
        registerDaoClass(UserTeamDao.class);
    }
    
    public DaoSession newSession() {
        // Uses session identity scope, so within one DaoSession, repeated loads of the same key
        // return the same cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // The caller chooses the identity scope, e.g. IdentityScopeType.None to skip entity
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static void reCreateDatabase(SQLiteDatabase db) {
        // All rows are lost; dropping with ifExists true tolerates missing tables, and creating
        // with false then relies on every table having just been dropped.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
    }
}
