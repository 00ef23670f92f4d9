package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Stand-in for MPAndroidChart's OnChartGestureListener, holding the calls the chart-sync
 * listener uses: a drag, a zoom and the end of a touch gesture.
 */
public interface OnChartGestureListener {
    void onChartGestureEnd(MotionEvent me);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}
