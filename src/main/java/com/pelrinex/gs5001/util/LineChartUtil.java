package com.pelrinex.gs5001.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Label formats shared by the charts.
 */
public class LineChartUtil {

    /**
     * Seconds since the start as "mm:ss", e.g. 65 gives "01:05". Minutes are not wrapped into
     * hours, so 3725 gives "62:05".
     */
    public static String getTime(int seconds) {
        int minute = seconds / 60;
        int second = seconds % 60;
        return (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second;
    }

    /**
     * Y-axis labels: whole numbers, or one decimal on the -1..1 axes, e.g. 25 and -0.5.
     */
    public static class MyYValueFormatter extends ValueFormatter {
        private DecimalFormat mFormat = new DecimalFormat("0.#");

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    }

    /**
     * Point values: at most one decimal, e.g. 57 and 0.8.
     */
    public static class MyValueFormatter extends ValueFormatter {
        private DecimalFormat mFormat = new DecimalFormat("0.#");

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value);
        }
    }
}
