/*
 * ISocialLogin with no social network behind it: each method throws, returns an error or empty
 * answer, or does nothing. Callers see the missing provider as a thrown exception, an error
 * Observable, or false values instead of a real login.
 */
package com.velridex.bupa.restclient.sociallogin.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velridex.bupa.restclient.sociallogin.Provider;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLogin;
import com.velridex.bupa.restclient.sociallogin.interfaces.ISocialLoginCallback;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.SocialContacts;

import java.util.List;

import rx.Observable;

public final class DefaultSocialLogin implements ISocialLogin{

    @Override
    public void registerLoginCallback(ISocialLoginCallback callback) {
        // Throws at once, so a caller that registers a callback here fails synchronously, not
        // through an Observable.
        throw new RuntimeException("no implementation");
    }

    @Override
    public void getAuthTokenFromNetwork(Fragment fragment) {
        throw new RuntimeException("no implementation");
    }

    @Override
    public Observable<BupaUser> loginViaSocialNetwork(Context context) {
        // Login fails through the Observable's error path, so subscribers receive it in onError
        // instead of as a thrown exception.
        return Observable.error(new RuntimeException("no network set;"));
    }

    @Override
    public Observable<Boolean> verifyToken() {
        return Observable.just(false);
    }

    @Override
    public Boolean isTokenSet() {
        return false;
    }

    @Override
    public void SwitchConfirmDialog(Context context, Provider toProvider) {

    }

    @Override
    public Observable<List<SocialContacts>> getSocialProviderContacts() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
