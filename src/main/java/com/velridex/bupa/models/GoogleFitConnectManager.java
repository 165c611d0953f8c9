/*
 * Starts a Google sign-in flow that asks for read access to fitness activity and location data
 * plus a server auth code, then reports the outcome to a ThirdPartyAppConnectInterface. A single
 * static GoogleApiClient is shared by every call. Each new attempt disconnects the previous client
 * and stops its auto-management before a fresh one is bound to the given activity. The sign-in
 * screen is launched with request code 9001. The caller's onActivityResult should use
 * isGoogleFitResult to recognise it and then pass the Intent to handleOnActivityResult. That
 * method sends the auth code to the backend on a new thread and calls handleLoginResult with id 6
 * and a status: 1 for success, -1 for a server error, -2 for an empty code, -3 for a null account
 * and -4 for a failed sign-in.
 */
package com.velridex.bupa.models;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bupa.boost.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.activities.interfaces.ThirdPartyAppConnectInterface;
import com.velridex.bupa.utility.DialogHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class GoogleFitConnectManager {



    /**
     * Null until the first connection attempt, and replaced on every later attempt; disconnect
     * acts on whichever client was built last.
     */
    private static GoogleApiClient  mGoogleApiClient;

    public static void initiateGoogleFitConnection(BupaActivity activity){
        // With no fragment, the sign-in result is delivered to the activity's own
        // onActivityResult.
        initiateGoogleFitConnection(activity,null);
    }

    public static void initiateGoogleFitConnection(Fragment fragment){
        // The cast requires the fragment's host activity to be a BupaActivity. The fragment is
        // passed along so that the sign-in result comes back to the fragment instead of the
        // activity.
        initiateGoogleFitConnection((BupaActivity)fragment.getActivity(), fragment);
    }

    public static void disconnect(Fragment fragment){
        // Does nothing if no connection was ever started. Auto-management is stopped only while
        // the fragment is still attached to an activity, but the client is disconnected either
        // way.
        if(mGoogleApiClient != null){
            if(fragment != null && fragment.getActivity() != null) mGoogleApiClient.stopAutoManage(fragment.getActivity());
            mGoogleApiClient.disconnect();
        }
    }

    private static void initiateGoogleFitConnection(BupaActivity activity, Fragment fragment) {
        // The true flag on requestServerAuthCode asks for a code that the server can exchange for
        // a refresh token; handleOnActivityResult forwards that code.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/fitness.activity.read"), new Scope("https://www.googleapis.com/auth/fitness.location.read"))
                .requestServerAuthCode("YOUR_GOOGLE_OAUTH_CLIENT_ID.apps.googleusercontent.com", true)
                .build();

        // The old client is released first because enableAutoManage allows only one auto-managed
        // client per activity. Building a second one on the same activity without stopAutoManage
        // would throw.
        if(mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
            if(fragment != null && fragment.getActivity() != null) mGoogleApiClient.stopAutoManage(fragment.getActivity());
            if(activity != null) mGoogleApiClient.stopAutoManage(activity);
        }
        // Auto-management ties connect and disconnect to the activity lifecycle. Unresolved
        // connection failures show the generic error dialog.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, connectionResult -> DialogHelper.showErrorDialog(activity, R.string.generic_error_title, R.string.generic_error_message))
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Launching from the fragment routes request code 9001 to the fragment's onActivityResult;
        // otherwise it goes to the activity.
        if(fragment != null) {
            fragment.startActivityForResult(signInIntent, 9001);
        }
        else activity.startActivityForResult(signInIntent, 9001);

    }

    public static void handleOnActivityResult(ThirdPartyAppConnectInterface tpaci,String username, CompositeSubscription compositeSubscription, Intent data){
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if(result.isSuccess()){
            GoogleSignInAccount acct = result.getSignInAccount();
            if(acct != null){
                String authCode = acct.getServerAuthCode();
                if(!Strings.isNullOrEmpty(authCode)){
                    // The code is sent together with the username. The subscription is added to
                    // the caller's CompositeSubscription so it is cleared along with the caller's
                    // other work. Errors are logged and reported as -1 instead of reaching
                    // subscribe.
                    compositeSubscription.add(AppSingleton.getInstance().restClient.setGoogleFitConnectedWithAuthCode(username, authCode)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(response -> tpaci.handleLoginResult(6L,1,""))
                            .onErrorReturn(throwable -> {
                                Timber.d("An error has occurred updating the GoogleFit first token!", throwable);
                                tpaci.handleLoginResult(6L,-1, "");
                                return null;
                            }).subscribe());
                }
                else tpaci.handleLoginResult(6L,-2, "Auth Code is empty");
            }
            else tpaci.handleLoginResult(6L,-3, "Sign In Account is null");
        }
        else tpaci.handleLoginResult(6L,-4,"Google error: Status ID is: " + result.getStatus().getStatusCode() + ". Status message is: " + result.getStatus().getStatusMessage());
    }

    /**
     * Matches the request code used when the sign-in intent is launched.
     */
    public static boolean isGoogleFitResult(int requestCode) {
        return requestCode == 9001;
    }



}
