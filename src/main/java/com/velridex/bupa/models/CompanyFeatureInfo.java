/*
 * Holds a feature's title and description, exposed only through getters.
 */
package com.velridex.bupa.models;

public class CompanyFeatureInfo {

    private String description;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
