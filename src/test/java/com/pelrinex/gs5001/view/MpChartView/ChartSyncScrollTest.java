/*
 * Checks that ChartSyncScroll keeps several line charts scrolled together. A drag sent to one
 * chart must move its visible x window off 0 and leave the other two charts at the same left edge.
 * The charts are built alike and laid out at a fixed width, so a pixel drag maps to a definite x
 * shift.
 */
package com.pelrinex.gs5001.view.MpChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartSyncScrollTest {

    @Test
    public void dragOnOneChartMovesTheOthers() {
        LineChart a = chart(), b = chart(), c = chart();
        // The instance is not kept; the test relies only on what its construction wires onto the
        // three charts.
        new ChartSyncScroll(a, b, c);

        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 50, 0));
        // With a 20-unit window over 400 px, one pixel is 0.05 x units. The moves of -50 and -150
        // px therefore shift a's window right by 2.5 and then 7.5, 10 in all, when the chart's
        // onTouchEvent handles them.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 50, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 50, 0));

        assertNotEquals(0f, a.getLowestVisibleX(), 1e-4);
        assertEquals(a.getLowestVisibleX(), b.getLowestVisibleX(), 1e-4);
        assertEquals(a.getLowestVisibleX(), c.getLowestVisibleX(), 1e-4);
    }

    private static LineChart chart() {
        List<Entry> entries = new ArrayList<>();
        for (int x = 0; x <= 100; x++) {
            entries.add(new Entry(x, x % 7));
        }
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        LineData data = new LineData();
        data.addDataSet(new LineDataSet(entries, "Att"));
        chart.setData(data);
        // This range and the 400 px layout width fix the pixel-to-x scale that the drag uses.
        chart.setVisibleXRangeMaximum(20);
        chart.layout(0, 0, 400, 200);
        return chart;
    }
}
