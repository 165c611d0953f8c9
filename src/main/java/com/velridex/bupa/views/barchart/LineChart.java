/*
 * Builds a two-line achartengine chart that compares the user's scores with the average scores
 * from a CampaignChartResponse. Each category is placed at x = 1..n, both lines share one y range,
 * and a legend names them. The constructor rejects null arguments and keeps references to the
 * response's three lists. getChartView builds a new dataset, renderers and view on each call.
 */
package com.velridex.bupa.views.barchart;

import android.content.Context;
import android.graphics.Color;

import com.bupa.boost.R;
import com.velridex.bupa.core.CampaignChartResponse;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import static com.google.common.base.Preconditions.checkNotNull;

public class LineChart {

    private final List<Double> mMySteps;
    private final String mSeriesText;
    private final List<String> mXLabels;
    private final List<Double> mAverageSteps;
    private final Context mContext;

    public LineChart(Context context, CampaignChartResponse campaignChartResponse, String seriesText) {
        // checkNotNull throws NullPointerException with the given message when an argument is
        // null.
        checkNotNull(context, "Context cannot be null");
        checkNotNull(campaignChartResponse, "campaignChartResponse cannot be null");
        checkNotNull(seriesText, "SeriesText cannot be null");
        this.mContext = context;
        // The lists themselves are not checked; getChartView needs both score lists to be at least
        // as long as the categories, or get(i) throws IndexOutOfBoundsException.
        this.mMySteps = campaignChartResponse.getMyScores();
        this.mAverageSteps = campaignChartResponse.getAverageScores();
        this.mXLabels = campaignChartResponse.getCategories();
        this.mSeriesText = seriesText;
    }

    public GraphicalView getChartView() {
        Double yAxisMax = 0.0;
        // seriesText becomes the legend title for the user's line.
        final TimeSeries mySeries = new TimeSeries(mSeriesText);
        final TimeSeries challengeAverageSeries = new TimeSeries(mContext.getResources().getString(R.string.line_chart_average));
        // Created before the loop because the x text labels are added inside it.
        final XYMultipleSeriesRenderer multipleSeriesRenderer = new XYMultipleSeriesRenderer();

        //populate points on the line graph and calculate max value
        for (int i = 0; i < mXLabels.size(); i++) {
            // Points start at x = 1, so category i is drawn at i + 1.
            mySeries.add(i + 1, mMySteps.get(i));
            // The maximum is taken over both series so that neither line is clipped.
            if (mMySteps.get(i) >= yAxisMax) {
                yAxisMax = mMySteps.get(i);
            }

            challengeAverageSeries.add(i + 1, mAverageSteps.get(i));
            if (mAverageSteps.get(i) >= yAxisMax) {
                yAxisMax = mAverageSteps.get(i);
            }
            multipleSeriesRenderer.addXTextLabel(i + 1, mXLabels.get(i));
        }
        multipleSeriesRenderer.setShowLegend(true);

        final XYMultipleSeriesDataset xyMultipleSeriesDataset = new XYMultipleSeriesDataset();
        // The order of the series pairs with the renderers added later: the first renderer styles
        // the user's line.
        xyMultipleSeriesDataset.addSeries(mySeries);
        xyMultipleSeriesDataset.addSeries(challengeAverageSeries);

        //Style settings to render a bold line for mySteps
        final XYSeriesRenderer mySeriesRenderer = new XYSeriesRenderer();
        mySeriesRenderer.setColor(Color.WHITE);
        mySeriesRenderer.setPointStyle(PointStyle.CIRCLE);
        mySeriesRenderer.setFillPoints(true);
        mySeriesRenderer.setDisplayChartValues(false);
        mySeriesRenderer.setLineWidth(10);
        mySeriesRenderer.setChartValuesTextSize(20);

        //Style settings for the average line
        final XYSeriesRenderer challengeAverageRenderer = new XYSeriesRenderer();
        challengeAverageRenderer.setColor(mContext.getResources().getColor(R.color.challengeChartLine));
        challengeAverageRenderer.setPointStyle(PointStyle.CIRCLE);
        challengeAverageRenderer.setFillPoints(true);
        challengeAverageRenderer.setDisplayChartValues(false);
        challengeAverageRenderer.setLineWidth(10);
        challengeAverageRenderer.setChartValuesTextSize(20);

        multipleSeriesRenderer.addSeriesRenderer(mySeriesRenderer);
        multipleSeriesRenderer.addSeriesRenderer(challengeAverageRenderer);

        // Zero turns off the numeric x labels, leaving only the category text.
        multipleSeriesRenderer.setXLabels(0);
        multipleSeriesRenderer.setMarginsColor(mContext.getResources().getColor(R.color.challengeChartBackground));
        multipleSeriesRenderer.setXLabelsColor(Color.WHITE);
        multipleSeriesRenderer.setYLabelsColor(0, Color.WHITE);
        multipleSeriesRenderer.setYLabelsPadding(50.0f);
        multipleSeriesRenderer.setLabelsTextSize(getAxisLabelTextSize());
        multipleSeriesRenderer.setClickEnabled(false);
        multipleSeriesRenderer.setAntialiasing(true);
        multipleSeriesRenderer.setPointSize(5f);
        multipleSeriesRenderer.setPanEnabled(false, false);
        multipleSeriesRenderer.setZoomEnabled(false, false);
        multipleSeriesRenderer.setMargins(new int[]{40, 100, 60, 70});
        multipleSeriesRenderer.setLegendTextSize(getAxisLabelTextSize());
        
        multipleSeriesRenderer.setAxesColor(Color.WHITE);
        // With points at 1 to n, a maximum of n + 0.5 leaves half a step after the last point; e.g. 5 categories
        // end the axis at 5.5.
        multipleSeriesRenderer.setXAxisMax(mAverageSteps.size() + .5);
        // The axis is padded by 5% of the maximum at each end; for example, a maximum of 8000
        // gives a range of -400 to 8400.
        multipleSeriesRenderer.setYAxisMin(-yAxisMax / 20);
        multipleSeriesRenderer.setYAxisMax(yAxisMax + yAxisMax / 20);
        multipleSeriesRenderer.setBackgroundColor(mContext.getResources().getColor(R.color.challengeChartBackground));
        multipleSeriesRenderer.setShowGrid(true);
        multipleSeriesRenderer.setGridColor(Color.WHITE);
        // The background color set above is only painted while this flag is true.
        multipleSeriesRenderer.setApplyBackgroundColor(true);
        
        return ChartFactory.getLineChartView(mContext, xyMultipleSeriesDataset, multipleSeriesRenderer);
    }

    private float getAxisLabelTextSize() {
        // The same integer resource sizes both the axis labels and the legend text, and it is
        // shared with the home page chart.
        return mContext.getResources().getInteger(R.integer.homepage_linechart_label_text_size);
    }

}
