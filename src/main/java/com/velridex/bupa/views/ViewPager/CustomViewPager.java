package com.velridex.bupa.views.ViewPager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's pager, moved by swipes and by the tab strip.
 */
public class CustomViewPager extends android.support.v4.view.ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form; attrs carry the XML attributes on to
     * ViewPager.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
