package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's IDataSet: a labelled list of entries.
 */
public interface IDataSet<T extends Entry> {
    String getLabel();

    void addEntry(T e);

    int getEntryCount();

    T getEntryForIndex(int index);

    void setVisible(boolean visible);

    boolean isVisible();

    void setHighlightEnabled(boolean enabled);

    boolean isHighlightEnabled();
}
