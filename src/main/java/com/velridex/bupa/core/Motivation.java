/*
 * A message from one user to another, built through setters only: text, sender key and recipient
 * user id. The class has no getters.
 */
package com.velridex.bupa.core;

public class Motivation {

    private String message;

    private String fromUserKey;

    private long toUserID;

    public void setMessage(String incMessage){
        this.message = incMessage;
    }

    public void setFromUserKey(String incKey){
        this.fromUserKey = incKey;
    }

    public void setToUserID(long incID){
        this.toUserID = incID;
    }
}
