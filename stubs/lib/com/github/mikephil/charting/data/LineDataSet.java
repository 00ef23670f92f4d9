package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet: entries plus the line's settings, kept as state.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawCircles = true;
    private float circleRadius;
    private int circleHoleColor;
    private int circleColor;
    private boolean drawCircleHole = true;
    private float lineWidthPx;
    private Mode mode = Mode.LINEAR;
    private int highLightColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    /**
     * Kept as given; MPAndroidChart converts the radius from dp to pixels and ignores radii below
     * 1.
     */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setLineWidthPX(float width) {
        lineWidthPx = width;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public enum Mode {
        LINEAR
    }
}
