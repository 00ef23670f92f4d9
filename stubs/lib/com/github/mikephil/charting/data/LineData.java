package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineData: the lines of a LineChart.
 */
public class LineData extends ChartData<ILineDataSet> {
}
