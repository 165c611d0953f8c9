/*
 * Base list entry that stores one text string and reports itself as a plain item, not a section
 * header.
 */
package com.velridex.bupa.core.motivation;

public class MotivationItem implements MotivationListItem {
    private String mText;

    MotivationItem(String text) {
        mText = text;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }
}
