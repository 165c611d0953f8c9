/*
 * Plain message entry with inherited text; isSectionHeader returns false, the same answer as its
 * MotivationItem base.
 */
package com.velridex.bupa.core.motivation;

public class MotivationListMessage extends MotivationItem {

    public MotivationListMessage(String text) {
        super(text);
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }
}
