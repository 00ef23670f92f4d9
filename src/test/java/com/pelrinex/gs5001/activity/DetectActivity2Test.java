/*
 * Runs DetectActivity2 under Robolectric with a simulated host service and headband. One test
 * records a session from the main screen to saved rows and opens its detail screen. Others cover
 * finishing with nothing recorded, the chart thread stopping with the screen, and the static
 * relativity and balance helpers. Saved beans are read back from the table through DatabaseHelper
 * and Gson and compared with the points the left attention chart showed.
 */
package com.pelrinex.gs5001.activity;

import static com.pelrinex.gs5001.activity.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.BalanceBean;
import com.pelrinex.gs5001.bean.EEgBean;
import com.pelrinex.gs5001.bean.RelativityBean;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.host.Headband;
import com.pelrinex.gs5001.host.Host;
import com.pelrinex.gs5001.service.BluetoothConectService;
import com.pelrinex.gs5001.view.MpChartView.AttentionChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-channel live screen: recording into BrainLinkDual, and the relativity and balance rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectActivity2Test {
    private Application app;
    private ServiceController<BluetoothConectService> service;
    private Headband headband;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starts the host service; the controller is kept so tearDown can destroy it.
        service = Host.setUp(app);
        headband = new Headband(app);
        // The headband streams from setUp onward, so every screen opened below receives data.
        headband.turnOn();
    }

    @After
    public void tearDown() {
        headband.turnOff();
        service.destroy();
    }

    /** MainActivity → event name → Start, then the started screen. */
    private DetectActivity2 openDetect(String event) {
        MainActivity main = MainActivityTest.launch(app);
        ((EditText) main.findViewById(R.id.edit)).setText(event);
        main.startDetect(null);
        // The main screen's start intent, carrying the event name, is what launches the detect
        // screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        // setup runs the screen through create, start and resume.
        return Robolectric.buildActivity(DetectActivity2.class, started).setup().get();
    }

    private static ILineDataSet leftAtt(DetectActivity2 detect) {
        // The left attention points come from the "Att" data set of the left chart in the
        // attention view.
        AttentionChartView att = detect.findViewById(R.id.attChart);
        return att.getChartAttLeft().getData().getDataSetByLabel("Att", false);
    }

    /**
     * Depth first, returns the text of the first TextView found, or null when the tree has none.
     */
    private static String dialogText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = dialogText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    private int rows() {
        // try-with-resources closes the cursor and then the helper.
        try (DatabaseHelper helper = new DatabaseHelper(app);
             Cursor c = helper.getReadableDatabase().rawQuery("select count(*) from BrainLinkDual", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void recordingIsSavedAndOpened() throws Exception {
        DetectActivity2 detect = openDetect("walk");
        // Lets data flow for a while before Start, so points from before recording exist and must
        // be left out.
        idle(4000);
        detect.startRecord(null);
        // Points shown before Start; only points added after this index belong to the recording.
        int before = leftAtt(detect).getEntryCount();
        idle(5000);
        int samples = leftAtt(detect).getEntryCount() - before;
        detect.finishRecord(null);
        // The saving dialog appears straight away, before the save has finished.
        assertEquals("正在保存", dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        Intent opened = null;
        // The save completes off the main looper, so the loop sleeps and idles the looper until
        // the detail screen is started, for at most about five seconds.
        for (int i = 0; i < 500 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(detect).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(HistoryDetailsActivity2.class.getName(), opened.getComponent().getClassName());
        // The id of the new row, used to query that row directly.
        String id = opened.getStringExtra("id");
        assertEquals(1, rows());
        try (DatabaseHelper helper = new DatabaseHelper(app); Cursor c = helper.getReadableDatabase().rawQuery(
                "select name, eeg, relativity, balance from BrainLinkDual where id = ?", new String[]{id})) {
            assertTrue(c.moveToFirst());
            assertEquals("walk", c.getString(0));
            Gson gson = new Gson();
            EEgBean[] eeg = gson.fromJson(c.getString(1), EEgBean[].class);
            RelativityBean[] relativity = gson.fromJson(c.getString(2), RelativityBean[].class);
            BalanceBean[] balance = gson.fromJson(c.getString(3), BalanceBean[].class);
            assertTrue(samples > 0);
            // Exactly one bean of each kind for each brain sample shown during recording.
            assertEquals(samples, eeg.length);
            assertEquals(samples, relativity.length);
            assertEquals(samples, balance.length);
            // One bean per brain sample shown after Start: its left attention is that sample's.
            // Times and duration follow the wall clock, which idleFor does not move: not asserted.
            for (int i = 0; i < samples; i++) {
                assertEquals(leftAtt(detect).getEntryForIndex(before + i).getY(), eeg[i].getLeftAtt(), 0);
                assertTrue(i == 0 || eeg[i].getTime() >= eeg[i - 1].getTime());
                // Relativity and balance beans share the time of the matching EEG bean.
                assertEquals(eeg[i].getTime(), relativity[i].getTime(), 0);
                assertEquals(eeg[i].getTime(), balance[i].getTime(), 0);
            }
        }
    }

    @Test
    public void finishWithNothingRecordedStaysRecording() {
        DetectActivity2 detect = openDetect("walk");
        detect.startRecord(null);
        // Finishing right after Start, before any sample has been recorded.
        detect.finishRecord(null);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // The finish controls stay visible, so recording continues.
        assertEquals(View.VISIBLE, detect.findViewById(R.id.ll_finishRecord).getVisibility());
        assertEquals(0, rows());
    }

    @Test
    public void closingTheScreenEndsTheRawChartThread() throws Exception {
        // The shared helper checks that the thread named "rawchart" ends once the screen built
        // here is closed.
        HistoryListActivityTest.assertThreadEndsWithScreen("rawchart",
                Robolectric.buildActivity(DetectActivity2.class));
    }

    @Test
    public void identicalSidesAreFullyRelatedAndBalanced() {
        List<float[]> left = new ArrayList<>(), right = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            float[] eeg = new float[10];
            // Arbitrary band values that still vary, so they differ from sample to sample and from
            // band to band.
            for (int band = 0; band < 10; band++) eeg[band] = (i * 7 + band * 3) % 11 + band;
            // The second value runs from 20 to 32, because i*i is taken modulo 13 before adding.
            left.add(DetectActivity2.getSample(eeg, 20 + i * i % 13));
            right.add(DetectActivity2.getSample(eeg, 20 + i * i % 13));
        }
        // Both sides get identical sample lists.
        float[] relativity = DetectActivity2.getRelativity(left, right);
        // Identical sides give a relativity of 1 in each of the first nine places.
        for (int i = 0; i < 9; i++) assertEquals(1, relativity[i], 1e-4);
        // Identical sides give a balance of exactly 0 in the first place.
        assertEquals(0, DetectActivity2.getBalance(left, right)[0], 0);
    }
}
