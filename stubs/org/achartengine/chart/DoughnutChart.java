// Stand-in for org.achartengine.chart.DoughnutChart of the AChartEngine charting library (not
// served by any registry here): each category is a ring, outermost first, whose values are arcs in
// the renderer's series colours.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class DoughnutChart extends AbstractChart {
    private final MultipleCategorySeries mDataset;
    private final DefaultRenderer mRenderer;

    public DoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /**
     * Draws only the arcs, with no labels, titles or legend, which AChartEngine's doughnut chart
     * also draws.
     */
    @Override
    public void draw(Canvas canvas, int width, int height, Paint paint) {
        drawBackground(mRenderer, canvas, width, height, paint);
        final int rings = mDataset.getCategoriesCount();
        final int colours = mRenderer.getSeriesRendererCount();
        if (rings == 0 || colours == 0) {
            return;
        }
        final float radius = Math.min(Math.min(width, height) * 0.35f * mRenderer.getScale(), Math.min(width, height) / 2f);
        // Rings share the outer half of the radius; with one ring the hole is half the radius.
        final float thickness = radius / (rings + 1);
        final float cx = width / 2f, cy = height / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        for (int k = 0; k < rings; k++) {
            final double[] values = mDataset.getValues(k);
            double total = 0;
            for (double v : values) total += v;
            if (total <= 0) continue;
            final float mid = radius - k * thickness - thickness / 2;
            final RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
            float angle = mRenderer.getStartAngle();
            for (int j = 0; j < values.length; j++) {
                final float sweep = (float) (values[j] / total * 360);
                paint.setColor(mRenderer.getSeriesRendererAt(j % colours).getColor());
                canvas.drawArc(oval, angle, sweep, false, paint);
                angle += sweep;
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
