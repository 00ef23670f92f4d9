package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's CandleEntry, reduced to the high value the marker shows.
 */
public class CandleEntry extends Entry {
    private float high;

    public CandleEntry(float x, float high) {
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
