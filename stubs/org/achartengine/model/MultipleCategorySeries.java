// Stand-in for org.achartengine.model.MultipleCategorySeries of the AChartEngine charting library
// (not served by any registry here): categories (the rings of a doughnut chart), each a list of
// titled values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
    private final String mTitle;
    private final List<String> mCategories = new ArrayList<>();
    private final List<String[]> mTitles = new ArrayList<>();
    private final List<double[]> mValues = new ArrayList<>();

    public MultipleCategorySeries(String title) {
        mTitle = title;
    }

    public synchronized void add(String category, String[] titles, double[] values) {
        mCategories.add(category);
        mTitles.add(titles);
        mValues.add(values);
    }

    public synchronized int getCategoriesCount() {
        return mCategories.size();
    }

    public synchronized String[] getTitles(int category) {
        return mTitles.get(category);
    }

    public synchronized double[] getValues(int category) {
        return mValues.get(category);
    }
}
