// Stand-in for the chat SDK's authentication params (com.evdedex.infra.LPAuthenticationParams).
package com.evdedex.infra;

public class LPAuthenticationParams {

    private String mAuthKey;
    private String mHostAppJWT;

    public void setAuthKey(String authKey) {
        mAuthKey = authKey;
    }

    public void setHostAppJWT(String hostAppJWT) {
        mHostAppJWT = hostAppJWT;
    }
}
