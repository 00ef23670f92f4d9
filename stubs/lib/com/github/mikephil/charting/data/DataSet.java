package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's DataSet: keeps the entries, the label and the drawing settings.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private List<T> entries;
    private String label;
    private boolean visible = true;
    private boolean highlightEnabled = true;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private int valueTextColor;
    private float valueTextSize;
    private ValueFormatter valueFormatter;

    public DataSet(List<T> entries, String label) {
        // A null list gives an empty set.
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public void setEntries(List<T> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    /**
     * Nothing to recompute: this stand-in draws nothing.
     */
    public void notifyDataSetChanged() {
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void addEntry(T e) {
        // Null is added too; MPAndroidChart skips null and also updates min and max.
        entries.add(e);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /**
     * MPAndroidChart converts this size from dp to pixels; here it is kept as given.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    /**
     * Null replaces the formatter here; MPAndroidChart ignores null.
     */
    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }
}
