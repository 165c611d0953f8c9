/*
 * Declares the event-reporting calls an analytics back end must accept, covering setup, teams,
 * goals, connections, badges, page views and sign-up funnel steps. Every method returns void, so
 * callers get no result or status back, and any failure handling is left to the implementation.
 * Analytics.getAnalytics returns an instance of it. The interface imposes no order of calls,
 * though initialiseAnalytics is the only method that is given the Application.
 */
package com.velridex.bupa.analytics;

import android.app.Application;

import java.util.List;

public interface IAnalytics {
    void initialiseAnalytics(Application application);

    void setCompanyKey(String key);

    void unfriending();

    /**
     * The team id is an int here, while leaveTeam, leaveTeamBtn and removeUser take it as a
     * String, so callers of those must convert it.
     */
    void inviteToTeam(int teamId, String inviteeId);

    void respondToTeamRequest(boolean accept);

    void teamJoined();

    void teamPinCopied();

    void switchTeam();

    void leaveTeam(String teamId, String friendId);

    void leaveTeamBtn(String teamId, String friendId);

    void removeUser(String teamId, String friendId);

    void pinFail();

    void createTeamScreen();

    void createTeamDetails(String name, String description);

    void joinOrCreateButtonPressed();

    void suggestedGoalSuggestions(int index);

    /**
     * The signature allows a null or empty list, and how either is reported is left to the
     * implementation.
     */
    void suggestedGoalTags(List<String> selectedTags);

    void suggestedGoalGoal(List<String> goals);

    void suggestedGoalSkip(String reason);

    void suggestedGoalGetStarted();

    /**
     * isPrivate is a boxed Boolean, unlike the primitive flags elsewhere, so null can be passed.
     */
    void goalPrivacy(Boolean isPrivate, int goalId, int categoryId);

    void visitedSettingsMySettingsPage();

    void visitedSettingsPersonalDataPage();

    void visitedSettingsSupportPage();

    void articleRead(String userId, String articleId);

    void FitnessAppConnect(boolean success, boolean firstTime, String app);

    void FitnessAppDisconnect(boolean googleFit, String name);

    void SocialAppConnect(String connection, boolean isConnected);

    void AddConnection(String connection);

    void ContactBookConnect(boolean isMessengerOpen);

    void SearchConnections(String search);

    void InviteSent(String userId, boolean isFriend);

    void ConnectRequest(boolean isAccepted);

    void VisitedFriendsProfile(String friendId);

    void LevelUp(String level);

    void BadgeUnlocked(String badge);

    void BadgeViewed(String badge);

    /**
     * Every date, duration and time value is passed as a String, so the caller sets its format.
     * launchChallenge is a boxed Boolean and may be null.
     */
    void ChallengeCreated(String name, String duration, String startDate, String endDate, String dateCreated, String startsIn, String timeRemaining, Boolean launchChallenge);

    void HomeTab();

    void FriendsTab();

    void ConnectTab();

    void ProfileTab();

    void LoginPage();

    void ChallengeNewPage();

    void ChallengeDetailsPage();

    void CorporateChallengeDetailsPage();

    void CorporateChallengeTeamDetailsPage();

    void CorporateChallengeChooseTeamPage();

    void GoalsEditPage();

    void GoalAddGoalPage();

    void GoalsChooseGoalPage();

    void GoalsChooseCategoryPage();

    void GoalWeeklyTargetPage();

    void GoalRemindDayPage();

    void FriendProfilePage();

    void SelfHelpMoreInfoPage();

    void LeaderboardViewAllPage();

    void BadgesViewAllPage();

    void BadgesViewDetailPage();

    void PopupBadgeUnlockPage();

    void PopupLevelUpPage();

    void PopupWelcomeBackPage();

    void Popup24HourInvitePage();

    void PopupChallengeEndPage();

    void PopupCorporateChallengeEndPage();

    void NotificationPage();

    void WelcomePage();

    void FtueConnectAppsPage();

    void SignUpFailure(String reason);

    void FaqPage();

    void AppDetailPage();

    void NotificationRead();

    void OurServicesPage();

    void ServiceCalled(String serviceId, boolean screenPop);

    void PrivacyPage();

    void TermsPage();

    void FTUE_Connect1(boolean allow);

    void FTUE_Connect2(String connection);

    void GetStartedPressedFunnel();

    void AccountCreatedFunnel(String method);

    void DetailsAddedSuccessAUFunnel();

    void DetailsAddedFailureAUFunnel(String reason);

    void VerifyEmailFunnel();

    void EnterPINFunnel(boolean success);

    void UpgradeAUFunnel();

    void setYearOfBirth(int yearOfBirth);

    void HealthInfo(String type);

    /**
     * Weight is a double but height below is an int, so a fractional height has to be rounded or
     * cut by the caller before it is reported.
     */
    void WeightChanged(double weight, boolean isMetric);

    void HeightChanged(int height, boolean isMetric);

    void GenderChanged(String gender, boolean enter);

    void SignInFailure();

    /**
     * Age and underEighteen are both supplied by the caller, and the interface does not derive one
     * from the other, so they can disagree.
     */
    void DOBChanged(int age, boolean underEighteen);

    void GoalCreated(String goalId, boolean addManually, String goalName);

    void GoalCompleted(String goalId, boolean fourWeeks, String goalName, String goalType, long goalDuration);

    /**
     * The count is passed as a String rather than a number.
     */
    void FriendCount(String count);

    void CorporateChallengeJoined(String challengeName, String teamName);

    void CorporateChallengeViewed();

    void FtueConnectFirstAppPage();

    void EnterPinPage();

    void FeedPostLiked(String feedPostId, String author, String mediaType);

    void NotificationTapped(String type);

    void NurseCalled(boolean fromMedical24);

    void onboardingLeaderboard();

    void onboardingGoals();

    void TeamOnboardingWelcome();

    void TeamOnboardingCreateTeam();

    void TeamOnboardingPrivacy();

    void TeamOnboardingComplete();
}
