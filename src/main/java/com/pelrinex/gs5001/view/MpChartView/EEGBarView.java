/*
 * Shows two seven-bar charts side by side, one bar per named band, filled from a two-row float
 * array. init inflates the layout, styles both charts, seeds seven zero entries per side and
 * builds each chart's data set. addData then overwrites the y values of those same entry objects
 * and passes them back through setData, which reuses the existing data set after the first call.
 * init runs from the constructors that take attributes.
 */
package com.pelrinex.gs5001.view.MpChartView;

import android.content.Context;
import android.graphics.Color;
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

public class EEGBarView extends LinearLayout {
    private BarChart chart_left, chart_right;
    private ArrayList<BarEntry> leftValues = new ArrayList<>();
    private ArrayList<BarEntry> rightValues = new ArrayList<>();

    public EEGBarView(Context context) {
        super(context);
    }

    public EEGBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public EEGBarView(Context context,  AttributeSet attrs) {
     this(context,attrs,0);
    }

    /**
     * Both charts are looked up before initChart runs, because initChart reads chart_left for its
     * context.
     */
    void init() {

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_eegbarview, this, true);
        chart_left = rootView.findViewById(R.id.chart_left);
        chart_right = rootView.findViewById(R.id.chart_right);

        initChart(chart_left);
        initChart(chart_right);

        // Seven entries at x 0 to 6 line up with the seven axis labels and seven bar colors, and
        // addData writes into these same objects by index.
        for (int i = 0; i < 7; i++) {

            leftValues.add(new BarEntry(i, 0));
            rightValues.add(new BarEntry(i,  0));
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
        // Seven labels for seven bars, so each bar gets its own band name.
        xAxis.setLabelCount(7);
        xAxis.setDrawLabels(true);
        xAxis.setXOffset(.5f);
        xAxis.setTextColor(chart_left.getContext().getResources().getColor(R.color.chartAxisText));
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {

                // Exact float comparison works because bars sit only at whole x values 0 to 6; any
                // other axis position gets an empty label.
                if (value == 0) {
                    return "delta";
                } else if (value == 1) {
                    return "theta";
                } else if (value == 2) {
                    return "alpha";
                } else if (value == 3) {
                    return "smr";
                } else if (value == 4) {
                    return "midBeta";
                } else if (value == 5) {
                    return "highBeta";
                } else if (value == 6) {
                    return "Gamma";
                }
                return "";
            }
        });

        YAxis left = chart.getAxisLeft();
        left.setDrawGridLines(false);
        left.setDrawLabels(false);
        // Pins the bar baseline at zero, so all-zero data still draws from the bottom edge.
        left.setAxisMinimum(0);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        chart.postInvalidate();


//去掉图例标签
        Legend mLegend = chart.getLegend();
        mLegend.setEnabled(false);


    }

    /**
     * Row 0 feeds the left chart and row 1 the right; each row needs at least seven values, with
     * index i going to band i, so index 0 is delta and 6 is Gamma. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addData( float[][] cha) {
        for (int i = 0; i < 7; i++) {
            leftValues.get(i).setY(cha[0][i] );
            rightValues.get(i ).setY(cha[1][i] );
        }
        setData(chart_left, leftValues);
        setData(chart_right, rightValues);

    }

    void setData(BarChart chart, ArrayList<BarEntry> values) {
        BarDataSet dataSet;
        // After the first call the chart already has data, so the existing set takes the updated
        // entries and both the data and the chart are notified so ranges are recalculated.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setEntries(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {

            dataSet = new BarDataSet(values, "Data Set");
            // Colors are applied bar by bar in x order, so delta is yellow, theta orange, alpha
            // red, smr green, midBeta cyan, highBeta blue and Gamma magenta.
            dataSet.setColors(Color.YELLOW, 0xffff8000, Color.RED, Color.GREEN, Color.CYAN, 0xff6767ff, Color.MAGENTA);

            dataSet.setDrawValues(true);
            dataSet.setValueTextSize(9f);
            dataSet.setValueTextColor(chart_left.getContext().getResources().getColor(R.color.chartValueText));
            dataSet.setValueFormatter(new ValueFormatter() {
                // Pattern "#" prints whole numbers, so 12.6 shows as 13, and zero bars show no
                // label, so the seeded all-zero state stays blank.
                DecimalFormat mFormat = new DecimalFormat("#");

                @Override
                public String getFormattedValue(float value) {
                    if (value == 0) {
                        return "";
                    }
                    return mFormat.format(value);
                }
            });
            dataSet.setHighlightEnabled(false);
            chart.setAutoScaleMinMaxEnabled(true);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            BarData data = new BarData(dataSets);
            // With bars one x unit apart, a width of 1 makes neighboring bars touch.
            data.setBarWidth(1f);

            chart.setData(data);
            chart.setFitBars(true);
            chart.setDrawValueAboveBar(true);

        }
        chart.postInvalidate();

    }
}
