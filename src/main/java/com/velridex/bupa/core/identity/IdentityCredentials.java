/*
 * Holds a user name, password, first and last name and a contact consent flag in final fields set
 * once by the constructor; when Gson serialises it, the user name is written under the JSON key
 * "username".
 */
package com.velridex.bupa.core.identity;

import com.google.gson.annotations.SerializedName;

public class IdentityCredentials {

    @SerializedName("username")
    private final String userName;
    private final String password;
    private final String firstName;
    private final String lastName;
    private final boolean contactConsent;

    public IdentityCredentials(String userName, String password, String firstName, String lastName, boolean contactConsent) {
        this.userName = userName;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.contactConsent = contactConsent;
    }
}
