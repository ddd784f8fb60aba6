// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// a View that plots each data set as a line through its entries with circles and formatted value
// labels, shows at most the visible x range (scrolled by a horizontal drag), and tells its listener
// which entry is nearest (by x on screen) to a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends View {

    // Offsets (dp) between the view's edges and the content rectangle the points are drawn in.
    private static final float OFFSET_DP = 16f;
    /**
     * Fixed content offsets: the library instead computes its offsets from the legend, axis labels
     * and description it draws.
     */
    private static final float OFFSET_TOP_DP = 32f;

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    /**
     * The legend and axis objects are handed out for configuration but never read here, so none of
     * them is drawn; the library draws a legend and axes by default.
     */
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Kept but never drawn, whereas the library draws the description text in a corner of the
     * chart.
     */
    private Description description = new Description();
    private boolean scaleYEnabled = true;

    private LineData data;
    private OnChartValueSelectedListener listener;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX = -Float.MAX_VALUE; // clamped to the data whenever used

    private float xMin, xMax, yMin, yMax;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(LineData data) {
        this.data = data;
        lowestVisibleX = -Float.MAX_VALUE;
        invalidate();
    }

    /** Drops the data: nothing is plotted and a tap selects nothing. */
    public void clear() {
        setData(null);
    }

    public LineData getData() {
        return data;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Only stored: this stub has no pinch zoom on either axis, while the library zooms along y by
     * pinching when this is enabled.
     */
    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    /** At most this many x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Moves the left edge of the visible x range to xValue (kept within the data). The y axis always fits all data, so yValue is not used. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // The library also centres the viewport vertically on yValue for the given axis; axis is
        // ignored here too.
        lowestVisibleX = xValue;
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Without an exact size (e.g. wrap_content inside a ScrollView) the chart takes 50dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (50 * density);
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    /** Computes the data bounds and the content rectangle; false when there is nothing to plot or no room. */
    private boolean prepare() {
        if (data == null) {
            return false;
        }
        boolean any = false;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (!any) {
                    xMin = xMax = e.getX();
                    yMin = yMax = e.getY();
                    any = true;
                } else {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        viewPortHandler.restrainViewPort(OFFSET_DP * density, OFFSET_TOP_DP * density, OFFSET_DP * density, OFFSET_DP * density);
        RectF c = viewPortHandler.getContentRect();
        return any && c.width() > 0 && c.height() > 0;
    }

    private float visibleRange() {
        return Math.min(xMax - xMin, visibleXRangeMaximum);
    }

    private float lowestX(float range) {
        return Math.max(xMin, Math.min(lowestVisibleX, xMax - range));
    }

    private float pixelX(float x, float low, float range) {
        RectF c = viewPortHandler.getContentRect();
        if (range <= 0) {
            return c.centerX();
        }
        return c.left + (x - low) / range * c.width();
    }

    private float pixelY(float y) {
        // Maps yMin to the bottom edge and yMax to the top with no padding, while the library adds
        // spare space above and below the data on its y axis.
        RectF c = viewPortHandler.getContentRect();
        float min = yMin;
        float max = yMax;
        if (max <= min) {
            min -= 1;
            max += 1;
        }
        return c.bottom - (y - min) / (max - min) * c.height();
    }

    private boolean isVisible(float x, float low, float range) {
        return x >= low - 0.001f && x <= low + range + 0.001f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepare()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        float range = visibleRange();
        float low = lowestX(range);

        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }

            Path line = new Path();
            float prevX = 0;
            float prevY = 0;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = pixelX(e.getX(), low, range);
                float py = pixelY(e.getY());
                if (i == 0) {
                    line.moveTo(px, py);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // The control points sit at the horizontal midpoint and are not scaled by a
                    // cubic intensity setting, as the library's bezier mode is.
                    float midX = (prevX + px) / 2;
                    line.cubicTo(midX, prevY, midX, py, px, py);
                } else {
                    line.lineTo(px, py);
                }
                prevX = px;
                prevY = py;
            }

            canvas.save();
            canvas.clipRect(c);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(prevX, c.bottom);
                fill.lineTo(pixelX(set.getEntryForIndex(0).getX(), low, range), c.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            canvas.restore();

            float radius = set.getCircleRadius() * density;
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (!isVisible(e.getX(), low, range)) {
                    continue;
                }
                float px = pixelX(e.getX(), low, range);
                float py = pixelY(e.getY());

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px, py, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(px, py, set.getCircleHoleRadius() * density, paint);
                }

                String label = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, s, viewPortHandler)
                        : String.valueOf(e.getY());
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, px, py - radius * 1.75f, paint);
            }
        }
    }

    /**
     * ACTION_DOWN starts a gesture. ACTION_MOVE further than the touch slop from the down point turns it
     * into a drag that scrolls the visible x range. ACTION_UP of a gesture that did not drag is a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging && prepare()) {
                    float range = visibleRange();
                    lowestVisibleX = lowestX(range) - (event.getX() - lastX) * range / viewPortHandler.getContentRect().width();
                    invalidate();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    selectNearest(event.getX());
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    /** Picks the visible entry whose x on screen is nearest tapX (the first one on a tie). */
    private void selectNearest(float tapX) {
        // Only the x distance counts and no highlight marker is drawn, whereas the library also
        // draws highlight lines through the selected point.
        if (listener == null) {
            return;
        }
        Entry best = null;
        int bestSet = -1;
        if (prepare()) {
            float range = visibleRange();
            float low = lowestX(range);
            float bestDistance = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                LineDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (!isVisible(e.getX(), low, range)) {
                        continue;
                    }
                    float distance = Math.abs(pixelX(e.getX(), low, range) - tapX);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = e;
                        bestSet = s;
                    }
                }
            }
        }
        if (best == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
    }
}
