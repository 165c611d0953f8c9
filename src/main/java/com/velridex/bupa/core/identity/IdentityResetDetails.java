/*
 * Carries an email, reset code and password set by the constructor for Gson; the reset code is
 * written under the key "resetcode".
 */
package com.velridex.bupa.core.identity;

import com.google.gson.annotations.SerializedName;

public class IdentityResetDetails {

    private String email;
    @SerializedName("resetcode")
    private String resetCode;
    private String password;

    public IdentityResetDetails(String email, String resetCode, String password) {
        this.email = email;
        this.resetCode = resetCode;
        this.password = password;
    }
}
