package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart's LineChart: keeps data and view state, draws nothing. The visible
 * x window is [getLowestVisibleX(), getLowestVisibleX() + getVisibleXRange()]; a one-finger drag
 * shifts it and is reported to the gesture listener.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private boolean touchEnabled = true;
    private boolean dragXEnabled = true;
    private boolean dragYEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float visibleXRangeMaximum;
    private float zoomX = 1f;
    private float lowestVisibleX;
    private float centerY;
    private int animateXMillis;
    private MarkerView marker;
    private Highlight[] highlighted;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private float lastTouchX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return getData();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        dragXEnabled = enabled;
    }

    public void setDragYEnabled(boolean enabled) {
        dragYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    /**
     * Width of the visible x window: the range maximum, divided by the zoom.
     */
    public float getVisibleXRange() {
        return visibleXRangeMaximum / zoomX;
    }

    public float getLowestVisibleX() {
        return lowestVisibleX;
    }

    /**
     * Puts the left edge of the visible x window at xValue.
     */
    public void moveViewToX(float xValue) {
        lowestVisibleX = xValue;
    }

    /**
     * Multiplies the x zoom by scaleX; the y scale and the centre are not kept.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomX *= scaleX;
    }

    public void centerViewToY(float yValue, YAxis.AxisDependency axis) {
        centerY = yValue;
    }

    public void animateX(int durationMillis) {
        animateXMillis = durationMillis;
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /**
     * Shows high as the picked value (null clears it); with callListener the value-selected
     * listener is told, with the entry of that set at that x.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        highlighted = high == null ? null : new Highlight[]{high};
        if (!callListener || selectionListener == null) {
            return;
        }
        if (high == null) {
            selectionListener.onNothingSelected();
        } else {
            selectionListener.onValueSelected(entryAt(high), high);
        }
    }

    private Entry entryAt(Highlight high) {
        ILineDataSet set = getData() == null ? null : getData().getDataSetByIndex(high.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == high.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /**
     * A one-finger move shifts the visible x window against the finger (getVisibleXRange() over
     * the view's width per pixel, one x unit per pixel while the view has no width).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float dX = event.getX() - lastTouchX;
                    lastTouchX = event.getX();
                    lowestVisibleX -= dX * (getWidth() > 0 ? getVisibleXRange() / getWidth() : 1f);
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dX, 0f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event);
                }
                break;
        }
        return true;
    }
}
