package com.velridex.bupa.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public final class ViewUtils {

	/**
	 * Method to set View Visibility
	 * 
	 * @param optionalView
	 * @param isShow
	 */
	public static void showOrMakeViewGone(Optional<View> optionalView, boolean isShow) {
		if (optionalView.isPresent()) {
			final View view = optionalView.get();
			// GONE frees the layout space, unlike showOrHideView, which keeps it with INVISIBLE.
			view.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Method to set View Visibility
	 * 
	 * @param optionalView
	 * @param isShow
	 */
	public static void showOrHideView(Optional<View> optionalView, boolean isShow) {
		if (optionalView.isPresent()) {
			final View view = optionalView.get();
			view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Finds the given view or fails.
	 *
	 * @param root The root view
	 * @param viewId The viewId to check
	 * @return the found view
	 * @throws NullPointerException if no such element exists.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findSubViewById(View root, int viewId) {
		Preconditions.checkNotNull(root, "Cannot search null view");
		// checkNotNull returns its argument, so a found view is passed straight through and a
		// missing one throws.
		return (T) Preconditions.checkNotNull(root.findViewById(viewId), "View not found in " + root);
	}

	/**
	 * Finds the given view or fails.
	 *
	 * @param root The root view
	 * @param viewId The viewId to check
	 * @return the found view
	 * @throws NullPointerException if no such element exists.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findSubViewById(Activity root, int viewId) {
		Preconditions.checkNotNull(root, "Cannot search null view");
		return (T) Preconditions.checkNotNull(root.findViewById(viewId), "View not found in " + root.getLocalClassName());
	}

	public static void dismissKeyboard(Activity activity, View view) {
		// Nothing is hidden when the activity has no focused view, even if the given view holds a
		// window token.
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The token of the given view, not the focused one, decides which window's keyboard is
			// hidden.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public static void showKeyboard(Activity activity, View view) {
		if(activity != null && view != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}

	}

	/**
	 * Sets the view background, using the API suited to the device's SDK version
	 */
	@SuppressLint("NewApi")
	public static void setBackgroundDrawable(Context context, View view, int drawableId) {
		// setBackground exists only from Jelly Bean; older devices need the deprecated
		// setBackgroundDrawable, hence the lint suppression.
		if (DeviceHelper.getDeviceSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(ContextCompat.getDrawable(context, drawableId));
		} else {
			view.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableId));
		}
	}
}
