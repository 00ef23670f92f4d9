package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's ILineDataSet: the data set of one line.
 */
public interface ILineDataSet extends IDataSet<Entry> {
}
