// Stand-in for org.achartengine.chart.AbstractChart of the AChartEngine charting library (not
// served by any registry here): a chart that draws itself onto a canvas of a given size.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;

public abstract class AbstractChart {

    /**
     * Takes no x, y offset, unlike AChartEngine, whose draw takes both.
     */
    public abstract void draw(Canvas canvas, int width, int height, Paint paint);

    /** Fills the whole chart with the renderer's background colour, when it asks for one. */
    protected static void drawBackground(DefaultRenderer renderer, Canvas canvas, int width, int height, Paint paint) {
        paint.setAntiAlias(renderer.isAntialiasing());
        if (renderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(0, 0, width, height, paint);
        }
    }
}
