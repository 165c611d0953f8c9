package com.velridex.bupa.restclient.sociallogin.interfaces;

/**
 * Marker for a social network's access token (a Facebook AccessToken or a LinkedIn token string),
 * handed to ISocialLoginCallback.gotAuthToken.
 */
public interface IAccessToken {
}
