/*
 * Fetches the user's goals for a given date through a call-time gate, stores each goal locally,
 * and returns them in ascending ID order. doAPICall wraps the raw response together with the
 * requested date, and saveToDB turns that into stored UserGoal rows dated to that day.
 * doInBackgroundSafely chains the two with the background flag off. Both methods are public, so
 * another caller can run them with isBackground set to true, which adds an isBackground query
 * parameter.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.google.common.base.Strings;
import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.UserGoal;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

/**
 * Fetches the user's goals as a BupaUserGoalAPIResult (with Result & Date), saves them to the
 * UserGoal table and returns them sorted by id.
 */
public final class GetUserGoalAsyncTask extends BupaAsyncTask {
	private final String mUserKey;
	private final Date mDate;
	/**
	 * doAPICall sets this before getQueryParams reads it; it is not final because each call can
	 * change it.
	 */
	private boolean mIsBackground;
	private static final String DEFAULT_FORMAT_DATE = "yyyy-MM-dd";

	public GetUserGoalAsyncTask(BupaFragment fragment, String userKey, Date date) {
		super(fragment, Constants.AsyncTasks.GetUserGoalAsyncTask);
		mUserKey = userKey;
		mDate = date;
	}

	public GetUserGoalAsyncTask(Context ctx, String userKey, Date date) {
		super(ctx, Constants.AsyncTasks.GetUserGoalAsyncTask);
		mUserKey = userKey;
		mDate = date;
	}

	private HashMap<String, String> getQueryParams() {
		HashMap<String, String> queryMap = new HashMap<String, String>();
		// The date is sent as yyyy-MM-dd in the English locale, for example 2020-03-05.
		queryMap.put("date", new SimpleDateFormat(DEFAULT_FORMAT_DATE, Locale.ENGLISH).format(mDate));
		if (mIsBackground) {
			queryMap.put("isBackground", "true");
		}

		return queryMap;
	}

	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		BupaUserGoalAPIResult userGoalReactionRaw = null;
		UserGoal[] usersGoals = null;

		userGoalReactionRaw = doAPICall(ctx, false);
		usersGoals = saveToDB(userGoalReactionRaw);
		// Arrays of zero or one goal are already in order, so sorting is skipped.
		if ((usersGoals != null) && (usersGoals.length > 1)) {
			sort(usersGoals);
		}
		return usersGoals;
	}

	private static void sort(UserGoal[] usersGoals) {
		// Sorts in ascending ID order, so IDs 7, 3, 5 end up as 3, 5, 7.
		Arrays.sort(usersGoals, (one, two) -> (one.getId().intValue() - two.getId().intValue()));
	}

	public static UserGoal[] saveToDB(BupaUserGoalAPIResult userGoalAPIReaction) {
		UserGoal[] usergoals = null;
		Date apiCallDate = null;

		if ((userGoalAPIReaction != null)
				&& !Strings.isNullOrEmpty(userGoalAPIReaction.getResult())) {
			BupaUserGoal[] bupaUserGoals = JSONHelper.fromJsonList(
					userGoalAPIReaction.getResult(), BupaUserGoal[].class);
			// The output array matches the parsed list in length and order, with one stored goal
			// for each parsed entry.
			usergoals = new UserGoal[bupaUserGoals.length];
			apiCallDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			try {
				// Formatting then parsing drops the time of day, so 5 March at 14:30 becomes 5
				// March at midnight local time. If parsing fails, apiCallDate keeps the current
				// time set just before.
				apiCallDate = sdf.parse(sdf.format(userGoalAPIReaction.getDate()));
			} catch (ParseException ex) {
				Timber.e(ex, "error");
			}

			for (int i = 0; i < bupaUserGoals.length; i++) {

				UserGoal usergoal = bupaUserGoals[i].createUserGoalGreenDAO(apiCallDate);
				T5DBHelper.insertOrReplaceUserGoal(usergoal);
				usergoals[i] = usergoal;
			}
		}

		return usergoals;
	}

	public BupaUserGoalAPIResult doAPICall(Context context, boolean isBackground)
			throws IOException {
		Timber.i("Begin BupaUserGoalAPIResult doAPICall", "Begin BupaUserGoalAPIResult doAPICall");
		// The flag must be stored before getQueryParams runs, because that is where it turns into
		// the isBackground parameter.
		this.mIsBackground = isBackground;
		BupaUserGoalAPIResult responseFromServer = null;
		if (context != null) {
			Constants.APIState apiState = null;
			if (mIsBackground) {
				apiState = APICallManager.canICallAPI(context, asyncTasks, null);
			} else {
				apiState = APICallManager.canICallAPI(context, asyncTasks, null);
			}
			if ((apiState == Constants.APIState.noInfo)
					|| (apiState == Constants.APIState.ready)) {
				String APIcall = "api/goals/user/" + mUserKey;
				responseFromServer = new BupaUserGoalAPIResult();
				// The requested date travels with the response, not the call time, so saveToDB can
				// date the stored goals to that day.
				responseFromServer.setDate(mDate);
				responseFromServer
						.setResult(HTTPHelper.makeAGetAPICallToT5WithAcceptJSON(APIcall,
										getQueryParams()));
				// The call time is stamped whenever the request was allowed, even if the response
				// is null or empty.
				APICallManager.setAPICallTime(context, asyncTasks, new Date(), null);
			}
		}
		Timber.i("End BupaUserGoalAPIResult doAPICall", "End BupaUserGoalAPIResult doAPICall");
		return responseFromServer;
	}
}
