/*
 * Runs the app on Robolectric with host setup and a switched-on headband, launches MainActivity
 * from a launcher intent and idles ten seconds. It then prints the status texts, saves a PNG of
 * the decor view and requires the signal text to be a number.
 */
package com.pelrinex.gs5001.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrinex.gs5001.R;
import com.pelrinex.gs5001.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: plays the host's part (permissions, Bluetooth and location on, the service's binder,
 * the headband switched on), launches MainActivity as the launcher does, lets 10 simulated seconds
 * pass, prints what the screen shows and saves it to target/screens/main.png. Kept out of the
 * normal test run; run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.setUp(app);
        Headband headband = new Headband(app);
        headband.turnOn();

        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int second = 0; second < 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        String version = ((TextView) activity.findViewById(R.id.tv_vistion)).getText().toString();
        String signal = ((TextView) activity.findViewById(R.id.tv_signStatus)).getText().toString();
        System.out.println("version: " + version);
        System.out.println("signal: " + signal);
        System.out.println("headband frames sent: " + headband.framesSent());

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getMeasuredWidth(), decor.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());

        assertTrue("no signal figure: " + signal, signal.matches("\\d+"));
    }
}
