/*
 * Links several line charts so that gestures and value selection on one are mirrored onto all the
 * others, and switches highlighting on or off for the whole group at once. The constructor gives
 * each chart listeners that hold the remaining charts. The touch listener calls back into
 * enableHighlight and disableHighlight here.
 */
package com.pelrinex.gs5001.view.MpChartView;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步滑动、点击联动
 */
public class ChartSyncScroll implements ChartFingerTouchListener.HighlightListener {
    private List<LineChart> chartList = new ArrayList<>();
    private List<CoupleChartGestureListener> gestureListeners = new ArrayList<>();

    /**
     * For each chart, builds an array of every other chart in the original order, with j counting
     * the filled slots; with three charts, index 1 gets charts 0 and 2.
     */
    public ChartSyncScroll(LineChart... charts) {
        for (int index = 0; index < charts.length; index++) {
            LineChart[] otherCharts = new LineChart[charts.length - 1];
            for (int other = 0, j = 0; other < charts.length; other++) {
                if (index == other)
                    continue;
                otherCharts[j] = charts[other];
                j++;
            }
            CoupleChartGestureListener listener = new CoupleChartGestureListener(charts[index], otherCharts);
            charts[index].setOnChartGestureListener(listener);
            charts[index].setOnChartValueSelectedListener(new CoupleChartValueSelectedListener(charts[index], otherCharts));
            gestureListeners.add(listener);

            // Passing this makes the per-chart touch listener the caller of the group-wide
            // highlight switches below.
            charts[index].setOnTouchListener(new ChartFingerTouchListener(charts[index],this));

            chartList.add(charts[index]);

        }
    }

    @Override
    public void enableHighlight() {
        // The first chart's flag stands for the whole group, so the list must hold at least one
        // chart, and the loop runs only when the group's state actually changes.
        if (!chartList.get(0).getLineData().isHighlightEnabled()) {
            for (LineChart chart : chartList) {
                chart.getLineData().setHighlightEnabled(true);
            }

        }
    }

    @Override
    public void disableHighlight() {
        if (chartList.get(0).getLineData().isHighlightEnabled()) {
            for (LineChart chart : chartList) {
                chart.getLineData().setHighlightEnabled(false);
            }

            for (CoupleChartGestureListener listener : gestureListeners) {
                listener.setHighlight(true);
            }
        }

    }
}
