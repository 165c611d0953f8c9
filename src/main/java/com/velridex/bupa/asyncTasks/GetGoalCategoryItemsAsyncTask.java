/*
 * Fetches the items of a goal category and returns the raw response. When the custom flag is set,
 * a fixed custom-categories path is used and the category ID is ignored.
 */
package com.velridex.bupa.asyncTasks;

import android.content.Context;

import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.constants.Constants;

public class GetGoalCategoryItemsAsyncTask extends BupaAsyncTask {
	private final Integer mCategoryID;
	private boolean mCustom = false;
	
	public GetGoalCategoryItemsAsyncTask(BupaActivity activity, Integer id, boolean custom){
		super(activity, Constants.AsyncTasks.GetGoalCategoryItemAsyncTask);
		mCategoryID = id;
		mCustom = custom;
	}
	
	@Override
	public Object doInBackgroundSafely(Context ctx) throws Exception {
		Object result = null;
		
		if (mCustom){
			result = HTTPHelper.makeAGetAPICallToT5("api/goals/categories/custom", null);
		}else{
			// The ID is concatenated into the path, so category 4 gives api/goals/categories/4.
			result = HTTPHelper.makeAGetAPICallToT5("api/goals/categories/" + mCategoryID, null);
		}
		return result;
	}

	
}
