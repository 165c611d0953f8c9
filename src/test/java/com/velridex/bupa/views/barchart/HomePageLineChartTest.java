/*
 * Renders HomePageLineChart's view off screen and checks what it draws rather than its internal
 * state. A Canvas subclass records every text and circle drawn. The chart is measured and laid out
 * at 600 by 400 and drawn once. The recorded calls are then checked for the day labels, for three
 * points in data order, and for point heights that keep the values' proportions.
 */
package com.velridex.bupa.views.barchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home page points chart draws one point per value, in order, under the day labels. */
@RunWith(RobolectricTestRunner.class)
public class HomePageLineChartTest {

    @Test
    public void chartIsBuiltFromTheValuesAndLabels() {
        // A started activity gives the chart a context to build its view from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GraphicalView chart = new HomePageLineChart(activity, new Double[]{100.0, 250.0, 50.0},
                new String[]{"Mon", "Tue", "Wed"}).getChartView();

        final List<String> texts = new ArrayList<>();
        final List<float[]> points = new ArrayList<>();
        // Only drawText and drawCircle are overridden, to record their arguments. All other
        // drawing goes to the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                points.add(new float[]{cx, cy});
            }
        };
        // Exact measure specs and a layout give the view the same 600 by 400 size as the bitmap
        // before it draws.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        chart.draw(canvas);

        // The recorded texts form the failure message, so a missing label shows what was drawn
        // instead.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Mon", "Tue", "Wed")));
        assertEquals(3, points.size());
        // Left to right in data order, heights in proportion to the values: 100 sits a quarter of
        // the way from 50 up to 250.
        assertTrue(points.get(0)[0] < points.get(1)[0] && points.get(1)[0] < points.get(2)[0]);
        // Screen y grows downward, so the 50 point has the largest y and the 250 point the
        // smallest.
        float lowest = points.get(2)[1], highest = points.get(1)[1];
        // With linear scaling, (lowest - y0) / (lowest - highest) equals (100 - 50) / (250 - 50) =
        // 0.25.
        assertEquals(0.25, (lowest - points.get(0)[1]) / (lowest - highest), 1e-3);
    }
}
