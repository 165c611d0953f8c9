package com.velridex.bupa.views.sliding_tab;

/**
 * Gives SlidingTabLayout the colours it draws for each tab position.
 */
public interface TabColorizer {

    /**
     * Colour of the selected-tab indicator under the tab at this position.
     */
    int getIndicatorColor(int position);

    /**
     * Colour of the divider drawn after the tab at this position.
     */
    int getDividerColor(int position);
}
