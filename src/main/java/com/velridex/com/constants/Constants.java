package com.velridex.com.constants;

import java.util.HashMap;

/**
 * App-wide keys, values and enums shared by the screens, async tasks and data access code.
 */
public final class Constants {

    /** Headers for calls that want a JSON response: {@code Accept: application/json}. */
    public static final HashMap<String, String> ACCEPT_JSON_HEADER = acceptJsonHeader();

    /** Result-intent extra key naming the social connect tab to show after a team switch. */
    public static final String INVITE_TYPE_TO_SHOW = "INVITE_TYPE_TO_SHOW";
    /** Value of {@link #INVITE_TYPE_TO_SHOW}: show the invite tab for a newly created team. */
    public static final String INVITE_NEW_MEMBERS = "INVITE_NEW_MEMBERS";
    /** Value of {@link #INVITE_TYPE_TO_SHOW}: show the search tab after joining a team. */
    public static final String SEARCH = "SEARCH";

    /** Line break that replaces the escaped "\r" sequences the server sends in long texts. */
    public static final String JAVA_LINE_BREAK = "\n";

    private Constants() {
    }

    /**
     * Every caller shares this one map, so adding to it changes the headers of every call that
     * uses it.
     */
    private static HashMap<String, String> acceptJsonHeader() {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    /** Identifies each async task to its caller; its name also keys the API call throttle. */
    public enum AsyncTasks {
        /**
         * Names are throttle keys: renaming a constant changes its key.
         */
        AppVersionCheckAsyncTask,
        CampaignJoinTeamAsyncTask,
        ChallengeGetPendingResultsScreen,
        ChallengeGetResultScreenAsyncTask,
        CorporateChallengeGetPendingResultsAsyncTask,
        CorporateChallengeGetResultAsyncTask,
        CreateFriendChallengeAsyncTask,
        GetAppsAsyncTask,
        GetBarChartAsyncTask,
        GetBupaServicesAsyncTask,
        GetCampaignInfo,
        GetChallengeDetailsAsyncTask,
        GetEventFeedAsyncTask,
        GetEventFeedMoreAsyncTask,
        GetFriendChallengeTypes,
        GetFriendEventFeedAsyncTask,
        GetFriendEventFeedMoreAsyncTask,
        GetFriendProfileAsyncTask,
        GetFriendUserBadgesAsyncTask,
        GetFriendsLeaderBoardInfo,
        GetGoalBannerAsyncTask,
        GetGoalCategoryItemAsyncTask,
        GetMyChallenges,
        GetNotificationMessageCountAsyncTask,
        GetNotificationMessagesAsyncTask,
        GetUserBadgesAsyncTasks,
        GetUserGoalAsyncTask,
        GetUserProfileAsyncTask,
        GoalCompleteAsyncTask,
        MovesPassAuthCode,
        SendGCMRegistrationIdToBackendAsyncTask,
        SendMotivationAsyncTask,
        UpdateAccountAsyncTask,
        WelcomeBackAsyncTask
    }

    /** Whether a throttled API may be called: never called, called too recently, or due again. */
    public enum APIState {
        noInfo,
        notReady,
        ready
    }

    /** Period of the points chart and leaderboard. */
    public enum HistoryContext {
        WEEKLY,
        MONTHLY,
        ALLTIME
    }

    /** The {action} segment of api/activities/v5/{action}/{userKey}, sent as the name. */
    public enum EventFeedActions {
        /**
         * The names are sent as they stand, so they must match the path segment exactly, including
         * case.
         */
        home,
        friends,
        profile
    }

    /** Which cached feed rows to read; EventFeed matches on the name. */
    public enum EventFeedSelects {
        /**
         * Renaming a constant changes which rows it selects.
         */
        NoSelect,
        FriendOnly,
        Profile
    }

    /** Shared-preferences flag names guarding "load more" requests per feed list. */
    public enum EventFeedKey {
        /**
         * The names are preference keys: a renamed constant no longer reads the flag stored under
         * its old name.
         */
        HOMEEVENTFEEDCALL,
        PROFILEEVENTFEEDCALL,
        FRIENDPROFILEEVENTFEEDCALL,
        WELCOMEBACKFEED,
        SEARCH_FEED,
        MEMBER_FEED
    }

    /** How ConfigureGoalActivity was opened; passed by name in the "ConfigureGoalType" extra. */
    public enum ConfigureGoalType {
        /**
         * Sender and receiver convert by name, so renaming breaks intents built with the old name.
         */
        ADD_STANDARD,
        ADD_CUSTOM,
        EDIT_EXISTING
    }

    /** Content that MoreInfoActivity shows; passed by name in the "infoTypeId" extra. */
    public enum MoreInfoType {
        /**
         * Converted by name on both sides, like ConfigureGoalType.
         */
        TERMS,
        BUPA_SERVICE,
        NURSE_MORE_INFO,
        EAP_MORE_INFO,
        BOOST_COACH,
        BOOST_COACH_CHAT_WINDOW
    }
}
