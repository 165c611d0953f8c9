package com.velridex.bupa.core;

import java.util.Date;

/**
 * Raw JSON answer of the app version check together with the time it arrived.
 */
public class AppVersionCheckAPIResult {

    /**
     * Kept as the unparsed JSON string. Parsing is left to the reader.
     */
    private String result;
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
