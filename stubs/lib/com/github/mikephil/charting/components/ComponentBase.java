package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's ComponentBase: the settings shared by axes, legend and
 * description, kept as state.
 */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor;
    private float xOffset;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }
}
