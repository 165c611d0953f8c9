/*
 * Lets the user choose which connected app supplies step counts. show stores the fragment, user
 * key, subscription and current provider in fields, fills the list and highlights the current
 * provider. Continue then closes the dialog when nothing is picked, when the id is negative or
 * when the pick is unchanged. Otherwise it asks for confirmation and, on yes, calls the REST API
 * off the main thread. On success it stamps the apps call time, resets the fragment's cache and
 * closes; on failure it logs and shows a generic error, leaving the dialog open.
 */
package com.velridex.bupa.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.fragments.ConnectFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.views.listadapter.MyStepsProvidersListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ThirdPartyApp;

import java.util.List;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class StepProviderChangeDialog {
    private ThirdPartyApp mSelectedItem = null;
    private ThirdPartyApp mCurrentItem = null;
    private Dialog mDialog = null;
    private ConnectFragment mFragment = null;
    private MyStepsProvidersListAdapter mMyAppsFeedListAdapter;
    private String mUserKey;
    private CompositeSubscription mCompositeSubscription;

    /**
     * Each call overwrites the shared fields, and the callbacks below read them later.
     */
    public void show(Activity context, ConnectFragment fragment, List<ThirdPartyApp> appFeedList, String userKey, CompositeSubscription compositeSubscription, ThirdPartyApp currentStepProvider) {
        mCompositeSubscription = compositeSubscription;
        mUserKey = userKey;
        mFragment = fragment;
        mCurrentItem = currentStepProvider;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.connect_stepsprovider_selection_menu);

        ListView listViewAppNotificationFeed = (ListView) mDialog.findViewById(R.id.connectedAppsListView);
        mMyAppsFeedListAdapter = new MyStepsProvidersListAdapter(context, appFeedList);
        listViewAppNotificationFeed.setAdapter(mMyAppsFeedListAdapter);
        listViewAppNotificationFeed.setOnItemClickListener((parent, view, position, id) -> {
            // The picked app is kept until continue. The adapter is told the index and refreshed
            // so the highlight moves.
            mSelectedItem = (ThirdPartyApp) listViewAppNotificationFeed.getItemAtPosition(position);
            mMyAppsFeedListAdapter.setSelectedIndex(position);
            mMyAppsFeedListAdapter.notifyDataSetChanged();
        });
        // The list first highlights the provider already in use, if there is one.
        if (currentStepProvider != null) {
            int index = mMyAppsFeedListAdapter.getPosition(currentStepProvider);
            mMyAppsFeedListAdapter.setSelectedIndex(index);
        }
        setContinueButton();
        showDialogMatchParentWidth();
    }

    private void showDialogMatchParentWidth() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        mDialog.getWindow().setAttributes(lp);
    }

    private void setContinueButton() {
        Button continueButton = (Button) mDialog.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(v -> {
            if (mSelectedItem != null) {
                setSelectedStepsProvider(mSelectedItem.getId());
            } else {
                mDialog.dismiss();
            }
        });
    }

    private void setSelectedStepsProvider(long stepsProviderID) {
        // The long id is boxed to compare with the current id. For example, with current id 3,
        // picking 3 just closes, while picking 5 shows the warning.
        if (stepsProviderID < 0 || mCurrentItem.getId().equals(stepsProviderID)) {
            mDialog.dismiss();
        } else {
            showWarningDialog((int) stepsProviderID);
        }
    }

    private void showWarningDialog(int stepsProviderID) {
        // The warning names the provider being replaced, and only the positive button triggers the
        // API call.
        new MaterialDialog.Builder(mFragment.getActivity())
                .title(R.string.step_provider_switch_warning_title)
                .content(mFragment.getString(R.string.step_provider_switch_warning_description, mCurrentItem.getName()))
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((materialDialog, action) -> setSelectedStepsProviderAPI(stepsProviderID))
                .show();
    }

    private void setSelectedStepsProviderAPI(int stepsProviderID) {
        // The request runs on a new thread, and results are observed on the main thread because
        // both handlers touch the UI.
        final Subscription subscription = AppSingleton.getInstance().restClient.setSelectedStepsProvider(mUserKey, stepsProviderID)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(doOnSelectedStepsProviderResponse())
                .onErrorReturn(handleOnError())
                .subscribe();
        // The subscription is added to the caller's composite so the caller can unsubscribe it.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Errors become a null item after doOnNext, so the success handler is skipped and the bare
     * subscribe() never receives an error.
     */
    private Func1<Throwable, Response> handleOnError() {
        return e -> {
            Timber.e(e, "Error setting preferred Steps Provider");
            DialogHelper.showErrorDialog(mFragment.getActivity(), mFragment.getString(R.string.generic_error_title), mFragment.getString(R.string.generic_error_message));
            return null;
        };
    }

    private Action1<Response> doOnSelectedStepsProviderResponse() {
        return response -> {
            // The GetAppsAsyncTask call time is stamped and the fragment's API cache reset before
            // the dialog closes.
            APICallManager.setAPICallTime(mDialog.getContext(), Constants.AsyncTasks.GetAppsAsyncTask, null, null);
            mFragment.resetAPICache();
            mDialog.dismiss();
        };
    }

}
