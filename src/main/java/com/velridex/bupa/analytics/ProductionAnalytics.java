/*
 * Turns app actions into analytics events sent through the Flurry agent, each as an event name
 * plus a map of string parameters. Each event method validates any required inputs with Guava
 * preconditions, fills a parameter map and passes it to tagEvent. Screen-view methods go through
 * tagScreen, which adds a prefix to the screen name. The company key is the only mutable state the
 * methods share: setCompanyKey stores it for tagEvent and also writes it to Localytics custom
 * dimension 0, so events logged before that call carry no company id. In this class Localytics
 * gets only lifecycle callbacks and the two custom dimensions; every event goes to Flurry.
 */
package com.velridex.bupa.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Strings.isNullOrEmpty;

/**
 * Implements IAnalytics with the Flurry and Localytics calls. The checkArgument guards throw
 * IllegalArgumentException when a required string is null or empty, so a bad argument stops the
 * event before anything is logged.
 */
public final class ProductionAnalytics implements IAnalytics {

    /**
     * Event names and a parameter key kept in fields, used by createTeamDetails, teamJoined and
     * pinFail; the other methods write their names inline.
     */
    private String CREATE_TEAM_DETAILS = "CreateTeamDetails";
    private String TEAM_SIZE = "teamSize";
    private String TEAM_JOINED = "TeamJoined";
    private String PIN_FAIL = "PINFail";

	/**
	 * Null until setCompanyKey runs; while null, tagEvent sends events without a "company_id"
	 * parameter.
	 */
	public String companyKey = null;

	/**
	 * Single sink for every event in this class. The key "company_id" is reserved here: a caller's
	 * own "company_id" entry is overwritten whenever a key is set.
	 */
	public void tagEvent(String event, Map<String,String> map) {
		// With no caller map and no key, the bare logEvent overload is used; with a key, a
		// one-entry map is built only to carry the company id.
		if (map == null) {
			if (this.companyKey == null) {
				FlurryAgent.logEvent(event);
			} else {
				Map<String, String> flurryMap = new HashMap<String,String>();
				flurryMap.put("company_id", this.companyKey);
				FlurryAgent.logEvent(event,flurryMap);
			}
		} else {
			// The caller's map is changed in place, so after the call it also holds "company_id";
			// event methods build a fresh HashMap each time, so this never leaks between events.
			if (this.companyKey != null) {
				map.put("company_id", this.companyKey);
			}
			FlurryAgent.logEvent(event,map);
		}
	}

	/**
	 * Convenience overload for events without parameters; the company id can still be attached by
	 * the null-map branch.
	 */
	public void tagEvent(String event) {
		tagEvent(event,null);
	}

	/**
	 * Prefixes the screen name, so tagScreen("home_tab") logs the event "ScreenView_home_tab".
	 */
	public void tagScreen(String event){
		tagEvent("ScreenView_" + event);
	}

	/**
	 * Only registers Localytics activity lifecycle callbacks on the application; it does not
	 * configure Flurry or set any state in this class.
	 */
	@Override
	public void initialiseAnalytics(Application application) {
		Timber.d("initialiseAnalytics");

		application.registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(application));
	}
	
	// Constants
	public static final String[] SocialAppName = new String[] {
			"FB_Messenger", "Whatsapp", "Email", "SMS"
	};

	/**
	 * checkNotNull throws NullPointerException for a null key, so companyKey never goes from a
	 * value back to null through this method. The same key becomes Localytics custom dimension 0.
	 */
	@Override
	public void setCompanyKey(String key) {
        this.companyKey = checkNotNull(key, "companyKey cannot be null");

		int localyticsCustomDimension0 = 0;
		Localytics.setCustomDimension(localyticsCustomDimension0,key);
	}

	/**
	 * The year is stored as text in Localytics custom dimension 1, for example 1985 becomes
	 * "1985"; nothing is sent to Flurry.
	 */
	@Override
	public void setYearOfBirth(int year){
		Localytics.setCustomDimension(1,String.valueOf(year));
	}


    /**
     * Sends goal id, category and a numeric custom flag; custom goals send "1" and others "0", not
     * "true" or "false".
     */
    @Override
	public void GoalCreated(String goal, boolean isCustom, String category) {

		checkArgument(!isNullOrEmpty(goal), "goal cannot be null or empty");
		checkArgument(!isNullOrEmpty(category), "goalCategory cannot be null or empty");

		Map<String,String> map = new HashMap<>();
		map.put("goalID", goal);
		if(isCustom)
			map.put("customGoal", String.valueOf(1));
		else
			map.put("customGoal", String.valueOf(0));

		map.put("goalCategory", category);

		tagEvent("GoalCreated",map);
	}

    /**
     * Same parameters as GoalCreated plus streak and time. The streak must be non-empty and the
     * time strictly positive: a time of 0 throws, while 1500 is sent as "1500".
     */
    @Override
    public void GoalCompleted(String goal, boolean isCustom, String category, String streak, long time){
        checkArgument(!isNullOrEmpty(goal), "goal cannot be null or empty");
        checkArgument(!isNullOrEmpty(category), "goalCategory cannot be null or empty");
        checkArgument(!isNullOrEmpty(streak), "streak cannot be null or empty");

        checkArgument(time > 0, "time must be greater than zero");

        Map<String,String> map = new HashMap<>();
        map.put("goalID", goal);
        if(isCustom)
            map.put("customGoal", String.valueOf(1));
        else
            map.put("customGoal", String.valueOf(0));

        map.put("goalCategory", category);
        map.put("streak", streak);
        map.put("time", Long.toString(time));

        tagEvent("GoalCompleted",map);

    }

    /**
     * The "wasSuccess" value comes from success, and firstTime is not sent.
     */
    @Override
	public void FitnessAppConnect(boolean success, boolean firstTime, String app) {

		Map<String,String> map = new HashMap<>();

		map.put("wasSuccess", Boolean.toString(success) );
		map.put("appName", app);

		tagEvent("FitnessAppConnect", map);
	}

	/**
	 * No input checks here, unlike SocialAppConnect, so a null app name is put into the map as is.
	 */
	@Override
	public void FitnessAppDisconnect(boolean success, String appName){

		Map<String,String> map = new HashMap<>();

		map.put("wasSuccess", Boolean.toString(success) );
		map.put("appName", appName);

		tagEvent("FitnessAppDisconnect",map);

	}

	/**
	 * Requires a non-empty app name; success is sent as "true" or "false".
	 */
	@Override
	public void SocialAppConnect(String app, boolean success) {

		checkArgument(!isNullOrEmpty(app), "socialName cannot be null or empty");

		Map<String,String> map = new HashMap<>();

		map.put("appName", app);
		map.put("wasSuccess", Boolean.toString(success) );

		tagEvent("SocialAppConnect", map);
	}

	/**
	 * The count arrives already as text and is also written to the debug log before being sent.
	 */
	@Override
	public void FriendCount(String friendCount) {

		checkArgument(!isNullOrEmpty(friendCount),"friendCount cannot be null or empty");

		Timber.d("FriendCount friendCount: "+ friendCount);

		Map<String,String> map = new HashMap<>();
		map.put("friendCount", friendCount);
		tagEvent("FriendCount",map);
		
	}

	/**
	 * Only activityType has a fallback: null or empty becomes "none", while an empty activity or
	 * friend id throws.
	 */
	@Override
	public void FeedPostLiked(String activityType, String activity, String friendID) {
		if ( isNullOrEmpty(activityType) ) {
			activityType = "none";
		}
		checkArgument(!isNullOrEmpty(activity), "activity cannot be null or empty");
		checkArgument(!isNullOrEmpty(friendID),"friendID cannot be null or empty");
		
		Map<String,String> map = new HashMap<>();
		map.put("activityType", activityType);
		map.put("activity", activity);
		map.put("friendID", friendID);

		tagEvent("FeedPostLiked", map);
	}

	@Override
	public void LevelUp(String newLevel) {
		checkArgument(!isNullOrEmpty(newLevel), "newLevel cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("newLevel", newLevel);

		tagEvent("LevelUp",map);
		
	}

	@Override
	public void BadgeUnlocked(String badge) {
		checkArgument(!isNullOrEmpty(badge), "badgeUnlocked cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("badgeUnlocked", badge);

		tagEvent("BadgeUnlocked",map);
		
	}

	@Override
	public void VisitedFriendsProfile(String friendid) {
		checkArgument(!isNullOrEmpty(friendid), "friendID cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("friendID", friendid);

		tagEvent("VisitedFriendsProfile", map);
	}

	/**
	 * The service name is checked for null or empty but not added to the map; only the "hasPhone"
	 * flag is sent.
	 */
	@Override
	public void ServiceCalled(String service, boolean phone) {
		checkArgument(!isNullOrEmpty(service), "serviceName cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("hasPhone", Boolean.toString(phone));

		tagEvent("ServiceCalled", map);
	}

	@Override
	public void HealthInfo(String name) {
		checkArgument(!isNullOrEmpty(name), "healthInfoName cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("selfHelpName", name);

		tagEvent("HealthInfo",map);
		
	}

	@Override
	public void NotificationTapped(String type) {
		checkArgument(!isNullOrEmpty(type), "notification cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("notification", type);

		tagEvent("NotificationTapped",map);

	}
	/**
	 * Requires a non-empty badge id, sent under "badgeId".
	 */
	@Override
	public void BadgeViewed(String badgeId) {
		checkArgument(!isNullOrEmpty(badgeId), "companyName cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("badgeId", badgeId);

		tagEvent("BadgeViewed",map);

	}

	/**
	 * Only challengeName is checked; the second argument is sent under "unit" and may be null.
	 */
	@Override
	public void CorporateChallengeJoined(String challengeName,String name) {

		checkArgument(!isNullOrEmpty(challengeName), "challengeName cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("challengeName", challengeName);
		map.put("unit", name);

		tagEvent("CorporateChallengeJoined",map);

	}

	// viewed corporate challenges
	@Override
	public void CorporateChallengeViewed() {

		tagEvent("CorporateChallengeViewed");

	}

	/**
	 * Every string except Friends must be non-empty. The selectAllUsers Boolean is unboxed first,
	 * so a null value throws NullPointerException before any event is sent, and toString then
	 * gives "true" or "false".
	 */
	@Override
	public void ChallengeCreated(String challengeName,String challengeType,String unit,String metric, String selectedUsers, String UserCount, String Friends, Boolean selectAllUsers) {

		checkArgument(!isNullOrEmpty(challengeName), "challengeName cannot be null or empty");
		checkArgument(!isNullOrEmpty(challengeType), "challengeType cannot be null or empty");
		checkArgument(!isNullOrEmpty(unit), "unit cannot be null or empty");
		checkArgument(!isNullOrEmpty(metric), "metric cannot be null or empty");
		checkArgument(!isNullOrEmpty(selectedUsers), "users cannot be null or empty");
		checkArgument(!isNullOrEmpty(UserCount), "userCount cannot be null or empty");
		selectAllUsers.booleanValue();

		Map<String,String> map = new HashMap<>();
		map.put("challengeName", challengeName);
		map.put("challengeType", challengeType);
		map.put("unit", unit);
		map.put("metric", metric);
		map.put("users", selectedUsers);
		map.put("userCount", UserCount);
		map.put("friends", Friends);
		map.put("selectAll", selectAllUsers.toString());

		tagEvent("ChallengeCreated",map);
		
	}

	/**
	 * Logged under the event name "Invite". Success is sent as "1" or "0", and the location is not
	 * checked.
	 */
	@Override
	public void InviteSent(String location, boolean success) {
		// The two checks cover both boolean values, so successText always ends as "1" or "0".
		String successText = "";

		if ( success == true ) successText = "1";
		if ( success == false ) successText = "0";

		Map<String,String> map = new HashMap<>();
		map.put("fromLocation", location);
		map.put("sentSuccess", successText);

		tagEvent("Invite",map);

	}

	@Override
	public void NurseCalled(boolean phone) {
		Map<String,String> map = new HashMap<>();
		map.put("hasPhone", Boolean.toString(phone));

		tagEvent("NurseCalled",map);
	}

	@Override
	public void NotificationRead() {
		tagEvent("NotificationRead");
	}

	/**
	 * The flag is sent as "true" or "false".
	 */
	@Override
	public void FTUE_Connect1(boolean allow) {
		Map<String,String> map = new HashMap<>();
		// The "skipped" value comes from allow.
		map.put("skipped", Boolean.toString(allow));

		tagEvent("FTUE_Connect1",map);
	}

	/**
	 * Requires a non-empty count string under "connectedCount".
	 */
	@Override
	public void FTUE_Connect2(String count) {
		checkArgument(!isNullOrEmpty(count), "connectedCount cannot be null or empty");
		Map<String,String> map = new HashMap<>();
		map.put("connectedCount", count);

		tagEvent("FTUE_Connect2",map);
	}

	/**
	 * Each of the following page methods passes a fixed screen name to tagScreen, for example
	 * "ScreenView_faq_page" from FaqPage.
	 */
	@Override
	public void HomeTab() {
		tagScreen("home_tab");
	}

	@Override
	public void FriendsTab() {
		tagScreen("friends_tab");
	}

	@Override
	public void ConnectTab() {
		tagScreen("connect_tab");
	}

	@Override
	public void ProfileTab( ) {
		tagScreen("profile_tab");
	}

	@Override
	public void NotificationPage() {
		tagScreen("notifications_page");
	}

	@Override
	public void GoalsEditPage() {
		tagScreen("goals_edit_page");
	}

	@Override
	public void GoalsChooseCategoryPage() {
		tagScreen("goals_choose_category_page");
	}

	@Override
	public void GoalsChooseGoalPage() {
		tagScreen("goals_choose_goal_page");
	}

	@Override
	public void GoalAddGoalPage() {
		tagScreen("goal_add_goal_page");
	}

	@Override
	public void GoalWeeklyTargetPage() {
		tagScreen("goal_weekly_target_page");
	}

	@Override
	public void GoalRemindDayPage() {
		tagScreen("goal_remind_day_page");
	}

	@Override
	public void LeaderboardViewAllPage() {
		tagScreen("leaderboard_view_all_page");
	}

	@Override
	public void ChallengeDetailsPage() {
		tagScreen("challenge_details_page");
	}

	@Override
	public void ChallengeNewPage() {
		tagScreen("challenge_new_page");
	}

	@Override
	public void OurServicesPage() {
		tagScreen("our_services_page");
	}

	@Override
	public void SelfHelpMoreInfoPage() {
		tagScreen("self_help_more_info_page");
	}

	@Override
	public void AppDetailPage() {
		tagScreen("app_detail_page");
	}

	@Override
	public void BadgesViewAllPage() {
		tagScreen("badges_view_all_page");
	}

	@Override
	public void BadgesViewDetailPage() {
		tagScreen("badges_view_detail_page");
	}

	@Override
	public void FriendProfilePage() {
		tagScreen("friend_profile_page");
	}

	@Override
	public void TermsPage() {
		tagScreen("terms_page");
	}

	@Override
	public void PrivacyPage() {
		tagScreen("privacy_page");
	}

	@Override
	public void FaqPage() {
		tagScreen("faq_page");
	}

	@Override
	public void CorporateChallengeDetailsPage() {
		tagScreen("corporate_challenge_details_page");
	}

	@Override
	public void CorporateChallengeTeamDetailsPage() {
		tagScreen("corporate_challenge_team_details_page");
	}

	@Override
	public void CorporateChallengeChooseTeamPage() {
		tagScreen("corporate_challenge_choose_team_page");
	}

	@Override
	public void WelcomePage() {
		tagScreen("welcome_page");
	}

	@Override
	public void EnterPinPage() {
		tagScreen("enter_pin_page");
	}

	@Override
	public void LoginPage() {
		tagScreen("login_page");
	}

	@Override
	public void FtueConnectFirstAppPage() {
		tagScreen("ftue_connect_first_app_page");
	}

	@Override
	public void FtueConnectAppsPage() {
		tagScreen("ftue_connect_apps_page");
	}

	@Override
	public void PopupBadgeUnlockPage() {
		tagScreen("popup_badge_unlock_page");
	}

	@Override
	public void PopupWelcomeBackPage() {
		tagScreen("popup_welcome_back_page");
	}

	@Override
	public void PopupChallengeEndPage() {
		tagScreen("popup_challenge_end_page");
	}

	@Override
	public void PopupLevelUpPage() {
		tagScreen("popup_level_up_page");
	}

	@Override
	public void PopupCorporateChallengeEndPage() {
		tagScreen("popup_corporate_challenge_end_page");
	}

	@Override
	public void Popup24HourInvitePage() {
		tagScreen("popup_24_hour_invite_page");
	}

	/**
	 * Settings screens use names without the "_page" suffix, for example
	 * "ScreenView_settings_support".
	 */
	@Override
	public void visitedSettingsMySettingsPage() {
		tagScreen("settings_my_settings");
	}

	@Override
	public void visitedSettingsPersonalDataPage() {
		tagScreen("settings_personal_data");
	}

	@Override
	public void visitedSettingsSupportPage() {
		tagScreen("settings_support");
	}


    /**
     * The int year is sent as text, for example 1990 becomes "1990"; success is sent as "true" or
     * "false".
     */
    @Override
    public void DOBChanged(int dob, boolean wasSuccess) {
        Map<String,String> map = new HashMap<>();
        map.put("year",String.valueOf(dob));
        map.put("wasSuccess",String.valueOf(wasSuccess));

        tagEvent("DOBChanged",map);
    }

    @Override
    public void GenderChanged(String gender, boolean success) {
        Map<String,String> map = new HashMap<>();
        map.put("gender",gender);
        map.put("wasSuccess",String.valueOf(success));

        tagEvent("GenderChanged",map);
    }

    @Override
    public void HeightChanged(int height, boolean success) {
        Map<String,String> map = new HashMap<>();
        map.put("height",String.valueOf(height));
        map.put("wasSuccess",String.valueOf(success));

        tagEvent("HeightChanged",map);
    }

    /**
     * String.valueOf on a double keeps the decimal point: 72.5 becomes "72.5" and 70 becomes
     * "70.0".
     */
    @Override
    public void WeightChanged(double weight, boolean success) {
        Map<String,String> map = new HashMap<>();
        map.put("weight",String.valueOf(weight));
        map.put("wasSuccess",String.valueOf(success));

        tagEvent("WeightChanged",map);
    }

    @Override
    public void GetStartedPressedFunnel() {
        tagEvent("GetStartedPressedFunnel");
    }

    @Override
    public void EnterPINFunnel(boolean wasSuccess) {

        Map<String,String> map = new HashMap<>();
        map.put("wasSuccess",String.valueOf(wasSuccess));

        tagEvent("EnterPINFunnel",map);
    }

    /**
     * String.valueOf on a null String returns the text "null", so a missing type is sent as "null"
     * rather than failing; the same holds for SignUpFailure, SearchConnections, AddConnection and
     * DetailsAddedFailureAUFunnel.
     */
    @Override
    public void AccountCreatedFunnel(String type){

        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(type));

        tagEvent("AccountCreatedFunnel",map);
    }

    @Override
    public void SignUpFailure(String type) {
        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(type));

        tagEvent("SignUpFailure",map);
    }

    @Override
    public void SignInFailure() {
        tagEvent("SignInFailure");
    }

    @Override
    public void VerifyEmailFunnel() {
        tagEvent("VerifyEmailFunnel");
    }

    @Override
    public void SearchConnections(String s) {

        Map<String,String> map = new HashMap<>();
        map.put("numberOfSearchResults",String.valueOf(s));

        tagEvent("SearchConnections",map);

    }

    @Override
    public void AddConnection(String s) {

        Map<String,String> map = new HashMap<>();
        map.put("fromLocation",String.valueOf(s));

        tagEvent("AddConnection",map);

    }

    /**
     * Sends "true" or "false" under "accepted".
     */
    @Override
    public void ConnectRequest(boolean wasAccepted) {

        Map<String,String> map = new HashMap<>();
        map.put("accepted",String.valueOf(wasAccepted));

        tagEvent("ConnectRequest",map);

    }

    @Override
    public void ContactBookConnect(boolean success) {

        Map<String,String> map = new HashMap<>();
        map.put("wasSuccess",String.valueOf(success));

        tagEvent("ContactBookConnect",map);

    }

    @Override
    public void UpgradeAUFunnel() {
         tagEvent("UpgradeAUFunnel");
    }

    @Override
    public void DetailsAddedSuccessAUFunnel() {
        tagEvent("DetailsAddedSuccessAUFunnel");
    }

    @Override
    public void DetailsAddedFailureAUFunnel(String failType) {

        Map<String,String> map = new HashMap<>();
        map.put("failType",String.valueOf(failType));

        tagEvent("DetailsAddedFailureAUFunnel",map);

    }

    @Override
    public void onboardingGoals() {
        tagEvent("Onboarding_Goals");
    }

    @Override
    public void onboardingLeaderboard() {
        tagEvent("Onboarding_Leaderboard");
    }

    @Override
    public void unfriending() {
        tagEvent("Unfriending");
    }

    @Override
    public void suggestedGoalGetStarted() {
        tagEvent("SuggestedGoal_GetStarted");

    }

    /**
     * Counts and joins the ticked goals: ["walk","sleep"] gives noTicked "2" and goalsTicked
     * "walk,sleep". A null or empty list still logs the event, with "0" and an empty string.
     */
    @Override
    public void suggestedGoalGoal(List<String> ticked) {

        Map<String, String> map = new HashMap<>();

        if(ticked != null && !ticked.isEmpty()) {
            map.put("noTicked", Integer.toString(ticked.size()));
            map.put("goalsTicked", TextUtils.join(",", ticked));
            tagEvent("SuggestedGoal_Goal",map);
        } else {
            map.put("noTicked", Integer.toString(0));
            map.put("goalsTicked", "");
            tagEvent("SuggestedGoal_Goal",map);
        }
    }

    /**
     * Same counting as suggestedGoalGoal, but the joined text goes under "tagsTicked"; the count
     * key is still "noTicked".
     */
    @Override
    public void suggestedGoalTags(List<String> tags) {

        Map<String, String> map = new HashMap<>();
        if(tags != null && !tags.isEmpty()) {
            map.put("noTicked", Integer.toString(tags.size()));
            map.put("tagsTicked", TextUtils.join(",", tags));
            tagEvent("SuggestedGoal_Tags",map);
        } else {
            map.put("noTicked", Integer.toString(0));
            map.put("tagsTicked", "");
            tagEvent("SuggestedGoal_Tags",map);
        }

    }

    /**
     * The int is sent as text under "numerofGoalsCreated".
     */
    @Override
    public void suggestedGoalSuggestions(int suggestions) {

        Map<String, String> map = new HashMap<>();
        map.put("numerofGoalsCreated",Integer.toString(suggestions));

        tagEvent("SuggestedGoal_Suggestions",map);

    }

    @Override
    public void suggestedGoalSkip(String location) {

        Map<String, String> map = new HashMap<>();
        map.put("location",location);

        tagEvent("SuggestedGoal_Skip",map);

    }

    @Override
    public void switchTeam() {

        tagEvent("SwitchTeam");

    }

    @Override
    public void joinOrCreateButtonPressed() {

        tagEvent("JoinCreateTeamButton");

    }

    @Override
    public void createTeamScreen() {

        tagEvent("CreateTeamName");

    }

    /**
     * Logged as "CreateTeamDetails" with the size under "teamSize", both taken from the fields;
     * neither argument is checked.
     */
    @Override
    public void createTeamDetails(String teamType, String teamSize) {

        Map<String, String> map = new HashMap<>();
        map.put("teamType", teamType);
        map.put(TEAM_SIZE, teamSize);

        tagEvent(CREATE_TEAM_DETAILS, map);
    }

    @Override
    public void teamJoined() {

        tagEvent(TEAM_JOINED);
    }

    @Override
    public void pinFail() {
        tagEvent(PIN_FAIL);
    }

    /**
     * allPrivate is unboxed via toString, so a null Boolean throws NullPointerException; the
     * private team count is sent under "teamPrivacy".
     */
    @Override
    public void goalPrivacy(Boolean allPrivate, int totalTeams, int privateTeamCount) {

        Map<String, String> map = new HashMap<>();
        map.put("allPrivate", allPrivate.toString());
        map.put("totalTeams", String.valueOf(totalTeams));
        map.put("teamPrivacy", String.valueOf(privateTeamCount));

        tagEvent("GoalPrivacy", map);

    }

    /**
     * The second argument is sent under "userType" and the first under "teamType"; leaveTeam and
     * removeUser build the same two-entry map under different event names.
     */
    @Override
    public void leaveTeamBtn(String team, String teamId) {

        Map<String, String> map = new HashMap<>();
        map.put("teamType", team);
        map.put("userType", teamId);

        tagEvent("LeaveTeamButton", map);

    }

    @Override
    public void leaveTeam(String team, String teamId) {

        Map<String, String> map = new HashMap<>();
        map.put("teamType", team);
        map.put("userType", teamId);

        tagEvent("LeaveTeam", map);

    }

    @Override
    public void removeUser(String team, String teamId) {

        Map<String, String> map = new HashMap<>();
        map.put("teamType", team);
        map.put("userType", teamId);

        tagEvent("RemoveUser", map);
    }

    @Override
    public void TeamOnboardingWelcome() {

        tagEvent("TeamOnboardingWelcome");

    }

    /**
     * The event name sent is "TeamOnboardingCompete", so reports have to query that exact string.
     */
    @Override
    public void TeamOnboardingComplete() {

        tagEvent("TeamOnboardingCompete");
    }

    @Override
    public void TeamOnboardingPrivacy() {

        tagEvent("TeamOnboardingPrivacy");
    }

    @Override
    public void TeamOnboardingCreateTeam() {

        tagEvent("TeamOnboardingCreateTeam");
    }

    /**
     * The pillar key is "Pillar" with a capital letter, unlike the other parameter keys; both
     * values may be null.
     */
    @Override
    public void articleRead(String pillarName, String articleName) {

        Map<String, String> map = new HashMap<>();
        map.put("Pillar", pillarName);
        map.put("articleName", articleName);

        tagEvent("ArticleRead", map);

    }

    /**
     * The invite count is sent as text under "noInvited", for example 3 becomes "3".
     */
    @Override
    public void inviteToTeam(int noInvite, String teamType) {

        Map<String, String> map = new HashMap<>();
        map.put("noInvited", String.valueOf(noInvite));
        map.put("teamType", teamType);

        tagEvent("InviteToTeam", map);

    }

    /**
     * Acceptance is sent as "1" or "0" under "accept", in the event "TeamRequest".
     */
    @Override
    public void respondToTeamRequest(boolean isAccept) {

        Map<String, String> map = new HashMap<>();

        if(isAccept == true) {
            map.put("accept", "1");
        } else {
            map.put("accept", "0");
        }

        tagEvent("TeamRequest" , map);
    }

    /**
     * Logged as "CopyPIN" with no parameters apart from any company id.
     */
    @Override
    public void teamPinCopied() {

        tagEvent("CopyPIN");

    }

}
