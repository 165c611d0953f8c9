/*
 * Sets up one goal for the signed-in user: a new standard goal, a new custom goal, or an edit of
 * an existing one, chosen by the "ConfigureGoalType" extra. onCreate reads the goal fields from
 * the launching intent into member fields, fills the views, and starts a category lookup online or
 * reads cached custom categories offline. Sub-screens for frequency, custom category, reminder
 * days, team privacy and the time picker write their picks back into the same fields.
 * configureGoal then sends those fields to an add or edit async task, or queues them offline, and
 * schedules or deletes the reminder. The save finishes through handleAsyncTaskResults or an
 * offline branch, which both return RESULT_OK.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.velridex.bupa.activities.goals.GoalTeamPrivacyActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.AddGoalAsyncTask;
import com.velridex.bupa.asyncTasks.EditGoalAsyncTask;
import com.velridex.bupa.asyncTasks.GetGoalCategoryItemsAsyncTask;
import com.velridex.bupa.core.BupaGoalCategoryItem;
import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.core.DaysInWeek;
import com.velridex.bupa.fragments.ConfigureGoalTutorialFragment;
import com.velridex.bupa.models.GoalTutorialState;
import com.velridex.bupa.models.NotificationSchedulerManager;
import com.velridex.bupa.models.OfflineGoalsHelper;
import com.velridex.bupa.models.team.TeamManager;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.NetworkHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.GoalReminder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Callers pass a ConfigureGoalType name plus goal extras. Request codes 507, 508, 509 and 1 route
 * sub-screen results in onActivityResult to frequency, custom category, reminder days and team
 * privacy.
 */
public class ConfigureGoalActivity extends BupaActivity
	 {

	private Integer mGoalId;
	private Integer mUserSelectedGoalId;
	private Integer mGoalCategoryId;
	/**
	 * Defaults to 3 to match the default mFrequencyDescription, so both agree before
	 * setFrequencyDetails runs.
	 */
	private Integer mFrequencyId = 3;
	private String mDescription;
	private String mCategory;
	private String mFrequencyDescription = "3 days per week";
	private AddGoalAsyncTask mAddGoalAsyncTask;
	private EditGoalAsyncTask mEditGoalAsyncTask;
	private Boolean mIsPrivate = false;
	private EditText goalDescription_edit_tv;
	private Boolean isCustomGoal = false;
	/**
	 * Created once when the activity is built and sent unchanged with every add or edit request
	 * from this screen.
	 */
	private final Date mDate = new java.util.Date();
	private GetGoalCategoryItemsAsyncTask mGetGoalCategoryItemsAsyncTask;
	/**
	 * Parsed once in onCreate and then checked by every branch that differs between adding and
	 * editing.
	 */
	private Constants.ConfigureGoalType mConfigureGoalType;
	private DaysInWeek mDaysInWeek;
	/**
	 * Loaded in setupReminderViews when a goal id is known; a non-null value means a stored
	 * reminder exists, which configureGoal deletes if the switch is off at save time.
	 */
	private GoalReminder mGoalReminder;
	/**
	 * Reminder time in 24-hour form, shared by the time picker, the time label and the
	 * notification scheduler.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Ids of teams the goal is hidden from; null or empty means it is visible in every team, as
	 * setPrivacyTeams shows.
	 */
	private long[] mTeamsGoalIsPrivateIn;
	private TextView mNumberOfTeamsGoalIsVisibleIn;
	private String csvCompanyIds;

	/**
	 * Stores the picked time in mHour and mMinute, which configureGoal later passes to the
	 * scheduler, and refreshes the time label.
	 */
	private final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mHour = hourOfDay;
			mMinute = minute;

			String s = getDisplayTimeText();

			TextView tv = (TextView) findViewById(R.id.remindMeTimeTextView);
			tv.setText(s);

		}
	};

	/**
	 * The steps run in a fixed order: views exist before setPrivacyViews looks them up, and the
	 * mode branch sets mGoalId before setupReminderViews uses it to look up a stored reminder.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_configure_goal);
		
		setupViews();

		Analytics.getAnalytics().GoalAddGoalPage();


		// The extra must hold an exact ConfigureGoalType constant name; Enum.valueOf throws on
		// null or an unknown name.
		mConfigureGoalType = Constants.ConfigureGoalType.valueOf(this.getIntent().getExtras().getString("ConfigureGoalType"));

		TextView tv = (TextView)findViewById(R.id.goalDescription_TV);
		this.goalDescription_edit_tv = (EditText) findViewById(R.id.goalDescription_edit_TV);
		final TextView configureGoalPurpose_TV = (TextView)findViewById(R.id.goalTypeCategory_TV);
		final TextView createYourOwn_TV = (TextView)findViewById(R.id.createYourOwn_TV);

		// Only the flag changes here; it is sent with the next add or edit request.
		Switch privacySwitch = (Switch) findViewById(R.id.privacySwitch);
		privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsPrivate = isChecked;

			}
		});

		// Must run before editExistingGoal, because setPrivacyTeams writes to the TextView this
		// call looks up.
		setPrivacyViews();

		
		// Bundle.getInt returns 0 for a missing key, so an absent frequency keeps the default of
		// 3.
		if (this.getIntent().getExtras().getInt("frequency") !=0)
		{
			mFrequencyId = this.getIntent().getExtras().getInt("frequency");	
		}

		
		if (mConfigureGoalType == Constants.ConfigureGoalType.EDIT_EXISTING)
		{
			editExistingGoal(tv,configureGoalPurpose_TV,createYourOwn_TV);
		}	
		else if (mConfigureGoalType == Constants.ConfigureGoalType.ADD_STANDARD)
		{
			addStandardGoal(tv, configureGoalPurpose_TV);
		}
		else if (mConfigureGoalType == Constants.ConfigureGoalType.ADD_CUSTOM)
		{
			addCustomGoal(tv);
		}

		// Runs after the mode branch so that mGoalId is already read from the intent.
		setupReminderViews();

		showGoalTutorialIfNeeded();

	}

	/**
	 * Shows the goal text in an editable field rather than the fixed label, and loads the category
	 * list that picks the goal id for a custom goal.
	 */
	private void addCustomGoal(TextView tv) {

		String customDescription = this.getIntent().getExtras().getString("customGoalText");
		mDescription = this.getIntent().getExtras().getString("customGoalText");

		tv.setVisibility(View.INVISIBLE);
		this.goalDescription_edit_tv.setVisibility(View.VISIBLE);
		this.goalDescription_edit_tv.setText(customDescription);
		this.goalDescription_edit_tv.requestFocus(customDescription != null ? customDescription.length() : 0);
		this.setTitle(getResources().getString(R.string.title_activity_configure_goal_new));
		
		
		// mFrequencyId only becomes 0 if set so elsewhere; onCreate keeps 3 when the extra is 0,
		// so this guard falls back to 3 days.
		if (mFrequencyId ==0)
		{
			this.setFrequencyDetails(3);
		}
		else
			this.setFrequencyDetails(mFrequencyId);

		// Online, the task delivers its result later through handleAsyncTaskResults.
		if(DeviceHelper.isNetworkAvailable(this)) {
			mGetGoalCategoryItemsAsyncTask = new GetGoalCategoryItemsAsyncTask(this, -1, true);
			mGetGoalCategoryItemsAsyncTask.execute();
		} else {
			// Offline, cached rows are mapped to the same item type; toList yields an
			// ImmutableList, which is the non-String case handleAsyncTaskResults casts to.
			List<BupaGoalCategoryItem> buGoalCategoryList = FluentIterable.from(T5DBHelper.getCachedCustomGoalCategories()).transform(new Function<com.velridex.com.gdao.CustomGoalCategory, BupaGoalCategoryItem>() {
				@Override
				public BupaGoalCategoryItem apply(com.velridex.com.gdao.CustomGoalCategory customGoalCategory) {
	                return new BupaGoalCategoryItem(customGoalCategory.getCategory(), customGoalCategory.getDescription(), customGoalCategory.getId().intValue(), customGoalCategory.getGoalId());
				}
			}).toList();
			
			// An empty cache skips the result handling, so a custom goal then keeps no category
			// defaults.
			if(buGoalCategoryList != null && !buGoalCategoryList.isEmpty()) {
				this.handleAsyncTaskResults(Constants.AsyncTasks.GetGoalCategoryItemAsyncTask, buGoalCategoryList);
			}
		}
		this.isCustomGoal = true;
		// Keeps the keyboard hidden when the window gains focus, even though an editable field is
		// visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

	/**
	 * All goal fields come straight from the intent, and the description stays a fixed label
	 * because isCustomGoal is false.
	 */
	private void addStandardGoal(TextView tv, final TextView configureGoalPurpose_TV) {

		mGoalId = this.getIntent().getExtras().getInt("goalId");
		mDescription = this.getIntent().getExtras().getString("description");
		mGoalCategoryId = this.getIntent().getExtras().getInt("goalCategoryId");
		mCategory = this.getIntent().getExtras().getString("category");

		this.setTitle(getResources().getString(R.string.title_activity_configure_goal_new));
		
		if (mFrequencyId ==0)
		{
			this.setFrequencyDetails(3);
		}
		else
			this.setFrequencyDetails(mFrequencyId);

		tv.setText(mDescription);
		configureGoalPurpose_TV.setText(mCategory);
		this.isCustomGoal = false;

	}

	/**
	 * Reads the stored goal, including userSelectedGoalId, which only the edit request uses.
	 */
	private void editExistingGoal(TextView tv ,TextView configureGoalPurpose_TV,
			TextView createYourOwn_TV) {

		mGoalId = this.getIntent().getExtras().getInt("goalId");
		mDescription = this.getIntent().getExtras().getString("description");
		mGoalCategoryId = this.getIntent().getExtras().getInt("goalCategoryId");
		mCategory = this.getIntent().getExtras().getString("category");
		mUserSelectedGoalId = this.getIntent().getExtras().getInt("userSelectedGoalId");

		// The CSV of team ids becomes the private-team array shown by setPrivacyTeams and sent
		// with the edit.
		csvCompanyIds = this.getIntent().getExtras().getString("PRIVACY_COMPANY_IDS");
		mTeamsGoalIsPrivateIn = StringHelper.getLongArrayFromCSVString(csvCompanyIds);
		setPrivacyTeams();
		
		this.setTitle(getResources().getString(R.string.title_activity_configure_goal_edit));

		// The raw extra is used with no fallback; any value outside 1 to 7 leaves the previous
		// text, "3 days per week" by default.
		this.setFrequencyDetails(this.getIntent().getExtras().getInt("frequency"));
		
		// The "CustomDefault" placeholder category is not shown as a label.
		if (!mCategory.equals("CustomDefault"))
			configureGoalPurpose_TV.setText(mCategory);
			
		tv.setText(mDescription);
		
		this.isCustomGoal = false;

		// The category list is loaded here to find out whether the goal being edited is a custom
		// one; see handleAsyncTaskResults.
		if(DeviceHelper.isNetworkAvailable(this)) {
			mGetGoalCategoryItemsAsyncTask = new GetGoalCategoryItemsAsyncTask(this, -1, true);
			mGetGoalCategoryItemsAsyncTask.execute();
		} else {
			List<BupaGoalCategoryItem> buGoalCategoryList = FluentIterable.from(T5DBHelper.getCachedCustomGoalCategories()).transform(new Function<com.velridex.com.gdao.CustomGoalCategory, BupaGoalCategoryItem>() {
				@Override
				public BupaGoalCategoryItem apply(com.velridex.com.gdao.CustomGoalCategory customGoalCategory) {
	                return new BupaGoalCategoryItem(customGoalCategory.getCategory(), customGoalCategory.getDescription(), customGoalCategory.getId().intValue(), customGoalCategory.getGoalId());
				}
			}).toList();
			
			if(buGoalCategoryList != null && !buGoalCategoryList.isEmpty()) {
				this.handleAsyncTaskResults(Constants.AsyncTasks.GetGoalCategoryItemAsyncTask, buGoalCategoryList);
			}
		}

		// Later replaced by "CUSTOM GOAL" if the goal id matches a custom category item.
		createYourOwn_TV.setText("Goal");
	}

	/**
	 * Users in teams get per-team privacy rows instead of the single switch; users in no team keep
	 * the switch and lose the team rows.
	 */
	private void setPrivacyViews() {

		mNumberOfTeamsGoalIsVisibleIn = (TextView) findViewById(R.id.goalPrivacySelectTeamTV2);

		if (TeamManager.hasTeams())
		{
			View privacySwitch = findViewById(R.id.privacySwitch);
		 	View privacyAdvice = findViewById(R.id.privacyAdvice);

		 	privacySwitch.setVisibility(View.GONE);
		 	privacyAdvice.setVisibility(View.GONE);
		}
		else // Not part of any team, hide the team views.
		{

			View privacyTeamTitleTV = findViewById(R.id.privacyTeamTitleTV);
			View privacyTeamTitleTV2TV = findViewById(R.id.privacyTeamTitleTV2);
			View lineSeparator3LL = findViewById(R.id.lineSeparator3);
			View goalPrivacySelectTeamLL = findViewById(R.id.goalPrivacySelectTeamLL);

			privacyTeamTitleTV.setVisibility(View.GONE);
			privacyTeamTitleTV2TV.setVisibility(View.GONE);
			lineSeparator3LL.setVisibility(View.GONE);
			goalPrivacySelectTeamLL.setVisibility(View.GONE);
		}
	}

	private void showGoalTutorialIfNeeded() {
		
		//Show goal tutorial if it hasn't been shown before
		boolean goalsFrequencyPopupShown = GoalTutorialState.isGoalsFrequencyPopupShown(this);
		if (!goalsFrequencyPopupShown) {
			
			final ConfigureGoalActivity thisActivity = this;
			
			Handler handler = new Handler();
			// The 500 ms delay lets the layout show before the tutorial fragment is added; the
			// fragment gets mDescription and mFrequencyDescription as they are when it runs.
			handler.postDelayed(new Runnable() {
		
				@Override
				public void run() {
					// Create the tutorial fragment with the goal description and frequency
					ConfigureGoalTutorialFragment newFragment = new ConfigureGoalTutorialFragment();
					Bundle args = new Bundle();
					args.putString("description", mDescription);
					args.putString("frequencyDays", mFrequencyDescription);
					newFragment.setArguments(args);

					// Add the fragment to the activity.
					thisActivity.getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment)
							.add(R.id.rootLayout, newFragment)
							.commitAllowingStateLoss();
				}
			}, 500); // 500 ms delay
		}
	}

	private void setupViews()
	{
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(android.R.color.transparent);
	}

    /**
     * Each task that was created is nullified; a field stays null when its task was never started.
     */
    protected void onDestroy() {
        super.onDestroy();

		if (mGetGoalCategoryItemsAsyncTask!=null)
			mGetGoalCategoryItemsAsyncTask.nullify();


		if (mAddGoalAsyncTask!=null)
			mAddGoalAsyncTask.nullify();
		
		if(mEditGoalAsyncTask!=null)
			mEditGoalAsyncTask.nullify();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.configure_goal_activity_actions, menu);
		
		// A custom action view does not route clicks to onOptionsItemSelected, so the click is
		// wired here; both paths call configureGoal.
		final MenuItem menuItem = menu.findItem(R.id.actionViewLayout_ConfigureGoal_Done);
		View actionView = MenuItemCompat.getActionView(menuItem);
		actionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				configureGoal(v);
				
			}
		});

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			// The Done action saves. The save path sets the result and finishes once the goal is
			// stored or queued.
			case R.id.actionViewLayout_ConfigureGoal_Done:
				View view = MenuItemCompat.getActionView(item);
				this.configureGoal(view);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Validates the description, starts the add or edit save for the current mode, then applies
	 * the reminder settings. On success the activity finishes, either in handleAsyncTaskResults or
	 * at once in the offline branches.
	 */
	private void configureGoal(View v)
	{
		// Disabling the button stops a second tap from starting a second save; it is only
		// re-enabled when validation fails.
		v.setEnabled(false);

		// Custom goals are typed by the user, so their text comes from the edit field and not from
		// the intent.
		if ((mConfigureGoalType == Constants.ConfigureGoalType.EDIT_EXISTING && this.isCustomGoal) ||
			(mConfigureGoalType == Constants.ConfigureGoalType.ADD_CUSTOM))
		{
			EditText edittv = (EditText) findViewById(R.id.goalDescription_edit_TV);
			mDescription = edittv.getText().toString();
		}


		// Both null and "" count as missing; the user sees an error and nothing is saved.
		if (Strings.isNullOrEmpty(mDescription))
		{						
			//Show error message
			DialogHelper.showErrorDialog(this, 
					getString(R.string.enter_goal_description_error_title), 
					getString(R.string.enter_goal_description_error_message));
			v.setEnabled(true);
		}

		else 
		{
			Integer mDuration = 10;

			if (mConfigureGoalType == Constants.ConfigureGoalType.EDIT_EXISTING)
			{
				BupaUser bupaUser = T5DBHelper.getBupaUser(this);
				mEditGoalAsyncTask = new EditGoalAsyncTask(this, bupaUser.getUserKey(), mGoalId, mDescription, 2, mFrequencyId, mDate, mUserSelectedGoalId, mIsPrivate, mTeamsGoalIsPrivateIn);

				// The task is built even offline because handleEditGoalOffline queues its edit
				// object.
				boolean isNetworkAvailable = DeviceHelper.isNetworkAvailable(this);
				if(isNetworkAvailable) {
					mEditGoalAsyncTask.execute();
				} else {
					handleEditGoalOffline();
				}
			}
			else if (mConfigureGoalType == Constants.ConfigureGoalType.ADD_STANDARD)
			{
				addGoalsAsyncTask(mDuration);

			}
			else if (mConfigureGoalType == Constants.ConfigureGoalType.ADD_CUSTOM)
			{
				mDescription = goalDescription_edit_tv.getText().toString();
				addGoalsAsyncTask(mDuration);							
			}

			// The analytics event is sent only when online, independently of whether the save was
			// queued.
			if (NetworkHelper.isOnline(this)) {
				Analytics.getAnalytics().GoalCreated(Integer.toString(mGoalId), isCustomGoal, mCategory);
			}
			
			Switch remindMeSwitch = (Switch) findViewById(R.id.remindMeSwitch);
			// A reminder is scheduled only if the switch is on and at least one weekday is set.
			// For example, Mon, Wed and Fri at 09:00 gives a daily schedule limited to those days.
			if (remindMeSwitch.isChecked())	
			{

				if (mDaysInWeek != null && (mDaysInWeek.isMonday() || mDaysInWeek.isTuesday() 
						|| mDaysInWeek.isWednesday() || mDaysInWeek.isThursday() 
						|| mDaysInWeek.isFriday() || mDaysInWeek.isSaturday() || mDaysInWeek.isSunday())) 
				{
					String goalReminder = getResources().getString(R.string.configure_goal_reminder_notification);
					String message = String.format(goalReminder + " %1$s", mDescription);					

					NotificationSchedulerManager.scheduleNotificationDaily(this, 
							mGoalId, 
							message, 
							mHour, 
							mMinute, 
							mDaysInWeek);

				}
			}

			// Turning the switch off removes the stored reminder row for this goal id.
			if (!remindMeSwitch.isChecked() && mGoalReminder != null)
			{
				T5DBHelper.deleteGoalReminder(mGoalId.longValue());
			}

		}
	}

	/**
	 * Queues the edit under "api/goals/edit" and returns the same RESULT_OK result as the online
	 * path, so the caller does not need to tell the two apart.
	 */
	private void handleEditGoalOffline() {
		OfflineGoalsHelper.editGoalOffline("api/goals/edit", mEditGoalAsyncTask.getEditGoalObject());
		Intent returnIntent = new Intent();
		Bundle b = new Bundle();
		b.putBoolean("backButtonClick", false);
		returnIntent.putExtras(b);
		setResult(Activity.RESULT_OK,returnIntent);
		finish();
	}

	/**
	 * Builds the add task in both cases, because the offline branch queues its JSON string under
	 * "api/goals/create" along with the raw fields.
	 */
	private void addGoalsAsyncTask(Integer mDuration) {
		BupaUser bupaUser = T5DBHelper.getBupaUser(this);

		mAddGoalAsyncTask = new AddGoalAsyncTask(this, bupaUser.getUserKey(), mGoalId, mDescription, mDuration, 2, mFrequencyId, mDate, mIsPrivate, mTeamsGoalIsPrivateIn);

		callCreateGoalAnalytics();

		// Uses NetworkHelper.isOnline here, while the edit path uses
		// DeviceHelper.isNetworkAvailable.
		boolean isNetworkAvailable = NetworkHelper.isOnline(this);
		if(isNetworkAvailable) {
			mAddGoalAsyncTask.execute();
		} else {
			Boolean isEdit = false;
			OfflineGoalsHelper.addGoalOffline(bupaUser.getUserKey(), mGoalId, mDescription, mDuration, mCategory, mGoalCategoryId, mFrequencyId, mIsPrivate, "api/goals/create", mAddGoalAsyncTask.getJSONString(), isEdit, mTeamsGoalIsPrivateIn);
			Intent returnIntent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("backButtonClick", false);
			returnIntent.putExtras(b);
			setResult(Activity.RESULT_OK,returnIntent);
			finish();
		}
	}

	/**
	 * Reports how many teams the goal is hidden in. For example, with 4 teams and an array of 4
	 * ids it reports private in all teams with 4 hidden; with a null array it reports 0 hidden and
	 * not private in all.
	 */
	private void callCreateGoalAnalytics() {

		int numberOfTeams = T5DBHelper.getUserTeams().size();
		int numberOfTeamsHidden = mTeamsGoalIsPrivateIn == null ? 0 : mTeamsGoalIsPrivateIn.length;
		boolean isPrivateInAllTeams = mTeamsGoalIsPrivateIn != null && mTeamsGoalIsPrivateIn.length == T5DBHelper.getUserTeams().size();

		Analytics.getAnalytics().goalPrivacy(isPrivateInAllTeams, numberOfTeams, numberOfTeamsHidden);
	}

	/**
	 * Handles two kinds of result: the category list from the lookup and the add or edit response.
	 * A null result is ignored, so the activity stays open.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleAsyncTaskResults(Constants.AsyncTasks asyncTasks,
			Object results) {
		if(results != null) {
			
			if (asyncTasks == Constants.AsyncTasks.GetGoalCategoryItemAsyncTask) 
			{
				ArrayList<BupaGoalCategoryItem> buGoalCategoryList = null;
				// Network results arrive as a JSON array string; the offline path passes the
				// ImmutableList built in addCustomGoal or editExistingGoal.
				if(results instanceof String) { // Raw JSON has to be converted to BupaGoalCategoryItem objects.
					BupaGoalCategoryItem[] buList = JSONHelper.fromJsonList((String)results, BupaGoalCategoryItem[].class);
					buGoalCategoryList = new ArrayList<BupaGoalCategoryItem>(Arrays.asList(buList));
				} else {
					// Copies into an ArrayList so that CustomDefault items can be removed below
					// and the list can be put into a Bundle.
					buGoalCategoryList = new ArrayList<BupaGoalCategoryItem>((ImmutableList<BupaGoalCategoryItem>)results);
				}

				if (mConfigureGoalType == Constants.ConfigureGoalType.EDIT_EXISTING)
				{					
					for(BupaGoalCategoryItem bupaGoalCategoryItem : buGoalCategoryList)
					{
						// A goal whose id appears in the custom category list is a custom goal, so
						// its text becomes editable. Until this result arrives, isCustomGoal stays
						// false and a save uses the intent description.
						if (bupaGoalCategoryItem.getGoalId().equals(mGoalId))
						{
							this.isCustomGoal = true;

							TextView tvCategory = (TextView)findViewById(R.id.createYourOwn_TV);
							tvCategory.setText("CUSTOM GOAL");
							
							TextView tv = (TextView)findViewById(R.id.goalDescription_TV);
							tv.setVisibility(View.INVISIBLE);
							
							
							EditText edittv = (EditText)findViewById(R.id.goalDescription_edit_TV);
							edittv.setVisibility(View.VISIBLE);
							edittv.setText(mDescription);
					        edittv.requestFocus(mDescription.length());
						}
					}
				}
				else if (mConfigureGoalType == Constants.ConfigureGoalType.ADD_CUSTOM)
				{
					// Runs before the CustomDefault removal below, so setUpCustomGoalDefaults can
					// still find the CustomDefault item.
					this.isCustomGoal = true;
					
					setUpCustomGoalDefaults(buGoalCategoryList);
				}
				
				// Remove anomaly, Custom default
		
				Iterator<BupaGoalCategoryItem> i = buGoalCategoryList.iterator();
				// The CustomDefault item is removed so that it never appears in the category
				// picker list.
				while (i.hasNext()) {
				   BupaGoalCategoryItem bgc = i.next();
				   if (bgc.getCategory().equals("CustomDefault"))
					   i.remove();
				}
				
				// Only custom goals get a tappable category; the picker result comes back as
				// request 508.
				if (this.isCustomGoal)
				{
					final Activity activity = this;
					final ArrayList<BupaGoalCategoryItem> categoryList = buGoalCategoryList;
					TextView configureGoalPurpose_TV = (TextView)findViewById(R.id.goalTypeCategory_TV);
					configureGoalPurpose_TV.setOnClickListener(new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							if (v != null)
							{
								Intent	intent = new Intent(activity, GoalCustomCategoryActivity.class);
								Bundle b = new Bundle();
								b.putParcelableArrayList("customGoalCategoryList", categoryList);
								intent.putExtras(b);
								activity.startActivityForResult(intent, 508);
							}
						}
					});
				}
			} 
			else 
			{

				// Any other task result is treated as the add or edit response.
				BupaUserGoalAPIResult bupaUserGoalAPIResult = (BupaUserGoalAPIResult)results;

				if (bupaUserGoalAPIResult.getResult() != null)
				{
				
					// If parsing fails, dateToday keeps the current time.
					Date dateToday = new Date();                          
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
					
					try {
						// Formatting to yyyy-MM-dd and parsing back drops the time of day, giving
						// midnight of the response date in the default time zone.
						dateToday  = dateFormat.parse(dateFormat.format(bupaUserGoalAPIResult.getDate()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				
					// Each returned goal is stored locally under that day before the screen
					// closes, so the caller's list can read it.
					BupaUserGoal[] bunList = JSONHelper.fromJsonList(bupaUserGoalAPIResult.getResult(), BupaUserGoal[].class);
					for (BupaUserGoal bun : bunList)
					{
						T5DBHelper.insertOrReplaceUserGoal(bun.createUserGoalGreenDAO(dateToday));
					}

					Intent returnIntent = new Intent();
					Bundle b = new Bundle();
					b.putBoolean("backButtonClick", false);
					returnIntent.putExtras(b);
					setResult(Activity.RESULT_OK,returnIntent);

					finish();
				}
			}
		}
	}

	/**
	 * Sets mGoalId, mGoalCategoryId and mCategory. With a positive category id it matches by that
	 * id; otherwise it falls back to the CustomDefault item. The loops do not stop at the first
	 * hit, so the last matching item wins.
	 */
	private void setUpCustomGoalDefaults(ArrayList<BupaGoalCategoryItem> buGoalCategoryList)
	{
		// Null, 0 or a negative id all take the CustomDefault branch.
		if (mGoalCategoryId!=null && mGoalCategoryId >0)
		{
			for(BupaGoalCategoryItem bupaGoalCategoryItem : buGoalCategoryList)
			{
				if (bupaGoalCategoryItem.getGoalCategoryId().equals(mGoalCategoryId))
				{
					mGoalId = bupaGoalCategoryItem.getGoalId();
					mGoalCategoryId = bupaGoalCategoryItem.getGoalCategoryId();
					mCategory = bupaGoalCategoryItem.getCategory();

					TextView configureGoalPurpose_TV = (TextView)findViewById(R.id.goalTypeCategory_TV);
					configureGoalPurpose_TV.setText(mCategory);
				}
			}
		}
		else
			for(BupaGoalCategoryItem bupaGoalCategoryItem : buGoalCategoryList)
			{
				if (bupaGoalCategoryItem.getCategory().equals("CustomDefault"))
				{
					mGoalId = bupaGoalCategoryItem.getGoalId();
					mGoalCategoryId = bupaGoalCategoryItem.getGoalCategoryId();
					mCategory = bupaGoalCategoryItem.getCategory();
					
				}
			}
	}

	/**
	 * Passes the current frequency so the picker can open on it; the result comes back as request
	 * 507.
	 */
	public void onChooseFrequencyClick(View v)
	{
		if (v != null)
		{
			Intent intent = new Intent(ConfigureGoalActivity.this, GoalSelectFrequencyActivity.class);
			Bundle b = new Bundle();
			b.putInt("frequency", mFrequencyId);
			intent.putExtras(b);
			startActivityForResult(intent, 507);
		}
	}

	/**
	 * Applies the picked frequency and may then show the one-time reminders dialog.
	 */
	public void setFrequency(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		int id = bundle.getInt("frequency");

		setFrequencyDetails(id);

		showRemindersPopoverIfNeeded();
	}

	/**
	 * Shown only when editing, after a new frequency is picked.
	 */
	private static void showFrequencyChangedDialog(Context context) {
		new MaterialDialog.Builder(context)
				.title(R.string.goals_target_popup_header)
				.content(R.string.goals_target_popup_message)
				.positiveText("OK")
				.show();
	}


	/**
	 * Each request code is checked on its own, and any non-OK result is ignored, so cancelling a
	 * sub-screen changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == 507 && resultCode == RESULT_OK)
		{
			setFrequency(data);
			if (mConfigureGoalType == Constants.ConfigureGoalType.EDIT_EXISTING) {
				showFrequencyChangedDialog(this);
			}
		}

		// Replaces the goal id, category id and category together, so the saved goal takes the
		// picked category.
		if(requestCode == 508 && resultCode == RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			Integer goalId = bundle.getInt("goalId");
			String category = bundle.getString("category");
			Integer goalCategoryId = bundle.getInt("goalCategoryId");
			setCategoryDetails(goalId, goalCategoryId, category);
		}

		// A new weekday set replaces mDaysInWeek, which configureGoal then uses for scheduling.
		if(requestCode == 509  && resultCode == RESULT_OK)
		{
			mDaysInWeek = data.getExtras().getParcelable("daysInWeek");

			String daysStr = getDaysText(mDaysInWeek);
			TextView tv = (TextView)findViewById(R.id.remindMeDaysTextView);
			tv.setText(daysStr);
		}

		// The privacy screen returns the full list of private team ids, which replaces the old
		// array.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mTeamsGoalIsPrivateIn = data.getExtras().getLongArray("LIST_OF_PRIVATE_TEAM_IDS");
			setPrivacyTeams();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows how many teams can see the goal. For example, with 5 teams and 2 private ids it shows
	 * the plural text for 3; with 2 teams and 2 ids it shows the no-teams text; with a null or
	 * empty array it shows all teams.
	 */
	private void setPrivacyTeams() {

		int numberOfTeams = T5DBHelper.getUserTeams().size();

		if (mTeamsGoalIsPrivateIn == null || mTeamsGoalIsPrivateIn.length == 0) {
			mNumberOfTeamsGoalIsVisibleIn.setText(getString(R.string.all_teams));
		} else {

			int numberOfTeamsVisibleTo = numberOfTeams - mTeamsGoalIsPrivateIn.length;

			if (numberOfTeamsVisibleTo == 0) {
				mNumberOfTeamsGoalIsVisibleIn.setText(getString(R.string.no_teams));
			} else {
				mNumberOfTeamsGoalIsVisibleIn.setText(getResources().getQuantityString(R.plurals.number_of_visible_teams,
						numberOfTeamsVisibleTo, numberOfTeamsVisibleTo));
			}
		}
	}

	/**
	 * The dialog's flag is set when it is shown, so it appears only once; the reminder tutorial
	 * fragment that follows it has its own flag.
	 */
	private void showRemindersPopoverIfNeeded() {
		//Show reminders dialog if it hasn't been shown before
		boolean goalsRemindersDialogShown = GoalTutorialState.isGoalsRemindersDialogShown(this);

		if (!goalsRemindersDialogShown) {


			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_goal_reminder_popover);
			// Not cancelable, so only the dismiss button closes it and leads on to the tutorial.
			dialog.setCancelable(false);

			Button dismissButton = (Button) dialog.findViewById(R.id.dismissButton);

			if (dismissButton != null) {

				final ConfigureGoalActivity thisActivity = this;

				dismissButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// The tutorial is added to the back stack, so Back removes it before it
						// leaves the screen.
						boolean goalsRemindersPopupShown = GoalTutorialState.isGoalsRemindersPopupShown(thisActivity);
						if (!goalsRemindersPopupShown) {
							// Add the fragment to the activity, pushing this transaction
							// on to the back stack.
							thisActivity.getSupportFragmentManager().beginTransaction()
									.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment)
									.addToBackStack(null)
									.add(R.id.rootLayout, GoalReminderTutorialFragment.instantiate())
									.commit();
						}
					}
				});
			}

			Handler handler = new Handler();
			final Activity activity = this;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// The flag is set just before showing, after the 500 ms delay, so leaving the
					// screen before then keeps the dialog pending for next time.
					GoalTutorialState.setGoalsRemindersDialogShown(activity, true);
					dialog.show();
				}
			}, 500);
		}
	}

	/**
	 * Stores the id and updates the label. Ids 1 to 6 read "N days per week", 7 reads "Every day",
	 * and any other id keeps the previous text.
	 */
	private void setFrequencyDetails(Integer id)
	{
		mFrequencyId = id;

		switch (id)
		{
		case 1:
			mFrequencyDescription = "1 day per week";
			break;
		case 2:
			mFrequencyDescription = "2 days per week";
			break;
		case 3:
			mFrequencyDescription = "3 days per week";
			break;
		case 4:
			mFrequencyDescription = "4 days per week";
			break;
		case 5:
			mFrequencyDescription = "5 days per week";
			break;
		case 6:
			mFrequencyDescription = "6 days per week";
			break;
		case 7:
			mFrequencyDescription = "Every day";
			break;
		}
		
		TextView tv = (TextView)findViewById(R.id.configureGoalFrequency_TV);
		tv.setText(mFrequencyDescription);		
	}

	/**
	 * Sets the three fields that the add request and the offline queue read for the category.
	 */
	private void setCategoryDetails(Integer goalId, Integer goalCategoryId, String category)
	{
		mGoalId = goalId;
		mGoalCategoryId = goalCategoryId;
		mCategory = category;

		TextView tv = (TextView)findViewById(R.id.goalTypeCategory_TV);
		tv.setText(mCategory);		
	}

	/**
	 * Shows or hides the reminder rows with the switch, then picks the starting reminder: intent
	 * extras first, then a stored reminder, else a default of Mon, Wed and Fri at 09:00 with the
	 * switch left off.
	 */
	private void setupReminderViews() {

		Switch tv = (Switch) findViewById(R.id.remindMeSwitch);
		TextView daysTextTV = (TextView) this.findViewById(R.id.remindMeDaysTextView);
		TextView timeTextTV = (TextView) this.findViewById(R.id.remindMeTimeTextView);

		final ConfigureGoalActivity thisActivity = this;
	
		tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				RelativeLayout remindMeDaysLayout = (RelativeLayout) thisActivity.findViewById(R.id.remindMeDaysLayout);
				RelativeLayout remindTimeDaysLayout = (RelativeLayout) thisActivity.findViewById(R.id.remindMeTimeLayout);

				if (isChecked)
				{
					remindMeDaysLayout.setVisibility(View.VISIBLE);	
					remindTimeDaysLayout.setVisibility(View.VISIBLE);	
				}
				else 
				{
					remindMeDaysLayout.setVisibility(View.GONE);	
					remindTimeDaysLayout.setVisibility(View.GONE);
				}	

			}
		});


		// A custom goal without a goal id skips the lookup, so mGoalReminder stays null.
		if (this.mGoalId!=null)
		{
			mGoalReminder = T5DBHelper.getGoalReminder(this.mGoalId);
		}

		// Missing hour and minute extras read as 0, so reminder days passed without a time start
		// at 00:00.
		mDaysInWeek = this.getIntent().getParcelableExtra("daysInWeek");
		mHour = this.getIntent().getExtras().getInt("hour");
		mMinute = this.getIntent().getExtras().getInt("minute");

		RelativeLayout remindMeDaysLayout = (RelativeLayout) thisActivity.findViewById(R.id.remindMeDaysLayout);
		RelativeLayout remindTimeDaysLayout = (RelativeLayout) thisActivity.findViewById(R.id.remindMeTimeLayout);

		if (mDaysInWeek != null)
		{
			tv.setChecked(true);
			remindMeDaysLayout.setVisibility(View.VISIBLE);	
			remindTimeDaysLayout.setVisibility(View.VISIBLE);	

		}
		else if (mGoalReminder !=null)
		{
			tv.setChecked(true);
			remindMeDaysLayout.setVisibility(View.VISIBLE);	
			remindTimeDaysLayout.setVisibility(View.VISIBLE);	
			// The stored reminder's day flags and time fill the fields that the labels, the
			// pickers and the scheduler read.
			mDaysInWeek = new DaysInWeek(mGoalReminder.getMonday(), mGoalReminder.getTuesday(), mGoalReminder.getWednesday(), 
					mGoalReminder.getThursday(), mGoalReminder.getFriday(), mGoalReminder.getSaturday(), mGoalReminder.getSunday());
			mHour = mGoalReminder.getHour();
			mMinute = mGoalReminder.getMinute();

		}
		else
		{
			remindMeDaysLayout.setVisibility(View.GONE);	
			remindTimeDaysLayout.setVisibility(View.GONE);	

			// These defaults only fill the labels and pickers; nothing is scheduled unless the
			// user turns the switch on before saving.
			mDaysInWeek = new DaysInWeek(true, false, true, false, true, false, false);
			mHour=9; mMinute=0;

		}

		daysTextTV.setText(getDaysText(mDaysInWeek));
		timeTextTV.setText(getDisplayTimeText());
	}

	/**
	 * The current day set is passed in so the picker can open on it; the result returns as request
	 * 509.
	 */
	public void onRemindMeDaysLayoutClicked(View v)
	{
		Intent intent = new Intent(ConfigureGoalActivity.this, SelectReminderDaysActivity.class);
		Bundle b = new Bundle();
		b.putParcelable("daysInWeek", mDaysInWeek);
		intent.putExtras(b);
		startActivityForResult(intent, 509);	
	}

	public void onRemindMeTimeLayoutClicked(View v)
	{
		showDialog(0);
	}

	/**
	 * Activity-managed dialogs are created once per id and reused, so this builds the 24-hour time
	 * picker for id 0 with the time held when it is first opened.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case (0):
			return new TimePickerDialog(this, timeSetListener, mHour, mMinute, true);
		}
		return null;
	}

	/**
	 * Pads each part below 10 with a leading zero. For example, 9 and 5 give "09 : 05", and 14 and
	 * 30 give "14 : 30".
	 */
	private String getDisplayTimeText ()
	{
		String s="";

		if (mHour < 10 && mMinute<10)
			s= "0" + mHour + " : " + "0" + mMinute;
		else if (mHour < 10  && mMinute>=10)
			s= "0" + mHour + " : " + mMinute;
		else if (mHour >= 10 && mMinute < 10)
			s= mHour + " : " + "0" + mMinute;
		else
			s= mHour + " : " + mMinute;

		return s;
	}

	/**
	 * Lists the set days in order Mon to Sun, comma-separated. For example, Monday, Wednesday and
	 * Friday give "Mon, Wed, Fri", and no days gives "Never".
	 */
	private static String getDaysText(DaysInWeek days)
	{
		String retValue = "";

		if (days.isMonday())
		{
			retValue+= "Mon, ";
		}
		if (days.isTuesday())
		{
			retValue+= "Tue, ";
		}
		if (days.isWednesday()) 
		{
			retValue+= "Wed, ";
		}
		if (days.isThursday())
		{
			retValue+= "Thur, ";
		}
		if (days.isFriday())
		{
			retValue+= "Fri, ";
		}
		if (days.isSaturday())
		{
			retValue+= "Sat, ";
		}
		if (days.isSunday())
		{
			retValue+= "Sun, ";
		}
		// Drops the final ", " left by the last day appended; only an empty string becomes
		// "Never".
		if (retValue.endsWith(", "))
		{
			retValue = retValue.substring(0, retValue.length() - 2);
		}
		else if (retValue.compareTo("") == 0)
		{
			retValue = "Never";
		}
		return retValue;
	}

	@Override
	public void onBackPressed() {
		Timber.i("ConfigureGoalActivity.onBackPressed()");

		super.onBackPressed();
	}

	/**
	 * Passes the current private-team ids to the privacy screen; its result returns as request 1.
	 */
	public void onGoalTeamPrivacyClicked(View view) {
		startActivityForResult(GoalTeamPrivacyActivity.instantiate(this, mTeamsGoalIsPrivateIn), 1);
	}
}
