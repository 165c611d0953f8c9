package com.velridex.bupa.restclient.sociallogin.interfaces;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velridex.bupa.restclient.sociallogin.Provider;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.SocialContacts;

import java.util.List;

import rx.Observable;

/**
 * Sign-in and contact lookup through the company's social network. Made by
 * BupaSession.createSocialLogin.
 */
public interface ISocialLogin {

    /**
     * Must be called before getAuthTokenFromNetwork, or the sign-in result has no receiver.
     */
    void registerLoginCallback(ISocialLoginCallback callback);

    /** Starts the provider's sign-in from the fragment; its result comes to onActivityResult. */
    void getAuthTokenFromNetwork(Fragment fragment);

    /** Signs in to the app's backend with the token got, giving the signed-in user. */
    Observable<BupaUser> loginViaSocialNetwork(Context context);

    /** Emits whether the stored token is still accepted by the provider. */
    Observable<Boolean> verifyToken();

    /**
     * Only tells whether a token exists, not whether it is valid; verifyToken checks expiry.
     */
    Boolean isTokenSet();

    /** Asks the user to confirm switching their account over to the given provider. */
    void SwitchConfirmDialog(Context context, Provider toProvider);

    Observable<List<SocialContacts>> getSocialProviderContacts();

    /**
     * The host must forward its onActivityResult here, or the callback never fires.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
