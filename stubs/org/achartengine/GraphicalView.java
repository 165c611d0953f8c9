// Stand-in for org.achartengine.GraphicalView of the AChartEngine charting library (not served by
// any registry here): the view that draws a chart across its whole area.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
    private final AbstractChart mChart;
    private final Paint mPaint = new Paint();

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        mChart = chart;
    }

    /**
     * No touch, pan or zoom handling here, unlike AChartEngine's view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mChart.draw(canvas, getWidth(), getHeight(), mPaint);
    }
}
