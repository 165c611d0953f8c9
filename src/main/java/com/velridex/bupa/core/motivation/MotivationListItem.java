/*
 * Contract for a list entry: its text and whether it is a section header.
 */
package com.velridex.bupa.core.motivation;

public interface MotivationListItem {
    public boolean isSectionHeader();

    public String getText();
}
