/*
 * Sets up an MPAndroidChart line chart with a fixed vertical range and plots nine time series
 * against time, each in its own colour. The series are labelled Att, Delta, Theta, Alpha, SMR,
 * MidBeta, HighBeta, Beta and Gamma. The constructor styles the chart and installs an empty
 * LineData, then registers each series together with a marker view; every later method reaches a
 * series only through its label. Samples arrive either one at a time through addValue, which maps
 * array positions to labels, or as a bean list through setValue. setValue only swaps the entries,
 * so a following notifyDataSetChanged call is needed to refresh and animate the chart, while
 * setDrawLines switches each series on or off independently.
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
import com.pelrinex.gs5001.bean.RelativityBean;
import com.pelrinex.gs5001.util.LineChartUtil;
import com.pelrinex.gs5001.view.MpChartView.MyMarkerView;

import java.util.ArrayList;
import java.util.List;

public class ChartRelectHeleper {
    /**
     * This is the chart configured in the constructor. Its LineData holds all nine series that the
     * other methods read and change.
     */
    private LineChart mLineChart;


    public ChartRelectHeleper(LineChart chart) {
        mLineChart = chart;
        // This must run before the setLinChartSet calls, because they read the LineData it
        // installs. The y axis is pinned to [-1, 1], with three forced labels at -1, 0 and 1.
        initLineChart(chart.getContext(), chart, 1, -1, 3, true);
        setLinChartSet(false, "Att", 0xFFAEEA00);
        setLinChartSet(false, "Delta", Color.YELLOW);
        setLinChartSet(false, "Theta", 0xFFFF8000);
        setLinChartSet(false, "Alpha", Color.RED);
        setLinChartSet(false, "SMR", Color.GREEN);
        setLinChartSet(false, "MidBeta", Color.CYAN);
        setLinChartSet(false, "HighBeta", 0xFF6767FF);
        setLinChartSet(false, "Beta", Color.LTGRAY);
        // HighBeta is already registered above, so this call removes that set and appends a new
        // one. One HighBeta set remains, and it now sits after Beta in the order of the data sets.
        setLinChartSet(false, "HighBeta", 0xFF6767FF);
        setLinChartSet(false, "Gamma", Color.MAGENTA);
    }

    /**
     * A set that already holds this label is replaced by a new one, and a new marker view is then
     * attached to the chart. Each call replaces the chart's marker, so the marker created by the
     * last call is the one in use.
     */
    private void setLinChartSet(boolean needDrawLabel, String name, int color) {
        LineData data = mLineChart.getData();
        ILineDataSet tempSet = data.getDataSetByLabel(name, false);
        if (tempSet != null) data.removeDataSet(tempSet);
        LineDataSet set = createSet(mLineChart.getContext(), name, color, needDrawLabel);
        data.addDataSet(set);
        MyMarkerView markerView = new MyMarkerView(mLineChart.getContext());
        mLineChart.setMarker(markerView);
        markerView.setChartView(mLineChart);
    }

    /**
     * Configures touch, the axes and an empty LineData. top and bottom pin the range of the left
     * axis, and yLabelCount labels are spread evenly across it.
     */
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
        // Labels on the x axis stay at least 15 units apart at any zoom level.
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

        // The empty LineData installed below is what every later label lookup reads.
        chart.getAxisRight().setEnabled(false);
        //initLineData
        chart.setData(new LineData());
        // refresh
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    private LineDataSet createSet(Context context, String name, int color, boolean needDrawLabel) {
        // The set starts with no entries. addEntry appends to it later, or setValue replaces its
        // entries wholesale.
        LineDataSet set = new LineDataSet(null, name);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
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
        // Highlighting is on, so tapping a point selects it and the marker attached in
        // setLinChartSet can show it.
        set.setHighlightEnabled(true);
        set.setHighLightColor(context.getResources().getColor(R.color.chartHighLight));
        return set;
    }


    private void addEntry(LineData data, String chartName, float time, float newValue) {
        if (data == null) return;
        ILineDataSet tempSet = data.getDataSetByLabel(chartName, false);
        if (tempSet != null) {
            tempSet.addEntry(new Entry(time, newValue));
        }
    }

    /**
     * Appends one sample to every series, and a null array is ignored. vals must hold at least
     * nine values: index 8 feeds Att, and indices 0 to 7 feed Delta, Theta, Alpha, SMR, MidBeta,
     * HighBeta, Gamma and Beta in that order. With a shorter array, vals[8] throws
     * ArrayIndexOutOfBoundsException before any series has grown.
     */
    public void addValue(float time, float[] vals) {
        if (vals == null) return;
        LineData data = mLineChart.getData();
        addEntry(data, "Att", time, vals[8]);
        addEntry(data, "Delta", time, vals[0]);
        addEntry(data, "Theta", time, vals[1]);
        addEntry(data, "Alpha", time, vals[2]);
        addEntry(data, "SMR", time, vals[3]);
        addEntry(data, "MidBeta", time, vals[4]);
        addEntry(data, "HighBeta", time, vals[5]);
        addEntry(data, "Gamma", time, vals[6]);
        addEntry(data, "Beta", time, vals[7]);
        data.notifyDataChanged();
        mLineChart.notifyDataSetChanged();
        // At most 60 x units stay visible, so the chart scrolls rather than shrinks as samples
        // accumulate.
        mLineChart.setVisibleXRangeMaximum(10 * 6);
        // getEntryCount sums the entries of all nine sets. After 10 addValue calls it is 90, and
        // the left edge of the view moves to x = 83.
        mLineChart.moveViewToX(data.getEntryCount() - 7);
    }

    /**
     * Builds one entry list per series from each bean's time and band getters, then swaps these
     * lists into the matching sets. A null or empty list leaves the chart as it is. Only the
     * LineData is notified, so notifyDataSetChanged must follow.
     */
    public void setValue(List<RelativityBean> relativityBeans) {
        if (relativityBeans == null || relativityBeans.size() == 0) return;
        List<Entry> att = new ArrayList<>();
        List<Entry> delta = new ArrayList<>();
        List<Entry> theta = new ArrayList<>();
        List<Entry> alpha = new ArrayList<>();
        List<Entry> smr = new ArrayList<>();
        List<Entry> midBeta = new ArrayList<>();
        List<Entry> highBeta = new ArrayList<>();
        List<Entry> gamma = new ArrayList<>();
        List<Entry> beta = new ArrayList<>();
        // Each list gets one entry per bean at the same x value, so the nine series stay aligned
        // point by point.
        for (RelativityBean temp : relativityBeans) {
            att.add(new Entry(temp.getTime(), temp.getAtt()));

            delta.add(new Entry(temp.getTime(), temp.getDelta()));
            theta.add(new Entry(temp.getTime(), temp.getTheta()));
            alpha.add(new Entry(temp.getTime(), temp.getAlpha()));
            smr.add(new Entry(temp.getTime(), temp.getSmr()));

            midBeta.add(new Entry(temp.getTime(), temp.getMidbeta()));
            highBeta.add(new Entry(temp.getTime(), temp.getHighbeta()));
            gamma.add(new Entry(temp.getTime(), temp.getGamma()));
            beta.add(new Entry(temp.getTime(), temp.getBeta()));
        }
        // The casts below are needed because setEntries belongs to DataSet and not to
        // ILineDataSet. Every label must already be registered, or the lookup yields null and the
        // call throws.
        LineData data = mLineChart.getData();
        ((DataSet) data.getDataSetByLabel("Att", false)).setEntries(att);

        ((DataSet) data.getDataSetByLabel("Delta", false)).setEntries(delta);
        ((DataSet) data.getDataSetByLabel("Theta", false)).setEntries(theta);
        ((DataSet) data.getDataSetByLabel("Alpha", false)).setEntries(alpha);
        ((DataSet) data.getDataSetByLabel("SMR", false)).setEntries(smr);

        ((DataSet) data.getDataSetByLabel("MidBeta", false)).setEntries(midBeta);
        ((DataSet) data.getDataSetByLabel("HighBeta", false)).setEntries(highBeta);
        ((DataSet) data.getDataSetByLabel("Gamma", false)).setEntries(gamma);
        ((DataSet) data.getDataSetByLabel("Beta", false)).setEntries(beta);
        // This lets the LineData recompute its value bounds after the entries were replaced.
        data.notifyDataChanged();
    }

    /**
     * Call this after setValue. It refreshes the chart, widens the visible window to 120 x units
     * and animates the drawing along x over 2000 ms.
     */
    public void notifyDataSetChanged() {
        mLineChart.notifyDataSetChanged();
        mLineChart.setVisibleXRangeMaximum(10 * 12);
        mLineChart.animateX(2000);
    }

    /**
     * There is one flag per series, matched by label. invalidate then redraws the chart, so hidden
     * sets disappear while their entries are kept.
     */
    public void setDrawLines(boolean needDrawAtt, boolean needDrawDelta, boolean needDrawTheta, boolean needDrawAlpha, boolean needDrawSmr, boolean needDrawMidBeta,
                             boolean needDrawHighBeta, boolean needDrawGamma, boolean needDrawBeta) {
        mLineChart.getData().getDataSetByLabel("Att", false).setVisible(needDrawAtt);
        mLineChart.getData().getDataSetByLabel("Delta", false).setVisible(needDrawDelta);
        mLineChart.getData().getDataSetByLabel("Theta", false).setVisible(needDrawTheta);
        mLineChart.getData().getDataSetByLabel("Alpha", false).setVisible(needDrawAlpha);
        mLineChart.getData().getDataSetByLabel("SMR", false).setVisible(needDrawSmr);
        mLineChart.getData().getDataSetByLabel("MidBeta", false).setVisible(needDrawMidBeta);
        mLineChart.getData().getDataSetByLabel("HighBeta", false).setVisible(needDrawHighBeta);
        mLineChart.getData().getDataSetByLabel("Gamma", false).setVisible(needDrawGamma);
        mLineChart.getData().getDataSetByLabel("Beta", false).setVisible(needDrawBeta);
        mLineChart.invalidate();
    }
}
