/*
 * Shows and edits the user's date of birth, gender, height and weight in a list header, with a
 * list of personal stats below it. Values are loaded from secure preferences into the shared
 * personalInfo field, then shown in the edit views, the check icons and the completeness banner.
 * Both data sets are also refreshed from the REST client when the view is created. Each edit
 * changes personalInfo, posts it, then fetches the info back; only the fetched copy is saved to
 * preferences, and the views are then rebuilt from preferences. Network work runs on a new thread,
 * reports on the main thread and is held in one composite subscription released in onDestroy.
 */
package com.velridex.bupa.fragments.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.personal_data.PersonalInfo;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.animation.ProgressBarAnimation;
import com.velridex.bupa.views.dialog.DateDialogFragment;
import com.velridex.bupa.views.listadapter.PersonalStatsListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.PersonalStats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit.client.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Keeps its header views as fields because the API callbacks and the pickers update them long
 * after onCreateView returns.
 */
public class PersonalDataFragment extends BupaFragment {

    private TextView completenessTV;
    private RelativeLayout completionBanner;
    private ProgressBar completenessProgressBar;
    private ImageView dobCheckIv;
    private EditText dobEt;
    private Spinner genderSpinner;
    private ImageView genderCheckIv;
    private TextView heightValueTv;
    private ImageView heightCheckIv;
    private TextView weightValueTv;
    private ImageView weightCheckIv;
    private PersonalStatsListAdapter adapter;

    /**
     * Holds every network subscription so onDestroy can cancel them together and no callback
     * reaches the views after the fragment is destroyed.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Working copy of the profile. It stays absent until loaded from preferences or created by the
     * first edit, and setPersonalInfoViews replaces it with whatever preferences hold.
     */
    private Optional<PersonalInfo> personalInfo = Optional.absent();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_personal_data_list, container, false);

        ListView lv = (ListView) rootView.findViewById(R.id.personal_data_lv);
        //inflate header
        View header = inflater.inflate(R.layout.fragment_settings_personal_data, lv, false);
        // The editable fields live in a header inflated against the list, so they must be found
        // before setListeners and setPersonalInfoViews, which both dereference them.
        findViews(header);
        //add header
        lv.addHeaderView(header);
        //setup adapter with the locally stored stats
        adapter = new PersonalStatsListAdapter(getActivity(), T5DBHelper.getPersonalStats());
        lv.setAdapter(adapter);

        setListeners();
        // Fills the views from preferences first so stored data shows before the network replies;
        // false skips the cache reset, which only follows completed posts.
        setPersonalInfoViews(false);
        // Started last because its callbacks write to the views and adapter set up above.
        callAPIs();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Logs the page visit only when the fragment becomes visible, not when it is hidden.
        if (visible) {
            Analytics.getAnalytics().visitedSettingsPersonalDataPage();
        }
    }

    @Override
    public void onDestroy() {
        //remove subscriptions
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Replaces the list contents with the server stats; a null or empty list leaves the locally
     * stored entries on screen.
     */
    private void updatePersonalStats(List<PersonalStats> personalStats) {
        if (personalStats == null || personalStats.isEmpty()) {
            return;
        }
        adapter.clear();
        adapter.addAll(personalStats);
        adapter.notifyDataSetChanged();
    }

    /**
     * Edit handlers call this before changing personalInfo so a user with no stored profile can
     * still set a first value, and postPersonalInfo, which needs a present value, then has
     * something to send.
     */
    private void createPersonalInfoIfNeeded() {
        if (!personalInfo.isPresent()) {
            personalInfo = Optional.of(new PersonalInfo());
        }
    }

    /**
     * Both requests run independently; their order does not matter because each updates separate
     * views.
     */
    private void callAPIs() {
        getPersonalInfo();
        getPersonalStats();
    }

    private void getPersonalStats() {
        String userKey = T5DBHelper.getBupaUser(getActivity()).getUserKey();
        // The request runs on a new thread while doOnNext runs on the main thread, where it stores
        // the stats in the database and then refreshes the adapter.
        Subscription subscribe = AppSingleton.getInstance()
                .restClient
                .getPersonalStats(userKey)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(handleGetPersonalStats())
                .onErrorReturn(handleGetPersonalStatsOnErrorReturn())
                .subscribe();
        mCompositeSubscription.add(subscribe);
    }

    private Func1<Throwable, List<PersonalStats>> handleGetPersonalStatsOnErrorReturn() {
        return new Func1<Throwable, List<PersonalStats>>() {
            @Override
            public List<PersonalStats> call(Throwable throwable) {
                Timber.e(throwable, "Can't get Personal Stats!");
                // Turning the error into a null item ends the stream normally, so subscribe() with
                // no error handler does not throw; doOnNext comes earlier in the chain and never
                // sees this null.
                return null;
            }
        };
    }

    private Action1<List<PersonalStats>> handleGetPersonalStats() {
        return new Action1<List<PersonalStats>>() {
            @Override
            public void call(List<PersonalStats> personalStats) {
                // Stats are stored before the adapter is refreshed, so the next onCreateView seeds
                // the list with them.
                T5DBHelper.insertOrReplacePersonalStats(personalStats);
                updatePersonalStats(personalStats);
            }
        };
    }

    private void getPersonalInfo() {
        String userKey = T5DBHelper.getBupaUser(getActivity()).getUserKey();
        // Same threading as getPersonalStats; passing true makes the handler rebuild the views
        // from preferences once the info is saved.
        Subscription subscribe = AppSingleton.getInstance()
                .restClient
                .getPersonalInfo(userKey)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(handleGetPersonalInfo(true))
                .onErrorReturn(handleGetPersonalInfoOnErrorReturn())
                .subscribe();
        mCompositeSubscription.add(subscribe);
    }

    private Func1<Throwable, PersonalInfo> handleGetPersonalInfoOnErrorReturn() {
        return new Func1<Throwable, PersonalInfo>() {
            @Override
            public PersonalInfo call(Throwable throwable) {
                Timber.e(throwable, "Can't get Personal Info!");
                // Ends the stream with a null item so subscribe() without an error handler does
                // not throw; the views keep the values already loaded from preferences.
                return null;
            }
        };
    }

    private Action1<PersonalInfo> handleGetPersonalInfo(final boolean refreshViews) {
        return new Action1<PersonalInfo>() {
            @Override
            public void call(PersonalInfo pf) {
                // Saving comes before setPersonalInfoViews because that method reloads
                // personalInfo from preferences rather than using this object.
                AppSingleton.getInstance().securePreferences.savePersonalInfo(pf);
                personalInfo = Optional.of(pf);

                // postPersonalInfo passes false because its doOnCompleted refreshes the views
                // itself, with the cache reset.
                if (refreshViews) {
                    setPersonalInfoViews(false);
                }
            }
        };
    }

    /**
     * Posts the whole personalInfo, then fetches it back and stores only the fetched copy, so
     * preferences and the completeness shown afterwards follow the server's reply, not the local
     * edit. view names the check icon of the edited field; isClearing is true only when the gender
     * was cleared. Does nothing when personalInfo is absent.
     */
    private void postPersonalInfo(final View view, final boolean isClearing) {
        if (personalInfo.isPresent()) {
            final String userKey = T5DBHelper.getBupaUser(getActivity()).getUserKey();
            Subscription subscribe = AppSingleton.getInstance()
                    .restClient
                    .postPersonalInfo(userKey, personalInfo.get())
                            //chaining the post with a get, update the UI only on get success
                    .flatMap(new Func1<Response, Observable<PersonalInfo>>() {
                        @Override
                        public Observable<PersonalInfo> call(Response unused) {
                            //return get info observable
                            return AppSingleton.getInstance()
                                    .restClient
                                    .getPersonalInfo(userKey);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(handleGetPersonalInfo(false))
                    .doOnNext(new Action1<PersonalInfo>() {
                        @Override
                        public void call(PersonalInfo personalInfo) {
                            // Success is recorded only after the follow-up get returns, not when
                            // the post alone succeeds.
                            logAnalytics(view, true);
                        }
                    })
                    .onErrorReturn(postPersonalInfoOnErrorReturn(view, isClearing))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Runs after success and after a handled error alike, since
                            // onErrorReturn completes the stream. Either way the views are rebuilt
                            // from preferences, so an edit that failed to post is replaced by the
                            // last stored values.
                            setPersonalInfoViews(true);
                        }
                    })
                    .subscribe();
            mCompositeSubscription.add(subscribe);
        }
    }

    /**
     * Works out which field changed by comparing view with the four check icons; any other view
     * logs nothing. The try block keeps analytics errors, such as a null date of birth or a gender
     * id outside the gender_types array, from reaching the caller.
     */
    private void logAnalytics(View view, boolean success) {
        try {
            if (personalInfo.isPresent()) {
                if (view.equals(dobCheckIv)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(personalInfo.get().getDateOfBirth());
                    int dobYear = c.get(Calendar.YEAR);
                    Analytics.getAnalytics().setYearOfBirth(dobYear);
                    Analytics.getAnalytics().DOBChanged(dobYear, success);
                } else if (view.equals(genderCheckIv)) {
                    String[] genderTypes = getResources().getStringArray(R.array.gender_types);
                    // The gender id doubles as an index into gender_types, matching the spinner
                    // position it was set from.
                    String genderName = genderTypes[personalInfo.get().getGenderId()];
                    Analytics.getAnalytics().GenderChanged(genderName, success);
                } else if (view.equals(heightCheckIv)) {
                    Analytics.getAnalytics().HeightChanged(personalInfo.get().getHeight(), success);
                } else if (view.equals(weightCheckIv)) {
                    Analytics.getAnalytics().WeightChanged(personalInfo.get().getWeight(), success);
                }
            }
        } catch (Exception ex) {
            Timber.e(ex, "Can't log Personal Data Analytics event!");
        }
    }

    private Func1<Throwable, PersonalInfo> postPersonalInfoOnErrorReturn(final View view, final boolean isClearing) {
        return new Func1<Throwable, PersonalInfo>() {
            @Override
            public PersonalInfo call(Throwable throwable) {
                Timber.e(throwable, "Error posting Personal Info!");
                //show the failed view
                ViewUtils.showOrHideView(Optional.of(view), !isClearing);
                DialogHelper.showErrorDialog(getActivity(),
                        getString(R.string.generic_error_title),
                        getString(R.string.personal_details_post_error_description)
                );
                logAnalytics(view, false);

                // The null item completes the stream, so doOnCompleted still runs after a failure.
                return null;
            }
        };
    }

    /**
     * Called once from onCreateView with the inflated header, not the root layout, because the
     * fields live in the list header.
     */
    private void findViews(View rootView) {
        completionBanner = (RelativeLayout) rootView.findViewById(R.id.completionBanner);
        completenessTV = (TextView) rootView.findViewById(R.id.profile_complete_tv);
        completenessProgressBar = (ProgressBar) rootView.findViewById(R.id.completeness_progress_bar);
        dobCheckIv = (ImageView) rootView.findViewById(R.id.dob_check_iv);
        dobEt = (EditText) rootView.findViewById(R.id.dob_et);
        genderSpinner = (Spinner) rootView.findViewById(R.id.gender_spinner);
        genderCheckIv = (ImageView) rootView.findViewById(R.id.gender_check_iv);
        heightValueTv = (TextView) rootView.findViewById(R.id.height_value_tv);
        heightCheckIv = (ImageView) rootView.findViewById(R.id.height_check_iv);
        weightValueTv = (TextView) rootView.findViewById(R.id.weight_value_tv);
        weightCheckIv = (ImageView) rootView.findViewById(R.id.weight_check_iv);
    }

    /**
     * Opens the picker at the stored date of birth or, when there is none, at today minus 16
     * years, the youngest age the date listener accepts.
     */
    private void showDateFragmentDialog() {
        DateDialogFragment frag = DateDialogFragment.instantiate(R.string.personal_data_dob);
        //if the personal info already exists
        if (personalInfo.isPresent() && personalInfo.get().getDateOfBirth() != null) {
            //also set the date of the dialog
            frag.setDate(personalInfo.get().getDateOfBirth());
        } else {
            //else show default dialog
            Calendar defaultDate = Calendar.getInstance();
            defaultDate.add(Calendar.YEAR, -16);
            frag.setDate(defaultDate.getTime());
        }
        frag.setDateDialogFragmentListener(getDateListener());
        frag.show(getFragmentManager(), "DATE_PICKER_TAG");
    }

    /**
     * Reloads personalInfo from secure preferences, discarding any local object, then sets the
     * progress bar, banner, edit values and check icons. resetAPICache is true only after a post
     * completes, and the caches are reset only when the profile is then at 100 percent.
     */
    private void setPersonalInfoViews(boolean resetAPICache) {
        personalInfo = AppSingleton.getInstance().securePreferences.getPersonalInfo();

        if (personalInfo.isPresent()) {
            final int completeness = personalInfo.get().getPercentageCompleted();
            //profile is complete
            if (completeness == 100) {
                // At 100 the banner text is left alone because the animation listener hides the
                // banner when the bar finishes.
                setProgressBarProgress(completeness);
                if (resetAPICache) {
                    resetAPICaches();
                }
            } else {
                setProgressBarProgress(completeness);
                // The string resource takes the percentage as its format argument and its markup
                // is rendered by Html.fromHtml.
                completenessTV.setText(Html.fromHtml(getString(R.string.personal_data_completeness,
                        personalInfo.get().getPercentageCompleted()) ));
                ViewUtils.showOrHideView(Optional.of(completionBanner), true);
            }
            setEditViewValues();
        } else {
            // With no stored profile the bar is set to 0 without animation and the banner reports
            // 0 percent.
            completenessProgressBar.setProgress(0);
            completenessTV.setText(Html.fromHtml(getString(R.string.personal_data_completeness, 0) ));
            ViewUtils.showOrHideView(Optional.of(completionBanner), true);
        }
        setPersonalInfoCheckIVs();
    }

    /**
     * Calls setAPICallTime with null for eight task and feed-action pairs: the user profile with
     * no action, home and profile; the event feed for home, friends and profile; and the bar chart
     * and badges with no action.
     */
    private void resetAPICaches() {
        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetUserProfileAsyncTask,
                null,
                null
        );
        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetUserProfileAsyncTask,
                null,
                Constants.EventFeedActions.home.name()
        );
        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetUserProfileAsyncTask,
                null,
                Constants.EventFeedActions.profile.name()
        );
        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetEventFeedAsyncTask,
                null,
                Constants.EventFeedActions.home.name()
        );
        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetEventFeedAsyncTask,
                null,
                Constants.EventFeedActions.friends.name()
        );
        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetEventFeedAsyncTask,
                null,
                Constants.EventFeedActions.profile.name()
        );
        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetBarChartAsyncTask,
                null,
                null
        );

        APICallManager.setAPICallTime(
                getActivity(),
                Constants.AsyncTasks.GetUserBadgesAsyncTasks,
                null,
                null
        );
    }

    /**
     * Animates from the bar's current progress to the target over 700 ms, for example from 40 to
     * 100, and hides the banner at the end only when the target is 100.
     */
    private void setProgressBarProgress(final int completeness) {
        ProgressBarAnimation anim = new ProgressBarAnimation(completenessProgressBar,
                completenessProgressBar.getProgress(), completeness);

        anim.setDuration(700);
        completenessProgressBar.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (completeness == 100) {
                    completionBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Copies personalInfo into the edit views; fields with no value (null date, or zero height or
     * weight) are blanked.
     */
    private void setEditViewValues() {
        if (personalInfo.isPresent()) {
            if (personalInfo.get().getDateOfBirth() != null) {
                Calendar c = TimeHelper.getCalendarFromDate(personalInfo.get().getDateOfBirth());
                setDOBViewValues(c);
            } else {
                setDOBViewValues(null);
            }

            // Only touches the spinner when the stored id differs from the shown position, so no
            // needless selection event fires.
            if (personalInfo.get().getGenderId() != genderSpinner.getSelectedItemPosition()) {
                if (personalInfo.get().getGenderId() > 0) {
                    // Detaching the listener and attaching a fresh one, whose first callback is
                    // ignored, keeps this programmatic selection from being posted back to the
                    // server.
                    genderSpinner.setOnItemSelectedListener(null);
                    genderSpinner.setSelection(personalInfo.get().getGenderId());
                    genderSpinner.setOnItemSelectedListener(genderItemSelectedListener());
                } else {
                    genderSpinner.setSelection(0);
                }
            }

            if (personalInfo.get().getHeight() > 0) {
                // Height is shown as a whole number; weight is a double and goes through
                // StringHelper.formatNumber.
                heightValueTv.setText(String.valueOf(personalInfo.get().getHeight()));
            } else {
                heightValueTv.setText("");
            }

            if (personalInfo.get().getWeight() > 0) {
                weightValueTv.setText(StringHelper.formatNumber(personalInfo.get().getWeight()));
            } else {
                weightValueTv.setText("");
            }
        }
    }

    private void setDOBViewValues(Calendar c) {
        if (c != null) {
            // Month names are always English, so 5 March 1990 shows as 05-Mar-1990 whatever the
            // device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            dobEt.setText(sdf.format(c.getTime()));
        } else {
            dobEt.setText("");
        }
    }

    /**
     * A check icon is shown for each field that holds a value: a non-null date, or a gender id,
     * height or weight above zero.
     */
    private void setPersonalInfoCheckIVs() {
        if (personalInfo.isPresent()) {
            ViewUtils.showOrHideView(Optional.of(dobCheckIv), personalInfo.get().getDateOfBirth() != null);
            ViewUtils.showOrHideView(Optional.of(genderCheckIv), personalInfo.get().getGenderId() > 0);
            ViewUtils.showOrHideView(Optional.of(heightCheckIv), personalInfo.get().getHeight() > 0);
            ViewUtils.showOrHideView(Optional.of(weightCheckIv), personalInfo.get().getWeight() > 0);
        } else {
            ViewUtils.showOrHideView(Optional.of(dobCheckIv), false);
            ViewUtils.showOrHideView(Optional.of(genderCheckIv), false);
            ViewUtils.showOrHideView(Optional.of(heightCheckIv), false);
            ViewUtils.showOrHideView(Optional.of(weightCheckIv), false);
        }
    }

    /**
     * 16 and 120 are the same age bounds the date listener enforces.
     */
    private void showErrorValueDialog() {
        DialogHelper.showErrorDialog(
                getActivity(),
                getString(R.string.personal_data_error_title),
                getString(R.string.personal_data_dob_value_error_description, 16, 120)
        );
    }

    /**
     * Requires findViews to have run first, since every listener is attached to a header view.
     */
    private void setListeners(){
        dobEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateFragmentDialog();
            }
        });
        genderSpinner.setOnItemSelectedListener(genderItemSelectedListener());
        heightValueTv.setOnClickListener(heightValueOnClickListener());
        weightValueTv.setOnClickListener(weightValueOnClickListener());
    }

    private DateDialogFragment.DateDialogFragmentListener getDateListener() {
        return new DateDialogFragment.DateDialogFragmentListener() {
            @Override
            public void dateDialogFragmentDateSet(Calendar date) {
                // A null date is ignored without feedback. Otherwise the age is checked before
                // anything is written; a date 10 years ago gives 10 and only shows the error
                // dialog.
                if (date != null) {
                    //get number of years from selected date
                    int years = TimeHelper.getNumberOfYearsToDate(date.getTime());
                    //if correct values
                    if (years >= 16 && years <= 120) {
                        // Within 16 to 120 years the field, its check icon and personalInfo are
                        // updated at once, then posted; a failed post later restores them from
                        // preferences.
                        setDOBViewValues(date);
                        ViewUtils.showOrHideView(Optional.of(dobCheckIv), true);
                        //post to server
                        createPersonalInfoIfNeeded();
                        personalInfo.get().setDateOfBirth(date.getTime());
                        postPersonalInfo(dobCheckIv, false);
                    } else {
                        showErrorValueDialog();
                    }
                }
            }
        };
    }

    private AdapterView.OnItemSelectedListener genderItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            // Per-instance flag: the first onItemSelected each new listener receives is skipped,
            // so the selection the spinner reports on setup is not posted.
            private boolean inhibit_first_spinner_call = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!inhibit_first_spinner_call) {
                    boolean delete = false;
                    // An empty item label means clearing: the gender id becomes 0 and the post is
                    // flagged as a clear. Any other label stores its position as the gender id.
                    if (!Strings.isNullOrEmpty(parent.getItemAtPosition(position).toString())) {
                        //post new gender
                        createPersonalInfoIfNeeded();
                        personalInfo.get().setGenderId(position);
                        ViewUtils.showOrHideView(Optional.of(genderCheckIv), true);
                    } else {
                        //clear gender
                        createPersonalInfoIfNeeded();
                        personalInfo.get().setGenderId(0);
                        ViewUtils.showOrHideView(Optional.of(genderCheckIv), false);
                        delete = true;
                    }
                    postPersonalInfo(genderCheckIv, delete);
                } else {
                    inhibit_first_spinner_call = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private View.OnClickListener heightValueOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker lists every whole height from 60 to 250, 191 entries, with index =
                // height - 60, so 175 is index 115.
                int MIN_HEIGHT = 60, MAX_HEIGHT = 250;
                String[] heights = new String[MAX_HEIGHT - MIN_HEIGHT + 1];
                int selectedHeight = 0, height;
                //create already selected array
                int preSelected = -1, i = 0;
                //if the personal data exists
                if (personalInfo.isPresent() && personalInfo.get().getHeight() > 0) {
                    selectedHeight = personalInfo.get().getHeight();
                    preSelected = 0;
                }

                for (height = MIN_HEIGHT; height <= MAX_HEIGHT; height++, i++) {
                    heights[i] = String.valueOf(height) + " " +
                            getString(R.string.personal_data_height_unit);
                    if (height == selectedHeight) {
                        preSelected = i;
                    }
                }
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.personal_data_height)
                        .items(heights)
                        .itemsCallbackSingleChoice(preSelected, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog materialDialog,
                                                       View view,
                                                       int i,
                                                       CharSequence text) {
                                //set the Stats View Value
                                String[] result = text.toString().split(" ");
                                // Each entry reads as the number, a space and the unit, so the
                                // first token is the number; an entry for 175 posts 175.
                                heightValueTv.setText(result[0]);
                                //post the value in cm
                                int valueToPost = Integer.valueOf(result[0]);
                                createPersonalInfoIfNeeded();
                                personalInfo.get().setHeight(valueToPost);
                                ViewUtils.showOrHideView(Optional.of(heightCheckIv), true);
                                // Passing heightCheckIv lets analytics log this as a height
                                // change, success or failure.
                                postPersonalInfo(heightCheckIv, false);
                                return false;
                            }
                        }).show();
            }
        };
    }

    private View.OnClickListener weightValueOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weights run from 25 to 500, 476 entries, with index = weight - 25.
                int MIN_WEIGHT = 25, MAX_WEIGHT = 500;
                String[] weights = new String[MAX_WEIGHT - MIN_WEIGHT + 1];
                int selectedWeight = 0, weight;
                //create already selected array
                int preSelected = -1, i = 0;
                //if the personal data exists
                if (personalInfo.isPresent() && personalInfo.get().getWeight() > 0) {
                    // The stored weight is truncated to match the whole-number entries; 70.6
                    // preselects 70 at index 45.
                    selectedWeight = (int) personalInfo.get().getWeight();
                    preSelected = 0;
                }

                for (weight = MIN_WEIGHT; weight <= MAX_WEIGHT; weight++, i++) {
                    weights[i] = String.valueOf(weight) + " " +
                            getString(R.string.personal_data_weight_unit);
                    if (weight == selectedWeight) {
                        preSelected = i;
                    }
                }
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.personal_data_weight)
                        .items(weights)
                        .itemsCallbackSingleChoice(preSelected, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog materialDialog,
                                                       View view,
                                                       int i,
                                                       CharSequence text) {
                                //set the Stats View Value
                                String[] result = text.toString().split(" ");
                                weightValueTv.setText(result[0]);
                                //post the value
                                double valueToPost = Double.parseDouble(result[0]);
                                createPersonalInfoIfNeeded();
                                personalInfo.get().setWeight(valueToPost);
                                ViewUtils.showOrHideView(Optional.of(weightCheckIv), true);
                                postPersonalInfo(weightCheckIv, false);
                                return false;
                            }
                        }).show();
            }
        };
    }
}
