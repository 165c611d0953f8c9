package com.velridex.bupa.core.personal_data;

import java.util.Date;

/**
 * The user's personal data as read from and posted to api/v1/personalInfo, and kept in the secure
 * preferences. Zero (or a null date) means "not given": genderId indexes the gender_types array
 * whose item 0 is blank, height is in cm and weight in kg. percentageCompleted (0 to 100) is
 * worked out by the server.
 */
public class PersonalInfo {

    private Date dateOfBirth;
    /**
     * 0 is the blank first item of gender_types, meaning not given.
     */
    private int genderId;
    /**
     * Whole centimetres, e.g. 175. 0 means not given.
     */
    private int height;
    /**
     * Kilograms, fractions allowed, e.g. 72.5. 0 means not given.
     */
    private double weight;
    private int percentageCompleted;

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getGenderId() {
        return genderId;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * No setter, since the server computes this value.
     */
    public int getPercentageCompleted() {
        return percentageCompleted;
    }
}
