/*
 * Shows a user's goals as editable rows, each with the goal text, a bar coloured by category and a
 * delete icon. getView reuses or inflates the given layout, and setCellValues fills those three
 * parts. Tapping the delete icon opens a Yes/No confirmation dialog. On Yes, a DeleteGoalAsyncTask
 * is built for the goal and runs at once when a network is available; otherwise its URL and query
 * parameters go to handleDeleteGoalsOffline. The context given to the constructor must be a
 * BupaActivity, because the dialog handler casts it to one.
 */
package com.velridex.bupa.views.listadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.EditGoalListActivity;
import com.velridex.bupa.asyncTasks.DeleteGoalAsyncTask;
import com.velridex.bupa.models.OfflineGoalsHelper;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.UserGoal;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class MyUserGoalsListAdapter extends ArrayAdapter<UserGoal>
{
	private final int mLayoutResourceID;
	/**
	 * Holds the task built by the most recent Yes click; each confirmation replaces it.
	 */
	private DeleteGoalAsyncTask mDeleteGoalAsyncTask;
	/**
	 * User key passed into every DeleteGoalAsyncTask this adapter creates.
	 */
	private final String mUserKey;
	private final List<UserGoal> userGoalsList;


	public MyUserGoalsListAdapter(Context context, int layoutResourceID, List<UserGoal> list, BupaActivity activity, String userKey)
	{
		super(context, layoutResourceID, list);
		this.mLayoutResourceID = layoutResourceID;
		new WeakReference<>(activity);
		this.mUserKey = userKey;
		this.userGoalsList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mLayoutResourceID, parent, false);
		}
		if (convertView != null && getItem(position) != null)
		{
			setCellValues(convertView, getItem(position));
		}
		return convertView;
	}

	private void setCellValues(View view, UserGoal userGoal)
	{
		if (view != null)
		{
			setGoalTitle(view, userGoal);
			setGoalBarColour(view, userGoal);
			setDeleteClickListener(view, userGoal);
		}
	}

	private void setGoalTitle(View view, UserGoal userGoal)
	{
		if (view != null)
		{
			TextView tv = (TextView) view.findViewById(R.id.edit_goal_row_TV);
			tv.setText(userGoal.getDescription());

			tv.setText(userGoal.getDescription());
		}
	}

	private void setGoalBarColour(View view, UserGoal userGoal)
	{
		try
		{
			View goalColouredBar = view.findViewById(R.id.goal_colored_bar_edit_goal_page);
			// Matching is exact and case-sensitive, so a category outside the five listed, such as
			// "fitness", gets a white bar. A null category makes the string switch throw; the
			// catch below handles it and the bar keeps its previous colour.
			switch (userGoal.getCategory())
			{
				case "Fitness":
					goalColouredBar.setBackgroundColor(view.getResources().getColor(R.color.goalFitness));
					break;
				case "Relaxation":
					goalColouredBar.setBackgroundColor(view.getResources().getColor(R.color.goalRelaxation));
					break;
				case "Nutrition":
					goalColouredBar.setBackgroundColor(view.getResources().getColor(R.color.goalNutrition));
					break;
				case "Mindfulness":
					goalColouredBar.setBackgroundColor(view.getResources().getColor(R.color.goalMindfulness));
					break;
				case "CustomDefault":
					goalColouredBar.setBackgroundColor(view.getResources().getColor(R.color.goalCustomDefault));
					break;
				default:
					goalColouredBar.setBackgroundColor(view.getResources().getColor(R.color.white));
					break;
			}
		}
		catch (Exception ex)
		{
			// Logging is the only handling, so a failure here does not stop the row from being
			// shown.
			Timber.e("MyUserGoalsListAdapter.setGoalBarColour", ex.toString());
		}
	}

	private void setDeleteClickListener(View view, UserGoal userGoal)
	{
		if (view != null)
		{
			ImageView iv = (ImageView) view.findViewById(R.id.delete_goal_IV_edit_goal_page);
			// A new listener is set on each bind, so a recycled row deletes the goal it currently
			// shows, not one it showed earlier.
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					MyUserGoalsListAdapter.this.createDeleteGoalPrompt(userGoal);
				}
			});
		}
	}

	private void createDeleteGoalPrompt(final UserGoal userGoal)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// setCancelable(false) stops back presses and outside taps from closing the dialog, so the
		// user must choose No or Yes.
		builder.setMessage(getContext().getString(R.string.delete_goal_confirmation_message))
				.setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				})
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The current date is passed to the task together with the goal's usgid
						// and the user key.
						Date selectedDate = new Date();
						mDeleteGoalAsyncTask = new DeleteGoalAsyncTask((BupaActivity) getContext(), userGoal.getUsgid(), selectedDate, mUserKey);
						// The task is built before this check because the offline path also needs
						// its URL and query parameters.
						boolean isNetworkAvailable = DeviceHelper.isNetworkAvailable(getContext());
						if (isNetworkAvailable)
						{
							mDeleteGoalAsyncTask.execute();
						}
						else
						{
							handleDeleteGoalsOffline(userGoal, mDeleteGoalAsyncTask.getURL(), mDeleteGoalAsyncTask.getQueryParams(), getContext());
						}
					}

				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Records the deletion through OfflineGoalsHelper.deleteGoalOffline, then refreshes the screen
	 * if the context is an EditGoalListActivity. In that case it reloads today's cached goals and
	 * rebuilds the list from them; if none remain, it finishes the activity with RESULT_OK and an
	 * empty intent. For any other BupaActivity, only the offline record is made. The context must
	 * be a BupaActivity, otherwise the cast throws.
	 */
	public static void handleDeleteGoalsOffline(UserGoal userGoal, String url, HashMap<String, String> queryParams, Context context)
	{
		OfflineGoalsHelper.deleteGoalOffline(userGoal.getUsgid(), url, queryParams, userGoal.getGoalId(), userGoal.getDescription());
		BupaActivity bupaActivity = (BupaActivity) context;
		if (bupaActivity != null && bupaActivity instanceof EditGoalListActivity)
		{
			UserGoal[] userGoals = T5DBHelper.getCachedGoalsForADate(new Date());
			if (userGoals != null && userGoals.length > 0)
			{
				((EditGoalListActivity)bupaActivity).setUpEditGoalListView(Arrays.asList(userGoals));
			}
			// no cached goals are left, so return to the user goals page
			else
			{
				bupaActivity.setResult(Activity.RESULT_OK, new Intent());
				bupaActivity.finish();
			}
		}
	}

}
