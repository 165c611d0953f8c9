/*
 * Wraps a LinkedIn token string as an IAccessToken; the string is stored once in a final field and
 * has no getter.
 */
package com.velridex.bupa.restclient.sociallogin.token;

import com.velridex.bupa.restclient.sociallogin.interfaces.IAccessToken;

public class LinkedInAuthToken implements IAccessToken{

    private final String mLinkedInToken;

    public LinkedInAuthToken(String linkedInToken){

        mLinkedInToken = linkedInToken;
    }
}
