/*
 * Declares the backend HTTP API as a Retrofit 1 interface. Each method maps one endpoint to its
 * HTTP verb, path, query parameters, headers and body, and returns an RxJava Observable that
 * yields the decoded reply. Instances come from RestUtils.createRestClient, whose request
 * interceptor fills each {companyKey} path segment from the stored corporate identifier and
 * appends the tracing query parameters, so no method here takes an argument for that placeholder.
 * Methods typed Observable<Response> hand back the raw reply for the caller to read; the others
 * rely on the adapter's converter to build the declared types.
 */
package com.velridex.bupa.restclient;

import com.velridex.bupa.EventsViewAllLikes;
import com.velridex.bupa.activities.authentication.SignupOrLoginChooserActivity;
import com.velridex.bupa.core.AppVersionCheckUpgradeResponse;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.CampaignChartResponse;
import com.velridex.bupa.core.CampaignLeaderboardFeed;
import com.velridex.bupa.core.CampaignTeamMembersLeaderboardFeed;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.core.FriendRequestUser;
import com.velridex.bupa.core.GoalBanner;
import com.velridex.bupa.core.SearchResult;
import com.velridex.bupa.core.SocialPhoneContact;
import com.velridex.bupa.core.TeamMember;
import com.velridex.bupa.core.challenge.ChallengeMembersLeaderboard;
import com.velridex.bupa.core.identity.IdentityCredentials;
import com.velridex.bupa.core.identity.IdentityResetDetails;
import com.velridex.bupa.core.personal_data.PersonalInfo;
import com.velridex.bupa.core.social_connect.invite.InviteUser;
import com.velridex.bupa.core.social_connect.invite.TeamInvite;
import com.velridex.bupa.models.CompanyFeatureInfo;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.models.PersonalGoalsInterest;
import com.velridex.bupa.models.PersonaliseGoalsTarget;
import com.velridex.bupa.models.ReferralDetails;
import com.velridex.bupa.models.team.NewTeam;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;
import com.velridex.com.gdao.CampaignTeams;
import com.velridex.com.gdao.CustomGoalCategory;
import com.velridex.com.gdao.Goal;
import com.velridex.com.gdao.GoalCategory;
import com.velridex.com.gdao.LevelWpRules;
import com.velridex.com.gdao.NotificationsCounts;
import com.velridex.com.gdao.PersonalStats;
import com.velridex.com.gdao.PhonebookContact;
import com.velridex.com.gdao.SocialContacts;
import com.velridex.com.gdao.ThirdPartyApp;
import com.velridex.com.gdao.UserGoalArchive;
import com.velridex.com.gdao.UserGoalEventArchive;
import com.velridex.com.gdao.UserTeam;
import com.velridex.com.gdao.WhatsNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * A call here only builds an Observable; with Retrofit 1's Rx support the request is sent when
 * that Observable is subscribed, and it is sent again on each further subscription.
 */
public interface IRestClient {

    /**
     * Here the company segment is the {ck} placeholder, filled from the companyKey argument, so
     * the caller chooses the company instead of the interceptor taking it from the stored
     * identifier.
     */
    @GET("/{ck}/api/company/detailsForUser")
    Observable<CorporateIdentifier> authenticateCorporateIdentity(@Path("ck") String companyKey, @Query("userKey") String userKey);

    /**
     * The path has no company segment; the authKey path value alone selects the company.
     */
    @GET("/api/company/lookup/{authKey}")
    Observable<CorporateIdentifier> authenticateCorporateIdentityWithKey(@Path("authKey") String authKey);

    /**
     * Each map entry becomes one query parameter, and encodeValues = true lets Retrofit
     * percent-encode the values, unlike the tracing parameters, which the interceptor adds already
     * escaped.
     */
    @GET("/api/AppVersionCheck/checkMyVersion")
    Observable<AppVersionCheckUpgradeResponse> checkAppVersion(@QueryMap(encodeValues = true) Map<String, String> appVersion);

    /**
     * Takes no arguments because the {companyKey} segment is filled by the interceptor, so the
     * reply depends on whichever corporate identifier is stored when the request is sent.
     */
    @GET("/{companyKey}/api/company/CheckForWarning")
    Observable<SignupOrLoginChooserActivity.CompanyWarning> checkforWarnings();

    /**
     * The credentials object is serialized by the adapter's converter as the request body.
     */
    @POST("/{companyKey}/api/v1/identity/CreateNewAccount")
    Observable<BupaUser> identityCreateNewAccount(@Body IdentityCredentials credentials);

    /**
     * Sends the same credentials body as identityCreateNewAccount, plus the userKey as a query
     * parameter.
     */
    @POST("/{companyKey}/api/v1/identity/CreateBupaIdentityAndLinkToBoostAccount")
    Observable<BupaUser> identityForceCreateNewAccount(@Query("userKey") String userKey, @Body IdentityCredentials credentials);

    @POST("/{companyKey}/api/v1/identity/SignIn")
    Observable<BupaUser> identitySignIn(@Body IdentityCredentials credentials);

    @POST("/{companyKey}/api/v1/identity/resetPasswordnew")
    Observable<Response> resetPasswordUser(@Body IdentityResetDetails resetDetails);

    @GET("/{companyKey}/api/company/CheckTeam")
    Observable<Response> checkNewTeamDetails(@Query("teamName") String teamName, @Query("teamPin") String teamPin);

    /**
     * Sends eight query parameters, an Authorization header supplied by the caller and a raw
     * String body; the boolean switchSocial is written into the query as "true" or "false".
     */
    @POST("/{companyKey}/api/v1/identity/LinkIdentityToSocialProviderSwitchConfirm")
    Observable<BupaUser> switchUserAccount(@Query("userKey") String userKey,
                                           @Query("provider") String provider,
                                           @Query("id") String id,
                                           @Query("switchsocial") boolean switchSocial,
                                           @Query("firstName") String firstName,
                                           @Query("lastName") String lastName,
                                           @Query("credentials") String credentials,
                                           @Query("ua") String ua,
                                           @Header("Authorization") String authorization,
                                           @Body String jsonParameters);

    @GET("/{companyKey}/activities/v1/LikedUsers")
    Observable<List<EventsViewAllLikes.UserThatLikedPost>> getAllUsersWhoLikedPost(@Query("userKey") String userKey, @Query("eventId") String eventId);

    /**
     * The authorization code travels as the "code" query parameter, and the reply body is decoded
     * as a String.
     */
    @GET("/{companyKey}/ThirdPartyAuthorization/GoogleFitUserKeyCallback")
    Observable<String> setGoogleFitConnectedWithAuthCode(@Query("userKey") String userKey, @Query("code") String code);

    @GET("/{companyKey}/ThirdPartyAuthorization/SetVersion")
    Observable<Response> setVersion(@Query("userKey") String userKey);

    /**
     * The fixed flags written into the path go with every call; Retrofit appends userKey and the
     * interceptor's tracing parameters after them.
     */
    @GET("/{companyKey}/ThirdPartyGetAppDetails/GetAppDetails?retinaDisplay=0&HKAvailable=0&isAndroidDevice=1&platform=Android")
    Observable<List<ThirdPartyApp>> getAppDetails(@Query("userKey") String userKey);

    @GET("/{companyKey}/ThirdPartyGetAppDetails/SetSelectedStepsProvider")
    Observable<Response> setSelectedStepsProvider(@Query("userKey") String userKey, @Query("appId") Integer appId);

    /**
     * Query names are sent exactly as written, so "UserKey" and "ApplicationID" here differ in
     * case from the names other calls use; renaming them changes the request.
     */
    @GET("/{companyKey}/ThirdPartyGetAppDetails/SetThirdPartySleepProperty")
    Observable<Response> setThirdPartySleepProperty(@Query("UserKey") String userKey, @Query("ApplicationID") int applicationId, @Query("sleepPrivate") boolean sleepPrivate);

    /**
     * The caller supplies the Authorization header itself, and the reply body is decoded as a
     * String.
     */
    @GET("/{companyKey}/UserSession/validateAccess")
    Observable<String> refreshJWTToken(@Query("UserKey") String userKey, @Header("Authorization") String authorizationHeader);

    @GET("/{companyKey}/User/UpdateContactConsent")
    Observable<Response> setUserContactConsent(@Query("userKey") String userKey, @Query("contact") boolean optInOutBool);

    @GET("/{companyKey}/api/v1/notifications/Counts")
    Observable<NotificationsCounts> getNotificationsCounts(@Query("userKey") String userKey);

    @GET("/{companyKey}/api/v1/notifications/WhatsNew")
    Observable<List<WhatsNew>> getWhatsNewFeed(@Query("userKey") String userKey);

    @GET("/{companyKey}/api/v1/pushnotifications/LogPushNotificationAction")
    Observable<Response> logPushNotificationAction(@Query("userKey") String userKey, @Query("pushNotificationID") int pushNotificationID, @Query("actionID") int actionID);

    @GET("/{companyKey}/api/leaderboard/v3")
    Observable<List<BupaLeaderboardFeed>> getFriendsLeaderboard(@Query("userKey") String userKey);

    /**
     * Mixes path and query values: campaignTeamId and userKey fill the path, while fromPosition
     * and count page the list, for example fromPosition=0&count=20.
     */
    @GET("/{companyKey}/api/campaignTeam/{campaignTeamId}/user/{userKey}/members")
    Observable<List<CampaignTeamMemberLeaderboard>> getCorporateChallengeTeamMembers(@Path("campaignTeamId") int campaignTeamId, @Path("userKey") String userKey,
                                                                                     @Query("fromPosition") int position, @Query("count") int count);

    /**
     * The argument named campaignTeamId fills the {campaignID} path segment, as it does in the
     * three campaign calls below.
     */
    @GET("/{companyKey}/api/campaigns/{campaignID}/teams")
    Observable<List<CampaignTeams>> getCorporateChallengeTeamsToJoin(@Path("campaignID") int campaignTeamId);

    @GET("/{companyKey}/api/campaign/{campaignID}/user/{userKey}/MyteamLeaderboard")
    Observable<CampaignTeamMembersLeaderboardFeed> getCorporateChallengeMembers(@Path("campaignID") int campaignTeamId, @Path("userKey") String userKey,
                                                                                @Query("fromPosition") int position, @Query("count") int count);

    @GET("/{companyKey}/api/campaign/{campaignID}/user/{userKey}/topTeamsLeaderboard")
    Observable<CampaignLeaderboardFeed> getCorporateChallengeTopTeams(@Path("campaignID") int campaignTeamId, @Path("userKey") String userKey);

    @GET("/{companyKey}/api/campaign/{campaignID}/user/{userKey}/chart")
    Observable<CampaignChartResponse> getCorporateChallengeChart(@Path("campaignID") int campaignTeamId, @Path("userKey") String userKey);

    /**
     * Pages by fromPosition and count like the campaign leaderboards; the long challengeId is sent
     * as a query parameter, not as part of the path.
     */
    @GET("/{companyKey}/api/challenges/GetChallengeLeaderboard")
    Observable<ChallengeMembersLeaderboard> getGroupChallengeLeaderboard(@Query("userKey") String userKey, @Query("challengeId") long challengeId,
                                                                         @Query("fromPosition") int position, @Query("count") int count);

    /**
     * The deletion goes over GET, with the goal id sent as the "id" query parameter and userKey
     * placed in the path.
     */
    @GET("/{companyKey}/api/goals/delete/{userKey}")
    Observable<Response> deleteUserGoal(@Path("userKey") String userKey, @Query("id") Integer goalId);

    @GET("/{companyKey}/api/v1/personalStats")
    Observable<List<PersonalStats>> getPersonalStats(@Query("userKey") String userKey);

    @GET("/{companyKey}/api/level/getlevelpoints")
    Observable<List<LevelWpRules>> getLevelWpRules();

    @GET("/{companyKey}/api/v1/personalInfo")
    Observable<PersonalInfo> getPersonalInfo(@Query("userKey") String userKey);

    /**
     * Same path as getPersonalInfo; only the verb separates writing the serialized PersonalInfo
     * body from reading it.
     */
    @POST("/{companyKey}/api/v1/personalInfo")
    Observable<Response> postPersonalInfo(@Query("userKey") String userKey, @Body PersonalInfo personalInfo);

    @POST("/{companyKey}/api/v1/identity/LinkIdentityToSocialProvider")
    Observable<BupaUser> loginViaSocialProvider(@Query("userKey") String userKey,
                                                @Query("provider") String provider,
                                                @Query("firstName") String firstName,
                                                @Query("lastName") String lastName,
                                                @Query("id") String id,
                                                @Query("credentials") String credentials,
                                                @Query("ua") String ua,
                                                @Body String jsonParameters);
    @POST("/{companyKey}/api/v1/identity/resetPasswordEmail")
    Observable<Response> postUserEmail(@Body IdentityResetDetails resetDetails);

    @GET("/{companyKey}/api/friends/AddRequest")
    Observable<Response> addFriendRequest(@Query("userKey") String userKey, @Query("userId") int userId);

    @GET("/{companyKey}/api/poi/Unfollow")
    Observable<Response> unfollowPOI(@Query("userKey") String userKey, @Query("poiUserId") int poiUserId);

    @GET("/{companyKey}/api/friends/Confirm")
    Observable<Response> confirmFriendRequest(@Query("userKey") String userKey, @Query("userId") int userId);

    /**
     * This call sends "userID", while the other friend calls send "userId"; the name is sent as
     * written.
     */
    @GET("/{companyKey}/api/friends/Ignore")
    Observable<Response> ignoreFriendRequest(@Query("userKey") String userKey, @Query("userID") int userId);

    @GET("/{companyKey}/api/friends/Unfriend")
    Observable<Response> unfriend(@Query("userKey") String userKey, @Query("userId") int userId);

    @GET("/{companyKey}/api/company/LeaveTeam")
    Observable<Response> leaveTeam(@Query("userKey") String userKey);

    @GET("/{companyKey}/api/company/RemoveMemberFromTeam")
    Observable<Response> removeMemberFomTeam(@Query("userKey") String userKey, @Query("memberID") Integer memberID);

    /**
     * Hits the same JoinTeam endpoint as joinTeam below, and differs only by adding the inviteID
     * query parameter.
     */
    @GET("/{companyKey}/api/company/JoinTeam")
    Observable<List<UserTeam>> confirmTeamInvite(@Query("userKey") String userKey, @Query("teamPin") String teamPin, @Query("inviteID") int inviteId);

    @GET("/{companyKey}/api/company/SwitchTeam")
    Observable<Response> switchTeam(@Query("userKey") String userKey, @Query("toTeamID") Integer toTeamID);

    @GET("/{companyKey}/api/company/JoinTeam")
    Observable<List<UserTeam>> joinTeam(@Query("userKey") String userKey, @Query("teamPin") String teamPin);

    @GET("/{companyKey}/api/company/RejectTeamInvite")
    Observable<Response> rejectTeamInvite(@Query("userKey") String userKey, @Query("inviteID") int inviteID);

    @POST("/{companyKey}/api/company/CreateTeam")
    Observable<List<UserTeam>> createTeam(@Body NewTeam newTeam);

    /**
     * Paged by position and count, with searchTerm narrowing the users returned.
     */
    @GET("/{companyKey}/api/company/InviteSearch")
    Observable<List<InviteUser>> getUsersToInvite(@Query("userKey") String userKey, @Query("position") int position, @Query("count") int count, @Query("searchTerm") String searchTerm);

    @GET("/{companyKey}/api/company/GetFriendsForInvite")
    Observable<List<InviteUser>> getFriendsToInvite(@Query("userKey") String userKey);

    @GET("/{companyKey}/api/company/AddUserTeamInvite")
    Observable<Response> addUserTeamInvite(@Query("userKey") String userKey, @Query("toUserIdString") String toUserIdString);

    /**
     * The list of user ids is serialized as the request body, while challengeID goes in the query.
     */
    @POST("/{companyKey}/api/challenges/AddUsers")
    Observable<Response> inviteChallengeUsers(@Query("userKey") String userKey, @Query("challengeID") int challengeID, @Body ArrayList<Integer> userIds);

    @GET("/{companyKey}/api/challenges/LeaveChallenge")
    Observable<Response> leaveChallenge(@Query("userKey") String userKey, @Query("challengeID") int challengeID);

    @GET("/{companyKey}/api/company/GetTeamInvites")
    Observable<List<TeamInvite>> getTeamInvites(@Query("userKey") String userKey);

    @GET("/{companyKey}/api/company/GetAllTeamMembers")
    Observable<List<TeamMember>> getAllTeamMembers(@Query("userKey") String userKey, @Query("position") int position, @Query("count") int count);

    @GET("/{companyKey}/api/company/UsersTeams")
    Observable<List<UserTeam>> getUserTeams(@Query("userKey") String userKey);

    /**
     * The Java names currentPage and resultsPerPage are sent under the query names "position" and
     * "count".
     */
    @GET("/{companyKey}/api/friends/v2/SearchUsers2")
    Observable<SearchResult> searchUsers(@Query("userKey") String userKey, @Query("searchTerm") String searchTerm, @Query("position") int currentPage, @Query("count") int resultsPerPage);

    @GET("/{companyKey}/api/friends/v2/Requests")
    Observable<List<FriendRequestUser>> getPendingFriendRequests(@Query("userKey") String userKey);

    /**
     * The reply is decoded straight into an int array rather than a list of objects.
     */
    @GET("/{companyKey}/api/friends/v2/Pending")
    Observable<int[]> getPendingFriends(@Query("userKey") String userKey);

    /**
     * The fixed query "id=all" is part of the path, so this call takes no arguments.
     */
    @GET("/{companyKey}/api/GoalCategories?id=all")
    Observable<List<Goal>> getCachedAllGoals();

    @GET("/{companyKey}/api/V2/GoalCategories")
    Observable<List<GoalCategory>> getCachedGoalCategories();

    @GET("/{companyKey}/api/goals/categories/custom")
    Observable<List<CustomGoalCategory>> getCachedCustomGoalCatogries();

    @GET("/{companyKey}/api/goals/weekGoals/{userKey}")
    Observable<List<UserGoalArchive>> getLastWeekGoals(@Path("userKey") String userKey);

    @GET("/{companyKey}/api/goals/weekEvents/{userKey}")
    Observable<List<UserGoalEventArchive>> getLastWeekGoalEvents(@Path("userKey") String userKey);

    @GET("/{companyKey}/api/personalisedgoals/GetUserTargetsWithGoals/{userKey}")
    Observable<ArrayList<PersonaliseGoalsTarget>> getTargetsWithSuggestedGoals(@Path("userKey") String userKey);

    /**
     * The int arguments are always sent, but a null campaignID drops that query parameter from the
     * request.
     */
    @GET("/{companyKey}/api/referral/GetAppReferralEmail")
    Observable<EmailInviteMessage> getEmailInvite(@Query("userKey") String userKey, @Query("callReference") int callReference, @Query("campaignID") Integer campaignID);

    @GET("/{companyKey}/api/referral/LogReferralEmailSent")
    Observable<Response> logReferralEmailSent(@Query("userKey") String userKey, @Query("callReference") int callReference, @Query("campaignID") Integer campaignID, @Query("resultCode") int androidResultCode);

    @GET("/{companyKey}/api/referral/GetAppReferralDetails")
    Observable<ReferralDetails> getReferralDetails(@Query("userKey") String userKey, @Query("referralAppId") int appReferralId);

    @GET("/{companyKey}/api/referral/LogAppReferralSent")
    Observable<Response> setAppReferralSent(@Query("userKey") String userKey, @Query("referralAppId") int appReferralId, @Query("AppResultCodeID") int resultCodeId);

    /**
     * The list of interest ids becomes the request body; setPersonaliseGoalsTargets below follows
     * the same shape for target ids.
     */
    @POST("/{companyKey}/api/personalisedgoals/SetUserInterests/{userKey}")
    Observable<Response> setPersonaliseGoalsInterests(@Path("userKey") String userKey, @Body List<Integer> interestIds);

    @POST("/{companyKey}/api/personalisedgoals/SetUserTargets/{userKey}")
    Observable<Response> setPersonaliseGoalsTargets(@Path("userKey") String userKey, @Body List<Integer> targetIds);

    @GET("/{companyKey}/api/personalisedgoals/GetInterests/{userKey}")
    Observable<List<PersonalGoalsInterest>> getPersonaliseGoalsInterests(@Path("userKey") String userKey);

    @GET("/{companyKey}/api/personalisedgoals/GetTargets/{userKey}")
    Observable<List<PersonaliseGoalsTarget>> getPersonaliseGoalsTargets(@Path("userKey") String userKey);

    @GET("/{companyKey}/api/companyfeatureinfo/GetCompanyFeatureInfo")
    Observable<CompanyFeatureInfo> getBoostCoachMoreInfo(@Query("featureId") int featureId);

    @GET("/{companyKey}/api/friends/ContactsLookup")
    Observable<List<PhonebookContact>> getPhoneBookContactsOnBoost(@Query("userKey") String userKey);

    @GET("/{companyKey}/api/friends/GetSocialProviderContacts")
    Observable<List<SocialContacts>> getSocialProviderContacts(@Query("userKey") String userKey, @Query("authToken") String authToken, @Query("providerId") int providerId);

    /**
     * The contacts list is serialized as the body of the POST.
     */
    @POST("/{companyKey}/api/friends/ContactsUpdate")
    Observable<Response> postPhoneBookContactsEmail(@Query("userKey") String userKey, @Body List<SocialPhoneContact> socialPhoneContacts);

    /**
     * The String body is handed to the converter as it is given, with userKey in the query.
     */
    @POST("/{companyKey}/api/goals/OnboardingCompleted")
    Observable<GoalBanner> postFakeGoalComplete(@Query("userKey") String userKey, @Body String body);

    /**
     * The element type is Object, so callers must check what the converter built for each entry.
     */
    @GET("/{companyKey}/api/goals/categories/popular")
    Observable<List<Object>> getPopularGoals();
}
