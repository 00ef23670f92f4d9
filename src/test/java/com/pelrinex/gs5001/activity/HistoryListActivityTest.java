/*
 * Seeds 25 BrainLinkDual rows ten minutes apart and checks that the history list shows them newest
 * first. The first page holds twenty rows, a load-more adds the rest, and tapping a row opens
 * HistoryDetailsActivity2 with that record's id. Other tests check the duration text, which keeps
 * at most two of hours, minutes and seconds, and that the thread named getData ends when the
 * screen is destroyed. The helpers lay out the RecyclerView at a fixed size so rows have views to
 * read, and they poll with real sleeps plus looper time because loading does not finish within one
 * idle.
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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {
    /**
     * Base time in seconds. Record i is stored at START + i*600, so a higher i is newer, and
     * assertRow turns the same value into milliseconds for the expected date text.
     */
    private static final int START = 1700000000;

    @Test
    public void listsNewestFirstInPagesAndOpensATappedRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        for (int i = 0; i < 25; i++) {
            ContentValues values = new ContentValues();
            values.put("id", "id" + i);
            values.put("name", "record" + i);
            // Durations of 61+i seconds all read as one minute plus i+1 seconds, which is the
            // "1分…秒" form assertRow expects for every record.
            values.put("duration", 61 + i);
            values.put("time", START + i * 600);
            db.insert("BrainLinkDual", null, values);
        }
        db.close();

        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecycler);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The first page stops at 20 of the 25 rows; waiting for RefreshState.None as well makes
        // sure loading has settled before rows are read. Position 0 is record 24, the newest.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);
        assertRow(list, 0, 24);
        assertRow(list, 1, 23);

        // Load-more adds the remaining five rows, so position 24 holds record 0, the oldest.
        refresh.autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 25 && refresh.getState() == RefreshState.None);
        // Scrolling first puts position 24 in the laid-out range; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.scrollToPosition(24);
        assertRow(list, 24, 0);

        list.scrollToPosition(0);
        // Position 1 is record 23, so the started intent must carry "id23".
        rowAt(list, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals("id23", started.getStringExtra("id"));
    }

    @Test
    public void durationShowsAtMostTwoUnits() {
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).get();
        // 125 s is 2 min 5 s, giving "2分5秒". 3605 s is 1 h 0 min 5 s, so the zero minutes are left
        // out and it reads "1时5秒". 3725 s is 1 h 2 min 5 s and keeps only the two highest units,
        // "1时2分", dropping the seconds. Zero units are also left out, as in "2分" and "1时", while 0
        // still shows "0秒".
        assertEquals("0秒", activity.getDuration(0));
        assertEquals("59秒", activity.getDuration(59));
        assertEquals("2分5秒", activity.getDuration(125));
        assertEquals("2分", activity.getDuration(120));
        assertEquals("1时5秒", activity.getDuration(3605));
        assertEquals("1时2分", activity.getDuration(3725));
        assertEquals("1时", activity.getDuration(3600));
    }

    @Test
    public void closingTheScreenEndsItsLoaderThread() throws Exception {
        // buildActivity only creates the controller; assertThreadEndsWithScreen drives setup and
        // destroy itself.
        assertThreadEndsWithScreen("getData", Robolectric.buildActivity(HistoryListActivity.class));
    }

    /** The screen starts one thread of this name, and destroying the screen ends it. */
    static void assertThreadEndsWithScreen(String name, ActivityController<?> screen) throws Exception {
        // Matching threads already alive before setup are removed from the count, so a leftover
        // thread from an earlier test cannot be mistaken for this screen's thread.
        List<Thread> before = threads(name);
        screen.setup();
        List<Thread> started = threads(name);
        started.removeAll(before);
        assertEquals(1, started.size());
        screen.destroy();
        // Waits up to two seconds for the thread to end after destroy before checking that it is
        // no longer alive.
        started.get(0).join(2000);
        assertFalse(started.get(0).isAlive());
    }

    private static List<Thread> threads(String name) {
        List<Thread> found = new ArrayList<>();
        // Thread.getAllStackTraces gives a snapshot of the live threads in the JVM; the name must
        // match exactly.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name) && thread.isAlive()) found.add(thread);
        }
        return found;
    }

    private static void assertRow(RecyclerView list, int position, int record) {
        View row = rowAt(list, position);
        assertEquals("record" + record, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1分" + (record + 1) + "秒", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date((START + record * 600) * 1000L));
        assertEquals(time, ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
    }

    private static View rowAt(RecyclerView list, int position) {
        // The RecyclerView has no parent to size it, so it is measured and laid out at exactly
        // 480x800 here; without this no view holders exist and the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each a 10 ms real sleep followed by 50 ms of looper time. The final
        // assert reports a failure if the condition still does not hold after the last round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
