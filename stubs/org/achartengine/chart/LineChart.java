// Stand-in for org.achartengine.chart.LineChart of the AChartEngine charting library (not served
// by any registry here): draws each series of the dataset as a line, with axes, labels, grid and
// legend, as its renderers set them.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LineChart extends AbstractChart {
    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private float mLeft, mTop, mRight, mBottom;
    private double mMinX, mMaxX, mMinY, mMaxY;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Paint paint) {
        final XYMultipleSeriesRenderer r = mRenderer;
        final int[] m = r.getMargins();
        // The legend band is always twice the legend text size in this stub, whatever the renderer
        // says; AChartEngine takes it from its legend height setting, or from the legend's own
        // size when fit legend is on.
        final float legendHeight = r.isShowLegend() ? r.getLegendTextSize() * 2 : 0;
        mLeft = m[1];
        mTop = m[0];
        mRight = width - m[3];
        mBottom = height - m[2] - legendHeight;
        computeRange();
        drawBackground(r, canvas, width, height, paint);
        if (r.getMarginsColor() != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(0, 0, width, mTop, paint);
            canvas.drawRect(0, mBottom, width, height, paint);
            canvas.drawRect(0, mTop, mLeft, mBottom, paint);
            canvas.drawRect(mRight, mTop, width, mBottom, paint);
        }
        drawLabelsAndGrid(canvas, paint);
        if (r.isShowAxes()) {
            paint.setColor(r.getAxesColor());
            paint.setStrokeWidth(1);
            canvas.drawLine(mLeft, mBottom, mRight, mBottom, paint);
            canvas.drawLine(mLeft, mTop, mLeft, mBottom, paint);
        }
        canvas.save();
        canvas.clipRect(mLeft, mTop, mRight, mBottom);
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            drawSeries(canvas, paint, mDataset.getSeriesAt(i), r.getSeriesRendererAt(i));
        }
        canvas.restore();
        if (r.isShowLegend()) {
            drawLegend(canvas, paint, height - legendHeight / 2);
        }
    }

    /** Axis bounds from the renderer, and from the data for those it leaves unset. */
    private void computeRange() {
        double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            final XYSeries s = mDataset.getSeriesAt(i);
            for (int j = 0; j < s.getItemCount(); j++) {
                minX = Math.min(minX, s.getX(j));
                maxX = Math.max(maxX, s.getX(j));
                minY = Math.min(minY, s.getY(j));
                maxY = Math.max(maxY, s.getY(j));
            }
        }
        mMinX = pick(mRenderer.getXAxisMin(), minX, 0);
        mMaxX = pick(mRenderer.getXAxisMax(), maxX, mMinX + 1);
        mMinY = pick(mRenderer.getYAxisMin(), minY, 0);
        mMaxY = pick(mRenderer.getYAxisMax(), maxY, mMinY + 1);
        if (mMaxX <= mMinX) mMaxX = mMinX + 1;
        if (mMaxY <= mMinY) mMaxY = mMinY + 1;
    }

    private static double pick(double set, double fromData, double fallback) {
        return !Double.isNaN(set) ? set : !Double.isInfinite(fromData) ? fromData : fallback;
    }

    private float toX(double x) {
        return (float) (mLeft + (x - mMinX) * (mRight - mLeft) / (mMaxX - mMinX));
    }

    private float toY(double y) {
        return (float) (mBottom - (y - mMinY) * (mBottom - mTop) / (mMaxY - mMinY));
    }

    private void drawLabelsAndGrid(Canvas canvas, Paint paint) {
        final XYMultipleSeriesRenderer r = mRenderer;
        paint.setTextSize(r.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1);
        for (double v : niceValues(mMinY, mMaxY, r.getYLabels())) {
            final float y = toY(v);
            gridLine(canvas, paint, mLeft, y, mRight, y);
            // Only the colour set for y scale 0 is read, and every series is drawn against one y
            // range; AChartEngine keeps a range and label colour for each scale that a series
            // renderer can use.
            paint.setColor(r.getYLabelsColor(0));
            canvas.drawText(format(v), mLeft - r.getYLabelsPadding(), y - r.getYLabelsVerticalPadding(), paint);
        }
        final float labelY = mBottom + r.getLabelsTextSize() * 4 / 3;
        for (double v : niceValues(mMinX, mMaxX, r.getXLabels())) {
            xLabel(canvas, paint, v, format(v), labelY);
        }
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            if (label.getKey() >= mMinX && label.getKey() <= mMaxX) {
                xLabel(canvas, paint, label.getKey(), label.getValue(), labelY);
            }
        }
    }

    private void xLabel(Canvas canvas, Paint paint, double x, String text, float labelY) {
        gridLine(canvas, paint, toX(x), mTop, toX(x), mBottom);
        paint.setColor(mRenderer.getXLabelsColor());
        canvas.drawText(text == null ? "" : text, toX(x), labelY, paint);
    }

    private void gridLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        if (mRenderer.isShowGrid()) {
            paint.setColor(mRenderer.getGridColor());
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    private void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer sr) {
        final XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
        final Path path = new Path();
        for (int j = 0; j < series.getItemCount(); j++) {
            if (j == 0) path.moveTo(toX(series.getX(j)), toY(series.getY(j)));
            else path.lineTo(toX(series.getX(j)), toY(series.getY(j)));
        }
        paint.setColor(sr.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(xr != null ? xr.getLineWidth() : 1);
        canvas.drawPath(path, paint);
        for (int j = 0; j < series.getItemCount(); j++) {
            final float x = toX(series.getX(j)), y = toY(series.getY(j));
            if (xr != null && xr.getPointStyle() == PointStyle.CIRCLE) {
                paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, mRenderer.getPointSize(), paint);
            }
            if (sr.isDisplayChartValues()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(sr.getChartValuesTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(format(series.getY(j)), x, y - mRenderer.getPointSize() - 4, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    /** A short line in each series' colour, followed by the series title. */
    private void drawLegend(Canvas canvas, Paint paint, float centreY) {
        final float size = mRenderer.getLegendTextSize();
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = mLeft;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            final String title = String.valueOf(mDataset.getSeriesAt(i).getTitle());
            paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
            paint.setStrokeWidth(Math.max(2, size / 6));
            canvas.drawLine(x, centreY, x + size * 2, centreY, paint);
            paint.setStrokeWidth(1);
            canvas.drawText(title, x + size * 2.5f, centreY + size / 3, paint);
            // Legend items run on in one row past the right edge here, while AChartEngine starts a
            // new legend row when the next item would not fit the width.
            x += size * 4 + paint.measureText(title);
        }
    }

    /**
     * Round values (steps of 1, 2 or 5 times a power of ten) from min to max, the step being the next
     * round one above (max - min) / count: a range of exactly count round steps, as the unit range
     * of a series whose values are all the same, is labelled as sparsely as any other.
     */
    private static List<Double> niceValues(double min, double max, int count) {
        final List<Double> values = new ArrayList<>();
        final double raw = (max - min) / count;
        if (count <= 0 || !(raw > 0)) {
            return values;
        }
        final double power = Math.pow(10, Math.floor(Math.log10(raw)));
        final double f = raw / power;
        final double step = (f < 1 ? 1 : f < 2 ? 2 : f < 5 ? 5 : 10) * power;
        final double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max + step * 1e-9; i++) {
            values.add(first + i * step);
        }
        return values;
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }
}
