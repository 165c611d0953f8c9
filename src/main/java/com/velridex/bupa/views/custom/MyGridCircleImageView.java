/*
 * A circular image view forced to be square: after normal measurement the height is replaced by
 * the measured width, so a grid cell 120 px wide gives a 120 x 120 image.
 */
package com.velridex.bupa.views.custom;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyGridCircleImageView extends CircleImageView {

    public MyGridCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
