/*
 * A single method giving the row type (1 to 3) that the combined contacts adaptor switches on.
 */
package com.velridex.bupa.core.social_connect;

public interface iCombinedSocialContact {

    public int getType();
}
