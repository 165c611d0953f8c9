// Stand-in for org.achartengine.renderer.XYSeriesRenderer of the AChartEngine charting library (not
// served by any registry here): the line width and point markers of one line series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private PointStyle mPointStyle = PointStyle.POINT;
    private float mLineWidth = 1;
    private boolean mFillPoints;

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }
}
