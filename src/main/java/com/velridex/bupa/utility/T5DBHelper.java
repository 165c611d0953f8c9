/*
 * Static facade over the app's local greenDAO database: callers go through these methods instead
 * of reaching the per-feature access classes in the dbaccess package (goals, badges, event and
 * leaderboard feeds, campaigns, challenges, contacts, teams and others). Nearly every method
 * forwards its arguments unchanged to one of those classes and returns the result as is. The few
 * that do their own work reach the DAOs through getDaoSession, which fetches the session held by
 * AppSingleton on each call, so every direct read and write here uses that shared session: the bar
 * and campaign chart save and load pairs, the current-user lookups, challenge deletion and the
 * current-team filter. Chart series are flattened to comma-separated strings when saved and handed
 * back as those strings when loaded.
 */
package com.velridex.bupa.utility;

import android.content.Context;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.core.BarChartResponse;
import com.velridex.bupa.core.BupaCampaignTeam;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaNotificationMessageFeed;
import com.velridex.bupa.core.BupaUserBadge;
import com.velridex.bupa.core.CampaignChartResponse;
import com.velridex.bupa.dbaccess.AppVersionCheckDB;
import com.velridex.bupa.dbaccess.BadgeFeed;
import com.velridex.bupa.dbaccess.BadgePopUp;
import com.velridex.bupa.dbaccess.BupaUserDB;
import com.velridex.bupa.dbaccess.CachedGoalsDB;
import com.velridex.bupa.dbaccess.CampaignInfoDB;
import com.velridex.bupa.dbaccess.CampaignLeaderboardFeed;
import com.velridex.bupa.dbaccess.ChallengeDetailsDB;
import com.velridex.bupa.dbaccess.ChallengeTypeDB;
import com.velridex.bupa.dbaccess.EventFeed;
import com.velridex.bupa.dbaccess.GoalReminderDB;
import com.velridex.bupa.dbaccess.GoalsDB;
import com.velridex.bupa.dbaccess.GoalsOfflineDB;
import com.velridex.bupa.dbaccess.LeaderboardFeed;
import com.velridex.bupa.dbaccess.LevelWpRulesDB;
import com.velridex.bupa.dbaccess.MyChallengesDB;
import com.velridex.bupa.dbaccess.NotificationMessageFeed;
import com.velridex.bupa.dbaccess.PersonalStatsDB;
import com.velridex.bupa.dbaccess.PhonebookContactsDB;
import com.velridex.bupa.dbaccess.SocialContactsDB;
import com.velridex.bupa.dbaccess.ThirdPartyAppDBAccess;
import com.velridex.bupa.dbaccess.UserTeamDB;
import com.velridex.bupa.dbaccess.WhatsNewFeed;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.AppVersionCheck;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignChartDB;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.CampaignLeaderboard;
import com.velridex.com.gdao.CampaignMyTeam;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;
import com.velridex.com.gdao.CampaignTeams;
import com.velridex.com.gdao.Challenge;
import com.velridex.com.gdao.ChallengeDetails;
import com.velridex.com.gdao.ChallengeDetailsUser;
import com.velridex.com.gdao.ChallengeType;
import com.velridex.com.gdao.ChartResponseDB;
import com.velridex.com.gdao.ChartResponseDBDao;
import com.velridex.com.gdao.CustomGoalCategory;
import com.velridex.com.gdao.DaoSession;
import com.velridex.com.gdao.Goal;
import com.velridex.com.gdao.GoalCategory;
import com.velridex.com.gdao.GoalReminder;
import com.velridex.com.gdao.LevelWpRules;
import com.velridex.com.gdao.PersonalStats;
import com.velridex.com.gdao.PhonebookContact;
import com.velridex.com.gdao.RequestQueue;
import com.velridex.com.gdao.SocialContacts;
import com.velridex.com.gdao.ThirdPartyApp;
import com.velridex.com.gdao.UserGoal;
import com.velridex.com.gdao.UserGoalArchive;
import com.velridex.com.gdao.UserGoalEventArchive;
import com.velridex.com.gdao.UserTeam;
import com.velridex.com.gdao.WhatsNew;
import com.velridex.com.gdao.badge;
import com.velridex.com.gdao.badgePopUp;
import com.velridex.com.gdao.eventApps;
import com.velridex.com.gdao.eventFeed;
import com.velridex.com.gdao.eventUser;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardUser;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Has no fields; its only state is the database behind the shared session and, for the user
 * lookups, the static instance managed by BupaUser.
 */
public final class T5DBHelper {

    public static void deleteAllCampaignInfo() {
        CampaignInfoDB.deleteAllCampaignInfo();
    }

    /**
     * Fetched from AppSingleton on every call rather than kept in a field, so each helper below
     * uses whatever session AppSingleton holds at that moment.
     */
    public static DaoSession getDaoSession() {
        return AppSingleton.getInstance().getDaoSession();
    }

    /**
     * Returns the long result of GoalsDB.insertOrReplaceUserGoal unchanged.
     */
    public static long insertOrReplaceUserGoal(UserGoal goal) {
        return GoalsDB.insertOrReplaceUserGoal(goal);
    }

    /**
     * Forwards to GoalReminderDB.insertOrReplaceUserGoal and returns its long result unchanged;
     * getGoalReminder and deleteGoalReminder read and remove through the same class.
     */
    public static long insertOrReplaceGoalReminder(GoalReminder reminder){
        return GoalReminderDB.insertOrReplaceUserGoal(reminder);
    }

    public static GoalReminder getGoalReminder(long goalid){
        return GoalReminderDB.getGoalReminder(goalid);
    }

    public static void deleteGoalReminder(long id) {
        GoalReminderDB.deleteGoalReminder(id);
    }

    /**
     * Deletes every campaign chart row through the DAO; afterwards getCampaignChart returns absent
     * until saveCampaignChartResponse writes a new row.
     */
    public static void deleteCampaignChartResponse() {
        T5DBHelper.getDaoSession().getCampaignChartDBDao().deleteAll();
    }

    /**
     * One of three separate campaign deletes, with deleteCampaignMyTeam and
     * deleteCampaignTeamsRelated; none calls another, so clearing all three needs three calls.
     */
    public static void deleteCampaignLeaderboardRelated() {
        CampaignLeaderboardFeed.deleteCampaignLeaderboardRelated();
    }

    public static void deleteCampaignMyTeam() {
        CampaignLeaderboardFeed.deleteCampaignMyTeam();
    }

    public static void deleteCampaignTeamsRelated() {
        CampaignLeaderboardFeed.deleteCampaignTeamsRelated();
    }

    /**
     * Resets the static BupaUser instance first, then writes the row and returns BupaUserDB's long
     * result; the reset has already happened if the write throws.
     */
    public static long insertOrReplaceBupaUser(BupaUser bupaUser) {
        BupaUser.resetInstance();
        return BupaUserDB.insertOrReplaceBupaUser(bupaUser);
    }

    /**
     * Reads through BupaUser.getInstance(context) rather than the table. Guava's checkNotNull
     * throws NullPointerException carrying the given message when the instance or its user key is
     * null, so callers get a user with a key or an exception, never null; use
     * getBupaUserIfLoggedIn where no user may be stored.
     */
    public static BupaUser getBupaUser(Context context) {
        BupaUser instance = BupaUser.getInstance(context);
        Preconditions.checkNotNull(instance, "get bupa user can never return null");
        Preconditions.checkNotNull(instance.getUserKey(), "user key cannot be null");
        return instance;
    }

    public static Optional<BupaUser> getBupaUserIfLoggedIn(Context context) {
        // Absent when no user is stored, as after a sign-out that cleared the local data (the
        // cached instance outlives it for screens still open), so no precondition is enforced here.
        return Optional.fromNullable(getBupaUserWithSession());
    }

    /**
     * Reads straight from BupaUserDB, bypassing the static instance and without the checks of
     * getBupaUser; nothing here rules out null, which is why getBupaUserIfLoggedIn wraps it with
     * fromNullable.
     */
    public static BupaUser getBupaUserWithSession() {
        return BupaUserDB.getBupaUser();
    }

    public static Integer manageBupaFeedListUpdateInsert(BupaEventFeed[] data) {
        return EventFeed.manageBupaFeedListUpdateInsert(data);
    }

    public static eventFeed getEventFeedByID(long eventId) {
        return EventFeed.getEventFeedByID(eventId);
    }

    public static Long getCountUnloackedBadges() {
        return BadgeFeed.getCountUnloackedBadges();
    }

    public static List<badge> getUserBadges(int i) {
        return BadgeFeed.getUserBadges(i);
    }

    public static long getBupaEventFeedMax() {
        return EventFeed.getBupaEventFeedMax();
    }

    public static void deleteEventFeedRelated() {
        EventFeed.deleteEventFeedRelated();
    }

    public static void deleteHomeEventsNotMe() {
        EventFeed.deleteHomeEventsNotMe();
    }

    public static long insertOrReplaceBadge(BupaUserBadge bupaUserBadge) {
        return BadgeFeed.insertOrReplaceBadge(bupaUserBadge);
    }

    public static long insertOrReplaceEventFeed(List<eventFeed> eventFeedObjects) {
        return EventFeed.insertOrReplaceEventFeed(eventFeedObjects);
    }

    /**
     * Builds one ChartResponseDB row from the response's id and title plus its series and
     * categories, each turned into a single CSV string by StringHelper.getCSVStringOfArray.
     * insertOrReplace replaces a stored row with the same key, so saving a chart whose id is
     * already stored overwrites it rather than adding a second row.
     */
    public static void saveBarChartResponse(BarChartResponse barChartResponse) {
        // A null response fails here with NullPointerException and a clear message instead of at
        // the first getter.
        Preconditions.checkNotNull(barChartResponse, "Cannot save null barChartResponse");

        ChartResponseDB newChartResponseDB =
                new ChartResponseDB(barChartResponse.getID(), barChartResponse.getTitle(),
                        StringHelper.getCSVStringOfArray(barChartResponse.getSeries()),
                        StringHelper.getCSVStringOfArray(barChartResponse.getCategories()));

        T5DBHelper.getDaoSession().getChartResponseDBDao().insertOrReplace(newChartResponseDB);
    }

    public static BarChartResponse getBarChart(Constants.HistoryContext historyContext) {
        // Maps the context to the fixed row id the read looks for: WEEKLY to 1, MONTHLY to 2,
        // ALLTIME to 3, and any other value, null included, to 0, since == on an enum never
        // throws. For example MONTHLY gives 2, so only a row saved by saveBarChartResponse with
        // getID() equal to 2 comes back.
        int id = historyContext == Constants.HistoryContext.WEEKLY ? 1 :
                historyContext == Constants.HistoryContext.MONTHLY ? 2 :
                        historyContext == Constants.HistoryContext.ALLTIME ? 3 : 0;

        QueryBuilder<ChartResponseDB> queryBuilder =
                getDaoSession().getChartResponseDBDao().queryBuilder();
        // The equality filter on the id already allows at most one row; the descending order and
        // limit of 1 only pin the query to a single result.
        queryBuilder
                .where(ChartResponseDBDao.Properties.Id.eq(id))
                .orderDesc(ChartResponseDBDao.Properties.Id).limit(1);
        List<ChartResponseDB> list = queryBuilder.list();

        BarChartResponse result = null;

        // With no row for that id the method returns null, not an empty chart, so callers must
        // check before use.
        if (!list.isEmpty()) {
            ChartResponseDB chartResponseDB = list.get(0);
            // The stored CSV strings go back into the BarChartResponse constructor as they are; no
            // splitting happens here.
            result =
                    new BarChartResponse(chartResponseDB.getTitle(),
                            chartResponseDB.getSeriesCSV(), chartResponseDB.getCategoriesCSV());
        }

        return result;
    }

    public static List<BupaNotificationMessageFeed> getNotificationMessageFeedObject() {
        return NotificationMessageFeed.getNotificationMessageFeedObject();
    }

    /**
     * Loads the whole campaign chart table and uses only the first row of this unordered query.
     * FluentIterable.first() yields absent for an empty table, as after
     * deleteCampaignChartResponse; otherwise the row's three CSV fields are passed to
     * CampaignChartResponse unchanged.
     */
    public static Optional<CampaignChartResponse> getCampaignChart() {
        List<CampaignChartDB> list =
                T5DBHelper.getDaoSession().getCampaignChartDBDao().queryBuilder().list();

        return FluentIterable.from(list).first()
                .transform(
                        (campaignChartDB) -> new CampaignChartResponse(campaignChartDB.getMyScoresCSV(),
                                campaignChartDB.getAverageScoresCSV(),
                                campaignChartDB.getCategoriesCSV()));
    }

    public static List<CampaignInfo> getCampaignInfo() {
        return CampaignInfoDB.getCampaignInfo(); }

    /**
     * Returns the Optional from CampaignLeaderboardFeed unchanged, so it holds at most one team,
     * unlike the list from getCampaignTeams.
     */
    public static Optional<CampaignMyTeam> getCampaignMyTeam() {
        return CampaignLeaderboardFeed.getCampaignMyTeam(); }

    public static List<CampaignTeams> getCampaignTeams() {
        return CampaignLeaderboardFeed.getCampaignTeams(); }

    public static List<BupaCampaignTeam> getCampaignTeamsObject() {
        return CampaignLeaderboardFeed.getCampaignTeamsObject(); }


    public static void manageBupaNotificationMessageListUpdateInsert(String messageUUID) {
        NotificationMessageFeed.manageBupaNotificationMessageListUpdateInsert(messageUUID); }

    public static List<BupaEventFeed> getEventFeedObject(Constants.EventFeedSelects eventType){
        return EventFeed.getEventFeedObject(eventType); }

    /**
     * The boxed eventId is forwarded without a null check; any null handling belongs to EventFeed.
     */
    public static List<BupaEventFeed> getEventFeedObjectWithLessThanID(Constants.EventFeedSelects eventType,
                                                                       Long eventId) {
        return EventFeed.getEventFeedObjectWithLessThanID(eventType, eventId); }

    public static List<ThirdPartyApp> getThirdPartyApps(){
        return ThirdPartyAppDBAccess.getThirdPartyApps(); }

    public static List<ThirdPartyApp> getThirdPartyStepsApps() {
        return ThirdPartyAppDBAccess.getThirdPartyStepsApps(); }

    /**
     * Forwards to ThirdPartyAppDBAccess.getConnectedApp; no filtering by app kind happens in this
     * method.
     */
    public static ThirdPartyApp getConnectedStepsApp() {
        return ThirdPartyAppDBAccess.getConnectedApp(); }

    public static ThirdPartyApp getThirdPartyApp(int appID) {
        return ThirdPartyAppDBAccess.getThirdPartyApp(appID); }

    public static void insertOrReplaceThirdPartyApps(List<ThirdPartyApp> thirdPartyApps) {
        ThirdPartyAppDBAccess.insertOrReplaceListOfThirdPartyApps(thirdPartyApps); }

    public static void insertOrReplaceThirdPartyApp(ThirdPartyApp thirdPartyApp) {
        ThirdPartyAppDBAccess.insertOrReplaceThirdPartyApp(thirdPartyApp); }

    public static List<BupaLeaderboardFeed> getLeaderboardFeedObject(Context context,
                                                                     Constants.HistoryContext historyContext,
                                                                     int orderBy) {
        return LeaderboardFeed.getLeaderboardFeedObject(context, historyContext, orderBy);
    }

    public static List<BupaLeaderboardFeed> getMyConnectionsFeedObject() {
        return LeaderboardFeed.getMyConnectionsFeedObject();
    }

    public static void deleteLeaderboardFeedRelated() {
        LeaderboardFeed.deleteLeaderboardFeedRelated(); }

    public static long insertOrReplaceCampaignInfo(CampaignInfo campaignInfo) {
        return CampaignInfoDB.insertOrReplaceCampaignInfo(campaignInfo); }

    /**
     * Stores the record through BadgePopUp.insertOrReplaceBadge, the same class badgePopUpContains
     * queries, and returns its long result.
     */
    public static long insertOrReplaceMaxBCID(badgePopUp badgePop) {
        return BadgePopUp.insertOrReplaceBadge(badgePop); }

    public static boolean badgePopUpContains(badgePopUp badgePop){
        return BadgePopUp.badgePopUpContains(badgePop); }


    public static long insertOrReplaceCampaignLeaderboard(List<CampaignLeaderboard> campaignLeaderboard) {
        return CampaignLeaderboardFeed.insertOrReplaceCampaignLeaderboard(campaignLeaderboard); }

    public static List<CampaignLeaderboard> getCampaignTopTeamsByPosition() {
        return CampaignLeaderboardFeed.getCampaignTopTeamsByPosition(); }

    public static long insertOrReplaceCampaignMyTeam(CampaignMyTeam campaignMyTeam) {
        return CampaignLeaderboardFeed.insertOrReplaceCampaignMyTeam(campaignMyTeam); }

    public static long insertOrReplaceCampaignTeams(List<CampaignTeams> campaignTeams) {
        return CampaignLeaderboardFeed.insertOrReplaceCampaignTeams(campaignTeams); }

    public static long insertOrReplaceLeaderboardFeed(List<leaderboardFeed> data) {
        return LeaderboardFeed.insertOrReplaceLeaderboardFeed(data); }

    public static long insertOrReplaceLeaderboardUser(List<leaderboardUser> data) {
        return LeaderboardFeed.insertOrReplaceLeaderboardUser(data); }

    /**
     * The sticker value is passed to LeaderboardFeed.deleteLeaderboardUser unchanged.
     */
    public static void deleteLeaderboardUser(int sticker) { LeaderboardFeed.deleteLeaderboardUser(sticker);}

    public static List<CampaignTeamMemberLeaderboard> getMyCampaignTeamMemberLeaderboard(int teamID) {
        return CampaignLeaderboardFeed.getMyCampaignTeamMemberLeaderboard(teamID); }

    public static CampaignTeamMemberLeaderboard getMyCampaignTeamUser() {
        return CampaignLeaderboardFeed.getMyCampaignTeamUser(); }

    public static List<CampaignTeamMemberLeaderboard> getCampaignTeamMemberLeaderboard(int teamID) {
        return CampaignLeaderboardFeed.getCampaignTeamMemberLeaderboard(teamID); }

    public static long insertOrReplaceCampaignTeamLeaderboard(CampaignTeamMemberLeaderboard data) {
        return CampaignLeaderboardFeed.insertOrReplaceCampaignTeamLeaderboard(data); }

    public static void insertOrReplaceCampaignTeamMemberLeaderboard(List<CampaignTeamMemberLeaderboard> data) {
        CampaignLeaderboardFeed.insertOrReplaceCampaignTeamMemberLeaderboard(data); }

    public static void insertOrReplaceWhatsNewFeed(List<WhatsNew> data) {
        WhatsNewFeed.insertOrReplaceWhatsNewFeed(data); }

    public static List<WhatsNew> getWhatsNewFeed() {
        return WhatsNewFeed.getWhatsNewFeed();
    }

    public static void deleteAllUserGoal() { GoalsDB.deleteAllUserGoals(); }

    public static void deleteUserGoal(UserGoal userGoal) {
        GoalsDB.deleteUserGoal(userGoal); }

    /**
     * Joins each list with a bare comma and no spaces, so my scores [3, 5, 8] become "3,5,8".
     * Guava's Joiner throws NullPointerException on a null element or list, and a null response
     * fails at its first getter, in each case before anything is written. The row is built without
     * an id argument, unlike saveBarChartResponse, and getCampaignChart reads back only the first
     * row.
     */
    public static void saveCampaignChartResponse(CampaignChartResponse campaignChartResponse) {

        Joiner csvJoiner = Joiner.on(',');

        CampaignChartDB newCampaignChartDB = new CampaignChartDB(
                csvJoiner.join(campaignChartResponse.getMyScores()),
                csvJoiner.join(campaignChartResponse.getAverageScores()),
                csvJoiner.join(campaignChartResponse.getCategories()));

        // Runs only after all three strings are built, so a failed join leaves the table as it
        // was.
        T5DBHelper.getDaoSession().getCampaignChartDBDao().insertOrReplace(newCampaignChartDB);
    }

    public static List<UserGoal> getUserGoal(Date date) {
        return GoalsDB.getUserGoal(date);
    }

    public static Optional<badge> getBadgeOnBCID(long bcid) {
        return BadgeFeed.getBadgeOnBCID(bcid);
    }

    public static long insertOrReplaceAppVersionCheck(AppVersionCheck appVersionCheck) {
        return AppVersionCheckDB.insertOrReplaceAppVersionCheck(appVersionCheck); }

    public static void insertOrReplaceChallengeTypes(List<ChallengeType> challengeTypes) {
        ChallengeTypeDB.insertOrReplaceChallengeTypes(challengeTypes); }

    public static List<ChallengeType> getListOfChallengeTypes() {
        return ChallengeTypeDB.getListOfChallengeTypes(); }

    public static List<leaderboardUser> getListOfFriends() {
        return LeaderboardFeed.getFriends(); }

    public static List<leaderboardUser> getListOfFriendswithPoi() {
        return LeaderboardFeed.getFriendswithPoi(); }

    public static List<leaderboardUser> getPOIs() {
        return LeaderboardFeed.getPOIs(); }

    public static boolean isFriendPOI(int userID) {
        return LeaderboardFeed.isFriendPOI(userID); }

    public static void insertOrReplaceMyChallenges(List<Challenge> myChallenges) {
        MyChallengesDB.insertOrReplaceMyChallenges(myChallenges); }

    public static List<Challenge> getListOfMyChallenges() {
        return MyChallengesDB.getListOfMyChallenges(); }

    /**
     * Looks the challenge up by id and deletes only the first matching row; with no match it does
     * nothing and raises no error, and any further rows with the same id stay. The lookup runs a
     * second time to fetch the row it deletes.
     */
    public static void deleteChallenge(int challengeID) {
        if (MyChallengesDB.getChallenge(challengeID).size() >= 1) {
            MyChallengesDB.deleteChallenge(
                    MyChallengesDB.getChallenge(challengeID).get(0)); } }

    public static ChallengeDetails getChallengeDetails(long challengeID) {
        return ChallengeDetailsDB.getChallengeDetails(challengeID); }

    public static void insertOrReplaceChallengeDetails(ChallengeDetails challengeDetail) {
        ChallengeDetailsDB.insertOrReplaceChallengeDetail(challengeDetail); }

    public static void insertOrReplaceChallengeMembers(long challengeID,
                                                       List<ChallengeDetailsUser> users) {
        ChallengeDetailsDB.insertOrReplaceChallengeMembers(challengeID, users); }

    public static void insertOrReplaceEventUser(List<eventUser> users) {
        EventFeed.insertOrReplaceEventUser(users); }

    public static void insertOrReplaceEventApps(List<eventApps> users) {
        EventFeed.insertOrReplaceEventApps(users); }

    public static void insertOrReplacePersonalStats(List<PersonalStats> personalStats) {
        PersonalStatsDB.insertPersonalStats(personalStats); }

    public static List<PersonalStats> getPersonalStats() {
        return PersonalStatsDB.getPersonalStats(); }

    public static void insertOrReplaceCachedGoalCategories(List<GoalCategory> data) {
        CachedGoalsDB.insertOrReplaceCachedGoalCategories(data); }

    public static void insertOrReplaceCachedCustomGoalCategories(List<CustomGoalCategory> data) {
        CachedGoalsDB.insertOrReplaceCachedCustomGoalCategories(data); }

    public static List<CustomGoalCategory> getCachedCustomGoalCategories() {
        return CachedGoalsDB.getCachedCustomGoalCategories(); }

    public static void insertOrReplaceCachedGoalsAll(List<Goal> goals) {
        CachedGoalsDB.insertOrReplaceCachedGoalsAll(goals); }

    public static List<GoalCategory> getListOfDisplayableCachedGoalCategories() {
        return CachedGoalsDB.getListOfDisplayableCachedGoalCategories(); }

    public static List<Goal> getListOfCacheGoalsByCategoryID(int categoryID) {
        return CachedGoalsDB.getListOfCachedGoalsByCategoryID(categoryID); }

    public static List<Goal> getListOfCachedPopularGoals() {
        return CachedGoalsDB.getListOfCachedPopularGoals(); }

    public static List<UserGoalArchive> getCachedGoalsByUSGID(int usgid){
        return CachedGoalsDB.getCachedGoalsByUSGID(usgid); }

    /**
     * The isBackfilledData flag reaches CachedGoalsDB.insertOrReplaceUserGoalsArchive unchanged;
     * this method adds no logic of its own.
     */
    public static void insertOrReplaceUserGoalsArchive(List<UserGoalArchive> data,
                                                       boolean isBackfilledData) {
        CachedGoalsDB.insertOrReplaceUserGoalsArchive(data, isBackfilledData); }

    public static void insertOrReplaceUserGoalArchive(UserGoalArchive data) {
        CachedGoalsDB.insertOrReplaceUserGoalArchive(data); }

    public static void setArchivedGoalDone(long goalID, Date date) {
        CachedGoalsDB.setArchivedGoalDone(goalID, date); }

    public static void insertOrReplaceUserGoalEventsArchive(List<UserGoalEventArchive> data) {
        CachedGoalsDB.insertOrReplaceUserGoalEventsArchive(data); }

    public static void insertOrReplaceUserGoalEventArchive(UserGoalEventArchive data) {
        CachedGoalsDB.insertOrReplaceUserGoalEventArchive(data); }

    public static long getMinimumUserGoalIDArchive() {
        return CachedGoalsDB.getMinimumUserGoalIDArchive(); }

    public static long getMinimumUserGoalEventIDArchive() {
        return CachedGoalsDB.getMinimumUserGoalEventIDArchive(); }

    public static List<UserGoalArchive> getCachedUserGoalsForDate(Date date) {
        return CachedGoalsDB.getCachedUserGoalsForDate(date);

    }

    public static UserGoalEventArchive getGoalEventForDate(long goalID, Date date) {
        return CachedGoalsDB.getGoalEventForDate(goalID, date); }

    /**
     * Returns the UserGoal array built by CachedGoalsDB.getCachedGoals, whereas
     * getCachedUserGoalsForDate returns archive rows as a list.
     */
    public static UserGoal[] getCachedGoalsForADate(Date date) {
        return CachedGoalsDB.getCachedGoals(date); }

    public static void insertOrReplaceLevelWpRules(List<LevelWpRules> data) {
        LevelWpRulesDB.insertOrReplaceLevelWpRules(data); }

    /**
     * Takes a long level id, while getLevelProgress takes an int level id and a point count; both
     * forward to LevelWpRulesDB unchanged.
     */
    public static long getUserLevelWp(long levelID) {
        return LevelWpRulesDB.getLevelWp(levelID); }

    public static float getLevelProgress(int levelID, int wpPoints) {
        return LevelWpRulesDB.getLevelProgress(levelID, wpPoints); }

    public static void insertOrReplaceRequestQueues(List<RequestQueue> data) {
        CachedGoalsDB.insertOrReplaceRequestQueues(data); }

    public static void deleteUserGoalArchivesByUSGID(int usgid) {
        CachedGoalsDB.deleteUserGoalArchivesByUSGID(usgid); }


    /**Goals banner feology**/
    public static boolean isGoalCapBannerShown(int goalCatID, Date date) {
        return CachedGoalsDB.isGoalCapBannerShown(goalCatID, date); }

    /**
     * Takes the same category id and date that isGoalCapBannerShown receives, and writes through
     * the same CachedGoalsDB class.
     */
    public static void setGoalCapBannerShown(int goalCatID, Date date) {
        CachedGoalsDB.setGoalCapBannerShown(goalCatID, date); }

    public static int getMaxGoalsForCategory(int goalCatID) {
        return CachedGoalsDB.getMaxGoalsForCategory(goalCatID); }

    public static int getCompleteGoalsForCategoryAndDate(int goalCatID, Date date) {
        return CachedGoalsDB.getCompleteGoalsForCategoryAndDate(goalCatID, date); }

    /**
     * The optional filter date and the sub id go to CachedGoalsDB unchanged; both the absent and
     * present cases are handled there.
     */
    public static int getStreakOfGoal(int GoalID, Optional<String> filterDate, int SubID) {
        return CachedGoalsDB.getStreakOfGoal(GoalID, filterDate, SubID); }


    /**
     * Delegates to GoalsOfflineDB, not to CachedGoalsDB like the goal methods around it.
     */
    public static boolean isGoalIdACustomOne(int goalID) {
        return GoalsOfflineDB.isGoalIdACustomOne(goalID); }

    /**phone book **/
    public static void insertOrReplaceSocialContacts(List<SocialContacts> contacts){
        SocialContactsDB.insertOrReplaceSocialContacts(contacts);
    }

    public static void insertOrReplaceSocialContact(SocialContacts contact){
        SocialContactsDB.insertOrReplaceSocialContact(contact);
    }

    public static List<SocialContacts> getSocialContacts() {
        return SocialContactsDB.getSocialContacts();
    }

    public static void insertOrReplacePhoneBookBoostContacts (List <PhonebookContact> Contacts){
        PhonebookContactsDB.insertOrReplaceFriendsContacts(Contacts);
    }

    public static void insertOrReplaceFriendContact(PhonebookContact contact) {
        PhonebookContactsDB.insertOrReplaceFriendContact(contact); }

    public static List<PhonebookContact> getPhonebookContacts() {
        return PhonebookContactsDB.getPhonebookContacts();
    }

    /**
     * Hands the same SocialContacts object to both stores, social contacts first and phonebook
     * contacts second. They are two separate calls with no transaction around them here, so if the
     * second throws the first has already run.
     */
    public static void replaceIfExistsSocialAndPhoneBookContact(SocialContacts contact){
        SocialContactsDB.replaceIfExistsSocialContact(contact);
        PhonebookContactsDB.replaceIfExistsPhonebookContact(contact);
    }

    public static void insertOrReplaceUserTeams(List<UserTeam> teams) {
        UserTeamDB.insertOrReplaceListOfUserTeams(teams);
    }

    public static List<UserTeam> getUserTeams() {
        return UserTeamDB.getUserTeams();
    }

    /**
     * Keeps the teams whose getIsCurrent() is true and returns one only when exactly one remains.
     * Any other count, zero or several, gives absent and an error logged through Timber.e; for
     * example, four stored teams with two flagged current yield absent rather than either of them.
     */
    public static Optional<UserTeam> getCurrentTeam() {
        List<UserTeam> teams = FluentIterable.from(getUserTeams())
                .filter((userTeam) -> userTeam.getIsCurrent())
                .toList();

        Optional<UserTeam> result;

        // Exactly one match is required, so the method never picks among several current teams.
        if (teams.size() == 1) {
            result = Optional.of(teams.get(0));
        } else {
            result = Optional.absent();

            // Reached for no current team as well as for several, since the else branch covers
            // every count but one.
            Timber.e("multiple current teams",
                    "getCurrentTeam: ",
                    new Exception("Multiple teams reported as current!"));
        }
        return result;
    }
}
