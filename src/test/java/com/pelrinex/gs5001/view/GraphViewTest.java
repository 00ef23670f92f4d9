/*
 * Runs GraphView under Robolectric in a scrollable EEG line setup fed with synthetic samples. One
 * test scrolls back into the history and reads private per-window arrays by reflection to see
 * which sample landed at a given slot. The other gives the view a fixed size, taps near the newest
 * point with the data board on, and draws into a bitmap.
 */
package com.pelrinex.gs5001.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The scrollable EEG graph of the single-graph screens. */
@RunWith(RobolectricTestRunner.class)
public class GraphViewTest {

    /**
     * Shared setup: both tests start from the same GraphView, with null initial arrays,
     * placeholder label arrays and scrolling turned on.
     */
    private static GraphView eegGraph() {
        GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
        graph.init((float[][]) null, (float[][]) null, null, new String[]{"", ""}, new String[]{"", "0"},
                GraphView.LINE, GraphView.EEGGRAPH, 1, 10);
        graph.setCanScroll(true);
        return graph;
    }

    @Test
    public void scrollingBackShowsTheBandsAndMeditationOfThatWindow() {
        GraphView graph = eegGraph();
        // Every scalar argument and the first band value are set to the sample number s, so any
        // value read back identifies the sample it came from; the ninth band value is a fixed 200.
        for (int s = 0; s < 130; s++) {
            float[] bands = {s, 0, 0, 0, 0, 0, 0, 0, 200};
            graph.setValue(bands, bands, "t" + s, s, s, s, s);
        }
        // History index 240 is sample 120, after the 120 entries of padding.
        graph.scroll(240);
        float[][] delta = ReflectionHelpers.getField(graph, "dvalues1");
        float[] meditation = ReflectionHelpers.getField(graph, "medCh1");
        assertEquals(60, delta[0][119], 1e-4);
        // Meditation at index 119 reads 120, the number of the sample scrolled to, since each
        // sample's scalars all equal its number.
        assertEquals(120, meditation[119], 0);
    }

    @Test
    public void attentionOnlySamplesCanBeTappedWithTheDataBoardShown() {
        GraphView graph = eegGraph();
        graph.setDrawDataBoard(true);
        for (int s = 0; s < 10; s++) {
            graph.setValue("t" + s, 40 + s, 50 + s);
        }
        // Exact 1000 by 600 measure and layout give the view a real size, so the tap at x 950
        // falls in its rightmost 5 percent.
        graph.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 1000, 600);
        // A tap near the newest point shows its values on the board.
        graph.showVerticalLine(950);
        // No assertion: the test passes as long as drawing the board for a tapped attention-only
        // sample does not throw.
        graph.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
    }
}
