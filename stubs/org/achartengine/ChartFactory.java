// Stand-in for org.achartengine.ChartFactory of the AChartEngine charting library (not served by
// any registry here): builds chart views from a dataset and its renderer, after checking that they
// match.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.DoughnutChart;
import org.achartengine.chart.LineChart;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

    private ChartFactory() {
    }

    /** One line per series of the dataset, drawn with the series renderer at the same index. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
        return new GraphicalView(context, new LineChart(dataset, renderer));
    }

    /** One ring per category of the dataset, its values in the renderer's series colours. */
    public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries dataset,
                                                     DefaultRenderer renderer) {
        if (dataset == null || renderer == null) {
            throw new IllegalArgumentException("Dataset and renderer should be not null");
        }
        for (int k = 0; k < dataset.getCategoriesCount(); k++) {
            if (dataset.getValues(k).length != dataset.getTitles(k).length) {
                throw new IllegalArgumentException("Dataset titles and values should have the same length");
            }
        }
        return new GraphicalView(context, new DoughnutChart(dataset, renderer));
    }
}
