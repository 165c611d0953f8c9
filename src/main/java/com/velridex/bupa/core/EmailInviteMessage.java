/*
 * Defines fixed numeric reference ids, 1 through 5, one per calling screen or step. getValue
 * returns the number given in each constant's declaration.
 */
package com.velridex.bupa.core;

public class EmailInviteMessage {

    public enum CALL_REFERENCE_ID {
        HOME_PAGE_ID(1),
        FRIEND_PAGE_ID(2),
        TWENTY_FOUR_HOUR_POPUP_ID(3),
        CAMPAIGN_SIGN_UP_ID(4),
        CAMPAIGN_POST_SIGN_UP_ID(5);

        private final int value;

        private CALL_REFERENCE_ID(int value) {
            this.value = value;
        }


        public int getValue() {
            return value;
        }

    }

}
