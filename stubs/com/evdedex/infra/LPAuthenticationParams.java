// Stand-in for the chat SDK's authentication params (com.evdedex.infra.LPAuthenticationParams).
package com.evdedex.infra;

public class LPAuthenticationParams {

    private String mAuthKey;

    public void setAuthKey(String authKey) {
        mAuthKey = authKey;
    }
}
