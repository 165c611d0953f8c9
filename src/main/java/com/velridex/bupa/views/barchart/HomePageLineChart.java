/*
 * Builds a one-series achartengine line chart from y values placed at x = 0..n-1 with text labels
 * under them. The axis ranges and the left margin are derived from the largest value, and line
 * width, point size and label metrics come from integer resources. Each call to getChartView
 * builds a new dataset, renderers and view from the arrays given to the constructor.
 */
package com.velridex.bupa.views.barchart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.bupa.boost.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HomePageLineChart {
    /**
     * Index i of the y values and of the labels both belong at x = i.
     */
    private final Double[] mYValues;
    private final String[] mXLabels;
    private final Context mContext;

    public HomePageLineChart(final Activity activity, Double[] yValues, String[] xLabels) {
        mContext = activity;
        mYValues = yValues;
        mXLabels = xLabels;
    }

    public GraphicalView getChartView() {
        // Starting at 0 means that all-negative data leaves the maximum at 0.
        Double yAxisMax = 0.0;
        final XYSeries xySeries = new XYSeries("X Series");

        //populate points on the line graph and calculate max value
        for (int i = 0; i < mYValues.length; i++) {
            // Each Double is unboxed here, so a null entry throws NullPointerException.
            xySeries.add(i, mYValues[i]);
            if (mYValues[i] >= yAxisMax) {
                yAxisMax = mYValues[i];
            }
        }

        final XYMultipleSeriesDataset xyMultipleSeriesDataset = new XYMultipleSeriesDataset();
        xyMultipleSeriesDataset.addSeries(xySeries);

        //Style settings for the line
        final XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        seriesRenderer.setColor(mContext.getResources().getColor(R.color.pointsOrange));
        seriesRenderer.setPointStyle(PointStyle.CIRCLE);
        seriesRenderer.setDisplayChartValues(false);
        seriesRenderer.setLineWidth(getLineWidth());
        seriesRenderer.setFillPoints(true);

        final XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();
        // Zero turns off the numeric x labels, so only the text labels added below appear.
        multipleSeriesRenderer.setXLabels(0);
        multipleSeriesRenderer.setPointSize(getPointSize());
        multipleSeriesRenderer.setPanEnabled(false);
        multipleSeriesRenderer.setShowGrid(true);
        multipleSeriesRenderer.setClickEnabled(true);
        multipleSeriesRenderer.setApplyBackgroundColor(false);
        multipleSeriesRenderer.setShowAxes(true);
        multipleSeriesRenderer.setFitLegend(false);
        multipleSeriesRenderer.setShowLegend(false);
        multipleSeriesRenderer.setYLabelsVerticalPadding(-10);
        multipleSeriesRenderer.setYLabelsPadding(getYLabelPadding());
        multipleSeriesRenderer.setXLabelsColor(mContext.getResources().getColor(R.color.bupaBlue));
        multipleSeriesRenderer.setYLabelsColor(0, mContext.getResources().getColor(R.color.bupaBlue));
        multipleSeriesRenderer.setMarginsColor(Color.WHITE);
        // achartengine margins run top, left, bottom, right. The left margin widens as the maximum
        // grows so the y labels fit.
        multipleSeriesRenderer.setMargins(new int[]{20, getLineChartLHSSpacing(yAxisMax), 0, 0});
        multipleSeriesRenderer.setYLabels(getNumYLabel());
        multipleSeriesRenderer.setAxesColor(mContext.getResources().getColor(R.color.bupaBlue));

        // The last point sits at n-1, so n-0.5 leaves half a step after it; for example, 7 values
        // end the axis at 6.5.
        multipleSeriesRenderer.setXAxisMax(mYValues.length - .5);
        // The axis is padded by 5% of the maximum at each end; for example, a maximum of 200 gives
        // a range of -10 to 210, and a maximum of 0 gives 0 to 0.
        multipleSeriesRenderer.setYAxisMin(-yAxisMax / 20);
        multipleSeriesRenderer.setYAxisMax(yAxisMax + yAxisMax / 20);

        multipleSeriesRenderer.setLabelsTextSize(getAxisLabelTextSize());
        // This later call wins, so the chart is drawn without a grid.
        multipleSeriesRenderer.setShowGrid(false);
        for (int i = 0; i < mXLabels.length; i++) {
            multipleSeriesRenderer.addXTextLabel(i, mXLabels[i]);
        }
        // Only 4, 7 or 12 labels set an axis minimum here; for example, 7 labels give an x range
        // of -0.4 to 6.5. Other counts keep the renderer's default minimum.
        if (mXLabels.length == 4) {
            multipleSeriesRenderer.setXAxisMin(-0.2);
        } else if (mXLabels.length == 7) {
            multipleSeriesRenderer.setXAxisMin(-0.4);
        } else if (mXLabels.length == 12) {
            multipleSeriesRenderer.setXAxisMin(-0.6);
        }

        multipleSeriesRenderer.addSeriesRenderer(seriesRenderer);
        return ChartFactory.getLineChartView(mContext, xyMultipleSeriesDataset, multipleSeriesRenderer);
    }

    private float getAxisLabelTextSize() {
        // Sizes are stored as integer resources and widened to float.
        return mContext.getResources().getInteger(R.integer.homepage_linechart_label_text_size);
    }

    private float getLineWidth() {
        return mContext.getResources().getInteger(R.integer.homepage_linechart_line_width);
    }

    private float getPointSize() {
        return mContext.getResources().getInteger(R.integer.homepage_linechart_point_size);
    }

    private int getNumYLabel() {
        return mContext.getResources().getInteger(R.integer.homepage_linechart_num_ylabel);
    }

    private float getYLabelPadding() {
        return mContext.getResources().getInteger(R.integer.homepage_linechart_ylabel_padding);
    }

    private int getLineChartLHSSpacing(Double yAxisMax) {
        // A maximum of 25000 picks the large spacing, 150000 the very large one, and anything
        // under 10000 the standard one.
        if (yAxisMax >= 100000) {
            return mContext.getResources().getInteger(R.integer.homepage_linechart_lhs_spacing_vlarge);
        } else if (yAxisMax >= 10000) {
            return mContext.getResources().getInteger(R.integer.homepage_linechart_lhs_spacing_large);
        } else {
            return mContext.getResources().getInteger(R.integer.homepage_linechart_lhs_spacing_standard);
        }
    }
}
