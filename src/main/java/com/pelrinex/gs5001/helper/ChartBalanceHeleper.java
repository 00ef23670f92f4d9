/*
 * Sets up an MPAndroidChart line chart with a fixed vertical range and plots two series, labelled
 * "average" and "standardDeviation", against time. The constructor styles the chart and installs
 * an empty LineData before it registers both sets, and every later method finds a set by its
 * label. Points arrive either one at a time through addValue, which also scrolls the view, or as a
 * full list through setValue. setValue only swaps the entries, so a notifyDataSetChanged call must
 * follow it for the chart to redraw and animate. setDrawLines hides or shows each series without
 * changing its data.
 */
package com.pelrinex.gs5001.helper;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.BalanceBean;
import com.pelrinex.gs5001.util.LineChartUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartBalanceHeleper {
    private LineChart mLineChart;

    private LineDataSet setAve;
    private LineDataSet setStand;


    public ChartBalanceHeleper(LineChart chart) {
        mLineChart = chart;
        // This must run before setLinChartSet, which reads the LineData that initLineChart
        // installs. The values 1 and -1 pin the y axis to [-1, 1], and three forced labels put
        // ticks at -1, 0 and 1.
        initLineChart(chart.getContext(), chart, 1, -1, 3, true);
        setAve = setLinChartSet(false, "average", Color.YELLOW);
        setStand = setLinChartSet(false, "standardDeviation", Color.RED);
    }

    /**
     * Any set that already holds this label is removed before the new one is appended, so each
     * label maps to a single set.
     */
    private LineDataSet setLinChartSet(boolean needDrawLabel, String name, int color) {
        LineData data = mLineChart.getData();
        ILineDataSet tempSet = data.getDataSetByLabel(name, false);
        if (tempSet != null) data.removeDataSet(tempSet);
        LineDataSet set = createSet(mLineChart.getContext(), name, color, needDrawLabel);
        data.addDataSet(set);
        return set;
    }

    private void initLineChart(Context context, LineChart chart, int top, int bottom, int yLabelCount, boolean xDrawLabels) {
        chart.setTouchEnabled(true);
        chart.getDescription().setEnabled(false);
        // enable scaling and dragging
        chart.setDragXEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);
        chart.getLegend().setEnabled(false);
        // initXAxis
        XAxis xl = chart.getXAxis();
        xl.setEnabled(true);
        xl.setDrawLabels(xDrawLabels);
        xl.setTextColor(context.getResources().getColor(R.color.chartAxisText));
        xl.setDrawGridLines(true);
        xl.enableGridDashedLine(11, 15, 15);
        xl.setGridColor(context.getResources().getColor(R.color.chartAxisGridLine));
        xl.setAxisLineColor(context.getResources().getColor(R.color.chartAxisLine));
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(false);
        // Labels on the x axis stay at least 15 units apart, however far the user zooms in.
        xl.setGranularity(15f);
        xl.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast drops the fraction, so an x value of 12.9 is formatted as 12.
                return LineChartUtil.getTime((int) value);
            }
        });
        // initYAxis
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(context.getResources().getColor(R.color.chartAxisText));
        leftAxis.setAxisMaximum(top);
        leftAxis.setAxisMinimum(bottom);
        leftAxis.setDrawGridLines(false);
        leftAxis.enableGridDashedLine(11, 15, 15);
        leftAxis.setGridColor(context.getResources().getColor(R.color.chartAxisGridLine));
        leftAxis.setAxisLineColor(context.getResources().getColor(R.color.chartAxisLine));
        leftAxis.setValueFormatter(new LineChartUtil.MyYValueFormatter());
        leftAxis.setLabelCount(yLabelCount, true);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineWidth(1f);

        // Only the left axis is drawn, and the data sets are bound to it. The empty LineData set
        // below is what the label lookups read later.
        chart.getAxisRight().setEnabled(false);
        //initLineData
        chart.setData(new LineData());
        // refresh
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    private LineDataSet createSet(Context context, String name, int color, boolean needDrawLabel) {
        LineDataSet set = new LineDataSet(null, name);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Both constructor calls pass false, so no point values or circles are drawn and the
        // styling block below is skipped.
        set.setDrawValues(needDrawLabel);
        set.setDrawCircles(needDrawLabel);
        if (needDrawLabel) {
            set.setValueTextColor(context.getResources().getColor(R.color.chartValueText));
            set.setValueTextSize(9f);
            set.setValueFormatter(new LineChartUtil.MyValueFormatter());
            set.setCircleRadius(1f);
            set.setCircleHoleColor(color);
            set.setCircleColor(color);
            set.setDrawCircleHole(true);
        }
        set.setColor(color);
        set.setLineWidthPX(1.5f);
        set.setHighlightEnabled(false);
        set.setHighLightColor(context.getResources().getColor(R.color.chartHighLight));
        return set;
    }


    /**
     * The label lookup is case-sensitive. A null LineData or an unknown label makes the method
     * return without adding anything.
     */
    private void addEntry(LineData data, String chartName, float time, float newValue) {
        if (data == null) return;
        ILineDataSet tempSet = data.getDataSetByLabel(chartName, false);
        if (tempSet != null) {
            tempSet.addEntry(new Entry(time, newValue));
        }
    }

    public void addValue(float time, float ave, float standardDeviation) {
        LineData data = mLineChart.getData();
        addEntry(data, "average", time, ave);
        addEntry(data, "standardDeviation", time, standardDeviation);
        data.notifyDataChanged();
        mLineChart.notifyDataSetChanged();
        mLineChart.setVisibleXRangeMaximum(10 * 6);
        // getEntryCount sums the entries of every set, so with two series it is twice the number
        // of samples. After 10 addValue calls it is 20, and the left edge of the view moves to x =
        // 13.
        mLineChart.moveViewToX(data.getEntryCount() - 7);
    }

    /**
     * Both series are replaced with one point per bean, placed at the bean's time. A null or empty
     * list keeps the current data. Only the LineData is notified of the change, so
     * notifyDataSetChanged must follow for the chart to redraw.
     */
    public void setValue(List<BalanceBean> balance) {
        if (balance == null || balance.size() == 0) return;
        LineData data = mLineChart.getData();
        List<Entry> xAve = new ArrayList<>();
        List<Entry> xStand = new ArrayList<>();
        for (BalanceBean temp : balance) {
            xAve.add(new Entry(temp.getTime(), temp.getAverage()));
            xStand.add(new Entry(temp.getTime(), temp.getStandard()));
        }
        ((DataSet) data.getDataSetByLabel("average", false)).setEntries(xAve);
        ((DataSet) data.getDataSetByLabel("standardDeviation", false)).setEntries(xStand);
        data.notifyDataChanged();
    }

    /**
     * This refreshes the chart after setValue, widens the visible window to 120 x units and
     * animates the drawing along x over 2000 ms.
     */
    public void notifyDataSetChanged() {
        mLineChart.notifyDataSetChanged();
        mLineChart.setVisibleXRangeMaximum(10 * 12);
        mLineChart.animateX(2000);
    }

    /**
     * 控制线的显示和隐藏
     *
     * @param needDrawAve
     * @param needDrawStand
     */
    public void setDrawLines(boolean needDrawAve, boolean needDrawStand) {
        // Each lookup relies on a label that the constructor registered. invalidate then redraws
        // the chart with the new visibility.
        mLineChart.getData().getDataSetByLabel("average", false).setVisible(needDrawAve);
        mLineChart.getData().getDataSetByLabel("standardDeviation", false).setVisible(needDrawStand);
        mLineChart.invalidate();
    }
}
