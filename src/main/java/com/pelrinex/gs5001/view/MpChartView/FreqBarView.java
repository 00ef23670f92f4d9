/*
 * Shows a 140-bin spectrum for two channels side by side in the same layout as the band-bar view.
 * init styles both charts, seeds 140 zero entries per side and assigns each bin a color by band
 * range. addData copies bins 1 to 139 into those entries and redraws through setData, which builds
 * the data set once and then reuses it. Axis labels show the bin index divided by two.
 */
package com.pelrinex.gs5001.view.MpChartView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.pelrinex.gs5001.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 用于显示频谱的BarView
 */
public class FreqBarView extends LinearLayout {

    private BarChart chart_left, chart_right;
    private ArrayList<BarEntry> leftValues = new ArrayList<>();
    private ArrayList<BarEntry> rightValues = new ArrayList<>();
    /**
     * One color per bar, filled in init before setData reads it, since the data set takes its
     * colors only when first created.
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    int[] freq_color = {0xFF000000, 0xFFFFFF00, 0xFFFF8000, 0xFFFF0000, 0xFF00FF00, 0xFF00FFFF, 0xFF6767FF, 0xFFFF00FF,
            0xFFCCCCCC, 0xFFAEEA00, 0xFFB2DFDB};

    public FreqBarView(Context context) {
        super(context);
    }

    public FreqBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FreqBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void init() {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_eegbarview, this, true);
        chart_left = rootView.findViewById(R.id.chart_left);
        chart_right = rootView.findViewById(R.id.chart_right);

        initChart(chart_left);
        initChart(chart_right);

        for (int i = 0; i < 140; i++) {

            leftValues.add(new BarEntry(i, 0));
            rightValues.add(new BarEntry(i, 0));
            // Band boundaries in bins: 0 alone, 1–7, 8–15, 16–23, 24–29, 30–39, 40–59, 60–99 and
            // 100–139. On the label scale (bin / 2), bins 8–15 read 4 to 7.5.
            if (i < 1) {
                colors.add(freq_color[0]);
            } else if (i < 8) {
                colors.add(freq_color[1]);
            } else if (i < 16) {
                colors.add(freq_color[2]);
            } else if (i < 24) {
                colors.add(freq_color[3]);
            } else if (i < 30) {
                colors.add(freq_color[4]);
            } else if (i < 40) {
                colors.add(freq_color[5]);
            } else if (i < 60) {
                colors.add(freq_color[6]);
            } else if (i < 100) {
                colors.add(freq_color[7]);
            } else {
                colors.add(freq_color[8]);
            }

        }

        setData(chart_left, leftValues);
        setData(chart_right, rightValues);


    }

    void initChart(BarChart chart) {
        Description description = chart.getDescription();
        description.setEnabled(false);

        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setScaleEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Passing true forces exactly eight evenly spaced labels across the axis range instead of
        // letting the library choose round steps.
        xAxis.setLabelCount(8, true);
        xAxis.setDrawLabels(true);
        xAxis.setTextColor(chart_left.getContext().getResources().getColor(R.color.chartAxisText));
        xAxis.setValueFormatter(new ValueFormatter() {
            DecimalFormat mFormat = new DecimalFormat("#");

            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Negative axis positions are clamped to 0 before halving. For example, bin 20
                // reads "10", and since "#" rounds half-even, bin 5 (2.5) reads "2".
                if (value <= 0) {
                    value = 0;
                }
                return mFormat.format(value / 2);
            }
        });

        YAxis left = chart.getAxisLeft();
        left.setDrawGridLines(false);
        left.setDrawLabels(false);
        left.setAxisMinimum(0);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        chart.postInvalidate();


//去掉图例标签
        Legend mLegend = chart.getLegend();
        mLegend.setEnabled(false);


    }

    public void addData(float[][] cha) {
        // The loop starts at 1, so bin 0 keeps its seeded zero height whatever cha holds; each row
        // still needs at least 140 values.
        for (int i = 1; i < 140; i++) {
            leftValues.get(i).setY(cha[0][i]);
            rightValues.get(i).setY(cha[1][i]);
        }
        setData(chart_left, leftValues);
        setData(chart_right, rightValues);

    }

    void setData(BarChart chart, ArrayList<BarEntry> values) {
        BarDataSet dataSet;
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setEntries(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {

            dataSet = new BarDataSet(values, "Data Set");
            // The 140 colors match the 140 entries one to one, in x order.
            dataSet.setColors(colors);

            dataSet.setDrawValues(false);
            dataSet.setHighlightEnabled(false);
            chart.setAutoScaleMinMaxEnabled(false);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            BarData data = new BarData(dataSets);
            // With bars one x unit apart, a width of 0.85 leaves a 0.15 gap between neighbors.
            data.setBarWidth(0.85f);

            chart.setData(data);
            chart.setFitBars(true);


        }
        chart.postInvalidate();

    }

}
