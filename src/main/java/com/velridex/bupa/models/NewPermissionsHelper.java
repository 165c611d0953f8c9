/*
 * Handles runtime permission checks and requests. Each supported permission maps to a fixed
 * request code from 1 to 5, which also indexes a string array of rationale texts.
 * requestPermission shows a rationale Snackbar with an OK action when the platform says one is due
 * and the activity has a content view; otherwise it asks immediately. The activity's permission
 * callback should pass its arguments to onRequestPermissionIsGiven. That method checks the request
 * code and shows a short Snackbar when permission is denied.
 */
package com.velridex.bupa.models;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.bupa.boost.R;

public class NewPermissionsHelper {
    @SuppressLint("InlinedApi")
    public final static String PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    public static boolean isPermissionGranted(Context context, String requestedPermission){
        boolean result = false;
        if(ActivityCompat.checkSelfPermission(context, requestedPermission) == PackageManager.PERMISSION_GRANTED){
            result = true;
        }
        return result;
    }

    public static void requestPermission(Activity activity, String permission){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // A Snackbar needs a view to attach to; android.R.id.content is the activity's root
            // content view.
            final View view = activity.findViewById(android.R.id.content);
            if(view != null) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                Snackbar.make(view, getPermissionRationaleText(activity, permission), Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok_upper_case, v -> getPermission(activity, permission))
                        .show();
            }
            else{
                // No view to show the rationale on. Request the permission directly.
                getPermission(activity, permission);
            }
        } else {
            // No rationale needed. Request the permission directly.
            getPermission(activity, permission);
        }
    }

    private static String getPermissionRationaleText(Context context, String permission){
        // The request code minus one selects the text, so the array must follow the code order:
        // camera at index 0, storage 1, accounts 2, phone 3 and contacts 4.
        return context.getResources().getStringArray(R.array.permissions_explanation)[getRequestCode(permission) - 1];
    }

    private static void getPermission(Activity activity, String permission){
        ActivityCompat.requestPermissions(activity, new String[]{permission}, getRequestCode(permission));
    }

    public static boolean onRequestPermissionIsGiven(Activity activity, int requestCode, int[] grantResults, String permission){
        boolean isPermissionGiven = false;
        // Only a single-entry result is accepted, matching getPermission, which always requests
        // exactly one permission. A mismatched request code also counts as not granted and shows
        // the Snackbar below.
        if(requestCode == getRequestCode(permission) && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            isPermissionGiven = true;
        }

        if(!isPermissionGiven){
            final View view = activity.findViewById(android.R.id.content);
            if(view != null) {
                Snackbar.make(view, activity.getString(R.string.permission_not_given), Snackbar.LENGTH_SHORT).show();
            }
        }
        return isPermissionGiven;
    }

    private static int getRequestCode(String permission) {
        // Known permissions return 1 to 5; any other permission returns 0.
        int requestCode = 0;
        if(permission.equals(Manifest.permission.CAMERA)){
            return 1;
        }
        if(permission.equals(PERMISSION_READ_STORAGE)){
            return 2;
        }
        if(permission.equals(Manifest.permission.GET_ACCOUNTS)){
            return 3;
        }
        if(permission.equals(Manifest.permission.CALL_PHONE)){
            return 4;
        }
        if(permission.equals(Manifest.permission.READ_CONTACTS)){
            return 5;
        }
        return requestCode;
    }

}
