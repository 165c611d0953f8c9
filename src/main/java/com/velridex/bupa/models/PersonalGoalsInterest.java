/*
 * Holds an interest's id and name, both read-only, plus a settable chosen flag that starts false.
 */
package com.velridex.bupa.models;

public class PersonalGoalsInterest {
    private int interestID;
    private String name;
    private boolean chosen;


    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isChosen() {
        return chosen;
    }

    public int getInterestID() {
        return interestID;
    }

    public String getName() {
        return name;
    }
}
