package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis: the x axis's settings.
 */
public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
