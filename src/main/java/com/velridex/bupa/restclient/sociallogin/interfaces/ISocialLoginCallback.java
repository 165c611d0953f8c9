package com.velridex.bupa.restclient.sociallogin.interfaces;

/**
 * Result of ISocialLogin.getAuthTokenFromNetwork, delivered after the provider's sign-in screen
 * returns through onActivityResult.
 */
public interface ISocialLoginCallback {

    void gotAuthToken(IAccessToken token);

    /**
     * Also called on cancel, with no token before it.
     */
    void onComplete();

    void errorGettingToken(Throwable error);
}
