/*
 * Two line charts that scroll live sample streams through a fixed window of maxCount points. While
 * running, addValue shifts new left and right samples into the datas buffer. startNoti schedules
 * mRunnable every 20 ms to copy that buffer into the chart entries' y values and redraw, and
 * stopRun cancels it. Both charts get the same 0 to 1024 axis setup and a single "Att" set
 * prefilled at 512, and every touch on this layout is forwarded to the right chart.
 */
package com.pelrinex.gs5001.view.MpChartView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.util.LineChartUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RawChartView extends LinearLayout {
    private LineChart chart_att_right, chart_att_left;
    private boolean isRun;
    /**
     * This is the window length. The datas rows and the entries built by createSet both use it,
     * and addRawEntry indexes both up to it.
     */
    private int maxCount = 512;//数据数量
    /**
     * Row 0 feeds the left chart and row 1 the right; index maxCount - 1 holds the newest sample.
     */
    private float datas[][] = new float[2][maxCount];
    private Handler handler;
    private HandlerThread rawthread;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            addRawEntry();
            chart_att_left.setVisibleXRangeMaximum(maxCount);
            leftSet.notifyDataSetChanged();
            // Centring on 512, the middle of the 0 to 1024 axis, keeps the trace vertically framed
            // after the user zooms.
            chart_att_left.centerViewToY(512, YAxis.AxisDependency.LEFT);
            chart_att_right.setVisibleXRangeMaximum(maxCount);
            rightSet.notifyDataSetChanged();
            chart_att_right.centerViewToY(512, YAxis.AxisDependency.LEFT);

            // Re-posting itself makes a loop of about 50 refreshes a second, which runs until
            // stopRun removes the pending post.
            handler.postDelayed(mRunnable, 20);
        }
    };
    LineDataSet leftSet, rightSet;

    public RawChartView(Context context) {
        this(context, null);
    }
    public RawChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RawChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //初始化item的布局
    void init() {
        View rawView = LayoutInflater.from(getContext()).inflate(R.layout.layout_attention_chartview, this, true);
        chart_att_right = rawView.findViewById(R.id.chart_att_right);
        chart_att_left = rawView.findViewById(R.id.chart_att_left);
        setLineChart(chart_att_left, 1024, 0, 3, false);
        setLineChart(chart_att_right, 1024, 0, 3, false);
        // Starting the buffer at 512 matches the entries createSet seeds, so the trace begins flat
        // in the middle of the axis.
        Arrays.fill(datas[0], 512);
        Arrays.fill(datas[1], 512);
        leftSet = setLinChartSet(chart_att_left, false, "Att", Color.WHITE);
        rightSet = setLinChartSet(chart_att_right, false, "Att", Color.WHITE);

        CoupleChartGestureListener listener_right = new CoupleChartGestureListener(chart_att_right, chart_att_left);
        chart_att_right.setOnChartGestureListener(listener_right);

        CoupleChartGestureListener listener_left = new CoupleChartGestureListener(chart_att_left, chart_att_right);
        chart_att_left.setOnChartGestureListener(listener_left);

        rawthread = new HandlerThread("rawchart");
        // The no-argument Handler binds to the calling thread's looper, so mRunnable runs on the
        // thread that built this view.
        handler = new Handler();

        rawthread.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every touch keeps the child charts from receiving events directly; onTouchEvent
        // handles them instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the right chart receives the event. Multi-touch is reported as consumed even if
        // that chart declined it, so pinch sequences keep arriving here.
        boolean result = this.chart_att_right.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            return true;
        }

        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    //添加数据
    public void addValue(int left, int right) {
        // Samples that arrive while stopped are dropped. With maxCount 512, the copy moves slots
        // 1..511 to 0..510, which discards the oldest value, and slot 511 takes the new one.
        if (isRun) {
            System.arraycopy(datas[0], 1, datas[0], 0, maxCount - 1);
            System.arraycopy(datas[1], 1, datas[1], 0, maxCount - 1);
            datas[0][maxCount - 1] = left;
            datas[1][maxCount - 1] = right;
        }
    }

    void addRawEntry() {
        // Entries are updated in place, so x positions 0..511 stay fixed and only the y values
        // change. This relies on each set holding at least maxCount entries.
        for (int i = 0; i < maxCount; i++) {
            leftSet.getEntryForIndex(i).setY(datas[0][i]);
            rightSet.getEntryForIndex(i).setY(datas[1][i]);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quitting ends the started thread's looper once the view leaves the window.
        rawthread.quit();
    }

    //更新数据
    public void startNoti() {
        // The isRun guard keeps a second call from posting a duplicate refresh loop.
        if (!isRun) {
            isRun = true;
            handler.postDelayed(mRunnable, 20);
        }
    }
    //停止更新数据
    public void stopRun() {
        handler.removeCallbacks(mRunnable);
        isRun = false;
    }

    /**
     * 设置图表
     * @param chart 图表控件
     * @param maxY y轴最大值
     * @param minY y轴最小值
     * @param count y轴小标个数
     */
    public void setLineChart(LineChart chart, int maxY, int minY, int count, boolean isDrawLabels) {
        chart.setTouchEnabled(true);
        chart.getDescription().setEnabled(false);//设置不显示描述文字
        chart.setDragXEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(true);
        // Vertical scaling stays on while vertical dragging is off, so the view can zoom in Y but
        // not pan in Y.
        chart.setDragYEnabled(false);

        chart.setPinchZoom(false);//缩放
        chart.setDrawGridBackground(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);//不显示图例

        XAxis xAxis = chart.getXAxis();//x轴
        xAxis.setEnabled(true);
        //是否显示x轴坐标值
        xAxis.setDrawLabels(isDrawLabels);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = chart.getAxisLeft();//左侧y轴属性
        leftAxis.setTextColor(getResources().getColor(R.color.chartAxisText));
        leftAxis.setAxisMaximum(maxY);
        leftAxis.setAxisMinimum(minY);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.chartAxisLine));
        // 设置y轴显示几等份小标
        leftAxis.setValueFormatter(new LineChartUtil.MyYValueFormatter());
        // Forcing the count spreads exactly count labels evenly: with 0 to 1024 and 3 labels, the
        // ticks fall at 0, 512 and 1024.
        leftAxis.setLabelCount(count, true);

        YAxis rightAxis = chart.getAxisRight();//右侧y轴属性
        rightAxis.setEnabled(false);//不显示右侧y轴


        // An empty LineData is attached here so that setLinChartSet can look up and add sets
        // later. That method needs this one to have run first on the same chart.
        LineData data = new LineData();
        data.setValueTextColor(getResources().getColor(R.color.chartValueText));
        chart.setData(data);

        chart.notifyDataSetChanged();
        chart.postInvalidate();
    }

    //创建chartset
    private LineDataSet createSet(String label, int color, boolean isShowValue) {
        List<Entry> cacheData = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            // Seeds maxCount entries at x equal to the index and y of 512, which addRawEntry later
            // overwrites by index.
            cacheData.add(new Entry(i,512));
        }
        LineDataSet set = new LineDataSet(cacheData, label);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawValues(isShowValue);//是否显示值
        set.setDrawCircles(isShowValue);//是否显示节点
        if (isShowValue) {
            set.setValueTextColor(getResources().getColor(R.color.chartValueText));
            set.setValueTextSize(9);
            set.setValueFormatter(new LineChartUtil.MyValueFormatter());

            set.setCircleRadius(1f);
            set.setCircleHoleColor(color);
            set.setCircleColor(color);
            set.setDrawCircleHole(true);
        }
        set.setColor(color);
        set.setLineWidthPX(1.5f);
        set.setHighlightEnabled(false);
        return set;
    }

    //替换图表中同名的数据集
    public LineDataSet setLinChartSet(LineChart chart, boolean isShowValue, final String label, final int color) {
        LineData data = chart.getData();
        // The false argument asks for a case-sensitive label match. Removing a match first means
        // repeated calls leave one set per label.
        ILineDataSet lineDataSet = data.getDataSetByLabel(label, false);
        if (lineDataSet != null) {

            data.removeDataSet(lineDataSet);
        }
        LineDataSet set1 = createSet(label, color, isShowValue);
        data.addDataSet(set1);
        return set1;
    }
}
