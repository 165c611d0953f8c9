// Stand-in for org.achartengine.renderer.SimpleSeriesRenderer of the AChartEngine charting library
// (not served by any registry here): the colour of one series (or one slice) and its value labels.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;
    private boolean mDisplayChartValues;
    private float mChartValuesTextSize = 10;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    public void setChartValuesTextSize(float size) {
        mChartValuesTextSize = size;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }
}
