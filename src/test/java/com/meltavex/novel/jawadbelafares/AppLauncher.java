/*
 * Boots the app under Robolectric from its launcher intent and follows the splash screen to the
 * activity it starts. It then lets pending work run and writes the front screen to a PNG image.
 */
package com.meltavex.novel.jawadbelafares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a launcher would (mvn test -Dtest=AppLauncher) and saves the screen in front. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the activity that the manifest declares for launching.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = start(intent);
        // Advancing the main looper by the splash delay runs whatever the first activity posted
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.SPLASH_TIME_OUT));
        // Robolectric only records started activities, so the next one is built by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) front = start(next);
        // Forty rounds give background threads about 2 seconds of real time and the main looper 4
        // seconds of simulated time, so loaders and animations can finish before the capture.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("In front: " + front.getClass().getName());

        View root = front.getWindow().getDecorView();
        // With the w360dp-h640dp-xhdpi config, density 2 gives a 720 by 1280 pixel view and
        // bitmap. Native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The return value of mkdirs is ignored, since it is also false when the folder already
        // exists.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screens/main.png");
    }

    /**
     * Loads the target activity class by name and drives it through create, start, resume and
     * visible, so its window is laid out for drawing.
     */
    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }
}
