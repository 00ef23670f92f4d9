package com.pelrinex.gs5001.view.MpChartView;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Mirrors a drag or zoom on one chart onto its partners, so their visible x windows move
 * together.
 */
public class CoupleChartGestureListener implements OnChartGestureListener {
    private LineChart srcChart;
    private LineChart[] dstCharts;
    /**
     * Set once highlighting has been switched off again; the next gesture end then clears the
     * picked values on all the charts.
     */
    private boolean isHighlight;

    public CoupleChartGestureListener(LineChart srcChart, LineChart... dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    @Override
    public void onChartGestureEnd(MotionEvent me) {
        if (isHighlight) {
            srcChart.highlightValue(null, false);
            for (LineChart dstChart : dstCharts) {
                dstChart.highlightValue(null, false);
            }
            isHighlight = false;
        }
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        // Only x is zoomed on the partners; their y ranges stay as they are.
        for (LineChart dstChart : dstCharts) {
            dstChart.zoom(scaleX, 1f, 0f, 0f);
        }
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    // Puts each partner's left edge where the source chart's is.
    private void syncCharts() {
        for (LineChart dstChart : dstCharts) {
            dstChart.moveViewToX(srcChart.getLowestVisibleX());
        }
    }
}
