package com.velridex.bupa.core.challenge;

/**
 * Wraps one trigger ID. ChallengeToCreateJSON builds it from an int.
 */
class ChallengeTriggerJSON {
    private int ID;

    ChallengeTriggerJSON(int type) {
        this.ID = type;
    }

    public int getId() {
        return ID;
    }
}
