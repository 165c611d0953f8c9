// Stand-in for org.achartengine.model.XYSeries of the AChartEngine charting library (not served by
// any registry here): a titled list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }
}
