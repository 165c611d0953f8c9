/*
 * Runs sign-in through the Facebook SDK and then uses the SDK's current access token with the
 * app's REST client. registerLoginCallback must come before getAuthTokenFromNetwork, and the host
 * must forward its onActivityResult to this object so that mCallbackManager can deliver the login
 * result to the ISocialLoginCallback. The other methods read AccessToken.getCurrentAccessToken on
 * each call instead of keeping a field, so they all see whichever token the SDK holds at that
 * moment. Each server call also passes the session's user key.
 */
package com.velridex.bupa.restclient.sociallogin.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.restclient.sociallogin.Provider;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLogin;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLoginCallback;
import com.velridex.bupa.restclient.sociallogin.token.FacebookToken;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.SocialContacts;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Facebook as the company's social network. The Facebook SDK's login screen gives the access
 * token; the token links the user's account to Facebook (LinkIdentityToSocialProvider) and finds
 * their Facebook friends on the app (GetSocialProviderContacts). Facebook's own servers are not
 * reached here, so the login screen is as far as this goes without them.
 */
public final class FacebookSocialLogin implements ISocialLogin {

    /**
     * Asked for together on one login screen; changing this list changes what the user is asked to
     * grant.
     */
    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");

    /**
     * The callback is registered against this manager, so only onActivityResult called on this
     * same instance can deliver it.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    @Override
    public void registerLoginCallback(final ISocialLoginCallback callback) {
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Wrapping the token in FacebookToken lets callers handle it only as an
                // IAccessToken; onComplete follows, so callers already have the token when they
                // finish.
                callback.gotAuthToken(new FacebookToken(loginResult.getAccessToken()));
                callback.onComplete();
            }

            @Override
            public void onCancel() {
                // A cancel ends the flow with neither a token nor an error, so callers must handle
                // onComplete arriving without any gotAuthToken.
                callback.onComplete();
            }

            @Override
            public void onError(FacebookException error) {
                // No onComplete follows an error, so callers must treat errorGettingToken as the
                // end of the flow.
                callback.errorGettingToken(error);
            }
        });
    }

    @Override
    public void getAuthTokenFromNetwork(Fragment fragment) {
        // The login screen is started from the fragment, so its result comes back to that
        // fragment's onActivityResult, which must pass it on to onActivityResult here.
        LoginManager.getInstance().logInWithReadPermissions(fragment, READ_PERMISSIONS);
    }

    /** Links the signed-in user's account to the Facebook account of the current token. */
    @Override
    public Observable<BupaUser> loginViaSocialNetwork(Context context) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            // Returning an error observable instead of throwing sends a missing token to the
            // subscriber's error path.
            return Observable.error(new IllegalStateException("No Facebook token"));
        }
        // No subscribeOn is applied, so the request runs on whatever scheduler the subscriber
        // picks.
        return AppSingleton.getInstance().restClient.loginViaSocialProvider(userKey(), Provider.FACEBOOK.Provider,
                null, null, token.getUserId(), token.getToken(), DeviceHelper.getUserAgent(), "");
    }

    @Override
    public Observable<Boolean> verifyToken() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // Only the token's local expiry is checked and the provider is not asked; the value is
        // emitted synchronously.
        return Observable.just(token != null && !token.isExpired());
    }

    @Override
    public Boolean isTokenSet() {
        // An expired token still counts as set; verifyToken is the check that also looks at
        // expiry.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * The Facebook account is linked to another account of the app: asks whether to move it to
     * this one, and moves it when confirmed.
     */
    @Override
    public void SwitchConfirmDialog(final Context context, final Provider toProvider) {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            // With no token there is no account to move, so no dialog is shown.
            return;
        }
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.social_switch_title, "Facebook"))
                .content(context.getString(R.string.social_switch_content, "Facebook"))
                .positiveText(R.string.ok_upper_case)
                .negativeText(R.string.cancel_upper_case)
                .onPositive((dialog, which) -> {
                    // When the id JWT is present it is sent with a "Basic " prefix; when absent,
                    // null is passed.
                    final Optional<String> idToken = AppSingleton.getInstance().securePreferences.getIdJwtToken();
                    // The request runs on the io scheduler and its result comes back on the main
                    // thread, where the returned user and the target provider are recorded so that
                    // getAvailableProvider reports that provider from then on.
                    AppSingleton.getInstance().restClient.switchUserAccount(userKey(), toProvider.Provider, token.getUserId(), true,
                            null, null, token.getToken(), DeviceHelper.getUserAgent(),
                            idToken.isPresent() ? "Basic " + idToken.get() : null, "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(user -> AppSingleton.getInstance().bupaSession.loggedInWithProvider(user, toProvider),
                                    throwable -> {
                                        // On failure nothing is recorded locally; the user only
                                        // sees a generic error dialog.
                                        Timber.e(throwable, "Can't move the Facebook account");
                                        DialogHelper.showErrorDialog(context, context.getString(R.string.generic_error_title),
                                                context.getString(R.string.generic_error_message));
                                    });
                })
                .show();
    }

    @Override
    public Observable<List<SocialContacts>> getSocialProviderContacts() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // With no token, null is passed instead of failing early; the provider is sent here as its
        // numeric id (2), not as its name.
        return AppSingleton.getInstance().restClient.getSocialProviderContacts(userKey(),
                token == null ? null : token.getToken(), Provider.FACEBOOK.ProviderID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static String userKey() {
        // Null when nobody is signed in; callers pass it on unchanged.
        return AppSingleton.getInstance().bupaSession.getUserKey().orNull();
    }
}
