/*
 * Builds the Connect tab: a list of third-party apps whose header holds the steps-provider row,
 * the live-coach panel, the nurse and EAP contact panels and the health-tool links. The list is
 * first filled from the local database in onCreateView. It is then refreshed whenever onResume or
 * onActivityResult starts a GetAppsAsyncTask, whose array result comes back through
 * handleAsyncTaskResults into setAppList and setUpConnectedStepsApp. Flags on the stored corporate
 * identifier decide which contact panels show, and a shared-preferences listener keeps the unread
 * coach-message badge current. Activities started with request codes 1000 (app details) and 22
 * (coach info or chat) report back to onActivityResult, and mCompositeSubscription, handed to
 * dialogs, is released in onDestroy.
 */
package com.velridex.bupa.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.velridex.bupa.AppDetailsActivity;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.MoreInfoActivity;
import com.velridex.bupa.SelfHelpWVActivity;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.BupaAsyncTask;
import com.velridex.bupa.asyncTasks.GetAppsAsyncTask;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.utility.ConnectionCheck;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.dialog.SleepPrivacyDialog;
import com.velridex.bupa.views.dialog.StepProviderChangeDialog;
import com.velridex.bupa.views.dialog.StepProviderSelectedDialog;
import com.velridex.bupa.views.listadapter.MyAppsFeedListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ThirdPartyApp;
import com.velridex.com.gdao.UserTeam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public final class ConnectFragment extends BupaFragment {

    /**
     * Backing data for the list rows in display order; the item click handler indexes it with the
     * row position minus the header, so it must stay in step with the adapter contents.
     */
    private final List<ThirdPartyApp> mListOfThirdPartyApps = new ArrayList<>();
    /**
     * Latest apps fetch started by onResume or resetAPICache; set back to null once its result is
     * handled.
     */
    private BupaAsyncTask mGetAppsAsyncTask = null;
    private MyAppsFeedListAdapter mMyAppsFeedListAdapter;
    private ListView mListView;
    /**
     * When set, the next async result of any type clears it and scrolls the list to its first app
     * row.
     */
    private boolean scrollToApps = false;
    /**
     * Id of the steps provider last seen by checkIfConnectedAppHasChanged; -1 means none seen yet,
     * which suppresses the provider-changed dialog on the first sighting.
     */
    private long mConnectedAppId = -1;
    private ProgressBar mListViewProgressBar;
    private View mBoostCoachPrompt;
    /**
     * Live-coach panel from the header; stays null until handleLiveCoachingPanelVisibility runs in
     * onCreateView.
     */
    private RelativeLayout evdeDexLayout;
    private View mSelfHelpView, mHealthInformation, mHealthTools;
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so a
     * listener held nowhere else could be collected and stop receiving changes; the same instance
     * is also needed to unregister in onDestroyView.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Passed to the step-provider and sleep-privacy dialogs so their subscriptions can be
     * cancelled together in onDestroy.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onDestroy() {
        // Cancels every subscription added by the dialogs before the fragment is torn down.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ConnectionCheck.addNoConnectionView(getActivity());
        final View itemView = inflater.inflate(R.layout.fragment_connect, container, false);
        mListView = (ListView) itemView.findViewById(R.id.myAppsListView);
        // Inflated with the list as parent for layout params but not attached; addHeaderView below
        // attaches it, so the header scrolls with the apps.
        final View headerView = inflater.inflate(R.layout.fragment_connect_header_new, mListView, false);

        mListViewProgressBar = (ProgressBar) headerView.findViewById(R.id.myAppsProgressBar);
        mBoostCoachPrompt = headerView.findViewById(R.id.boost_coach_prompt);
        mHealthInformation = headerView.findViewById(R.id.healthInformation);
        mHealthTools = headerView.findViewById(R.id.healthTools);
        mSelfHelpView = headerView.findViewById(R.id.self_help_layout);

        // Added as non-selectable, so taps on the header produce no item clicks, but it still
        // takes adapter position 0.
        mListView.addHeaderView(headerView, null, false);

        final View footerView = inflater.inflate(R.layout.shadow, mListView, false);

        // The footer is also non-selectable, so only app rows reach the click listener.
        mListView.addFooterView(footerView, null, false);
        mMyAppsFeedListAdapter = new MyAppsFeedListAdapter((BupaActivity) getActivity(), mListOfThirdPartyApps);
        mListView.setAdapter(mMyAppsFeedListAdapter);

        // Position counts the header, so row 1 maps to index 0 of mListOfThirdPartyApps. The app
        // is re-read from the database by id before being parcelled, and request code 1000 makes
        // onActivityResult reload the list and check for a sleep provider.
        mListView.setOnItemClickListener((adapterView, view, position, id) -> {
            final Intent intent = new Intent(getActivity(), AppDetailsActivity.class);
            final Bundle extras = new Bundle();
            extras.putParcelable(ThirdPartyApp.PARCELABLE_ID, T5DBHelper.getThirdPartyApp(mListOfThirdPartyApps.get(position - 1).getId().intValue()));
            extras.putBoolean("onboarding", false);
            intent.putExtras(extras);
            startActivityForResult(intent, 1000);
        });

        // Shows the apps stored in the local database straight away and hides the progress bar,
        // before onResume starts a network refresh.
        setAppList(T5DBHelper.getThirdPartyApps());

        // Link codes 3 and 4 select the health information and health tools pages in
        // SelfHelpWVActivity; no custom URL is sent.
        mHealthInformation.setOnClickListener(v -> startHealthToolsWebView(3, null));
        mHealthTools.setOnClickListener(v -> startHealthToolsWebView(4, null));

        // Runs after the header exists so evdeDexLayout can be found; super.onCreateView is called
        // only for its side effects, and the inflated view is what is returned.
        handleLiveCoachingPanelVisibility(headerView);
        super.onCreateView(inflater, container, savedInstanceState);
        return itemView;
    }

    private void handleLiveCoachingPanelVisibility(final View headerView) {
        evdeDexLayout = (RelativeLayout) headerView.findViewById(R.id.live_person_layout);

        // The panel and its unread-message listener are set up only when some user team has a
        // trainer enabled; otherwise the panel is removed from the layout with GONE.
        if (liveCoachEnabled()) {
            enableLiveCoachingPanel(headerView);
            // When the activity was launched from a coaching push, the chat opens straight away.
            if (ApplicationOpenedFromLPPushNotification()) {
                openEvdedexWindow(getContext());
            }
        } else {
            evdeDexLayout.setVisibility(View.GONE);
        }
    }

    private boolean ApplicationOpenedFromLPPushNotification() {
        // Requires the host to be MainActivity; the cast throws otherwise.
        final MainActivity mainActivity = (MainActivity) getActivity();
        final boolean openedViaLPPush = mainActivity.isAppOpenedViaLPPush();
        // The flag is cleared after reading, so a later view recreation does not reopen the chat
        // for the same push.
        mainActivity.setAppOpenedViaLPPush(false);//Reset
        return openedViaLPPush;
    }

    /**
     * Scans the locally stored teams and stops at the first one with a trainer enabled; with no
     * teams the result is false.
     */
    public static boolean liveCoachEnabled() {
        Boolean isTrainer = false;
        final List<UserTeam> userTeamList = T5DBHelper.getUserTeams();
        for (final UserTeam userTeam : userTeamList) {
            if (userTeam.getTrainerEnabled()) {
                isTrainer = true;
                break;
            }
        }
        return isTrainer;
    }

    /**
     * Called from onResume with the fragment's root view, so panel state follows the stored
     * corporate identifier each time the tab resumes. Without an identifier, visibility and texts
     * stay as the layout defines them and only the click listeners below are set.
     */
    private void handlePractitionerContactVisibility(final View view) {

        final View nurseContainer = view.findViewById(R.id.speak_directly_to_nurse);
        final View eapContainer = view.findViewById(R.id.speak_to_eap_container);
        final View callNurseButton = view.findViewById(R.id.nurse_call_button);
        final View eapButton = view.findViewById(R.id.eap_call_button);
        final TextView actionTV = (TextView) view.findViewById(R.id.eap_action_tv);
        final Button moreInfoButtonNurse = (Button) view.findViewById(R.id.nurse_more_info_button);
        final Button moreInfoButtonEap = (Button) view.findViewById(R.id.eap_more_info_button);
        final TextView eapTitle = (TextView) view.findViewById(R.id.eap_title);
        final TextView eapDescription = (TextView) view.findViewById(R.id.eap_description_tv);
        final TextView eapAltText = (TextView) view.findViewById(R.id.eap_alternate_text);
        if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
            final CorporateIdentifier corporateIdentifier = (CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get();
            nurseContainer.setVisibility(corporateIdentifier.getCallNurseEnabled() ? View.VISIBLE : View.GONE);
            eapContainer.setVisibility(corporateIdentifier.getEapEnabled() ? View.VISIBLE : View.GONE);

            // A phone number takes priority over an EAP URL; if both are empty, the EAP texts and
            // action label stay unchanged.
            if (!Strings.isNullOrEmpty(corporateIdentifier.getEapPhoneNumber())) {
                actionTV.setText(R.string.call_now);
                actionTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
                eapButton.setOnClickListener(v -> DeviceHelper.doPhoneNurseCall(getActivity(), corporateIdentifier.getEapPhoneNumber(), 1));
                // Whitespace is removed before comparing, so spaced and unspaced forms of the
                // fixed number both select the standard EAP texts with the more-info button; any
                // other number gets the custom-number texts.
                String eapNoWhiteSpace = corporateIdentifier.getEapPhoneNumber().replaceAll("\\s", "");
                if (eapNoWhiteSpace.equals("01632960001")) {
                    eapTitle.setText(R.string.speak_to_an_eap_representative);
                    eapDescription.setText(R.string.eap_description);
                    eapAltText.setText(R.string.alternatively_you_can_visit_bupa_co_uk_eaponline);
                    moreInfoButtonEap.setVisibility(View.VISIBLE);
                } else {
                    eapTitle.setText(R.string.eap_custom_number_title);
                    eapDescription.setText(R.string.eap_custom_number_description);
                    eapAltText.setText(R.string.eap_custom_number_description_alt);
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    moreInfoButtonEap.setVisibility(View.INVISIBLE);
                }
            } else if (!Strings.isNullOrEmpty(corporateIdentifier.getEapURL())) {
                actionTV.setText(R.string.go_to_eap);
                actionTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Link code 5 together with the identifier's URL opens the EAP site in
                // SelfHelpWVActivity.
                eapButton.setOnClickListener(v -> startHealthToolsWebView(5, corporateIdentifier.getEapURL()));
                eapTitle.setText(R.string.eap_custom_url_title);
                eapDescription.setText(R.string.eap_custom_url_description);
                eapAltText.setText(R.string.eap_custom_url_description_alt);
                moreInfoButtonEap.setVisibility(View.INVISIBLE);
            }

            mHealthInformation.setVisibility(corporateIdentifier.isHealthToolsEnabled() ? View.VISIBLE : View.GONE);
            mHealthTools.setVisibility(corporateIdentifier.isHealthToolsEnabled() ? View.VISIBLE : View.GONE);

            // The self-help section shows if any one of the three services is on; for example,
            // nurse off, EAP off and health tools on still shows it.
            if (corporateIdentifier.getCallNurseEnabled() || corporateIdentifier.getEapEnabled() || corporateIdentifier.isHealthToolsEnabled()) {
                mSelfHelpView.setVisibility(View.VISIBLE);
            } else {
                mSelfHelpView.setVisibility(View.GONE);
            }
        }

        // The nurse call uses a fixed number with type 0, while EAP calls pass type 1.
        callNurseButton.setOnClickListener(v -> DeviceHelper.doPhoneNurseCall(getActivity(), "01632960002", 0));

        // This listener replaces any set on eapButton above and re-reads the identifier when
        // tapped, using the same phone-before-URL order.
        eapButton.setOnClickListener(v -> {
            if (AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent()) {
                final CorporateIdentifier corporateIdentifier = (CorporateIdentifier) AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get();
                if (!Strings.isNullOrEmpty(corporateIdentifier.getEapPhoneNumber())) {
                    DeviceHelper.doPhoneNurseCall(getActivity(), corporateIdentifier.getEapPhoneNumber(), 1);
                } else if (!Strings.isNullOrEmpty(corporateIdentifier.getEapURL())) {
                    startHealthToolsWebView(5, corporateIdentifier.getEapURL());
                }
            }
        });

        setMoreInfoClickListener(moreInfoButtonNurse, Constants.MoreInfoType.NURSE_MORE_INFO);
        setMoreInfoClickListener(moreInfoButtonEap, Constants.MoreInfoType.EAP_MORE_INFO);
    }

    /**
     * The more-info type travels as its enum name under infoTypeId for MoreInfoActivity to read.
     */
    private void setMoreInfoClickListener(final Button button, final Constants.MoreInfoType moreInfoType) {
        button.setOnClickListener(v -> {
            final Intent intent = new Intent(getActivity(), MoreInfoActivity.class);
            final Bundle extras = new Bundle();
            extras.putString("infoTypeId", moreInfoType.toString());
            intent.putExtras(extras);
            startActivity(intent);
        });
    }

    /**
     * Enable the online coaching view
     *
     * @param headerView Header view of the connect screen containing the panels
     */
    private void enableLiveCoachingPanel(final View headerView) {
        final View moreInfoButton = headerView.findViewById(R.id.boost_coach_more_info_btn);
        final View chatToCoachButton = headerView.findViewById(R.id.boost_coach_chat_to_coach_btn);

        // The unread-message listener is registered only when the coaching panel is enabled.
        setUnreadMsgListener();

        moreInfoButton.setOnClickListener(v -> {
            final Intent intent = new Intent(getActivity(), MoreInfoActivity.class);
            final Bundle extras = new Bundle();
            extras.putString("infoTypeId", Constants.MoreInfoType.BOOST_COACH.toString());
            intent.putExtras(extras);
            // Opening more info counts as having seen the first-time prompt; request code 22 makes
            // onActivityResult hide the prompt on return.
            SharedPrefsManager.saveKeyValuePairBoolean(getContext(), "FTUE_ONLINE_COACH_PROMPT_SEEN", true);
            startActivityForResult(intent, 22);
        });
        chatToCoachButton.setOnClickListener(v -> openEvdedexWindow(getContext()));

        showliveCoachPromptIfNeedeed();
    }

    /**
     * Builds the intent with the given context but starts it from this fragment with request code
     * 22, so the result returns to onActivityResult, which hides the coach prompt. The prompt is
     * then marked seen, so showliveCoachPromptIfNeedeed hides it on the next view creation.
     */
    public void openEvdedexWindow(final Context context) {
        final Intent intent = new Intent(context, EvdeDexManager.class);
        final Bundle extras = new Bundle();
        extras.putString("infoTypeId", Constants.MoreInfoType.BOOST_COACH_CHAT_WINDOW.toString());
        intent.putExtras(extras);
        startActivityForResult(intent, 22);
        SharedPrefsManager.saveKeyValuePairBoolean(context, "FTUE_ONLINE_COACH_PROMPT_SEEN", true);
    }

    private void setUnreadMsgListener() {
        final SharedPreferences prefs = SharedPrefsManager.getAppPrefs(getContext());

        // Only the unread-count key triggers a refresh; changes to other app preferences are
        // ignored.
        listener = (sharedPreferences, key) -> {
            if (key.equalsIgnoreCase("NUMBER_OF_UNREAD_COACH_MSGS")) {
                refreshLiveCoachNotification();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Shows the unread prompt and count only when EvdeDexManager reports a received message. For
     * example, flag true with 3 unread shows both views with the text 3, while flag false hides
     * both and leaves the old text in place.
     */
    void refreshLiveCoachNotification() {
        final boolean messageReceivedFlag = EvdeDexManager.getBoostCoachMessageReceivedFlag(getContext());
        final int newMessageVisibility = messageReceivedFlag ? View.VISIBLE : View.GONE;

        // evdeDexLayout is null until the header is inflated, and this method is also called
        // from onResume and the preference listener.
        if (evdeDexLayout != null) {
            evdeDexLayout.findViewById(R.id.unread_message_prompt).setVisibility(newMessageVisibility);
            final TextView unreadMsgNumber = (TextView) evdeDexLayout.findViewById(R.id.unread_msg_no);
            unreadMsgNumber.setVisibility(newMessageVisibility);

            if (messageReceivedFlag) {
                unreadMsgNumber.setText(String.valueOf(EvdeDexManager.getNumUnreadCoachMsgs(getContext())));
            }
        }
    }

    /**
     * Shows the prompt about the live boost coach if it hasn't been shown before
     */
    private void showliveCoachPromptIfNeedeed() {

        // The same key is set by the more-info button, by opening the chat and by tapping the
        // prompt, so after any of these this method hides the prompt.
        final boolean promptSeen = SharedPrefsManager.getBooleanValueOfKey(getContext(), "FTUE_ONLINE_COACH_PROMPT_SEEN");
        if (!promptSeen) {
            mBoostCoachPrompt.setVisibility(View.VISIBLE);
            // The prompt layout's header is hidden and its text replaced with the coach message.
            mBoostCoachPrompt.findViewById(R.id.prompt_header).setVisibility(View.GONE);
            final TextView promptTv = (TextView) mBoostCoachPrompt.findViewById(R.id.prompt_text);
            promptTv.setText(R.string.bupa_coach_prompt_text);
            mBoostCoachPrompt.setOnClickListener(v -> {
                mBoostCoachPrompt.setVisibility(View.GONE);
                SharedPrefsManager.saveKeyValuePairBoolean(getContext(), "FTUE_ONLINE_COACH_PROMPT_SEEN", true);
            });
        } else {
            mBoostCoachPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * linkCode picks the page in SelfHelpWVActivity; the custom URL extra is added only when
     * non-empty, so callers pass null for the fixed pages. The analytics event is logged after the
     * activity is started, with the literal string selfHelpLink as its argument.
     */
    private void startHealthToolsWebView(final int linkCode, final String customURL) {
        final Intent actionBarInfoIntent = new Intent(getActivity(), SelfHelpWVActivity.class);
        actionBarInfoIntent.putExtra("selfHelpLink", linkCode);

        if (!Strings.isNullOrEmpty(customURL)) {
            actionBarInfoIntent.putExtra("selfHelpCustomURLKey", customURL);
        }
        startActivity(actionBarInfoIntent);
        Analytics.getAnalytics().HealthInfo("selfHelpLink");
    }

    /**
     * Fills the steps-provider row from the database. It runs from onResume and after each apps
     * fetch, so the row and the connected-app tracking follow the latest stored provider.
     */
    private void setUpConnectedStepsApp() {
        final ThirdPartyApp thirdPartyStepsApp = T5DBHelper.getConnectedStepsApp();

        // setup change app button listener & set visibility
        final Button changeStepsProviderButton = (Button) mListView.findViewById(R.id.changeStepsbutton);
        // These are found by id anywhere under mListView, including its header.
        final ImageView imageView = (ImageView) mListView.findViewById(R.id.myAppImage);
        final TextView appTitleTextView = (TextView) mListView.findViewById(R.id.appTitleTV);
        final TextView appShortDescTextView = (TextView) mListView.findViewById(R.id.appShortDesc);

        // The dialog receives this list and the current provider as captured when the row was set
        // up, not as they are at tap time.
        final List<ThirdPartyApp> listOfThirdPartyApps = T5DBHelper.getThirdPartyStepsApps();
        changeStepsProviderButton.setOnClickListener(v -> {

            new StepProviderChangeDialog().show(getActivity(), ConnectFragment.this, listOfThirdPartyApps, T5DBHelper.getBupaUser(getActivity()).getUserKey(),
                    mCompositeSubscription, thirdPartyStepsApp);
        });

        // Changing provider is offered only when at least two steps apps exist; with fewer, the
        // button keeps whatever visibility it already had.
        if (listOfThirdPartyApps.size() >= 2) {
            changeStepsProviderButton.setVisibility(View.VISIBLE);
        }
        // With a connected provider, its id is first checked for a change, then its badge and bold
        // name are shown using corporate_challenge_text_size_18 in sp. Without one, a default icon
        // and the not-connected texts are shown using corporate_challenge_text_size_16, and the
        // change button is hidden.
        if (thirdPartyStepsApp != null) {
            checkIfConnectedAppHasChanged(thirdPartyStepsApp.getId());
            imageView.setImageDrawable(ImageHelper.getBadgeDrawable(getActivity(), thirdPartyStepsApp.getImgName(), null));
            appShortDescTextView.setText(Html.fromHtml("<b>" + thirdPartyStepsApp.getName() + "</b>"));
            appShortDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.corporate_challenge_text_size_18));
            appTitleTextView.setText(R.string.steps_provider_connected);
        } else {
            appTitleTextView.setText(R.string.steps_provider_not_connected1);
            imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_googlefit));
            appShortDescTextView.setText(Html.fromHtml(getString(R.string.steps_provider_not_connected2)));
            appShortDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.corporate_challenge_text_size_16));
            changeStepsProviderButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects null with a NullPointerException before touching any views. Replaces the adapter
     * contents wholesale with the list as given, and hides the progress bar on every call,
     * including the first database load.
     */
    private void setAppList(final List<ThirdPartyApp> listOfThirdPartyApps) {
        Preconditions.checkNotNull(listOfThirdPartyApps, "listOfThirdPartyApps cannot be null");
        removeProgressBar();
        mMyAppsFeedListAdapter.clear();
        mMyAppsFeedListAdapter.addAll(listOfThirdPartyApps);
        mMyAppsFeedListAdapter.notifyDataSetChanged();
    }

    /**
     * Ids of zero or below are ignored and leave the stored id unchanged. For example, starting at
     * -1, a provider with id 7 is only stored, with no dialog; a later id 9 shows
     * StepProviderSelectedDialog for app 9 and stores 9, while 9 again does nothing. If the new
     * app is not found in the database, no dialog shows but the id is still stored.
     */
    private void checkIfConnectedAppHasChanged(final long newConnectedAppID) {
        final long oldConnectedAppID = mConnectedAppId;
        if (newConnectedAppID > 0) {
            if (newConnectedAppID != oldConnectedAppID) {
                final ThirdPartyApp newApp = T5DBHelper.getThirdPartyApp((int) newConnectedAppID);
                if (newApp != null) {
                    // only show dialog if an old step provider was connected
                    if (oldConnectedAppID != -1) {
                        new StepProviderSelectedDialog(newApp).show(getActivity());
                    }
                }
                mConnectedAppId = newConnectedAppID;
            }
        }
    }

    private void removeProgressBar() {
        mListViewProgressBar.setVisibility(View.GONE);
    }

    /**
     * Results are applied only when non-null and when the fragment is attached with its view
     * created, so a fetch that finishes after the view is gone is dropped.
     */
    @Override
    public void handleAsyncTaskResults(final Constants.AsyncTasks typeOfAsyncTask, final Object result) {
        if (result != null) {
            if (super.isFragmentAttachedAndViewCreated()) {
                if (typeOfAsyncTask == Constants.AsyncTasks.GetAppsAsyncTask) {
                    handleGetAppsAsyncTask(result);
                }
            }
        }
        // Runs whatever the result; position 1 is the first app row after the header.
        if (scrollToApps) {
            scrollToApps = false;
            mListView.setSelection(1);
        }
    }

    /**
     * Expects the result to be a ThirdPartyApp array; Arrays.asList wraps it as a fixed-size list
     * for setAppList, and the steps row is refreshed afterwards.
     */
    private void handleGetAppsAsyncTask(final Object result) {
        mGetAppsAsyncTask = null;
        final List<ThirdPartyApp> listOfThirdPartyApps = Arrays.asList((ThirdPartyApp[]) result);
        setAppList(listOfThirdPartyApps);
        setUpConnectedStepsApp();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every returning activity forces a fresh apps fetch, whatever the request code.
        resetAPICache();
        switch (requestCode) {
            case 1000:
                setAppList(T5DBHelper.getThirdPartyApps());
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // -1 is the default when the extra is absent; the privacy dialog opens only
                    // when the id resolves to an app.
                    final int providerId = data.getIntExtra("App_SLEEP_PROVIDER_ID", -1);
                    final ThirdPartyApp thirdPartyApp = T5DBHelper.getThirdPartyApp(providerId);
                    if (thirdPartyApp != null) {
                        new SleepPrivacyDialog(thirdPartyApp, mCompositeSubscription).show(getActivity());
                    }
                }
                break;
            case 22:
                // On return from coach more-info or chat, the first-time prompt is hidden for this
                // view.
                mBoostCoachPrompt.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the stored call time for the apps request, then starts a new GetAppsAsyncTask,
     * replacing the reference to any earlier task.
     */
    public void resetAPICache() {
        APICallManager.setAPICallTime(getActivity(), Constants.AsyncTasks.GetAppsAsyncTask, null, null);
        mGetAppsAsyncTask = new GetAppsAsyncTask(this);
        mGetAppsAsyncTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the contact panels, unread badge and steps row reflect changes
        // made while the tab was away; the apps fetch reports back through handleAsyncTaskResults.
        handlePractitionerContactVisibility(getView());
        Analytics.getAnalytics().ConnectTab();
        mGetAppsAsyncTask = new GetAppsAsyncTask(this);
        mGetAppsAsyncTask.execute();
        refreshLiveCoachNotification();
        setUpConnectedStepsApp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same listener instance registered in setUnreadMsgListener, so preference
        // changes stop reaching a destroyed view.
        final SharedPreferences prefs = SharedPrefsManager.getAppPrefs(getContext());
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The settings action is hidden while this tab builds the menu.
        if (menu != null) {
            final MenuItem item = menu.findItem(R.id.action_settings);
            item.setVisible(false);
        }
    }
}
