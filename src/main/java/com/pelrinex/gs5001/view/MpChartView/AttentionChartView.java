/*
 * Drives two line charts, left and right, that each carry nine labeled lines: an attention line
 * ("Att") and eight EEG band lines. init inflates the layout, gives each chart an empty LineData
 * and a fixed 0 to 100 Y axis through setLineChart, then adds empty lines by label through
 * setLinChartSet. Data comes in two ways. Single points come through setValue with ints,
 * setLeftValue, setRightValue and the two addEntry overloads, and whole histories come through
 * setValues and setValue with a list of EEgBean. Band values are plotted as a percent of a given
 * sum, with the raw value stored as the entry's data. Several of these methods only add entries,
 * so the charts must be refreshed afterwards, for example with notifyDataSetChanged.
 */
package com.pelrinex.gs5001.view.MpChartView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.EEgBean;
import com.pelrinex.gs5001.util.LineChartUtil;

import java.util.ArrayList;
import java.util.List;

public class AttentionChartView extends LinearLayout {
    /**
     * Both are set once in init from the inflated layout. The left chart is configured with X-axis
     * labels hidden and the right one with them shown.
     */
    private LineChart chart_att_left;
    private LineChart chart_att_right;

    public AttentionChartView(Context context) {
        this(context, null);
    }

    public AttentionChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init, and with it the inflation and chart setup, runs once
     * per instance before any setter can be used.
     */
    public AttentionChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Hands out the chart itself, so a caller can change the settings or labeled lines that the
     * methods here depend on.
     */
    public LineChart getChartAttLeft(){
        return chart_att_left;
    }
    public LineChart getChartAttRight(){
        return chart_att_right;
    }

    void init() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // returned view is this layout, which is why findViewById on it finds both charts.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_attention_chartview, this,true);
        chart_att_right = v.findViewById(R.id.chart_att_right);
        chart_att_left = v.findViewById(R.id.chart_att_left);

        // initialize LineChart
        setLineChart(chart_att_left, 100, 0, 5, false);
        // Both setLineChart calls must come before any setLinChartSet call, because they install
        // the LineData that setLinChartSet reads with getData.
        setLineChart(chart_att_right, 100, 0, 5, true);
        // Each label is added once per chart with circle off, so only the line is drawn, with no
        // point circles or value text, and both charts use the same colour for a label.
        setLinChartSet(chart_att_left, false, "Att", Color.rgb(174, 234, 0));
        setLinChartSet(chart_att_right, false, "Att", Color.rgb(174, 234, 0));

        setLinChartSet(chart_att_left, false, "Delta", Color.rgb(255, 255, 0));
        setLinChartSet(chart_att_right, false, "Delta", Color.rgb(255, 255, 0));
        setLinChartSet(chart_att_left, false, "Theta", Color.rgb(255, 128, 0));
        setLinChartSet(chart_att_right, false, "Theta", Color.rgb(255, 128, 0));
        setLinChartSet(chart_att_left, false, "Alpha", Color.rgb(255, 0, 0));
        setLinChartSet(chart_att_right, false, "Alpha", Color.rgb(255, 0, 0));
        setLinChartSet(chart_att_left, false, "SMR", Color.rgb(0, 255, 0));
        setLinChartSet(chart_att_right, false, "SMR", Color.rgb(0, 255, 0));
        setLinChartSet(chart_att_left, false, "MidBeta", Color.rgb(0, 255, 255));
        setLinChartSet(chart_att_right, false, "MidBeta", Color.rgb(0, 255, 255));
        setLinChartSet(chart_att_left, false, "HighBeta", Color.rgb(103, 103, 255));
        setLinChartSet(chart_att_right, false, "HighBeta", Color.rgb(103, 103, 255));

        setLinChartSet(chart_att_left, false, "Beta", Color.rgb(204, 204, 204));
        setLinChartSet(chart_att_right, false, "Beta", Color.rgb(204, 204, 204));
        // Re-adding HighBeta removes the one made above and appends it again, so the final index
        // order in each chart is Att, Delta, Theta, Alpha, SMR, MidBeta, Beta, HighBeta, Gamma;
        // addEntry(LineChart, int, float...) fills lines by that order.
        setLinChartSet(chart_att_left, false, "HighBeta", Color.rgb(103, 103, 255));
        setLinChartSet(chart_att_right, false, "HighBeta", Color.rgb(103, 103, 255));
        setLinChartSet(chart_att_left, false, "Gamma", Color.rgb(255, 0, 255));
        setLinChartSet(chart_att_right, false, "Gamma", Color.rgb(255, 0, 255));
    }

    @Override
    protected void onFinishInflate() {
        // Inflation and chart setup already run in init from the constructor, so nothing is added
        // here.
        super.onFinishInflate();

    }

    /**
     * 实时设置图表数据
     */
    public void setValue(int left, int right, float time) {
        // Appends one Att point per chart at x = time, using the value both as the plotted y and
        // as the entry's data, then refreshes each chart itself; band lines are left as they are.
        LineData data_left = chart_att_left.getData();
        LineData data_right = chart_att_right.getData();
        // add the new entries
        addEntry(data_left, "Att", time, left,left);
        addEntry(data_right, "Att", time, right,right);

        // The data is notified before the chart so its min and max are current when the chart
        // recomputes axes. The view's left edge then moves to the data's total entry count less 7;
        // for example, 40 entries in all puts it at x = 33.
        data_left.notifyDataChanged();
        // let the chart know it's data has changed
        chart_att_left.notifyDataSetChanged();
        // limit the number of visible entries
        chart_att_left.setVisibleXRangeMaximum(60);
        // move to the latest entry
        chart_att_left.moveViewToX(data_left.getEntryCount() - 7);

        // Same refresh sequence as for the left chart, using the right chart's own entry count.
        data_right.notifyDataChanged();
        // let the chart know it's data has changed
        chart_att_right.notifyDataSetChanged();
        // limit the number of visible entries
        chart_att_right.setVisibleXRangeMaximum(60);
        // move to the latest entry
        chart_att_right.moveViewToX(data_right.getEntryCount() - 7);
    }

    /**
     * 实时设置图表数据
     *
     * @param time
     * @param eegData float [deltaValue, thetaValue, alphaValue, smrValue, midBetaValue,
     *                highBetaValue, gammaValue, betaValue, sum];
     */
    public void setLeftValue(float time, float[] eegData) {
        // eegData needs at least nine values, and index 8 is the sum each band is divided by; a
        // shorter array throws ArrayIndexOutOfBoundsException on the first line, before anything
        // is added. Example: delta 20 with sum 80 plots 25, and the raw 20 is kept as data. A sum
        // of 0 gives Infinity or NaN through float division.
        if (eegData == null) return;

        LineData data_left = chart_att_left.getData();
        addEntry(data_left, "Delta", time, setZooData(eegData[0] * 100 / eegData[8]),
                eegData[0]);
        addEntry(data_left, "Theta", time, setZooData(eegData[1] * 100 / eegData[8]),
                eegData[1]);
        addEntry(data_left, "Alpha", time, setZooData(eegData[2] * 100 / eegData[8]),
                eegData[2]);
        addEntry(data_left, "SMR", time, setZooData(eegData[3] * 100 / eegData[8]),
                eegData[3]);
        addEntry(data_left, "MidBeta", time, setZooData(eegData[4] * 100 / eegData[8]),
                eegData[4]);
        addEntry(data_left, "HighBeta", time, setZooData(eegData[5] * 100 / eegData[8]),
                eegData[5]);
        addEntry(data_left, "Gamma", time, setZooData(eegData[6] * 100 / eegData[8]),
                eegData[6]);
        // Index 6 feeds Gamma and index 7 feeds Beta, matching the javadoc order. Nothing is
        // refreshed here, so the points only show after the chart is notified, for example by
        // notifyDataSetChanged.
        addEntry(data_left, "Beta", time, setZooData(eegData[7] * 100 / eegData[8]),
                eegData[7]);
    }

    /**
     * Uses the same index mapping and percent calculation as setLeftValue, applied to the right
     * chart, and also leaves the refresh to the caller.
     */
    public void setRightValue(float time, float[] eegData) {
        if (eegData == null) return;

        LineData data_right = chart_att_right.getData();
        addEntry(data_right, "Delta", time, setZooData(eegData[0] * 100 / eegData[8]),
                eegData[0]);
        addEntry(data_right, "Theta", time, setZooData(eegData[1] * 100 / eegData[8]),
                eegData[1]);
        addEntry(data_right, "Alpha", time, setZooData(eegData[2] * 100 / eegData[8]),
                eegData[2]);
        addEntry(data_right, "SMR", time, setZooData(eegData[3] * 100 / eegData[8]),
                eegData[3]);
        addEntry(data_right, "MidBeta", time, setZooData(eegData[4] * 100 / eegData[8]),
                eegData[4]);
        addEntry(data_right, "HighBeta", time, setZooData(eegData[5] * 100 / eegData[8]),
                eegData[5]);
        addEntry(data_right, "Gamma", time, setZooData(eegData[6] * 100 / eegData[8]),
                eegData[6]);
        addEntry(data_right, "Beta", time, setZooData(eegData[7] * 100 / eegData[8]),
                eegData[7]);
    }

    /**
     * Rebuilds only the Att line of each chart, pairing time[i] with the value at the same index.
     * A value list shorter than time ends its line early, and values past time's length are
     * ignored.
     */
    public void setValues(List<Integer> dataleft, List<Integer> dataright, List<Integer> time) {
        List<Entry> dataleft_entry = new ArrayList<>();
        List<Entry> dataright_entry = new ArrayList<>();
        for (int i = 0; i < time.size(); i++) {
            if (dataleft.size() > i) {
                dataleft_entry.add(new Entry(time.get(i), dataleft.get(i)));
            }
            if (dataright.size() > i) {
                dataright_entry.add(new Entry(time.get(i), dataright.get(i)));
            }
        }
        // The Att line is replaced rather than filled. setLinChartSet removes the old one and
        // appends a red set that draws circles and values, which moves Att to the last index in
        // each chart.
        setLinChartSet(chart_att_right, true, "Att", Color.rgb(255, 0, 0), dataright_entry);
        setLinChartSet(chart_att_left, true, "Att", Color.rgb(255, 0, 0), dataleft_entry);
        // Each chart is refreshed and limited to 30 X units in view at a time.
        notifyDataSetChange(chart_att_right, 30);
        notifyDataSetChange(chart_att_left, 30);
    }

    /**
     * Each line is looked up by its exact, case-sensitive label, so all nine labels must exist in
     * both charts, as init arranges. A missing label leaves null here and the setVisible call
     * throws NullPointerException.
     */
    public void setDrawLines(boolean att, boolean delta, boolean theta, boolean alpha, boolean smr, boolean midbeta, boolean highbeta, boolean gamma, boolean beta) {
        chart_att_left.getData().getDataSetByLabel("Att", false).setVisible(att);
        chart_att_left.getData().getDataSetByLabel("Delta", false).setVisible(delta);
        chart_att_left.getData().getDataSetByLabel("Theta", false).setVisible(theta);
        chart_att_left.getData().getDataSetByLabel("Alpha", false).setVisible(alpha);
        chart_att_left.getData().getDataSetByLabel("SMR", false).setVisible(smr);
        chart_att_left.getData().getDataSetByLabel("MidBeta", false).setVisible(midbeta);
        chart_att_left.getData().getDataSetByLabel("HighBeta", false).setVisible(highbeta);
        chart_att_left.getData().getDataSetByLabel("Gamma", false).setVisible(gamma);
        chart_att_left.getData().getDataSetByLabel("Beta", false).setVisible(beta);

        chart_att_right.getData().getDataSetByLabel("Att", false).setVisible(att);
        chart_att_right.getData().getDataSetByLabel("Delta", false).setVisible(delta);
        chart_att_right.getData().getDataSetByLabel("Theta", false).setVisible(theta);
        chart_att_right.getData().getDataSetByLabel("Alpha", false).setVisible(alpha);
        chart_att_right.getData().getDataSetByLabel("SMR", false).setVisible(smr);
        chart_att_right.getData().getDataSetByLabel("MidBeta", false).setVisible(midbeta);
        chart_att_right.getData().getDataSetByLabel("HighBeta", false).setVisible(highbeta);
        chart_att_right.getData().getDataSetByLabel("Gamma", false).setVisible(gamma);
        chart_att_right.getData().getDataSetByLabel("Beta", false).setVisible(beta);

        // Only visibility changed, not entries, so no data notify is needed; postInvalidate queues
        // a redraw and may be called off the UI thread.
        chart_att_left.postInvalidate();
        chart_att_right.postInvalidate();
    }

    /**
     * 实时设置图表数据
     *
     * @param time   时间
     * @param values 一次增加几个数据。注意要和创建的线对应
     */
    public void addEntry(LineChart chart, int time, float... values) {
        // Works by index: values[i] goes to the line at position i, so with init's order the
        // values are Att, Delta, Theta, Alpha, SMR, MidBeta, Beta, HighBeta, Gamma. A line
        // re-added later by setLinChartSet moves to the end, and a value whose index finds a null
        // set is skipped.
        LineData data = chart.getData();
        if (data == null) return;
        // add one value to each data set, in order
        for (int i = 0; i < values.length; i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set != null)
                set.addEntry(new Entry(time, values[i]));
        }
        // Unlike addEntry(LineData, ...), this refreshes the chart, keeps at most 60 X units in
        // view and moves to the total entry count less 7.
        data.notifyDataChanged();
        // let the chart know it's data has changed
        chart.notifyDataSetChanged();
        // limit the number of visible entries
        chart.setVisibleXRangeMaximum(60);
        // move to the latest entry
        chart.moveViewToX(data.getEntryCount() - 7);
    }

    /**
     * Replaces every line of both charts with a history built from the beans, one point per bean
     * per line at the bean's time. A null or empty list returns and leaves the old entries in
     * place.
     */
    public void setValue(List<EEgBean> eEgBeans) {
        if (eEgBeans == null || eEgBeans.size() == 0) return;
        LineData data_left = chart_att_left.getData();
        LineData data_right = chart_att_right.getData();

        List<Entry> att_left_entry = new ArrayList<>();
        List<Entry> delta_left_entry = new ArrayList<>();
        List<Entry> theta_left_entry = new ArrayList<>();
        List<Entry> alpha_left_entry = new ArrayList<>();
        List<Entry> smr_left_entry = new ArrayList<>();
        List<Entry> midbeta_left_entry = new ArrayList<>();
        List<Entry> highbeta_left_entry = new ArrayList<>();
        List<Entry> gamma_left_entry = new ArrayList<>();
        List<Entry> beta_left_entry = new ArrayList<>();
        List<Entry> att_right_entry = new ArrayList<>();
        List<Entry> delta_right_entry = new ArrayList<>();
        List<Entry> theta_right_entry = new ArrayList<>();
        List<Entry> alpha_right_entry = new ArrayList<>();
        List<Entry> smr_right_entry = new ArrayList<>();
        List<Entry> midbeta_right_entry = new ArrayList<>();
        List<Entry> highbeta_right_entry = new ArrayList<>();
        List<Entry> gamma_right_entry = new ArrayList<>();
        List<Entry> beta_right_entry = new ArrayList<>();

        // Att uses the raw value both as the plotted y and as data. Each band plots its percent of
        // that side's sum and keeps the raw band as data; for example, a band of 15 with a sum of
        // 60 plots 25.
        for (EEgBean bean : eEgBeans) {
            att_left_entry.add(new Entry(bean.getTime(), bean.getLeftAtt(), bean.getLeftAtt()));
            delta_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftDelta() * 100 / bean.getLeftSum()), bean.getLeftDelta()));
            theta_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftTheta() * 100 / bean.getLeftSum()), bean.getLeftTheta()));
            alpha_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftAlpha() * 100 / bean.getLeftSum()), bean.getLeftAlpha()));
            smr_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftSmr() * 100 / bean.getLeftSum()), bean.getLeftSmr()));
            midbeta_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftMidBeta() * 100 / bean.getLeftSum()), bean.getLeftMidBeta()));
            highbeta_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftHighBeta() * 100 / bean.getLeftSum()), bean.getLeftHighBeta()));
            gamma_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftGamma() * 100 / bean.getLeftSum()), bean.getLeftGamma()));
            beta_left_entry.add(new Entry(bean.getTime(), setZooData(bean.getLeftBeta() * 100 / bean.getLeftSum()), bean.getLeftBeta()));

            att_right_entry.add(new Entry(bean.getTime(), bean.getRightAtt(), bean.getRightAtt()));
            delta_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightDelta() * 100 / bean.getRightSum()), bean.getRightDelta()));
            theta_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightTheta() * 100 / bean.getRightSum()), bean.getRightTheta()));
            alpha_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightAlpha() * 100 / bean.getRightSum()), bean.getRightAlpha()));
            smr_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightSmr() * 100 / bean.getRightSum()), bean.getRightSmr()));
            midbeta_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightMidBeta() * 100 / bean.getRightSum()), bean.getRightMidBeta()));
            highbeta_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightHighBeta() * 100 / bean.getRightSum()), bean.getRightHighBeta()));
            gamma_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightGamma() * 100 / bean.getRightSum()), bean.getRightGamma()));
            beta_right_entry.add(new Entry(bean.getTime(), setZooData(bean.getRightBeta() * 100 / bean.getRightSum()), bean.getRightBeta()));
        }

        ((DataSet) (data_left.getDataSetByLabel("Att", false))).setEntries(
                att_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("Delta", false))).setEntries(
                delta_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("Theta", false))).setEntries(
                theta_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("Alpha", false))).setEntries(
                alpha_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("SMR", false))).setEntries(
                smr_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("MidBeta", false))).setEntries(
                midbeta_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("HighBeta", false))).setEntries(
                highbeta_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("Gamma", false))).setEntries(
                gamma_left_entry);
        ((DataSet) (data_left.getDataSetByLabel("Beta", false))).setEntries(
                beta_left_entry);

        ((DataSet) (data_right.getDataSetByLabel("Att", false))).setEntries(
                att_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("Delta", false))).setEntries(
                delta_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("Theta", false))).setEntries(
                theta_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("Alpha", false))).setEntries(
                alpha_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("SMR", false))).setEntries(
                smr_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("MidBeta", false))).setEntries(
                midbeta_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("HighBeta", false))).setEntries(
                highbeta_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("Gamma", false))).setEntries(
                gamma_right_entry);
        ((DataSet) (data_right.getDataSetByLabel("Beta", false))).setEntries(
                beta_right_entry);

        // Only the LineData is notified, so min and max are recomputed but neither chart updates
        // its axes or redraws; call notifyDataSetChanged afterwards. The label lookups and DataSet
        // casts above expect the nine lines created in init.
        data_left.notifyDataChanged();
        data_right.notifyDataChanged();
    }

    /**
     * Refreshes both charts after bulk changes, widens the visible range to 120 X units and
     * replays a 2000 ms X animation on each chart.
     */
    public void notifyDataSetChanged() {
        chart_att_left.notifyDataSetChanged();
        chart_att_right.notifyDataSetChanged();

        chart_att_left.setVisibleXRangeMaximum(120);
        chart_att_right.setVisibleXRangeMaximum(120);
        chart_att_right.animateX(2000);
        chart_att_left.animateX(2000);
    }

    /**
     * Installs a new empty LineData, so calling this on a chart that already has lines drops them
     * all. It must run before setLinChartSet. Only X scaling and dragging are enabled, so the Y
     * range stays fixed.
     */
    public void setLineChart(LineChart chart, int max, int min, int count, boolean drawLabels) {
        chart.setTouchEnabled(true);
        chart.getDescription().setEnabled(false);// 如果设为false，则不显示描述

        // enable scaling and dragging
        chart.setDragXEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(true);

        // 是否显示legend
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        XAxis xl = chart.getXAxis();
        xl.setEnabled(true);
        xl.setDrawLabels(drawLabels);
        xl.setTextColor(getResources().getColor(R.color.chartAxisText));
        xl.setDrawGridLines(true);// 竖线
        xl.enableGridDashedLine(11f, 15f, 15f); // 竖线虚线
        xl.setGridColor(getResources().getColor(R.color.chartAxisGridLine));
        xl.setAxisLineColor(getResources().getColor(R.color.chartAxisLine));
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);// 控制绘制的位置
        // Granularity 15 keeps X labels and grid lines at least 15 units apart. Each label is the
        // text LineChartUtil.getTime returns for the value cut to an int, so 29.9 is passed as 29.
        xl.setGranularity(15f);
        xl.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return LineChartUtil.getTime((int) value);
            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.chartAxisText));
        // With max 100, min 0 and count 5 forced by the true flag, labels land exactly on 0, 25,
        // 50, 75 and 100, which covers band shares from 0 to 100 percent.
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setDrawGridLines(false);// 横线
        leftAxis.enableGridDashedLine(11f, 15f, 15f); // 横线虚线
        leftAxis.setGridColor(getResources().getColor(R.color.chartAxisGridLine));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chartAxisLine));
        leftAxis.setValueFormatter(new LineChartUtil.MyYValueFormatter());
        leftAxis.setLabelCount(count, true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        LineData lineData = new LineData();
        lineData.setValueTextColor(getResources().getColor(R.color.chartValueText));

        // add data
        chart.setData(lineData);
        chart.notifyDataSetChanged();
        chart.postInvalidate();
    }

    /**
     * 新建一条线
     */
    private LineDataSet createSet(String label, int color, boolean circle) {
        // Starts a line without entries so points can be appended later. circle switches both
        // value text and point circles, and highlighting stays on whatever circle is.
        LineDataSet set = new LineDataSet(null, label);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawValues(circle);

        set.setDrawCircles(circle);
        if (circle) {
            set.setValueTextColor(getResources().getColor(R.color.chartValueText));
            set.setValueTextSize(9f);
            set.setValueFormatter(new LineChartUtil.MyValueFormatter());
            set.setCircleRadius(1f);
            set.setCircleHoleColor(color);//点内的圆点颜色
            set.setCircleColor(color);//点的颜色
            set.setDrawCircleHole(true);
        }
        set.setColor(color);//线的颜色
        set.setLineWidthPX(1.5f);//线的宽度
        set.setHighlightEnabled(true);
        set.setHighLightColor(getResources().getColor(R.color.chartHighLight));//被选中显示线
        return set;
    }

    /**
     * Builds a line around a given entry list. Unlike the overload above, it draws straight
     * segments 1 px wide and turns highlighting off when circle is true.
     */
    private LineDataSet createSet(List<Entry> entryList, String label, int color, boolean circle) {
        LineDataSet set = new LineDataSet(entryList, label);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawValues(circle);
        set.setDrawCircles(circle);
        if (circle) {
            set.setValueTextColor(getResources().getColor(R.color.chartValueText));
            set.setValueTextSize(9f);
            set.setValueFormatter(new LineChartUtil.MyValueFormatter());
            set.setCircleRadius(1f);
            set.setCircleHoleColor(color);//点内的圆点颜色
            set.setCircleColor(color);//点的颜色
            set.setDrawCircleHole(true);
            set.setHighlightEnabled(false);
        }
        set.setColor(color);
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setLineWidthPX(1f);//线的宽度
        set.setHighLightColor(getResources().getColor(R.color.chartHighLight));
        return set;
    }

    /**
     * 新建一条线
     */
    public void setLinChartSet(LineChart chart, boolean circle, String label, int color, List<Entry> entryList) {
        // Keeps labels unique within a chart: an existing line with this label is removed and the
        // new one is appended, so the label moves to the last index. setLineChart must already
        // have set the data.
        LineData data = chart.getData();
        ILineDataSet set = data.getDataSetByLabel(label, false);
        // replace an existing line with the same label
        if (set != null) {
            data.removeDataSet(set);
        }
        data.addDataSet(createSet(entryList, label, color, circle));

        // A new marker is built and set on every call and replaces the chart's previous one, so
        // only the last call's marker remains.
        MyMarkerView mv = new MyMarkerView(chart.getContext());
        mv.setShowExtraData(true);
        chart.setMarker(mv);
        mv.setChartView(chart); // For bounds control
    }

    /**
     * Same replace-and-append rule as the overload above, but the new line starts without entries.
     */
    public void setLinChartSet(LineChart chart, boolean circle, String label, int color) {
        LineData data = chart.getData();
        ILineDataSet set = data.getDataSetByLabel(label, false);
        // replace an existing line with the same label
        if (set != null) {
            data.removeDataSet(set);
        }
        data.addDataSet(createSet(label, color, circle));

        MyMarkerView mv = new MyMarkerView(chart.getContext());
        mv.setShowExtraData(true);
        chart.setMarker(mv);
        mv.setChartView(chart); // For bounds control
    }


    /**
     * Refreshes one chart and limits how many X units are visible at once; setValues passes 30.
     */
    public void notifyDataSetChange(LineChart chart, int visibleXRangeMaximum) {
        chart.notifyDataSetChanged();
        chart.setVisibleXRangeMaximum(visibleXRangeMaximum);
        chart.animate();
    }

    /**
     * Adds one point to the line with this label without refreshing anything. y_plot_value is
     * drawn and y_show_value is stored as the entry's data; null data or an unknown label adds
     * nothing.
     */
    public void addEntry(LineData data, String label, float time, float y_plot_value, float y_show_value) {
        if (data == null) return;
        ILineDataSet set = data.getDataSetByLabel(label, false);
        if (set != null)
            set.addEntry(new Entry(time, y_plot_value, y_show_value));
    }

    /**
     * Returns its input unchanged; every band percent, but not Att, passes through it before being
     * plotted.
     */
    float setZooData(float f) {
        return f;
    }
}
