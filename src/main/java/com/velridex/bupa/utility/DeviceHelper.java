/*
 * Static helpers for device-level actions: identifiers, dialing numbers, composing email, checking
 * the network, copying text and opening links. Both dial methods use canMakePhoneCall to check for
 * telephony hardware and fall back to a DialogHelper error dialog when it is absent. The email
 * method also reports failures through DialogHelper.
 */
package com.velridex.bupa.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Html;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.BupaServiceItem;

import java.util.UUID;

import timber.log.Timber;

/**
 * Various Android device based helper functions
 */

public final class DeviceHelper {

    public static String getUUID() {
        // A new random UUID on every call, so the result is not stable across calls.
        return UUID.randomUUID().toString();
    }

    public static String getUserAgent() {
        // Returns the VM's http.agent system property, or null when it is not set.
        return System.getProperty("http.agent");
    }

    public static int getDeviceSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static void doPhoneCall(final Context context, BupaServiceItem bupaServiceItem) {
        if (canMakePhoneCall(context)) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + bupaServiceItem.getTelephone()));

            context.startActivity(callIntent);
            // Only the success path is logged to analytics here, whereas doPhoneNurseCall also
            // logs the failure case with false.
            Analytics.getAnalytics().ServiceCalled(bupaServiceItem.getTitle(), true);
        } else
            DialogHelper.showErrorDialog(context, context.getString(R.string.no_phone_capability_title), context.getString(R.string.no_phone_capability_bupa_services_details, bupaServiceItem.getTelephone()));
    }

    public static void doPhoneNurseCall(final Context context, String outgoingNumber, int messageRes) {
        if (canMakePhoneCall(context)) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + outgoingNumber));

            context.startActivity(callIntent);
            Analytics.getAnalytics().NurseCalled(true);

        } else {
            DialogHelper.showErrorDialog(context, context.getString(R.string.no_phone_capability_title),
                    context.getString(R.string.no_phone_capability_details, outgoingNumber));
            Analytics.getAnalytics().NurseCalled(false);
        }
    }

    private static boolean canMakePhoneCall(Context context) {
        boolean bResult = false;
        final String strTelephoneFeature = "android.hardware.telephony";

        try {
            // Any exception from the package manager leaves the result false, so the caller shows
            // the no-phone dialog.
            bResult = context.getPackageManager().hasSystemFeature(strTelephoneFeature);
        } catch (Exception ex) {
            // treated as no telephony support
        }

        return bResult;
    }

    @SuppressLint("InlinedApi")
    public static void sendEmail(Activity activityToas, Fragment fragmentToas, String message, String subject, String supportEmail, boolean isHtml, Integer requestCode) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // SENDTO with a bare mailto: URI limits the chooser to apps that handle email.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            if (isHtml)
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
            else
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);

            if (!Strings.isNullOrEmpty(supportEmail))
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});

            // A request code selects startActivityForResult, and the activity is preferred over
            // the fragment in both cases. With neither an activity nor a fragment, no chooser is
            // started.
            if (requestCode != null && activityToas != null)
                activityToas.startActivityForResult(Intent.createChooser(emailIntent, activityToas.getString(R.string.send_email_chooser_title)), requestCode);
            else if (requestCode != null && fragmentToas != null)
                fragmentToas.startActivityForResult(Intent.createChooser(emailIntent, fragmentToas.getActivity().getString(R.string.send_email_chooser_title)), requestCode);
            else if (activityToas != null)
                activityToas.startActivity(Intent.createChooser(emailIntent, activityToas.getString(R.string.send_email_chooser_title)));
            else if (fragmentToas != null)
                fragmentToas.startActivity(Intent.createChooser(emailIntent, fragmentToas.getActivity().getString(R.string.send_email_chooser_title)));

        } catch (ActivityNotFoundException ex) {
            Timber.e(ex, "Error while opening email client");

            // The error dialog uses the activity if one was given, otherwise the fragment's
            // activity.
            if (activityToas != null)
                DialogHelper.showErrorDialog(activityToas, "Error!", activityToas.getString(R.string.opening_email_error_message));
            else
                DialogHelper.showErrorDialog(fragmentToas.getActivity(), "Error!", fragmentToas.getActivity().getString(R.string.opening_email_error_message));
        }
    }

    /**
     * Check if there is any connectivity
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context returns true, so callers treat an unknown state as connected.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null, otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label comes from a string resource; only the text itself is what gets pasted.
        ClipData clip = ClipData.newPlainText(context.getString(R.string.team_pin_clipboard_label), text);
        clipboard.setPrimaryClip(clip);
    }

    public static void openBrowser(Activity activity, String url) {
        // Any app that handles VIEW for the URL's scheme can open it, not only a browser.
        final Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(openBrowserIntent);
    }
}
