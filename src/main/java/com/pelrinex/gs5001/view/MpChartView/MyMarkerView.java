/*
 * Popup marker for MPAndroidChart that shows the highlighted entry's data-set label and a
 * formatted number, placed with its bottom centre on the touched point. refreshContent uses a
 * candle entry's high or a plain entry's y. After setShowExtraData(true), it uses the entry's
 * attached data object instead, and that call also switches the shared DecimalFormat pattern.
 */
package com.pelrinex.gs5001.view.MpChartView;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.pelrinex.gs5001.R;

import java.text.DecimalFormat;

public class MyMarkerView extends MarkerView {

    private final TextView tvContent; //图表内容
    private DecimalFormat mFormat;//数据格式
    private boolean isShowExtraData;//是否显示子数据

    public MyMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        // The default pattern keeps one or two decimals: 3.456 prints as "3.46" and 3 as "3.0".
        mFormat = new DecimalFormat("0.0#");
        isShowExtraData = false;
        tvContent = findViewById(R.id.tvContent);
    }
    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight, IDataSet set) {

        //更新显示的数值
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            if(!isShowExtraData)
                tvContent.setText(set.getLabel() + ": " + mFormat.format(ce.getHigh()));
            else
                tvContent.setText(set.getLabel() + ": " + mFormat.format(ce.getData()));

        } else {
            if(!isShowExtraData)
                tvContent.setText(set.getLabel() + ": " + mFormat.format(e.getY()));
            else
                tvContent.setText(set.getLabel() + ": " + mFormat.format(e.getData()));
        }
        // The base call re-measures and lays out the view for the new text, and getOffset then
        // reads that size.
        super.refreshContent(e, highlight);
    }

    /**
     * 设置是否显示子数据
     * @param isShow
     */
    public void setShowExtraData(boolean isShow){
        isShowExtraData = isShow;
        //子数据按整数（千位分隔）格式显示，否则恢复默认格式
        mFormat.applyPattern(isShow ? ",###" : "0.0#");
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the bottom centre on the
        // point, so a 100x40 marker is offset by (-50, -40).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }


}
