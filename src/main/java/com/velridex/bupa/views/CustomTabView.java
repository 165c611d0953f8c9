/*
 * Tab-bar cell that inflates an icon layout and takes the theme's selectableItemBackground for
 * touch feedback. On every size change it resizes an overlay view to its own width and height and
 * centres it. The one- and two-argument constructors chain into the three-argument one.
 */
package com.velridex.bupa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bupa.boost.R;
import com.google.common.base.Optional;

public class CustomTabView extends RelativeLayout {

    private final ImageView imageView;

    public CustomTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.tab_bar_icons, this, true);
        imageView = (ImageView) findViewById(R.id.iconView);

        final TypedValue outValue = new TypedValue();
        // With resolveRefs true, resourceId holds the drawable resource behind the theme
        // attribute, ready for setBackgroundResource.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

        setBackgroundResource(outValue.resourceId);
    }

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reuses the overlay's existing params when present, otherwise creates new ones. Either
        // way the width, height and centring rule are set on every resize.
        final LayoutParams layoutParams = Optional.fromNullable((LayoutParams) mOverlayView.getLayoutParams()).or(() -> new LayoutParams(w, h));
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mOverlayView.setLayoutParams(layoutParams);
    }

    /**
     * A field initializer runs after the superclass constructor returns, so getContext() is
     * already available here.
     */
    private final View mOverlayView = new View(getContext());
}
