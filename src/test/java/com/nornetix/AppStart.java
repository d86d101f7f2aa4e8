/*
 * Drives the app from its launcher intent under Robolectric with native graphics on a 360 by 640
 * dp xhdpi screen. start builds SplashScreenActivity, then taps each view id named in the taps
 * system property. follow advances the main looper and replaces the current screen with any
 * activity it starts, until the screens settle. It then draws the shown screen into a PNG and
 * prints its name.
 */
package com.nornetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nornetix.screen.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the app's start as its host would do it (tools/start). The launcher intent starts
 * SplashScreenActivity under the application class; each screen an activity starts is started in
 * turn; after the splash's delay, and after each tap on a view id given in -Dtaps=id,id,…, it
 * prints the screen that shows and saves a PNG of it in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Numbers the PNGs in the order they are taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = follow(Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get());
        // With no taps property, split gives one empty string, which is skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty())
                continue;
            // The id is looked up by name in the current screen's package; a name with no view
            // there is reported and not tapped.
            View view = screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName()));
            System.out.println("tap " + tap + (view == null ? ": no such view on this screen" : ""));
            if (view != null)
                view.performClick();
            // follow runs even after a missed tap, so every tap prints and saves a screen.
            screen = follow(screen);
        }
    }

    /** Lets the screen's timers and replies run, moves on to the screen it starts, and shows it. */
    private Activity follow(Activity screen) throws Exception {
        // Each round moves the looper clock 500 ms and sleeps 50 ms for background work. A newly
        // started activity is built and resets i, so every new screen gets a full 20 rounds, about
        // 10 s of looper time, before it is drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Intents without an explicit component are ignored.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                i = 0;
            }
        }
        // The bitmap takes the decor view's laid-out size.
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names the file with the shot number and the activity's class, for example
        // 1-SplashScreenActivity.png.
        File png = new File("target/screens/" + (++shot) + "-" + screen.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing " + screen.getClass().getSimpleName() + " (" + png + ")");
        return screen;
    }
}
