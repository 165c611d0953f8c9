/*
 * Wraps a Facebook SDK AccessToken as an IAccessToken, held in a final field set once at
 * construction.
 */
package com.velridex.bupa.restclient.sociallogin.token;

import com.facebook.AccessToken;
import com.velridex.bupa.restclient.sociallogin.interfaces.IAccessToken;

public class FacebookToken implements IAccessToken {


    private final AccessToken mAccessToken;

    public FacebookToken(AccessToken accessToken)
    {
        mAccessToken = accessToken;
    }
}
