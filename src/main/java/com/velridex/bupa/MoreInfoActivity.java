/*
 * Turns one info-type name from the launching intent into a screen. onCreate parses the name into
 * the enum and sends the chat type straight on to the chat screen. Every other type fills a shared
 * title, description and optional action button through show and setAction. Service screens take
 * their texts and an image address from the intent extras, and the EAP button depends on the
 * stored corporate identifier. The coach screen shows local text first, then overwrites it with
 * any non-empty title or description the backend returns.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.activities.evdedex.EvdeDexManager;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.CorporateIdentifier;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.com.constants.Constants;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Shows the information of one Constants.MoreInfoType, passed by name in the "infoTypeId" extra:
 * the terms, a service's details (the "actionBarText", "titleText", "descriptionText" and
 * "imageUrl" extras), the nurse line and EAP details with a call button, or the boost coach
 * details read from the backend with a button that opens the coach chat. BOOST_COACH_CHAT_WINDOW
 * opens the chat straight away.
 */
public class MoreInfoActivity extends BupaActivity {

    /**
     * The same key carries the chat type to EvdeDexManager in openCoachChat.
     */
    public static final String EXTRA_INFO_TYPE = "infoTypeId";

    /** Company feature id of the boost coach in GetCompanyFeatureInfo. */
    private static final int BOOST_COACH_FEATURE_ID = 1;
    /** The nurse line, as the Connect tab calls it. */
    private static final String NURSE_PHONE_NUMBER = "01632960002";

    /**
     * Looked up after setContentView; they stay null on the paths that finish before the layout is
     * set.
     */
    private TextView mTitleTV;
    private TextView mDescriptionTV;
    private View mProgressBar;
    private Button mActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String infoTypeName = getIntent().getStringExtra(EXTRA_INFO_TYPE);
        if (Strings.isNullOrEmpty(infoTypeName)) {
            Timber.e("MoreInfoActivity started without an info type");
            finish();
            // Returning stops the layout from being set, since the activity is already closing.
            return;
        }
        // The extra must be the exact name of an enum constant; any other name makes valueOf throw
        // IllegalArgumentException.
        final Constants.MoreInfoType infoType = Constants.MoreInfoType.valueOf(infoTypeName);
        // The chat type starts the chat and finishes before any layout is set, so none of the view
        // fields are touched.
        if (infoType == Constants.MoreInfoType.BOOST_COACH_CHAT_WINDOW) {
            openCoachChat();
            finish();
            return;
        }

        setContentView(R.layout.activity_more_info);
        setupActionBar();
        mTitleTV = (TextView) findViewById(R.id.more_info_title);
        mDescriptionTV = (TextView) findViewById(R.id.more_info_description);
        mProgressBar = findViewById(R.id.more_info_progress);
        mActionButton = (Button) findViewById(R.id.more_info_action_button);

        switch (infoType) {
            case TERMS:
                Analytics.getAnalytics().TermsPage();
                show(getString(R.string.more_info_terms_screen_title), getString(R.string.more_info_terms_title),
                        getString(R.string.more_info_terms_text));
                break;
            case BUPA_SERVICE:
                showService(getIntent().getExtras());
                break;
            case NURSE_MORE_INFO:
                show(getString(R.string.more_info_nurse_screen_title), getString(R.string.more_info_nurse_title),
                        getString(R.string.more_info_nurse_text));
                setAction(R.string.call_now, v -> DeviceHelper.doPhoneNurseCall(this, NURSE_PHONE_NUMBER, 0));
                break;
            case EAP_MORE_INFO:
                show(getString(R.string.eap_title), getString(R.string.speak_to_an_eap_representative),
                        getString(R.string.more_info_eap_text));
                // The action button is shown only when the stored company has an EAP number;
                // otherwise the screen shows text alone.
                showEapCallButton();
                break;
            case BOOST_COACH:
                show(getString(R.string.more_info_coach_screen_title), getString(R.string.more_info_coach_screen_title),
                        getString(R.string.bupa_coach_prompt_text));
                setAction(R.string.more_info_chat_to_coach, v -> openCoachChat());
                // Runs after setAction, so the chat button can be used while the backend texts
                // load.
                loadCoachInfo();
                break;
            // Any other type sets no title, texts or action.
            default:
                break;
        }
    }

    /**
     * The action bar title is set only when there is an action bar, while the title and
     * description views are filled in every case.
     */
    private void show(String screenTitle, String title, String description) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(screenTitle);
        }
        mTitleTV.setText(title);
        mDescriptionTV.setText(description);
    }

    private void showService(Bundle extras) {
        show(Strings.nullToEmpty(extras.getString("actionBarText")), Strings.nullToEmpty(extras.getString("titleText")),
                Strings.nullToEmpty(extras.getString("descriptionText")).replace("\\r", Constants.JAVA_LINE_BREAK));
        final String imageUrl = extras.getString("imageUrl");
        // With no image address the image view keeps its layout visibility; with one, Picasso
        // shows the placeholder until the download finishes.
        if (!Strings.isNullOrEmpty(imageUrl)) {
            ImageView imageView = (ImageView) findViewById(R.id.more_info_image);
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.ic_bupa_services_placeholder).into(imageView);
        }
    }

    /**
     * The EAP line is the company's own number; without one there is nothing to call.
     */
    private void showEapCallButton() {
        final Optional<CorporateIdentifier> corporateIdentifier =
                AppSingleton.getInstance().securePreferences.getCorporateIdentifier();
        // Both an identifier and a non-empty number are needed; with either one missing, setAction
        // is never called.
        if (corporateIdentifier.isPresent() && !Strings.isNullOrEmpty(corporateIdentifier.get().getEapPhoneNumber())) {
            final String eapNumber = corporateIdentifier.get().getEapPhoneNumber();
            setAction(R.string.call_now, v -> DeviceHelper.doPhoneNurseCall(this, eapNumber, 1));
        }
    }

    /**
     * Calling it a second time replaces both the text and the click listener, because a view keeps
     * only one click listener.
     */
    private void setAction(int textRes, View.OnClickListener listener) {
        mActionButton.setText(textRes);
        mActionButton.setVisibility(View.VISIBLE);
        mActionButton.setOnClickListener(listener);
    }

    /**
     * The local text stays when the backend can't be reached.
     */
    private void loadCoachInfo() {
        // The progress bar is hidden again in both the success handler and the error handler.
        mProgressBar.setVisibility(View.VISIBLE);
        Subscription subscription = AppSingleton.getInstance().restClient.getBoostCoachMoreInfo(BOOST_COACH_FEATURE_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    mProgressBar.setVisibility(View.GONE);
                    // A null answer or an empty field leaves the matching local text as it was.
                    if (info != null) {
                        if (!Strings.isNullOrEmpty(info.getTitle())) {
                            mTitleTV.setText(info.getTitle());
                        }
                        if (!Strings.isNullOrEmpty(info.getDescription())) {
                            mDescriptionTV.setText(info.getDescription());
                        }
                    }
                }, throwable -> {
                    Timber.e(throwable, "Error getting the boost coach info");
                    mProgressBar.setVisibility(View.GONE);
                    DialogHelper.showErrorDialog(this, R.string.generic_error_title, R.string.generic_error_message);
                });
        // Added to the activity's composite subscription, like the other calls, instead of being
        // kept in a field.
        mCompositeSubscription.add(subscription);
    }

    private void openCoachChat() {
        final Intent intent = new Intent(this, EvdeDexManager.class);
        // The type is passed on under the same key this screen reads.
        intent.putExtra(EXTRA_INFO_TYPE, Constants.MoreInfoType.BOOST_COACH_CHAT_WINDOW.toString());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
