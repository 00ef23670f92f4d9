package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for MPAndroidChart's MarkerView: a RelativeLayout holding its inflated layout, shown
 * for a picked value.
 */
public class MarkerView extends RelativeLayout {
    private BarLineChartBase<?> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Inflates only; MPAndroidChart also sets wrap-content layout params and measures and lays
        // out the inflated view here, before any refreshContent call.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(BarLineChartBase<?> chart) {
        chartView = chart;
    }

    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /**
     * Measures and lays out the marker for its new content.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void refreshContent(Entry e, Highlight highlight, IDataSet set) {
        refreshContent(e, highlight);
    }
}
