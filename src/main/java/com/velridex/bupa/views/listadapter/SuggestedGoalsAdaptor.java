/*
 * Shows suggested-goal cards, each with a banner image, two description texts and one row per
 * suggested goal. On every bind, each suggested goal's selected flag is recomputed from today's
 * user goals in the local database. Tapping an unselected row opens ConfigureGoalActivity to add
 * that goal. Tapping a selected row asks for confirmation, then deletes the goal on the server
 * when the network is up, or queues the delete offline. Either way it removes the goal from the
 * local database and notifies the UpdateGoals callback. The context must be an Activity, and
 * setCallback must be called before any delete.
 */
package com.velridex.bupa.views.listadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.collect.Iterables;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.ConfigureGoalActivity;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.PersonalGoal;
import com.velridex.bupa.models.PersonaliseGoalsTarget;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.custom.SuggestedGoalsRow;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.UserGoal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class SuggestedGoalsAdaptor extends ArrayAdapter<PersonaliseGoalsTarget> {

    /**
     * Joined with userKey to form the endpoint stored for an offline delete request.
     */
    private final String path = "api/goals/delete/";
    private final String userKey;
    private UpdateGoals mCallback;

    public SuggestedGoalsAdaptor(Context context, ArrayList<PersonaliseGoalsTarget> data) {
        super(context, R.layout.personalise_goals_suggested_card, data);

        // Read once at construction, so later binds and deletes all use this key.
        userKey = T5DBHelper.getBupaUser(getContext()).getUserKey();
    }

    public void setCallback(UpdateGoals mCallback) {
        this.mCallback = mCallback;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Selected flags are refreshed before binding, so rows reflect goals added or deleted
        // since the last bind.
        PersonaliseGoalsTarget dataItem = setGoalSelected(position);

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.personalise_goals_suggested_card, parent, false);
            populateViewHolder(convertView, holder);
            // The holder is stored on the view so a recycled card skips the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        setValues(dataItem, holder);

        return convertView;
    }



    private PersonaliseGoalsTarget setGoalSelected(int position) {
        PersonaliseGoalsTarget dataItem = getItem(position);
        for(PersonalGoal currentGoal : dataItem.getSuggestedGoals()){
            // goalAlreadyExists reloads today's goals for each suggested goal, so a card with n
            // goals makes n database reads.
            currentGoal.setSelectedByUser(goalAlreadyExists(currentGoal.getGoalID()));
        }
        return dataItem;
    }




    private boolean goalAlreadyExists(int goalID) {
        // Only goals returned for the current date count as already chosen.
        Date dateToUse = new Date();
        List<UserGoal> userGoals = T5DBHelper.getUserGoal(dateToUse);

        for(UserGoal currentGoal : userGoals){
            if(currentGoal.getGoalId() == goalID){
                return true;
            }
        }

        return false;
    }



    private void populateViewHolder(View convertView, ViewHolder holder) {
        holder.topBanner = (ImageView) convertView.findViewById(R.id.card_banner_bg);
        holder.descriptionHeader = (TextView) convertView.findViewById(R.id.description_header);
        holder.descriptionDetailed = (TextView) convertView.findViewById(R.id.description_detailed);
        holder.suggestedGoalsContainer = (LinearLayout) convertView.findViewById(R.id.suggested_goals_container);
    }



    private void setValues(PersonaliseGoalsTarget dataItem, ViewHolder holder) {
        // When the URL fails to load, Picasso shows the fallback drawable; fit() scales the image
        // to the ImageView's bounds.
        Picasso.with(getContext())
                .load(dataItem.getBackgroundImageUrl())
                .error(R.drawable.personalised_goals_tempbg)
                .fit()
                .into(holder.topBanner);

        holder.descriptionHeader.setText(dataItem.getDescriptionHeader());
        holder.descriptionDetailed.setText(dataItem.getDescriptionDetailed());
        addSuggestedGoalsToContainer(dataItem, holder);

        hideBottomDivider(dataItem, holder);
    }




    private void addSuggestedGoalsToContainer(PersonaliseGoalsTarget dataItem, ViewHolder holder) {
        // A recycled card still holds the previous card's rows, so the container is cleared before
        // new rows are added.
        holder.suggestedGoalsContainer.removeAllViews();
        for(PersonalGoal currentItem : dataItem.getSuggestedGoals()){
            SuggestedGoalsRow row = new SuggestedGoalsRow(getContext(), currentItem);
            holder.suggestedGoalsContainer.addView(row);
            createOrDeleteGoalOnClick(currentItem, row);
        }
    }



    private void hideBottomDivider(PersonaliseGoalsTarget dataItem, ViewHolder holder) {
        // With 3 goals the index is 2; with none it is -1, and getChildAt returns null, which the
        // check below skips.
        int index = dataItem.getSuggestedGoals().size() - 1;
        SuggestedGoalsRow row = (SuggestedGoalsRow) holder.suggestedGoalsContainer.getChildAt(index);
        if (row != null) row.hideDivider();
    }



    private void createOrDeleteGoalOnClick(final PersonalGoal currentGoal, SuggestedGoalsRow row) {

        row.setOnClickListener(view -> {
            // The branch uses the flag set at bind time, then looks the goal up in the database
            // again to get the UserGoal to delete.
            if(currentGoal.getSelectedByUser()){
                // Iterables.find returns the given default of null when no goal matches.
                UserGoal userGoal = Iterables.find(T5DBHelper.getUserGoal(new Date()), historyUserGoal -> currentGoal.getGoalID() == historyUserGoal.getGoalId(), null);
                if(userGoal != null) deleteUserGoal(userGoal);
            }else{
                createUserGoal(currentGoal);
            }
        });

    }

    private void createUserGoal(PersonalGoal currentGoal) {
        Intent in = new Intent(getContext(), ConfigureGoalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ConfigureGoalType", Constants.ConfigureGoalType.ADD_STANDARD.toString());
        bundle.putInt("goalId", currentGoal.getGoalID());
        bundle.putString("description",currentGoal.getGoalName());
        bundle.putInt("goalCategoryId", currentGoal.getGoalCategoryID());
        bundle.putString("category",currentGoal.getGoalCategory());
        in.putExtras(bundle);
        ((Activity)getContext()).startActivityForResult(in, 513);
    }

    private void deleteUserGoal(UserGoal oldGoal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getContext().getString(R.string.delete_goal_confirmation_message))
                .setCancelable(false)
                .setNegativeButton("No", (dialog, id) -> dialog.cancel())
                .setPositiveButton("Yes", (dialog, id) -> {

                    // Connectivity is checked when Yes is tapped, not when the dialog opens.
                    if(DeviceHelper.isNetworkAvailable(getContext())){
                        // send delete request to server
                        callDeleteGoalApi(oldGoal, userKey);
                    }else{
                        // save delete request to offline resource
                        MyUserGoalsListAdapter.handleDeleteGoalsOffline(oldGoal, (path+userKey), getQueryParams(oldGoal.getUsgid()), getContext());
                    }
                    // delete the item locally
                    T5DBHelper.deleteUserGoal(oldGoal);
                    // Throws if setCallback was never called.
                    mCallback.refreshGoalSelectedIcon();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void callDeleteGoalApi(UserGoal oldGoal, String userKey) {
        // Errors are logged in doOnError. The empty error handler in subscribe stops RxJava from
        // raising an unhandled-error exception. Each successful response records the call time for
        // the user-goal sync task.
        AppSingleton.getInstance().restClient.deleteUserGoal(userKey, oldGoal.getUsgid())
                .doOnError(throwable -> Timber.e(throwable, "Error deleting the selected Targets"))
                .doOnNext(response -> APICallManager.setAPICallTime(getContext(), Constants.AsyncTasks.GetUserGoalAsyncTask, null, null))
        .subscribe(response -> { }, throwable -> { });
    }

    private HashMap<String, String> getQueryParams(Integer usgid) {
        HashMap<String, String> queryParams = new HashMap<>();
        // For example, usgid 42 gives {"id": "42"}.
        queryParams.put("id", Integer.toString(usgid) );
        return queryParams;
    }


    private static class ViewHolder{
        public ImageView topBanner;
        public TextView descriptionHeader;
        public TextView descriptionDetailed;
        public LinearLayout suggestedGoalsContainer;
    }

    public interface UpdateGoals {
        void refreshGoalSelectedIcon();
    }
}
