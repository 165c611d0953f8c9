/*
 * Holds an error code and an error message, which Gson maps from the lowercase JSON keys errorcode
 * and errormessage.
 */
package com.velridex.bupa.core;

import com.google.gson.annotations.SerializedName;

public class IdentityServerError {

    @SerializedName("errorcode")
    private String errorCode;
    @SerializedName("errormessage")
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
