package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis: a y axis's settings.
 */
public class YAxis extends AxisBase {
    private boolean drawZeroLine;
    private float zeroLineWidth;

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void setZeroLineWidth(float width) {
        // Stored as given; MPAndroidChart converts this width from dp to pixels.
        zeroLineWidth = width;
    }

    public enum AxisDependency {
        LEFT
    }
}
