/*
 * Builds a doughnut chart with the charting library and adds it to the given layout; the chart
 * view, not this view, is what gets added there. The first ring splits into a progress slice and a
 * remainder slice, followed by one empty ring per level left, and a renderer with two colours
 * styles the slices.
 */
package com.velridex.bupa.views.pointsprogress;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.bupa.boost.R;
import com.velridex.bupa.utility.ColorHelper;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public final class LevelProgressView extends View {

    public LevelProgressView(Context context, RelativeLayout dashboardLayout, float levelProgress, int noOfLevelLeft,  boolean isPopUp) {
        super(context);
        // Progress is taken as a fraction of 1, so 0.35 becomes 35, giving slices of 35 and 65
        // that together fill the ring.
        double levelProgressDouble = levelProgress * 100;
        int progressColor = Color.parseColor(ColorHelper.getHexStringFromColorInt(context.getResources().getColor(R.color.pointsOrange)));
        int backgroundColor = Color.parseColor(ColorHelper.getHexStringFromColorInt(context.getResources().getColor(R.color.levelProgressBackgroundGrey)));

        List<double[]> values = new ArrayList<>();
        values.add(new double[]{levelProgressDouble,100.00-levelProgressDouble}); // First ring

        for(int i = 0; i < noOfLevelLeft; i++){
            values.add(new double[]{}); // Add empty rings
        }


        List<String[]> categories = new ArrayList<>();
        categories.add(new String[]{"P1", "P2"});

        // Each values entry needs a category array at the same index, so both lists get the same
        // number of empty entries.
        for(int i = 0; i < noOfLevelLeft; i++){
            categories.add(new String[]{}); // Add empty rings
        }

        // One renderer per colour, and slices take renderers by index, so the first slice gets the
        // progress colour and the second gets the background colour.
        int[] colours = new int[]{ progressColor, backgroundColor};

        final DefaultRenderer result = buildCategoryRenderer(colours);

        result.setShowLabels(false);
        result.setInScroll(true);
        // 270 is twelve o'clock in Android's clockwise-from-three-o'clock arc angles, so progress
        // starts at the top.
        result.setStartAngle(270);
        result.setPanEnabled(false);
        result.setShowLegend(false);
        if(!isPopUp) {
            result.setApplyBackgroundColor(false);
        } else {
            result.setBackgroundColor(getResources().getColor(R.color.popUpBackground));
        }
        result.setScale(1.4f);

        GraphicalView chartView = ChartFactory.getDoughnutChartView(context, buildMultipleCategoryDataset("Project budget", categories, values), result);
        result.setClickEnabled(true);
        dashboardLayout.addView(chartView);
    }

    private static MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,
                                                                       List<double[]> values) {
        MultipleCategorySeries series = new MultipleCategorySeries(title);

        // Series names are 2007 plus the index, giving "2007", "2008" and so on; titles must have
        // at least as many entries as values.
        int k = 0;
        for (double[] value : values) {
            series.add(2007 + k + "", titles.get(k), value);
            k++;
        }

        return series;
    }

    private static DefaultRenderer buildCategoryRenderer(int[] colors) {
        final DefaultRenderer renderer = new DefaultRenderer();
        for (int color : colors) {
            final SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }
}
