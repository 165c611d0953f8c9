// Stand-in for org.achartengine.renderer.DefaultRenderer of the AChartEngine charting library (not
// served by any registry here): the settings shared by every chart, and its series renderers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
    private int mBackgroundColor = Color.BLACK;
    private boolean mApplyBackgroundColor;
    private int mAxesColor = Color.LTGRAY;
    private int mGridColor = Color.argb(75, 200, 200, 200);
    private float mLabelsTextSize = 10;
    private float mLegendTextSize = 12;
    private boolean mShowLegend = true;
    private boolean mShowLabels = true;
    private boolean mShowGrid;
    private boolean mShowAxes = true;
    private boolean mFitLegend;
    private boolean mAntialiasing = true;
    private int[] mMargins = {20, 30, 10, 20};
    private float mScale = 1;
    private float mStartAngle;
    private boolean mPanEnabled = true;
    private boolean mClickEnabled;
    private boolean mInScroll;

    public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public synchronized int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void setBackgroundColor(int color) { mBackgroundColor = color; }
    public int getBackgroundColor() { return mBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { mApplyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return mApplyBackgroundColor; }
    public void setAxesColor(int color) { mAxesColor = color; }
    public int getAxesColor() { return mAxesColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public int getGridColor() { return mGridColor; }
    public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
    public float getLabelsTextSize() { return mLabelsTextSize; }
    public void setLegendTextSize(float size) { mLegendTextSize = size; }
    public float getLegendTextSize() { return mLegendTextSize; }
    public void setShowLegend(boolean show) { mShowLegend = show; }
    public boolean isShowLegend() { return mShowLegend; }
    /**
     * Stored but never read in this stub, so the line chart draws its labels either way; in
     * AChartEngine, turning this off hides the axis labels.
     */
    public void setShowLabels(boolean show) { mShowLabels = show; }
    public void setShowGrid(boolean show) { mShowGrid = show; }
    public boolean isShowGrid() { return mShowGrid; }
    public void setShowAxes(boolean show) { mShowAxes = show; }
    public boolean isShowAxes() { return mShowAxes; }
    public void setFitLegend(boolean fit) { mFitLegend = fit; }
    public void setAntialiasing(boolean antialiasing) { mAntialiasing = antialiasing; }
    public boolean isAntialiasing() { return mAntialiasing; }
    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) { mMargins = margins; }
    public int[] getMargins() { return mMargins; }
    /** Scale of a round chart's radius. */
    public void setScale(float scale) { mScale = scale; }
    public float getScale() { return mScale; }
    /** Angle, in degrees clockwise from 3 o'clock, where a round chart's first slice starts. */
    public void setStartAngle(float angle) { mStartAngle = angle; }
    public float getStartAngle() { return mStartAngle; }
    /**
     * These settings are kept but nothing here reads them, and the view handles no touches,
     * whereas AChartEngine's chart view pans, takes clicks and works inside scrolling containers
     * as they say.
     */
    public void setPanEnabled(boolean enabled) { mPanEnabled = enabled; }
    public void setClickEnabled(boolean enabled) { mClickEnabled = enabled; }
    public void setInScroll(boolean inScroll) { mInScroll = inScroll; }
}
