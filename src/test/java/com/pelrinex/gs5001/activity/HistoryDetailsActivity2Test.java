/*
 * Checks the second history details screen against one record written straight into the
 * BrainLinkDual table: the title, the averaged left and right attention, the brain tints, the
 * per-band bar charts and the band check boxes that hide chart lines. The first test inserts two
 * EEgBean samples plus one relativity and one balance entry, then polls until the title loads
 * before reading any view. The second test builds an AttentionChartView on its own to show that
 * each side's band percentages are taken against that side's own sum.
 */
package com.pelrinex.gs5001.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.BalanceBean;
import com.pelrinex.gs5001.bean.EEgBean;
import com.pelrinex.gs5001.bean.RelativityBean;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.view.MpChartView.AttentionChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsActivity2Test {

    @Test
    public void showsAveragesAndBrainColoursAndHidesUncheckedLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("id", "rec1");
        values.put("name", "晨练");
        // As the assertions read them, each EEgBean is an index, left attention, right attention,
        // eight left bands with their sum (10+20+…+80 = 360), then eight right bands with their
        // sum (1+2+…+8 = 36).
        values.put("eeg", new Gson().toJson(Arrays.asList(
                new EEgBean(1, 50, 40, 10, 20, 30, 40, 50, 60, 70, 80, 360, 1, 2, 3, 4, 5, 6, 7, 8, 36),
                new EEgBean(2, 70, 31, 30, 40, 50, 60, 70, 80, 90, 100, 520, 3, 4, 5, 6, 7, 8, 9, 10, 52))));
        // Relativity and balance are written as JSON lists like eeg, so every column the screen
        // reads is filled.
        values.put("relativity", new Gson().toJson(Collections.singletonList(
                new RelativityBean(1, 0.5f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f))));
        values.put("balance", new Gson().toJson(Collections.singletonList(new BalanceBean(0.2f, 0.1f, 1))));
        values.put("duration", 2);
        // time is in seconds since the epoch, as the list screen converts it.
        values.put("time", 1700000000);
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.insert("BrainLinkDual", null, values);
        db.close();

        // The "id" extra picks the row inserted above by its primary key.
        Intent intent = new Intent(app, HistoryDetailsActivity2.class).putExtra("id", "rec1");
        HistoryDetailsActivity2 activity = Robolectric.buildActivity(HistoryDetailsActivity2.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The screen loads the record after setup, so this sleeps and idles up to 500 times until
        // the title reads the record's name.
        for (int i = 0; i < 500 && !"晨练".contentEquals(title.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("晨练", title.getText().toString());
        // 左 (50+70)/2 = 60, 右 (40+31)/2 取整 35
        assertEquals("60", ((TextView) activity.findViewById(R.id.tv_leftAtt)).getText().toString());
        assertEquals("35", ((TextView) activity.findViewById(R.id.tv_rightAtt)).getText().toString());
        // The left brain is tinted #fc761d and the right #1d6cfc. filter builds the same SRC_ATOP
        // filter, so these checks compare both colour and blend mode.
        assertEquals(filter("#fc761d"), ((ImageView) activity.findViewById(R.id.leftBrain)).getColorFilter());
        assertEquals(filter("#1d6cfc"), ((ImageView) activity.findViewById(R.id.rightBrain)).getColorFilter());
        BarChart left = activity.findViewById(R.id.chart_left);
        BarChart right = activity.findViewById(R.id.chart_right);
        // Each bar is that band's mean over the two samples. Left band 0 is (10+30)/2 = 20 and
        // rises by 10 per band; right band 0 is (1+3)/2 = 2 and rises by 1. Only the first seven
        // bands are checked.
        for (int band = 0; band < 7; band++) {
            assertEquals(20 + 10 * band, left.getData().getDataSetByIndex(0).getEntryForIndex(band).getY(), 1e-4);
            assertEquals(2 + band, right.getData().getDataSetByIndex(0).getEntryForIndex(band).getY(), 1e-4);
        }

        AttentionChartView attChart = activity.findViewById(R.id.attChart);
        LineChart relect = activity.findViewById(R.id.chart_relect);
        ((CheckBox) activity.findViewById(R.id.cb_Delta)).performClick();
        // Unchecking Delta hides the Delta set in all three line charts while Theta stays visible.
        // The false argument makes the label match case-sensitive.
        for (LineChart chart : new LineChart[]{attChart.getChartAttLeft(), attChart.getChartAttRight(), relect}) {
            LineData data = chart.getData();
            assertFalse(data.getDataSetByLabel("Delta", false).isVisible());
            assertTrue(data.getDataSetByLabel("Theta", false).isVisible());
        }
    }

    @Test
    public void rightBandPercentagesUseTheRightSum() {
        AttentionChartView chart = new AttentionChartView(RuntimeEnvironment.getApplication());
        // The left bands are 20 then seven 10s, with the sum given as 80. The right bands are 30
        // then seven 10s, with the sum given as 120.
        chart.setValue(Collections.singletonList(
                new EEgBean(0, 50, 50, 20, 10, 10, 10, 10, 10, 10, 10, 80, 30, 10, 10, 10, 10, 10, 10, 10, 120)));
        // Delta is 20/80 = 25% on the left and 30/120 = 25% on the right. Dividing the right band
        // by the left sum would give 30/80 = 37.5%, so the equal results show the right side uses
        // its own sum.
        assertEquals(25f, chart.getChartAttLeft().getData().getDataSetByLabel("Delta", false).getEntryForIndex(0).getY(), 1e-4);
        assertEquals(25f, chart.getChartAttRight().getData().getDataSetByLabel("Delta", false).getEntryForIndex(0).getY(), 1e-4);
    }

    /**
     * Expected filter for a hex colour, built the same way the screen's tint is compared.
     */
    private static PorterDuffColorFilter filter(String color) {
        return new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
    }
}
