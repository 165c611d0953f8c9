package com.velridex.bupa.core;

import java.util.Date;

/**
 * Raw JSON answer of a goals call together with the goal date the call was made for.
 */
public class BupaUserGoalAPIResult {

    private String result;
    /**
     * The goal date asked for, not when the answer arrived.
     */
    private Date date;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
