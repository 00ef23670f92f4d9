package com.pelrinex.gs5001.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.esotericsoftware.spine.Skeleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.bean.AttentionBean;
import com.pelrinex.gs5001.db.DatabaseHelper;
import com.pelrinex.gs5001.gdx.MyBrainAimation;
import com.pelrinex.gs5001.host.Headband;
import com.pelrinex.gs5001.host.Host;
import com.pelrinex.gs5001.host.HostGpu;
import com.pelrinex.gs5001.service.BluetoothConectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGpu.ShadowAndroidGraphics.class)
public class DetectActivityTest {

    /**
     * Robolectric's application for this run, shared by Host, the headband and DatabaseHelper so
     * all of them see the same process state and database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller for the service Host.setUp creates; tearDown destroys it after the headband is
     * switched off.
     */
    private ServiceController<BluetoothConectService> service;
    private Headband headband;

    @Before
    public void setUp() {
        service = Host.setUp(app);
        headband = new Headband(app);
        headband.turnOn();
    }

    @After
    public void tearDown() {
        headband.turnOff();
        service.destroy();
        // HostGpu is also installed as a shadow of AndroidGraphics by the class's @Config, and it
        // is reset after every test.
        HostGpu.reset();
    }

    @Test
    public void recordingIsSavedToAttentionsAndShownInItsDetails() throws Exception {
        // The scan is the launcher screen's part (MainActivity asks the binder for it).
        ((BluetoothConectService.BluetoothBinder) service.get().onBind(null)).startScan();
        // A bare Activity stands in as the caller; DetectActivity.show starts from it, and the
        // intent it started is handed to buildActivity so DetectActivity gets the extras exactly
        // as show set them.
        Activity main = Robolectric.setupActivity(Activity.class);
        DetectActivity.show(main, "sign", "event");
        DetectActivity activity = Robolectric.buildActivity(DetectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first argument of show ("sign") is what the signal status text shows at start.
        assertEquals("sign", text(activity, R.id.tv_signStatus));
        // The brain animation is created before the first brain sample arrives.
        AndroidGraphics graphics = HostGpu.render(activity, 480, 800, 2);
        // The last argument to render is the frame count, two frames here. The looper then runs
        // three seconds, and frames is read afterwards, so only the loop's renders count toward
        // the expected growth of ten.
        idleSeconds(3);
        long frames = graphics.getFrameId();

        // Recording starts here; only samples from this point on are expected in the saved beans.
        activity.findViewById(R.id.ll_startRecord).performClick();
        List<Integer> left = new ArrayList<>();
        List<Integer> right = new ArrayList<>();
        // Each pass moves the main looper clock one second, reads the attention texts shown at
        // that moment and renders one frame. The ten readings per side are later compared in order
        // with the stored beans, so the test expects exactly one brain sample per second.
        for (int s = 0; s < 10; s++) {
            idleSeconds(1);
            left.add(Integer.valueOf(text(activity, R.id.tv_leftAtt)));
            right.add(Integer.valueOf(text(activity, R.id.tv_rightAtt)));
            HostGpu.render(activity, 480, 800, 1);
        }
        // Each played frame reached the animation's render().
        assertEquals(frames + 10, graphics.getFrameId());
        // Falling attention is a drop, rising a rise; the right brain keeps its tint through a
        // frame, and the stage follows a new surface size.
        assertEquals(activity.BRAINSTATUS_DROP, activity.getBrainStatus(Arrays.asList(60, 50, 40)));
        // getBrainStatus is given three values: 60, 50, 40 falls and gives DROP, and 40, 50, 60
        // rises and gives RISE.
        assertEquals(activity.BRAINSTATUS_RISE, activity.getBrainStatus(Arrays.asList(40, 50, 60)));
        // brainAnimation, mBrainActor, skeleton2 and stage are private, so ReflectionHelpers reads
        // them by these exact names; renaming any of them breaks this test.
        MyBrainAimation animation = ReflectionHelpers.getField(activity, "brainAnimation");
        Skeleton rightBrain = ReflectionHelpers.getField(
                ReflectionHelpers.getField(animation, "mBrainActor"), "skeleton2");
        // The tint is read only after a render: SWING gives #fc761d on the "lizi" slot, and DROP,
        // after the next render, gives #1d6cfc.
        animation.changeRightBrainAnimation(activity.BRAINSTATUS_SWING);
        HostGpu.render(activity, 480, 800, 1);
        assertEquals(Color.valueOf("#fc761d"), rightBrain.findSlot("lizi").getColor());
        animation.changeRightBrainAnimation(activity.BRAINSTATUS_DROP);
        // This frame also uses a new 600x900 size, and the stage's viewport must then report a
        // screen width of 600.
        HostGpu.render(activity, 600, 900, 1);
        assertEquals(Color.valueOf("#1d6cfc"), rightBrain.findSlot("lizi").getColor());
        assertEquals(600, ((Stage) ReflectionHelpers.getField(animation, "stage")).getViewport().getScreenWidth());
        activity.findViewById(R.id.ll_finishRecord).performClick();
        Intent details = null;
        // The details intent does not appear in a single idle, so this waits in real time: up to
        // 500 rounds of 10 ms sleep plus a looper idle, about five seconds, stopping as soon as an
        // intent is started.
        for (int i = 0; i < 500 && details == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            details = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(details);
        assertEquals(HistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Finishing the record both opens the details screen and finishes the detect screen.
        assertTrue(activity.isFinishing());

        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // The details intent's "id" extra is the Attentions key. Exactly one row must match, and
        // its name is the event name passed to show.
        Cursor row = db.rawQuery("select name, atts from Attentions where id = ?",
                new String[]{details.getStringExtra("id")});
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("event", row.getString(0));
        // The atts column holds a Gson JSON list; the anonymous TypeToken subclass keeps
        // List<AttentionBean> as the target type, which a plain class literal would lose.
        List<AttentionBean> beans = new Gson().fromJson(row.getString(1),
                new TypeToken<List<AttentionBean>>() {
                }.getType());
        row.close();
        db.close();
        List<Integer> savedLeft = new ArrayList<>();
        List<Integer> savedRight = new ArrayList<>();
        for (AttentionBean bean : beans) {
            savedLeft.add(bean.getLeftAtt());
            savedRight.add(bean.getRightAtt());
        }
        // One bean per brain sample, each holding the attention shown on either side.
        assertEquals(left, savedLeft);
        // Order matters: bean i must hold the left and right values displayed in second i of the
        // loop.
        assertEquals(right, savedRight);

        HistoryDetailsActivity shown = Robolectric.buildActivity(HistoryDetailsActivity.class, details)
                .setup().get();
        // The details screen fills its title some time after setup, so it is polled the same way,
        // for up to about five seconds.
        for (int i = 0; i < 500 && !"event".equals(text(shown, R.id.tv_title)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("event", text(shown, R.id.tv_title));
    }

    /**
     * Advances the main looper's virtual clock and runs every task due within that span; no real
     * time passes.
     */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Reads a TextView's text by id; an id missing from the layout ends in a NullPointerException
     * rather than an empty string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
