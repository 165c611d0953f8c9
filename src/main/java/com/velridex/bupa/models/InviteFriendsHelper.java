/*
 * Decides whether invite-friends prompts should appear and records when they have been used, using
 * boolean shared-preference flags. Each flag's key is chosen from the calling screen's reference
 * id. setInviteFriendDone writes the flag that shouldShowInviteFriends later reads, so the home
 * page and campaign prompts keep showing until their flag is set. The 24-hour popup also depends
 * on a first-login timestamp that is saved the first time it is checked. handleEmailRequestCode
 * separately logs a sent referral email to the server.
 */
package com.velridex.bupa.models;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.TimeHelper;

import java.util.Date;

import rx.schedulers.Schedulers;

import timber.log.Timber;

public class InviteFriendsHelper {

    public static void setInviteFriendDone(Activity activity, Fragment fragment, Integer appendCallingRefIDValue, EmailInviteMessage.CALL_REFERENCE_ID callingReferenceID) {
        // Stores true under the caller's key. For example, CAMPAIGN_SIGN_UP_ID with value 7 sets
        // "CAMPAIGN_SIGN_UP_PROMPT_PRESSED7".
        SharedPrefsManager.saveKeyValuePairBoolean(getContext(activity, fragment), getCallingReferenceKey(callingReferenceID, appendCallingRefIDValue), true);
    }

    private static Context getContext(Activity activity, Fragment fragment) {
        // The fragment is preferred when present; if it is detached, its getActivity returns null.
        return fragment != null ? fragment.getActivity() : activity;
    }

    private static String getCallingReferenceKey(EmailInviteMessage.CALL_REFERENCE_ID callingReferenceID, Integer appendCallingRefIDValue) {
        String key;
        switch(callingReferenceID){
            case HOME_PAGE_ID:
                key = "HOMEPAGE_INVITE_PRESSED";
                break;
            case FRIEND_PAGE_ID:
                key = "FRIENDS_INVITE_PRESSED";
                break;
            case TWENTY_FOUR_HOUR_POPUP_ID:
                key = "TWENTY_FOUR_HOUR_POPUP_SHOWN";
                break;
            case CAMPAIGN_SIGN_UP_ID:
                // Campaign keys append the integer, so each campaign value has its own flag. A
                // null Integer appends "null", so all null callers share one key.
                key = "CAMPAIGN_SIGN_UP_PROMPT_PRESSED"+ appendCallingRefIDValue;
                break;
            case CAMPAIGN_POST_SIGN_UP_ID:
                key = "CAMPAIGN_POST_SIGN_UP_POPUP_PRESSED"+ appendCallingRefIDValue;
                break;
            default:
                key = "";
        }
        return key;
    }

    public static boolean shouldShowInviteFriends(Context context, EmailInviteMessage.CALL_REFERENCE_ID callingReferenceID, Integer appendCallingRefIDValue){
        boolean toRet = false;
        switch (callingReferenceID){
            case HOME_PAGE_ID:
                final boolean hasShownPopUp = SharedPrefsManager.getBooleanValueOfKey(context, getCallingReferenceKey(callingReferenceID, appendCallingRefIDValue));
                toRet = !hasShownPopUp;
                break;
            case FRIEND_PAGE_ID:
                // The friends page always shows the prompt; its flag is written by
                // setInviteFriendDone but never read here.
                toRet = true;
                break;
            case TWENTY_FOUR_HOUR_POPUP_ID:
                toRet = getTwentyFourHourShouldShowPopUp(context);
                break;
            case CAMPAIGN_SIGN_UP_ID:
                final boolean hasShownPopUp2 = SharedPrefsManager.getBooleanValueOfKey(context, getCallingReferenceKey(callingReferenceID, appendCallingRefIDValue));
                toRet = !hasShownPopUp2;
                break;
            case CAMPAIGN_POST_SIGN_UP_ID:
                final boolean hasShownPopUp3 = SharedPrefsManager.getBooleanValueOfKey(context, getCallingReferenceKey(callingReferenceID, appendCallingRefIDValue));
                toRet = !hasShownPopUp3;
                break;
        }
        return toRet;
    }

    private static boolean getTwentyFourHourShouldShowPopUp(Context context) {
        boolean toRet = false;
        // This is the same key setInviteFriendDone writes for TWENTY_FOUR_HOUR_POPUP_ID, so once
        // marked done the popup never shows again.
        final boolean hasShownPopUp = SharedPrefsManager.getBooleanValueOfKey(context, "TWENTY_FOUR_HOUR_POPUP_SHOWN");
        if (!hasShownPopUp) {
            final long millisecondsFirstLogin = SharedPrefsManager.getLongValueOfKey(context, "APP_FIRST_LOGGED_INT_TIME");
            // A stored time above zero starts the clock. The popup shows once TimeHelper reports
            // more than 24*60*60*1000 = 86,400,000 ms since that time.
            if(millisecondsFirstLogin > 0){
                toRet = TimeHelper.isDateMoreThanTimePassed(millisecondsFirstLogin, 24*60*60*1000L);
            }
            else{
                // On the first check no time is stored, so the current time is saved and false is
                // returned. The popup can first appear on a later call at least a day after this
                // one.
                SharedPrefsManager.saveKeyValuePairLong(context, "APP_FIRST_LOGGED_INT_TIME", (new Date()).getTime());
            }
        }
        return toRet;
    }

    public static void handleEmailRequestCode(Context context, EmailInviteMessage.CALL_REFERENCE_ID callingReferenceID, Integer appendCallingRefIDValue, int emailReferenceStateID) {
        // The user key is read from the local database. The log request runs on a new thread; a
        // failure is only logged, and nothing is returned to the caller.
        final String userKey = T5DBHelper.getBupaUser(context).getUserKey();
        AppSingleton instance = AppSingleton.getInstance();

        instance.restClient.logReferralEmailSent(userKey, callingReferenceID.getValue(), appendCallingRefIDValue, emailReferenceStateID)
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Can't log Email Sent!");
                    return null;
                })
                .subscribe();
    }
}
