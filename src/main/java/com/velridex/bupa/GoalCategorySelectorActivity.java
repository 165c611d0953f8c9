/*
 * Lets the user pick a goal category to create a goal in. The list comes from cached categories in
 * T5DBHelper, and when the cache is empty it is first fetched through the REST client and stored.
 * A synthetic "suggested goals" entry with id 7 is placed at the top and routes to the personal
 * goals flow. Other entries open GoalSelectorActivity with request 506, and the create button
 * opens ConfigureGoalActivity with request 504. An OK result from either child finishes this
 * activity with RESULT_OK, except when the configure screen reports a back-button click.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.common.base.Preconditions;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.GoalTableManagement;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.MyGoalCategoriesListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.GoalCategory;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * This page displays the different main goals categories the user can create a goal in. The user selects one category
 */
public final class GoalCategorySelectorActivity extends BupaActivity
{
    /**
     * Holds the last "backButtonClick" value read from a 504 result. If that read fails, the
     * previous value stays, which starts as false.
     */
    private boolean mBackButtonClick = false;

    /**
     * Collects the network subscription so onDestroy can cancel it before doOnNext touches views
     * of a finished activity.
     */
    final private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(com.bupa.boost.R.layout.activity_goal_category_selector);

        setupViews();

        Analytics.getAnalytics().GoalsChooseCategoryPage();

        getGoalCategoriesList();

        // hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * A non-empty cache builds the list directly. Otherwise the categories are fetched on a new
     * thread, and because observeOn comes before doOnNext, the insert and view setup run on the
     * main thread. All the work sits in doOnNext, so the subscriber's onNext is empty. On error,
     * the failure is only logged and the list view gets no adapter.
     */
    private void getGoalCategoriesList()
    {
        List<GoalCategory> goalCategories = T5DBHelper.getListOfDisplayableCachedGoalCategories();
        if (goalCategories != null && goalCategories.size() > 0)
        {
            // if there are any cached goal categories then display list
            setUpGoalCategoriesListView();
        }
        else
        {
            // otherwise, hit api service to get list of goal categories
            final GoalCategorySelectorActivity activity = this;
            Subscription subscription = AppSingleton.getInstance()
                    .restClient.getCachedGoalCategories()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(cachedGoalCategoryList -> {
                        // The insert must come first because setUpGoalCategoriesListView re-reads
                        // the cache instead of using the emitted list.
                        T5DBHelper.insertOrReplaceCachedGoalCategories(cachedGoalCategoryList);
                        activity.setUpGoalCategoriesListView();
                    })
                    .subscribe(cachedGoalCategoryList -> { },
                            throwable -> Timber.e(throwable, "GoalCategorySelectorActivity.getGoalCategoriesList failed"));

            mCompositeSubscription.add(subscription);
        }
    }

    private void setUpGoalCategoriesListView()
    {
        // The returned list must be mutable, since an item is inserted at index 0. That shifts
        // every cached category down one position, so position 0 is always the suggested-goals
        // entry.
        List<GoalCategory> goalCategoryList = T5DBHelper.getListOfDisplayableCachedGoalCategories();

        // insert suggested goals item at the top
        goalCategoryList.add(0, new GoalCategory(7L, "suggested goals", 5, false));

        Preconditions.checkNotNull(goalCategoryList);
        final ListView listview = (ListView) findViewById(com.bupa.boost.R.id.goalCategorySelectorListView);
        MyGoalCategoriesListAdapter adapter = new MyGoalCategoriesListAdapter(GoalCategorySelectorActivity.this, goalCategoryList);
        listview.setAdapter(adapter);

        final GoalCategorySelectorActivity activity = this;

        // bind listener...
        listview.setOnItemClickListener((parent, view, position, id) ->
        {
            final int selectedCatId = goalCategoryList.get(position).getId().intValue();
            // Any row whose id is 7 takes this route, not only the inserted one.
            if (selectedCatId == 7)
            {
                GoalTableManagement.launchPersonalGoalsFlow(activity);
                return;
            }

            // Rows with an id of 0 or below do nothing when tapped.
            if (selectedCatId > 0)
            {
                final Intent goalSelectorIntent = new Intent(activity, GoalSelectorActivity.class);
                final Bundle extras = new Bundle();
                extras.putInt("goalCategoryId", goalCategoryList.get(position).getId().intValue());
                extras.putString("goalCategoryName", goalCategoryList.get(position).getGoalCategoryName());
                goalSelectorIntent.putExtras(extras);

                // Request code 506 is matched in onActivityResult, which finishes this screen with
                // RESULT_OK on success.
                activity.startActivityForResult(goalSelectorIntent, 506);
            }
        });

    }

    /**
     * Wires the create and back buttons. It sets the layout itself, so the buttons are looked up
     * in the inflated view.
     */
    private void setupViews()
    {
        setContentView(com.bupa.boost.R.layout.activity_goal_category_selector);
        setCreateGoalButtonListener();
        setBackButton();
    }

    private void setBackButton()
    {
        final GoalCategorySelectorActivity activity = this;
        findViewById(com.bupa.boost.R.id.back_arrow).setOnClickListener(v -> activity.finish());
    }

    private void setCreateGoalButtonListener()
    {
        final GoalCategorySelectorActivity activity = this;
        findViewById(com.bupa.boost.R.id.create_goal_btn).setOnClickListener(v -> {
            Intent goalIntent = new Intent(activity, ConfigureGoalActivity.class);
            Bundle extras = new Bundle();
            extras.putString("ConfigureGoalType", Constants.ConfigureGoalType.ADD_CUSTOM.toString());
            goalIntent.putExtras(extras);
            // Request code 504 is matched in onActivityResult, which finishes this screen only if
            // the configure screen did not report a back-button click.
            activity.startActivityForResult(goalIntent, 504);
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels a category fetch still in flight, so its doOnNext never runs after destruction.
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 504)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    // Null data or extras throw here. The catch logs the exception and leaves
                    // mBackButtonClick unchanged, so the activity then finishes if it was still
                    // false.
                    mBackButtonClick = data.getExtras().getBoolean("backButtonClick");
                }
                catch (Exception ex)
                {
                    Timber.e("GoalCategorySelectorActivity.onActivityResult", "GoalCategorySelectorActivity.onActivityResult exception: " + ex.toString());
                }
                if (!mBackButtonClick)
                {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        }
        else if (requestCode == 506)
        {
            // Any OK from the goal selector passes RESULT_OK up and closes this screen, so the
            // caller returns straight to its own flow.
            if (resultCode == RESULT_OK)
            {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
        // super runs for every request code, after this screen may already have called finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        Timber.i("GoalCategorySelectorActivity.onBackPressed()", "GoalCategorySelectorActivity.onBackPressed()");
        super.onBackPressed();
    }
}
