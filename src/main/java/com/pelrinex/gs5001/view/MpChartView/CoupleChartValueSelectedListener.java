package com.pelrinex.gs5001.view.MpChartView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Shows a value picked on one chart at the same x on its partners, and clears theirs when the
 * pick is cleared.
 */
public class CoupleChartValueSelectedListener implements OnChartValueSelectedListener {
    private LineChart srcChart;
    private LineChart[] dstCharts;

    public CoupleChartValueSelectedListener(LineChart srcChart, LineChart[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Same x and data set index; the y is left open because each partner has its own values.
        for (LineChart dstChart : dstCharts) {
            dstChart.highlightValue(new Highlight(h.getX(), Float.NaN, h.getDataSetIndex()), false);
        }
    }

    @Override
    public void onNothingSelected() {
        for (LineChart dstChart : dstCharts) {
            dstChart.highlightValue(null, false);
        }
    }
}
