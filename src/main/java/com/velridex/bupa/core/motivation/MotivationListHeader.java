/*
 * Section-header entry: it keeps the inherited text and overrides isSectionHeader to return true.
 */
package com.velridex.bupa.core.motivation;

public class MotivationListHeader extends MotivationItem {

    public MotivationListHeader(String text) {
        super(text);
    }

    @Override
    public boolean isSectionHeader() {
        return true;
    }
}
