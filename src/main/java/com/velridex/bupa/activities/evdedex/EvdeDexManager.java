/*
 * Opens a chat conversation inside this activity, either calling EvdeDex.initialize first or, when
 * the static flag says that already happened, going straight to the conversation fragment. The
 * conversation needs a JWT taken from the stored corporate identifier or, if that is empty, from
 * the locally stored user teams. An expired or unparsable token starts a REST fetch of user teams,
 * and the fragment is shown once a fresh token is picked from them. The SDK callback's
 * onTokenExpired uses the same refresh path to reconnect. A shared-preferences count of unread
 * coach messages is kept by static helpers and reset whenever the conversation is shown.
 */
package com.velridex.bupa.activities.evdedex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.bupa.boost.R;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.evdedex.api.EvdeDexCallback;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.sdk.LPConversationData;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.messaging.TaskType;
import com.evdedex.messaging.model.AgentData;
import com.evdedex.messaging.sdk.api.EvdeDex;
import com.evdedex.messaging.sdk.api.model.ConsumerProfile;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.UserTeam;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Activity that starts the EvdeDex SDK once per process and shows its conversation screen for a
 * signed-in user.
 */
public class EvdeDexManager extends BupaActivity {

    /**
     * The same brand and app IDs go to both initialize and registerLPPusher, so push registration
     * matches the initialized brand.
     */
    private static final String LIVE_PERSON_BRAND_ID = "YOUR_LIVE_PERSON_BRAND_ID";
    private static final String LIVE_PERSON_APP_ID = "YOUR_LIVE_PERSON_APP_ID";

    /**
     * Static, so it is shared by every instance in the process and survives this activity
     * finishing. It is set to true only after onInitSucceed has already started showing the
     * fragment. On failure it is reset so the next opening calls initialize again.
     */
    private static boolean EvdeDexInitCalled = false;
    /**
     * Picks what refreshEvdeDexJWT does with a new token: reconnect the SDK or show the
     * conversation.
     */
    final int RECONNECT_FLOW = 0;
    final int DISPLAY_FRAGMENT_FLOW = 1;

    public static boolean isEvdeDexInitCalled() {
        return EvdeDexInitCalled;
    }

    public static void setEvdeDexInitCalled(boolean evdeDexInitCalled) {
        EvdeDexInitCalled = evdeDexInitCalled;
    }

    /**
     * openEvdeDexWindow may finish later through the init callback or the REST refresh, so
     * setCallBack runs as soon as that work starts, not after the fragment appears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livecoach);
        final EvdeDexManager evdeDexActivity = this;
        final View contactUsButton = findViewById(R.id.close_btn);
        contactUsButton.setOnClickListener(view -> evdeDexActivity.finish());

        Analytics.getAnalytics().SelfHelpMoreInfoPage();

        openEvdeDexWindow();
        setCallBack();
    }

    private void openEvdeDexWindow() {
        if (!isEvdeDexInitCalled()) {
            initLP();
        } else {
            //open conversation fragment directly
            fetchAndDisplayConversationFragment();
        }
    }

    /**
     * Initialization completes asynchronously. On success it registers push with the registration
     * ID from MainActivity, shows the conversation and then marks init as done. On failure it
     * shows an error dialog and leaves the flag false.
     */
    private void initLP() {
        final EvdeDexManager activity = this;
        EvdeDex.initialize(this, new InitEvdeDexProperties(LIVE_PERSON_BRAND_ID, LIVE_PERSON_APP_ID, new InitEvdeDexCallBack() {
            @Override
            public void onInitSucceed() {
                //registers Livepr-son push notifications.
                EvdeDex.registerLPPusher(LIVE_PERSON_BRAND_ID, LIVE_PERSON_APP_ID, MainActivity.getRegistrationId(activity));
                fetchAndDisplayConversationFragment();
                setEvdeDexInitCalled(true);

            }

            @Override
            public void onInitFailed(Exception ex) {
                //log error on logcat
                setEvdeDexInitCalled(false);
                Timber.e("Live Person initialisation failed! Exception: " + ex.getMessage());
                //Display error dialog to user
                DialogHelper.showErrorDialog(activity, "An error has occurred!", "Please try again later!");
            }
        }));
    }

    /**
     * true adds one to the stored count and false resets it to zero. For example, a count of 2
     * becomes 3 after a true call, and then 0 after a false call.
     */
    public static void setBoostCoachMessageReceivedFlag(final Context c, boolean flag) {
        // update the number of unread coach messages
        if (flag) {
            //If user already has an unread message and a new one comes in just increment the number of unread messages list
            int numberOfUnreadmsgs = SharedPrefsManager.getIntValueOfKey(c, "NUMBER_OF_UNREAD_COACH_MSGS");
            SharedPrefsManager.saveKeyValuePairInt(c, "NUMBER_OF_UNREAD_COACH_MSGS", numberOfUnreadmsgs + 1);
        } else {

            SharedPrefsManager.saveKeyValuePairInt(c, "NUMBER_OF_UNREAD_COACH_MSGS", 0);

        }
    }

    /**
     * Only reports whether the stored count is above zero; the number itself comes from
     * getNumUnreadCoachMsgs.
     */
    public static boolean getBoostCoachMessageReceivedFlag(final Context c) {
        int numberOfUnreadmsgs = SharedPrefsManager.getIntValueOfKey(c, "NUMBER_OF_UNREAD_COACH_MSGS");
        return numberOfUnreadmsgs > 0;
    }

    public static int getNumUnreadCoachMsgs(Context c) {
        return SharedPrefsManager.getIntValueOfKey(c, "NUMBER_OF_UNREAD_COACH_MSGS");
    }

    /**
     * method uses the Corporate Identifier Singleton Object extracted from secure prefs as an indication that
     * the user is signed in. if the user is NOT signed in it does not do anything.
     */
    private void fetchAndDisplayConversationFragment() {

        // This check is required because getEvdeDexJWT and getJWTFromListOfUserTeams call get() on
        // the identifier without checking it. When it is absent, nothing is added to the
        // container.
        if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
            String evdeDexJWT = getEvdeDexJWT();
            try {
                // An empty token goes this way too. For "", split gives one part, so
                // isAccessTokenExpired returns true and a refresh is fetched.
                if (!isAccessTokenExpired(evdeDexJWT)) {
                    showEvdeDexFragment(evdeDexJWT);
                } else {

                    refreshEvdeDexJWT(DISPLAY_FRAGMENT_FLOW);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The SDK builds the fragment from the token. Only a non-null fragment is placed in the
     * container, resets the unread count and sends the user's names as the consumer profile. A
     * null fragment leaves the screen and the count unchanged.
     */
    private void showEvdeDexFragment(String evdeDexJWT) {

        // The user is read before the null check, but its names are only used once a fragment has
        // been committed.
        BupaUser bupaUser = T5DBHelper.getBupaUser(this);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        LPAuthenticationParams lpAuthenticationParams = new LPAuthenticationParams();

        // The JWT passed in is given to the SDK so the conversation opens as the signed-in user.
        lpAuthenticationParams.setHostAppJWT(evdeDexJWT);

        Fragment conversationFragment = EvdeDex.getConversationFragment(lpAuthenticationParams, new ConversationViewParams(false));

        if (conversationFragment != null) {
            // The fragment replaces whatever is in the container, so showing it twice keeps one
            // copy.
            transaction.replace(R.id.live_coach_container, conversationFragment, "HELLO");
            transaction.commit();

            //Clear not read message variable value, because this function called now, it mean that user already got all message.
            EvdeDexManager.setBoostCoachMessageReceivedFlag(this, false);

            // The profile is set after each commit, so the SDK receives the current first and last
            // name every time the conversation is shown.
            ConsumerProfile consumerProfile = new ConsumerProfile.Builder().setFirstName(bupaUser.getFirstName())
                    .setLastName(bupaUser.getLastName())
                    .build();

            EvdeDex.setUserProfile(consumerProfile);
        }
    }

    /**
     * The corporate identifier must be present. A null or empty stored token falls back to the
     * user teams, which can return an empty string.
     */
    private String getEvdeDexJWT() {
        //get JWT from cooperate identifier
        CorporateIdentifier corporateIdentifier = AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get();
        String accessToken = corporateIdentifier.getEvdeDexJWT();

        if (Strings.isNullOrEmpty(accessToken)) {
            //If cooperate Identifier accessToken is empty,  search through all the user teams and get one.
            accessToken = getJWTFromListOfUserTeams();
        }
        return accessToken;
    }

    /**
     * Expiry is read from the token's payload: the middle dot-separated part is Base64-decoded,
     * parsed as JSON, and its exp seconds are compared with the current time. Example: exp
     * 1000000000 becomes 1000000000000 ms, and any current time later than that returns true.
     */
    public Boolean isAccessTokenExpired(String jwtToken) throws UnsupportedEncodingException {

        // String.split drops trailing empty parts. So "a.b." yields two parts and counts as
        // expired, just as a token with no dots does.
        String[] split_string = jwtToken.split("\\.");
        // a token without header, body and signature is treated as expired
        if (split_string.length < 3) {
            return true;
        }
        String base64EncodedHeader = split_string[0];
        String base64EncodedBody = split_string[1];
        String base64EncodedSignature = split_string[2];

        try {
            byte[] data = Base64.decode(base64EncodedBody, Base64.DEFAULT);
            base64EncodedBody = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(base64EncodedBody);

            // getInt throws JSONException when exp is missing or not numeric, and the catch below
            // turns that into expired.
            int unitTime = json.getInt("exp");

            // "exp" is in seconds, Timestamp expects milliseconds
            Timestamp expiredToken = new Timestamp(unitTime * 1000L);

            Long nowMillis = new Long(System.currentTimeMillis());

            Timestamp timeStampyNow = new Timestamp(nowMillis);

            // after is strict, so a token whose expiry equals the current millisecond still counts
            // as valid.
            Boolean isExpired = timeStampyNow.after(expiredToken);

            return isExpired;

        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Reads teams from the local database and ignores those without trainer enabled. The first
     * enabled team with the identifier's company key returns at once. Otherwise the first enabled
     * team of another company is used. Example: A (other company, enabled) and B (same company,
     * enabled) gives B's token; A plus C (other company, disabled) gives A's.
     */
    private String getJWTFromListOfUserTeams() {
        //fetch user teams from db.
        List<UserTeam> userTeams = T5DBHelper.getUserTeams();
        List jwtTokens = new ArrayList<>();
        String companyKey = AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getCompanyKey();

        for (UserTeam userTeam : userTeams) {
            if (userTeam.getTrainerEnabled()) {

                if (Objects.equal(userTeam.getCompanyKey(), companyKey)) {
                    return userTeam.getEvdeDexJWTtoken();
                } else {
                    jwtTokens.add(userTeam);
                }

            }
        }

        //No team of the current company found: fall back to the first trainer enabled team.
        if (jwtTokens.size() > 0) {
            UserTeam user = (UserTeam) jwtTokens.get(0);
            return user.getEvdeDexJWTtoken();
        } else {
            Log.d("evdedex JWT token", "getJWTFromListOfUserTeams: no JWT found in collection!! something is wrong!! ");
        }
        // An empty string, not null, is returned, and both the isNullOrEmpty checks and the split
        // in isAccessTokenExpired accept it.
        return "";
    }

    /**
     * Team fetching runs on a new thread and the result is handled on the main thread, where
     * showing a fragment is allowed. onErrorReturn sits after doOnNext, so its null reaches only
     * the empty subscriber, never the team handling. The subscription is held in the base
     * activity's mCompositeSubscription.
     */
    public void refreshEvdeDexJWT(int flow) {

        final EvdeDexManager activity = this;
        //Always Trying to fetch the latest one from backend
        final Subscription subscription = AppSingleton.getInstance().restClient.getUserTeams(T5DBHelper.getBupaUser(this).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(list -> {
                    // This must come first, because getJWTFromListOfUserTeams reads teams back
                    // from the database, not from list.
                    T5DBHelper.insertOrReplaceUserTeams(list);
                    String jwtToken = getJWTFromListOfUserTeams();
                    if (!Strings.isNullOrEmpty(jwtToken)) {
                        // An empty token does nothing, and any flow other than the two constants
                        // leaves the fresh token unused.
                        if (flow == RECONNECT_FLOW)
                            EvdeDex.reconnect(jwtToken);
                        else if (flow == DISPLAY_FRAGMENT_FLOW)
                            showEvdeDexFragment(jwtToken);
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error refreshing User Teams");
                    return null;
                })
                .subscribe();
        this.mCompositeSubscription.add(subscription);
    }

    /**
     * Of all these overrides, only onTokenExpired, onError and onUserActionOnPreventedPermission
     * do anything; the rest are empty.
     */
    private void setCallBack() {

        EvdeDex.setCallback(new EvdeDexCallback() {
            @Override
            public void onAgentTyping(boolean b) {
            }

            @Override
            public void onUnauthenticatedUserExpired() {

            }

            @Override
            public void onAgentAvatarTapped(AgentData agentData) {

            }

            @Override
            public void onOfflineHoursChanges(boolean b) {

            }

            @Override
            public void onStructuredContentLinkClicked(String s) {

            }

            @Override
            public void onTokenExpired() {

                // The SDK is reconnected with a token chosen from freshly fetched teams; no new
                // fragment is shown on this path.
                refreshEvdeDexJWT(RECONNECT_FLOW);

            }

            @Override
            public void onCsatLaunched() {

            }

            @Override
            public void onConversationStarted() {

            }

            @Override
            public void onConversationMarkedAsNormal() {

            }

            @Override
            public void onConnectionChanged(boolean b) {


            }

            @Override
            public void onCsatSkipped() {

            }

            @Override
            public void onCsatSubmitted(String s) {

            }

            @Override
            public void onUserDeniedPermission(PermissionType permissionType, boolean b) {

            }

            @Override
            public void onUserActionOnPreventedPermission(PermissionType permissionType) {

                Toast.makeText(EvdeDexManager.this, "onUserActionOnPreventedPermission", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onConversationMarkedAsUrgent() {

            }

            @Override
            public void onConversationResolved() {

            }

            @Override
            public void onConversationResolved(CloseReason closeReason) {

            }

            @Override
            public void onAgentDetailsChanged(AgentData agentData) {

            }

            @Override
            public void onError(TaskType taskType, String s) {

                // The task type is put in both the log tag and the toast, so the failing SDK task
                // can be identified.
                Log.e("Live person error" + taskType.name(), "onError: ", null);

                Toast.makeText(EvdeDexManager.this, " problem " + taskType.name(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onConversationResolved(LPConversationData lpConversationData) {

            }

            @Override
            public void onCsatDismissed() {

            }

            @Override
            public void onConversationStarted(LPConversationData lpConversationData) {

            }
        });

    }

    /**
     * The action-bar home item finishes the activity like the close button; every other item goes
     * to BupaActivity.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
