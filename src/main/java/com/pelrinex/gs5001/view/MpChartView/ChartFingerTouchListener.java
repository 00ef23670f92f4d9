package com.pelrinex.gs5001.view.MpChartView;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Switches highlighting on while a finger is on the chart and off when it is lifted.
 */
public class ChartFingerTouchListener implements View.OnTouchListener {
    private LineChart mChart;
    private HighlightListener mListener;

    public ChartFingerTouchListener(LineChart chart, HighlightListener listener) {
        mChart = chart;
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.enableHighlight();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.disableHighlight();
                break;
        }
        // false lets the touch go on to the chart itself.
        return false;
    }

    public interface HighlightListener {
        void enableHighlight();

        void disableHighlight();
    }
}
