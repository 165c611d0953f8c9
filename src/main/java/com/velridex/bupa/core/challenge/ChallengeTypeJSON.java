package com.velridex.bupa.core.challenge;

/**
 * Wraps one challenge type ID. ChallengeToCreateJSON builds it from an int.
 */
public class ChallengeTypeJSON {
    private int ID;

    ChallengeTypeJSON(int type) {
        this.ID = type;
    }

    public int getID() {
        return ID;
    }
}
