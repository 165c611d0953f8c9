// Stand-in for org.achartengine.model.TimeSeries of the AChartEngine charting library (not served
// by any registry here): an XYSeries whose x values are times; the app adds plain x values.
package org.achartengine.model;

/**
 * No add(Date, double) here, unlike AChartEngine's TimeSeries.
 */
public class TimeSeries extends XYSeries {

    public TimeSeries(String title) {
        super(title);
    }
}
