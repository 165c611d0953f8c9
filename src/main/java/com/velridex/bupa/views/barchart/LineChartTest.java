/*
 * Draws a line chart of the user's steps against an average, one point per day, with weekday names
 * along the x axis. The constructor parses the two value lists and the day indexes from CSV
 * strings and turns each index into a weekday name. getChartView then builds two TimeSeries from
 * those arrays, styles them, and sizes the y axis from the largest value found. The steps arrays
 * are read by label position, so each needs at least as many entries as there are day labels.
 */
package com.velridex.bupa.views.barchart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.bupa.boost.R;
import com.velridex.bupa.utility.StringHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChartTest
{

    private final Double[] mMySteps;
    private final Double[] mAverageSteps;
    private final String[] mXLabels;
    private final String mMyLegendTitle;
    private final Context mContext;

    /**
     * Each number in xLabels indexes the week_days string array, so every index must lie within
     * that array. For example "0,1,2" gives the first three entries of week_days as the x labels.
     */
    public LineChartTest(Activity context, String mySteps, String averageSteps, String xLabels, String myLegendTitle)
    {
        mContext = context;

        mMySteps = StringHelper.getDoubleArrayFromCSVString(mySteps);
        mAverageSteps = StringHelper.getDoubleArrayFromCSVString(averageSteps);

        int[] dayLabels = StringHelper.getIntArrayFromCSVString(xLabels);

        mXLabels = new String[dayLabels.length];

        String[] weekdays = context.getResources().getStringArray(R.array.week_days);
        for (int i = 0; i < dayLabels.length; i++)
        {
            mXLabels[i] = weekdays[dayLabels[i]];
        }

        mMyLegendTitle = myLegendTitle;
    }

    /**
     * Points sit at x = 1..n, where n is the label count. For example 7 labels and a highest value
     * of 10000 give an x range ending at 7.25 and a y range of -500 to 10500. The 5% padding stops
     * the top and bottom points from touching the chart edges.
     */
    public GraphicalView getChartView()
    {
        // Starts at 0, so negative values never lower it; if every value is 0 the y range is 0 to
        // 0.
        Double maxStepCount = 0d;

        TimeSeries series = new TimeSeries(mMyLegendTitle);
        TimeSeries averageSteps = new TimeSeries(mContext.getResources().getString(R.string.line_chart_average));

        //populate available steps
        if (mXLabels != null)
        {
            for (int i = 0; i < mXLabels.length; i++)
            {
                series.add(1+i, mMySteps[i]);

                if(mMySteps[i] >= maxStepCount)
                    maxStepCount = mMySteps[i];
            }

            for (int i = 0; i < mXLabels.length; i++)
            {
                averageSteps.add(1+i, mAverageSteps[i]);

                if(mAverageSteps[i] >= maxStepCount)
                    maxStepCount = mAverageSteps[i];
            }
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // Series and renderers are added in the same order, so achartengine pairs the average
        // series with renderAverage and the user's series with the white renderer by index.
        dataset.addSeries(averageSteps);
        dataset.addSeries(series);

        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(Color.WHITE);

        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setFillPoints(true);
        renderer.setDisplayChartValues(false);
        renderer.setLineWidth(7f);
        renderer.setChartValuesTextSize(20);
        renderer.setPointStyle(PointStyle.CIRCLE);

        XYSeriesRenderer renderAverage = new XYSeriesRenderer();
        renderAverage.setColor(mContext.getResources().getColor(R.color.bupaMyChallengesPurple));
        renderAverage.setFillPoints(true);
        renderAverage.setDisplayChartValues(false);
        renderAverage.setLineWidth(7f);
        renderAverage.setChartValuesTextSize(20);

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.addSeriesRenderer(renderAverage);
        multiRenderer.addSeriesRenderer(renderer);
        // Turns off the numeric x labels so only the weekday text labels added below appear.
        multiRenderer.setXLabels(0);

        multiRenderer.setMarginsColor(mContext.getResources().getColor(R.color.bupaViewChallengesRed));

        if (mXLabels != null)
        {
            for (int i = 0; i < mXLabels.length; i++)
            {
                multiRenderer.addXTextLabel(1+i, mXLabels[i]);
            }
        }

        multiRenderer.setXLabelsColor(Color.WHITE);
        multiRenderer.setYLabelsColor(0, Color.WHITE);
        multiRenderer.setYLabelsPadding(25f);

        //set the sizes of the labels
        multiRenderer.setLabelsTextSize(getAxisLabelTextSize());
        multiRenderer.setClickEnabled(false);

        //removes the jaggies on the chart
        multiRenderer.setAntialiasing(true);

        //make the points of the graph biggest
        multiRenderer.setPointSize(5f);

        //dont allow panning or zooming
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setZoomEnabled(false, false);

        // Margins in achartengine order: top, left, bottom, right.
        multiRenderer.setMargins(new int[] { 50, 80, 50, 20 });

        //set the legend
        multiRenderer.setLegendTextSize(getAxisLabelTextSize());

        multiRenderer.setAxesColor(Color.WHITE);

        multiRenderer.setXAxisMax(mAverageSteps.length - 0.5d);
        multiRenderer.setYAxisMin(-maxStepCount / 20);
        multiRenderer.setYAxisMax(maxStepCount + (maxStepCount/20));
        multiRenderer.setXAxisMax(mXLabels.length + 0.25d);
        multiRenderer.setBackgroundColor(mContext.getResources().getColor(R.color.bupaViewChallengesRed));
        multiRenderer.setApplyBackgroundColor(true);

        return ChartFactory.getLineChartView(mContext, dataset, multiRenderer);
    }

    /**
     * Reads an integer resource and widens it to float; both the axis labels and the legend use
     * it.
     */
    private float getAxisLabelTextSize()
    {
        return mContext.getResources().getInteger(R.integer.homepage_linechart_label_text_size);
    }
}
