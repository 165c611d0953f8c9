package com.velridex.bupa.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.velridex.com.gdao.ThirdPartyApp;

public final class ThirdPartyAppUtils {

	/**
	 * Method to get the package name of the given third party app
	 * 
	 * @param app
	 * @return the package name, or absent if the app is unknown
	 */
	private static Optional<String> getAppPackage(ThirdPartyApp app) {
		// Ids map to fixed package names; id 5 and any other id have no package, so callers get
		// absent rather than a guess.
		if (app.getId() == 1) {
			return Optional.of("com.strava");
		}
		if (app.getId() == 2) {
			return Optional.of("com.mapmyfitness.android2");
		}
		if (app.getId() == 3) {
			return Optional.of("com.fitbit.FitbitMobile");
		}
		if (app.getId() == 4) {
			return Optional.of("com.jawbone.up");
		}
		if (app.getId() == 6) {
			return Optional.of("com.google.android.apps.fitness");
		}
		if (app.getId() == 7) {
			return Optional.of("com.protogeo.moves");
		}
		return Optional.absent();
	}

	/**
	 * Method to check if google fit is installed on device
	 * 
	 * @param context
	 */
	public static boolean isGoogleFitInstalled(Context context) {
		String packageName = "com.google.android.apps.fitness";
		return isPackageInstalled(context, packageName);
	}

	/**
	 * Method to check if the given third party app is installed on device
	 * 
	 * @param context
	 * @param app
	 */
	public static Boolean isAppInstalled(
			Context context,ThirdPartyApp app) {

		// An id with no known package yields false without querying the PackageManager at all.
		return getAppPackage(app).transform(
				new Function<String, Boolean>() {
					@Override
					public Boolean apply(String packageName) {
						return isPackageInstalled(context, packageName);
					}
				}).or(false);
	}

	/**
	 * Method to check package installed on device
	 * 
	 * @param context
	 * @param packageName
	 */
	private static Boolean isPackageInstalled(Context context,String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// Only the thrown NameNotFoundException signals absence; the returned info is
			// discarded, so any found package counts as installed.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns whether this app is connected to Boost
	 * 
	 * @param app
	 */
	public static boolean isAppConnected(ThirdPartyApp app) {
		// Connection is stored as an int flag; only exactly 1 counts as connected, so 0, 2 or
		// negatives all read as not connected.
		return app.getConnected()==1;
	}
}
