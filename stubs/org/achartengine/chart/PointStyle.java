// Stand-in for org.achartengine.chart.PointStyle of the AChartEngine charting library (not served
// by any registry here): how a line chart marks its points.
package org.achartengine.chart;

/**
 * Only two of AChartEngine's point styles.
 */
public enum PointStyle {
    /** No marker beyond the line itself. */
    POINT,
    CIRCLE
}
