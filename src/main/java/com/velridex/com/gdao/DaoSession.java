/*
 * Builds and holds one greenDAO data-access object per entity table for a single database session.
 * The constructor takes a shared map of per-DAO configurations and clones each entry. It gives
 * each clone an identity scope of the requested type, then builds every DAO from its own clone and
 * this session. Last, it registers each DAO under its entity class with the base session. After
 * that the DAOs are fixed: callers fetch them through typed getters, or all at once as a fresh
 * list from getAllDaoObjects. Nothing is created lazily, so a missing configuration fails the
 * whole constructor rather than a later getter.
 */
package com.velridex.com.gdao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * Master of all DAOs for Session. Holds DAO objects for each entity and delivers them based on
 * tables.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configuration copies, one per DAO; the constructor clones and scopes each before
     * passing it to the DAO that reads it, so every DAO gets a config of its own rather than the
     * shared map entry.
     */
    private final DaoConfig bupaUserDaoConfig;
    private final DaoConfig chartResponseDBDaoConfig;
    private final DaoConfig eventFeedDaoConfig;
    private final DaoConfig eventUserDaoConfig;
    private final DaoConfig eventAppsDaoConfig;
    private final DaoConfig notificationMessageFeedDaoConfig;
    private final DaoConfig badgeDaoConfig;
    private final DaoConfig thirdPartyAppDaoConfig;

    /**
     * DAO instances, each created exactly once in the constructor and never reassigned; the
     * getters below hand out these same objects on every call.
     */
    private final BupaUserDao bupaUserDao;
    private final ChartResponseDBDao chartResponseDBDao;
    private final eventFeedDao eventFeedDao;
    private final eventUserDao eventUserDao;
    private final eventAppsDao eventAppsDao;
    private final notificationMessageFeedDao notificationMessageFeedDao;
    private final ThirdPartyAppDao thirdPartyAppDao;
    private final badgeDao badgeDao;
    /**
     * Config and DAO fields are interleaved here, but declaration order carries no meaning; the
     * only ordering rule is that the constructor assigns a config before handing it to its DAO.
     */
    private final DaoConfig leaderboardFeedDaoConfig;
    private final leaderboardFeedDao leaderboardFeedDao;
    private final DaoConfig leaderboardUserDaoConfig;
    private final leaderboardUserDao leaderboardUserDao;
    private final CampaignInfoDao campaignInfoDao;
    private final DaoConfig userGoalDaoConfig;
    private final UserGoalDao userGoalDao;
    private final DaoConfig goalReminderDaoConfig;
    private final GoalReminderDao goalReminderDao;
    private final CampaignChartDBDao campaignChartDBDao;
    private final CampaignLeaderboardDao campaignLeaderboardDao;
    private final CampaignMyTeamDao campaignMyTeamDao;
    private final CampaignTeamsDao campaignTeamsDao;
    private final CampaignTeamMemberLeaderboardDao campaignTeamMemberLeaderboardDao;
    private final badgePopUpDao badgePopUpDao;
    private final CampaignMyTeamUserDao campaignMyTeamUserDao;
    private final AppVersionCheckDao appVersionCheckDao;
    private final ChallengeTypeDao challengeTypeDao;
    private final ChallengeUnitDao challengeUnitDao;
    private final MyChallengesDao myChallengesDao;
    private final MyChallengesUsersDao myChallengesUsersDao;
    private final ChallengeDetailsDao challengeDetailsDao;
    private final ChallengeDetailsUserDao challengeDetailsUserDao;
    private final GoalCategoryDao goalCategoryDao;
    private final GoalDao goalDao;
    private final UserGoalArchiveDao userGoalArchiveDao;
    private final UserGoalEventArchiveDao userGoalEventArchiveDao;
    private final RequestQueueDao requestQueueDao;
    private final RequestQueueParamsDao requestQueueParamsDao;
    private final LevelWpRulesDao levelWpRulesDao;
    private final GoalCategoryCapBannerDao goalCategoryCapBannerDao;


    /**
     * Further per-DAO configs, filled the same way as those above; being final, each must be
     * assigned exactly once before the constructor returns or the class will not compile.
     */
    private final DaoConfig campaignInfoDaoConfig;
    private final DaoConfig campaignChartDBDaoConfig;
    private final DaoConfig campaignLeaderboardDaoConfig;
    private final DaoConfig campaignMyTeamDaoConfig;
    private final DaoConfig campaignTeamsDaoConfig;
    private final DaoConfig badgePopUpDaoConfig;
    private final DaoConfig campaignTeamMemberLeaderboardDaoConfig;
    private final DaoConfig appVersionCheckDaoConfig;
    private final DaoConfig challengeTypeDaoConfig;
    private final DaoConfig challengeUnitDaoConfig;
    private final DaoConfig campaignMyTeamUserDaoConfig;
    private final DaoConfig myChallengesDaoConfig;
    private final DaoConfig myChallengesUsersDaoConfig;
    private final DaoConfig challengeDetailsDaoConfig;
    private final DaoConfig challengeDetailsUserDaoConfig;
    private final DaoConfig goalCategoryDaoConfig;
    /**
     * Config for the WhatsNewDao field below; it is cloned from the map entry keyed by the
     * WhatsNewDao class.
     */
    private final DaoConfig WhatsNewDaoConfig;
    private final DaoConfig goalDaoConfig;
    private final DaoConfig userGoalArchiveDaoConfig;
    private final DaoConfig userGoalEventArchiveDaoConfig;
    private final DaoConfig requestQueueDaoConfig;
    private final DaoConfig requestQueueParamsDaoConfig;
    private final DaoConfig levelWpRulesDaoConfig;
    private final DaoConfig goalCategoryCapBannerDaoConfig;
    private final DaoConfig customGoalCategoryDaoConfig;


    private final CustomGoalCategoryDao customGoalCategoryDao;
    /**
     * The field has the same name as its type; in a type context such as a return type, a class
     * literal or after new, the name still means the class, and elsewhere it means this field.
     */
    private final WhatsNewDao WhatsNewDao;
    private final PersonalStatsDao personalStatsDao;
    private final SocialContactsDao socialContactsDao;
    private final PhonebookContactDao phonebookContactDao;
    private final DaoConfig personalStatsDaoConfig;
    /**
     * Despite dropping the Dao suffix, this is the config cloned from the SocialContactsDao entry
     * and passed to socialContactsDao.
     */
    private final DaoConfig socialContactsConfig;
    private final DaoConfig phonebookContactDaoConfig;
    private final DaoConfig userTeamDaoConfig;
    private final UserTeamDao userTeamDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every DAO class looked up below. A missing
     * key makes get return null, and the chained clone then throws NullPointerException, so the
     * session is never built. The type argument is applied to every DAO alike, so all tables in
     * one session share the same identity-scope policy.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Must run first, as Java requires; the base session keeps the database handle it is given
        // here.
        super(db);

        // Clone first, then scope: initIdentityScope then acts on this session's copy, so two
        // sessions built from the same map with different types do not overwrite each other's
        // setting.
        bupaUserDaoConfig = daoConfigMap.get(BupaUserDao.class).clone();
        bupaUserDaoConfig.initIdentityScope(type);

        chartResponseDBDaoConfig = daoConfigMap.get(ChartResponseDBDao.class).clone();
        chartResponseDBDaoConfig.initIdentityScope(type);

        // eventFeedDao.class names the class, not the field of the same name, because a class
        // literal always takes a type; the same holds for the other lower-case DAO types below.
        eventFeedDaoConfig = daoConfigMap.get(eventFeedDao.class).clone();
        eventFeedDaoConfig.initIdentityScope(type);

        eventUserDaoConfig = daoConfigMap.get(eventUserDao.class).clone();
        eventUserDaoConfig.initIdentityScope(type);

        eventAppsDaoConfig = daoConfigMap.get(eventAppsDao.class).clone();
        eventAppsDaoConfig.initIdentityScope(type);

        notificationMessageFeedDaoConfig = daoConfigMap.get(notificationMessageFeedDao.class).clone();
        notificationMessageFeedDaoConfig.initIdentityScope(type);

        badgeDaoConfig = daoConfigMap.get(badgeDao.class).clone();
        badgeDaoConfig.initIdentityScope(type);

        thirdPartyAppDaoConfig = daoConfigMap.get(ThirdPartyAppDao.class).clone();
        thirdPartyAppDaoConfig.initIdentityScope(type);

        leaderboardFeedDaoConfig = daoConfigMap.get(leaderboardFeedDao.class).clone();
        leaderboardFeedDaoConfig.initIdentityScope(type);

        leaderboardUserDaoConfig = daoConfigMap.get(leaderboardUserDao.class).clone();
        leaderboardUserDaoConfig.initIdentityScope(type);

        campaignInfoDaoConfig = daoConfigMap.get(CampaignInfoDao.class).clone();
        campaignInfoDaoConfig.initIdentityScope(type);

        campaignChartDBDaoConfig = daoConfigMap.get(CampaignChartDBDao.class).clone();
        campaignChartDBDaoConfig.initIdentityScope(type);

        campaignLeaderboardDaoConfig = daoConfigMap.get(CampaignLeaderboardDao.class).clone();
        campaignLeaderboardDaoConfig.initIdentityScope(type);

        campaignMyTeamDaoConfig = daoConfigMap.get(CampaignMyTeamDao.class).clone();
        campaignMyTeamDaoConfig.initIdentityScope(type);

        campaignTeamsDaoConfig = daoConfigMap.get(CampaignTeamsDao.class).clone();
        campaignTeamsDaoConfig.initIdentityScope(type);

        badgePopUpDaoConfig = daoConfigMap.get(badgePopUpDao.class).clone();
        badgePopUpDaoConfig.initIdentityScope(type);

        campaignTeamMemberLeaderboardDaoConfig = daoConfigMap.get(CampaignTeamMemberLeaderboardDao.class).clone();
        campaignTeamMemberLeaderboardDaoConfig.initIdentityScope(type);

        appVersionCheckDaoConfig = daoConfigMap.get(AppVersionCheckDao.class).clone();
        appVersionCheckDaoConfig.initIdentityScope(type);

        challengeTypeDaoConfig = daoConfigMap.get(ChallengeTypeDao.class).clone();
        challengeTypeDaoConfig.initIdentityScope(type);

        challengeUnitDaoConfig = daoConfigMap.get(ChallengeUnitDao.class).clone();
        challengeUnitDaoConfig.initIdentityScope(type);

        campaignMyTeamUserDaoConfig = daoConfigMap.get(CampaignMyTeamUserDao.class).clone();
        campaignMyTeamUserDaoConfig.initIdentityScope(type);

        myChallengesDaoConfig = daoConfigMap.get(MyChallengesDao.class).clone();
        myChallengesDaoConfig.initIdentityScope(type);

        myChallengesUsersDaoConfig = daoConfigMap.get(MyChallengesUsersDao.class).clone();
        myChallengesUsersDaoConfig.initIdentityScope(type);

        challengeDetailsDaoConfig = daoConfigMap.get(ChallengeDetailsDao.class).clone();
        challengeDetailsDaoConfig.initIdentityScope(type);

        challengeDetailsUserDaoConfig = daoConfigMap.get(ChallengeDetailsUserDao.class).clone();
        challengeDetailsUserDaoConfig.initIdentityScope(type);

        goalCategoryDaoConfig = daoConfigMap.get(GoalCategoryDao.class).clone();
        goalCategoryDaoConfig.initIdentityScope(type);

        // Same clone-and-scope step for the WhatsNew table, placed among the goal configs; its DAO
        // is built much later, so nothing depends on where it sits.
        WhatsNewDaoConfig = daoConfigMap.get(WhatsNewDao.class).clone();
        WhatsNewDaoConfig.initIdentityScope(type);


        goalDaoConfig = daoConfigMap.get(GoalDao.class).clone();
        goalDaoConfig.initIdentityScope(type);

        userGoalArchiveDaoConfig = daoConfigMap.get(UserGoalArchiveDao.class).clone();
        userGoalArchiveDaoConfig.initIdentityScope(type);

        userGoalEventArchiveDaoConfig = daoConfigMap.get(UserGoalEventArchiveDao.class).clone();
        userGoalEventArchiveDaoConfig.initIdentityScope(type);

        requestQueueDaoConfig = daoConfigMap.get(RequestQueueDao.class).clone();
        requestQueueDaoConfig.initIdentityScope(type);

        requestQueueParamsDaoConfig = daoConfigMap.get(RequestQueueParamsDao.class).clone();
        requestQueueParamsDaoConfig.initIdentityScope(type);

        levelWpRulesDaoConfig = daoConfigMap.get(LevelWpRulesDao.class).clone();
        levelWpRulesDaoConfig.initIdentityScope(type);

        goalCategoryCapBannerDaoConfig = daoConfigMap.get(GoalCategoryCapBannerDao.class).clone();
        goalCategoryCapBannerDaoConfig.initIdentityScope(type);

        customGoalCategoryDaoConfig = daoConfigMap.get(CustomGoalCategoryDao.class).clone();
        customGoalCategoryDaoConfig.initIdentityScope(type);

        personalStatsDaoConfig = daoConfigMap.get(PersonalStatsDao.class).clone();
        personalStatsDaoConfig.initIdentityScope(type);

        // Keyed by SocialContactsDao.class even though the field is named socialContactsConfig;
        // the key, not the field name, decides which configuration is loaded.
        socialContactsConfig = daoConfigMap.get(SocialContactsDao.class).clone();
        socialContactsConfig.initIdentityScope(type);

        phonebookContactDaoConfig = daoConfigMap.get(PhonebookContactDao.class).clone();
        phonebookContactDaoConfig.initIdentityScope(type);
        // Last of the first block of configs; userGoal and goalReminder configs are still unset at
        // this point and are prepared inline further down.
        userTeamDaoConfig = daoConfigMap.get(UserTeamDao.class).clone();
        userTeamDaoConfig.initIdentityScope(type);

        // Each DAO receives its own scoped config plus this session, so entities it loads can
        // reach back to the session and its other DAOs.
        bupaUserDao = new BupaUserDao(bupaUserDaoConfig, this);
        chartResponseDBDao = new ChartResponseDBDao(chartResponseDBDaoConfig, this);
        // The left side is the eventFeedDao field and the word after new is the eventFeedDao
        // class; context keeps them apart.
        eventFeedDao = new eventFeedDao(eventFeedDaoConfig, this);
        eventUserDao = new eventUserDao(eventUserDaoConfig, this);
        eventAppsDao = new eventAppsDao(eventAppsDaoConfig, this);
        notificationMessageFeedDao = new notificationMessageFeedDao(notificationMessageFeedDaoConfig, this);
        thirdPartyAppDao = new ThirdPartyAppDao(thirdPartyAppDaoConfig, this);
        badgeDao = new badgeDao(badgeDaoConfig, this);
        leaderboardFeedDao = new leaderboardFeedDao(leaderboardFeedDaoConfig, this);
        leaderboardUserDao = new leaderboardUserDao(leaderboardUserDaoConfig, this);
        campaignInfoDao = new CampaignInfoDao(campaignInfoDaoConfig, this);

        // Created here, between DAO constructions, rather than with the other configs; this works
        // because a config only has to exist before its own DAO is built on the next statement.
        userGoalDaoConfig = daoConfigMap.get(UserGoalDao.class).clone();
        userGoalDaoConfig.initIdentityScope(type);

        userGoalDao = new UserGoalDao(userGoalDaoConfig, this);

        // Same inline pattern as userGoal: clone, scope, then build the matching DAO immediately
        // below.
        goalReminderDaoConfig = daoConfigMap.get(GoalReminderDao.class).clone();
        goalReminderDaoConfig.initIdentityScope(type);

        goalReminderDao = new GoalReminderDao(goalReminderDaoConfig, this);

        // campaignChartDBDaoConfig was prepared in the first block, so it is already scoped by the
        // time this DAO is built.
        campaignChartDBDao = new CampaignChartDBDao(campaignChartDBDaoConfig, this);

        campaignLeaderboardDao = new CampaignLeaderboardDao(campaignLeaderboardDaoConfig, this);

        campaignMyTeamDao = new CampaignMyTeamDao(campaignMyTeamDaoConfig, this);

        campaignTeamsDao = new CampaignTeamsDao(campaignTeamsDaoConfig, this);

        campaignTeamMemberLeaderboardDao = new CampaignTeamMemberLeaderboardDao(campaignTeamMemberLeaderboardDaoConfig, this);

        badgePopUpDao = new badgePopUpDao(badgePopUpDaoConfig, this);

        campaignMyTeamUserDao = new CampaignMyTeamUserDao(campaignMyTeamUserDaoConfig, this);

        appVersionCheckDao = new AppVersionCheckDao(appVersionCheckDaoConfig, this);

        challengeTypeDao = new ChallengeTypeDao(challengeTypeDaoConfig, this);

        challengeUnitDao = new ChallengeUnitDao(challengeUnitDaoConfig, this);

        myChallengesDao = new MyChallengesDao(myChallengesDaoConfig, this);

        myChallengesUsersDao = new MyChallengesUsersDao(myChallengesUsersDaoConfig, this);

        challengeDetailsDao = new ChallengeDetailsDao(challengeDetailsDaoConfig, this);

        challengeDetailsUserDao = new ChallengeDetailsUserDao(challengeDetailsUserDaoConfig, this);

        goalCategoryDao = new GoalCategoryDao(goalCategoryDaoConfig, this);

        goalDao = new GoalDao(goalDaoConfig, this);

        userGoalArchiveDao = new UserGoalArchiveDao(userGoalArchiveDaoConfig, this);

        userGoalEventArchiveDao = new UserGoalEventArchiveDao(userGoalEventArchiveDaoConfig, this);

        requestQueueDao = new RequestQueueDao(requestQueueDaoConfig, this);

        requestQueueParamsDao = new RequestQueueParamsDao(requestQueueParamsDaoConfig, this);

        levelWpRulesDao = new LevelWpRulesDao(levelWpRulesDaoConfig, this);

        goalCategoryCapBannerDao = new GoalCategoryCapBannerDao(goalCategoryCapBannerDaoConfig, this);

        customGoalCategoryDao = new CustomGoalCategoryDao(customGoalCategoryDaoConfig, this);

        // Here WhatsNewDao on the left is the field and after new it is the class; renaming either
        // one changes which meaning later lines pick up.
        WhatsNewDao = new WhatsNewDao(WhatsNewDaoConfig, this);

        personalStatsDao = new PersonalStatsDao(personalStatsDaoConfig, this);

        socialContactsDao = new SocialContactsDao(socialContactsConfig, this);

        phonebookContactDao = new PhonebookContactDao(phonebookContactDaoConfig, this);
        // Final DAO construction; every config field has been assigned by now, and all the DAOs
        // exist before any registration starts.
        userTeamDao = new UserTeamDao(userTeamDaoConfig, this);

        // registerDao maps each entity class to the DAO that stores it, so the base session's
        // generic entity methods can find the right DAO from an entity's class. An entity class
        // left out here cannot be handled through those session-level methods, only through its
        // DAO directly.
        registerDao(BupaUser.class, bupaUserDao);
        registerDao(ChartResponseDB.class, chartResponseDBDao);
        registerDao(eventFeed.class, eventFeedDao);
        registerDao(eventUser.class, eventUserDao);
        registerDao(eventApps.class, eventAppsDao);
        registerDao(notificationMessageFeed.class, notificationMessageFeedDao);
        registerDao(badge.class, badgeDao);
        registerDao(leaderboardFeed.class, leaderboardFeedDao);
        registerDao(leaderboardUser.class, leaderboardUserDao);
        registerDao(ThirdPartyApp.class, thirdPartyAppDao);
        registerDao(CampaignInfo.class, campaignInfoDao);
        registerDao(UserGoal.class, userGoalDao);
        registerDao(GoalReminder.class, goalReminderDao);
        registerDao(CampaignChartDB.class, campaignChartDBDao);
        registerDao(CampaignLeaderboard.class, campaignLeaderboardDao);
        registerDao(CampaignMyTeam.class, campaignMyTeamDao);
        registerDao(CampaignTeams.class, campaignTeamsDao);
        registerDao(CampaignTeamMemberLeaderboard.class, campaignTeamMemberLeaderboardDao);
        registerDao(badgePopUp.class, badgePopUpDao);
        registerDao(CampaignMyTeamUser.class, campaignMyTeamUserDao);
        registerDao(AppVersionCheck.class,appVersionCheckDao);
        registerDao(ChallengeType.class,challengeTypeDao);
        registerDao(ChallengeUnit.class,challengeUnitDao);
        // MyChallengesDao is registered for the Challenge entity class, so session-level
        // operations on Challenge objects are routed to myChallengesDao.
        registerDao(Challenge.class,myChallengesDao);
        registerDao(MyChallengesUsers.class,myChallengesUsersDao);
        registerDao(ChallengeDetails.class,challengeDetailsDao);
        registerDao(ChallengeDetailsUser.class,challengeDetailsUserDao);
        registerDao(GoalCategory.class,goalCategoryDao);
        registerDao(Goal.class,goalDao);
        registerDao(UserGoalArchive.class,userGoalArchiveDao);
        registerDao(UserGoalEventArchive.class,userGoalEventArchiveDao);
        registerDao(RequestQueue.class,requestQueueDao);
        registerDao(RequestQueueParams.class,requestQueueParamsDao);
        registerDao(LevelWpRules.class,levelWpRulesDao);
        registerDao(GoalCategoryCapBanner.class,goalCategoryCapBannerDao);
        registerDao(CustomGoalCategory.class,customGoalCategoryDao);
        // The entity class WhatsNew is paired with the field WhatsNewDao, not the class of that
        // name.
        registerDao(WhatsNew.class,WhatsNewDao);
        registerDao(PersonalStats.class,personalStatsDao);
        registerDao(SocialContacts.class,socialContactsDao);
        registerDao(PhonebookContact.class,phonebookContactDao);
        // Last registration; together these cover every DAO created above, one entity class each.
        registerDao(UserTeam.class,userTeamDao);
    }

    /**
     * Builds a new list on each call holding every DAO created in the constructor, one entry each,
     * in roughly construction order. Callers may add to or clear the returned list without
     * touching the session's own fields, but the DAO objects inside are the live shared instances.
     */
    public ArrayList<AbstractDao> getAllDaoObjects() {
        // Raw AbstractDao element type lets DAOs with different entity and key types sit in one
        // list.
        ArrayList<AbstractDao> daoObjArrayList = new ArrayList<>();

        daoObjArrayList.add(bupaUserDao);
        daoObjArrayList.add(chartResponseDBDao);
        daoObjArrayList.add(eventFeedDao);
        daoObjArrayList.add(eventUserDao);
        daoObjArrayList.add(eventAppsDao);
        daoObjArrayList.add(notificationMessageFeedDao);
        daoObjArrayList.add(thirdPartyAppDao);
        daoObjArrayList.add(badgeDao);
        daoObjArrayList.add(leaderboardFeedDao);
        daoObjArrayList.add(leaderboardUserDao);
        daoObjArrayList.add(campaignInfoDao);
        daoObjArrayList.add(userGoalDao);
        daoObjArrayList.add(goalReminderDao);
        daoObjArrayList.add(campaignChartDBDao);
        daoObjArrayList.add(campaignLeaderboardDao);
        daoObjArrayList.add(campaignMyTeamDao);
        daoObjArrayList.add(campaignTeamsDao);
        daoObjArrayList.add(campaignTeamMemberLeaderboardDao);
        daoObjArrayList.add(badgePopUpDao);
        daoObjArrayList.add(campaignMyTeamUserDao);
        daoObjArrayList.add(appVersionCheckDao);
        daoObjArrayList.add(challengeTypeDao);
        daoObjArrayList.add(challengeUnitDao);
        daoObjArrayList.add(myChallengesDao);
        daoObjArrayList.add(myChallengesUsersDao);
        daoObjArrayList.add(challengeDetailsDao);
        daoObjArrayList.add(challengeDetailsUserDao);
        daoObjArrayList.add(goalCategoryDao);
        daoObjArrayList.add(goalDao);
        daoObjArrayList.add(userGoalArchiveDao);
        daoObjArrayList.add(userGoalEventArchiveDao);
        daoObjArrayList.add(requestQueueDao);
        daoObjArrayList.add(requestQueueParamsDao);
        daoObjArrayList.add(levelWpRulesDao);
        daoObjArrayList.add(goalCategoryCapBannerDao);
        daoObjArrayList.add(customGoalCategoryDao);
        daoObjArrayList.add(WhatsNewDao);
        daoObjArrayList.add(personalStatsDao);
        daoObjArrayList.add(socialContactsDao);
        daoObjArrayList.add(phonebookContactDao);
        // userTeamDao closes the list; a DAO added to the session must also be appended here or
        // bulk operations over this list will skip its table.
        daoObjArrayList.add(userTeamDao);
        return daoObjArrayList;
    }

    /**
     * Returns the instance built in the constructor; it is never null once construction has
     * finished, since every DAO field is final and assigned there.
     */
    public BupaUserDao getBupaUserDao() {
        return bupaUserDao;
    }

    public ChartResponseDBDao getChartResponseDBDao() {
        return chartResponseDBDao;
    }

    /**
     * Return type is the lower-case eventFeedDao class, read as a type here even though a field
     * shares the name.
     */
    public eventFeedDao getEventFeedDao() {
        return eventFeedDao;
    }

    public eventUserDao getEventUserDao() {
        return eventUserDao;
    }

    public eventAppsDao getEventAppsDao() {
        return eventAppsDao;
    }

    public notificationMessageFeedDao getNotificationMessageFeedDao() {
        return notificationMessageFeedDao;
    }
    /**
     * Same shared instance that was registered for the badge entity class.
     */
    public badgeDao getBadgeDao() {
        return badgeDao;
    }

    public ThirdPartyAppDao getThirdPartyAppDao() {
        return thirdPartyAppDao;
    }

    public leaderboardFeedDao getLeaderboardFeedDao() {
        return leaderboardFeedDao;
    }

    public leaderboardUserDao getLeaderboardUserDao() {
        return leaderboardUserDao;
    }

    public CampaignInfoDao getCampaignInfoDao() {
        return campaignInfoDao;
    }

    public UserGoalDao getUserGoalDao() {
        return userGoalDao;
    }

    public GoalReminderDao getGoalReminderDao() {
        return goalReminderDao;
    }

    public CampaignChartDBDao getCampaignChartDBDao() {
        return campaignChartDBDao;
    }

    public CampaignLeaderboardDao getCampaignLeaderboardDao() {
        return campaignLeaderboardDao;
    }

    /**
     * Returns the DAO registered for the badgePopUp entity class; like every getter here it
     * allocates nothing.
     */
    public badgePopUpDao getBadgePopUpDao() {
        return badgePopUpDao;
    }

    public CampaignMyTeamDao getCampaignMyTeamDao() {
        return campaignMyTeamDao;
    }

    public CampaignTeamsDao getCampaignTeamsDao() {
        return campaignTeamsDao;
    }

    public CampaignTeamMemberLeaderboardDao getCampaignTeamMemberLeaderboardDao() {
        return campaignTeamMemberLeaderboardDao;
    }

    public AppVersionCheckDao getAppVersionCheckDao() {
        return appVersionCheckDao;
    }

    public ChallengeTypeDao getChallengeTypeDao(){
        return challengeTypeDao;
    }

    public ChallengeUnitDao getChallengeUnitDao(){
        return challengeUnitDao;
    }

    /**
     * Returns the DAO that the constructor registered under the Challenge entity class, so it is
     * the same object the session uses for Challenge entities.
     */
    public MyChallengesDao getMyChallengesDao(){
        return myChallengesDao;
    }
    /**
     * Shared instance registered for MyChallengesUsers entities.
     */
    public MyChallengesUsersDao getMyChallengesUsersDao(){
        return myChallengesUsersDao;
    }
    public ChallengeDetailsDao getChallengeDetailsDao(){
        return challengeDetailsDao;
    }

    public ChallengeDetailsUserDao getChallengeDetailsUserDao(){
        return challengeDetailsUserDao;
    }
    public GoalCategoryDao getGoalCategoryDao(){
        return goalCategoryDao;
    }

    public GoalDao getGoalDao(){
        return goalDao;
    }

    public UserGoalArchiveDao getUserGoalArchiveDao(){
        return userGoalArchiveDao;
    }


    /**
     * Shared instance registered for UserGoalEventArchive entities.
     */
    public UserGoalEventArchiveDao getUserGoalEventArchiveDao(){
        return userGoalEventArchiveDao;
    }

    /**
     * Shared instance registered for RequestQueue entities; its parameters are held by the
     * separate DAO returned below.
     */
    public RequestQueueDao getRequestQueueDao(){
        return requestQueueDao;
    }

    public RequestQueueParamsDao getRequestQueueParamsDao(){
        return requestQueueParamsDao;
    }

    public LevelWpRulesDao getLevelWpRulesDao(){
        return levelWpRulesDao;
    }

    public GoalCategoryCapBannerDao getGoalCategoryCapBannerDao() {
        return goalCategoryCapBannerDao;
    }

    public CustomGoalCategoryDao getCustomGoalCategoryDao() {
        return customGoalCategoryDao;
    }

    /**
     * Returns the WhatsNewDao field; the leading WhatsNewDao is the return type, the one after
     * return is the field.
     */
    public WhatsNewDao getWhatsNewDao(){return WhatsNewDao; }

    public PersonalStatsDao getPersonalStatsDao(){return personalStatsDao; }

    /**
     * Returns the DAO built from socialContactsConfig and registered for SocialContacts entities.
     */
    public SocialContactsDao getSocialContactsDao(){return socialContactsDao; }
    /**
     * Shared instance registered for PhonebookContact entities.
     */
    public PhonebookContactDao getPhonebookContactDao() {
        return phonebookContactDao;
    }

    /**
     * Returns the last DAO built and registered in the constructor.
     */
    public UserTeamDao getUserTeamDao(){return userTeamDao; }

}
