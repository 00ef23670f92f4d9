package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's ChartData: the data sets of one chart, found by label or index.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private List<T> dataSets;
    private int valueTextColor;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public T getDataSetByLabel(String label, boolean ignorecase) {
        for (T set : dataSets) {
            if (ignorecase ? label.equalsIgnoreCase(set.getLabel()) : label.equals(set.getLabel())) {
                return set;
            }
        }
        return null;
    }

    /**
     * Null when there is no set at this index.
     */
    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        return dataSets.get(index);
    }

    public void addDataSet(T d) {
        dataSets.add(d);
    }

    public boolean removeDataSet(T d) {
        return dataSets.remove(d);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Entries of all sets together.
     */
    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /**
     * Nothing to recompute: this stand-in draws nothing.
     */
    public void notifyDataChanged() {
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : dataSets) {
            set.setHighlightEnabled(enabled);
        }
    }

    /**
     * True only when every set has highlighting on.
     */
    public boolean isHighlightEnabled() {
        for (T set : dataSets) {
            if (!set.isHighlightEnabled()) {
                return false;
            }
        }
        return true;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
