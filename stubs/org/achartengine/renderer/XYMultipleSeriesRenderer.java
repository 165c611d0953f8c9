// Stand-in for org.achartengine.renderer.XYMultipleSeriesRenderer of the AChartEngine charting
// library (not served by any registry here): axis ranges, labels and margins of an XY chart.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private final Map<Double, String> mXTextLabels = new TreeMap<>();
    private final Map<Integer, Integer> mYLabelsColors = new HashMap<>();
    private int mXLabels = 5;
    private int mYLabels = 5;
    private int mXLabelsColor = Color.LTGRAY;
    private int mMarginsColor;
    private float mPointSize = 3;
    private float mYLabelsPadding = 5;
    private float mYLabelsVerticalPadding = 2;
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;

    /** Sets the number of numeric x labels; 0 leaves only the text labels. */
    public void setXLabels(int count) { mXLabels = count; }
    public int getXLabels() { return mXLabels; }
    /** Sets the approximate number of y labels. */
    public void setYLabels(int count) { mYLabels = count; }
    public int getYLabels() { return mYLabels; }
    public void setXLabelsColor(int color) { mXLabelsColor = color; }
    public int getXLabelsColor() { return mXLabelsColor; }
    public void setYLabelsColor(int scale, int color) { mYLabelsColors.put(scale, color); }
    public int getYLabelsColor(int scale) {
        Integer color = mYLabelsColors.get(scale);
        return color != null ? color : Color.LTGRAY;
    }
    /** Colour painted over the margins around the plot area; 0 leaves them unpainted. */
    public void setMarginsColor(int color) { mMarginsColor = color; }
    public int getMarginsColor() { return mMarginsColor; }
    public void setPointSize(float size) { mPointSize = size; }
    public float getPointSize() { return mPointSize; }
    /** Distance between the y labels' centre and the y axis. */
    public void setYLabelsPadding(float padding) { mYLabelsPadding = padding; }
    public float getYLabelsPadding() { return mYLabelsPadding; }
    /** How far the y labels' baseline sits above their value's line. */
    public void setYLabelsVerticalPadding(float padding) { mYLabelsVerticalPadding = padding; }
    public float getYLabelsVerticalPadding() { return mYLabelsVerticalPadding; }

    // Axis bounds left unset read as NaN, and the chart takes them from the data.
    public void setXAxisMin(double min) { mXAxisMin = min; }
    public double getXAxisMin() { return mXAxisMin; }
    public void setXAxisMax(double max) { mXAxisMax = max; }
    public double getXAxisMax() { return mXAxisMax; }
    public void setYAxisMin(double min) { mYAxisMin = min; }
    public double getYAxisMin() { return mYAxisMin; }
    public void setYAxisMax(double max) { mYAxisMax = max; }
    public double getYAxisMax() { return mYAxisMax; }

    /** Shows text instead of a number at x; a later label at the same x replaces the earlier. */
    public synchronized void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
    /** The text labels by x, in ascending x. */
    public synchronized Map<Double, String> getXTextLabels() {
        return Collections.unmodifiableMap(new TreeMap<>(mXTextLabels));
    }

    /**
     * The pan and zoom flags are only stored, since this view takes no touch; in AChartEngine they
     * let the user drag and zoom each axis.
     */
    public void setPanEnabled(boolean x, boolean y) {
        mPanXEnabled = x;
        mPanYEnabled = y;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        mZoomXEnabled = x;
        mZoomYEnabled = y;
    }
}
