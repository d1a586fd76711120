/*
 * Walks the app's start in one Robolectric test. Each pass of the main loop takes three steps in
 * order: it closes and draws screens that are finishing, builds and sets up every newly started
 * activity, then moves the main looper 100 ms forward. A count of calm passes goes back to zero
 * whenever a screen opens or closes. The loop ends only when that count reaches QUIET_STEPS with
 * no start waiting, and then the screens still open are drawn.
 */
package com.sysaza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as its host starts it: Robolectric creates the real PeachApplication, then
 * this starts the activity of the manifest's launcher intent and each activity the app starts in
 * turn, letting the app's own clock and answers run. Each screen is drawn to
 * target/screens/N-Name.png when it closes or when the start settles, and its name printed.
 * The backend stand-in runs as its own program (start.sh); surefire's default run leaves this
 * class out (it is not named *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    /** The start ends after this many 100 ms steps of app time without a screen opening or closing. */
    private static final int QUIET_STEPS = 50;

    /**
     * Controllers of the screens that are built and not yet finished, in start order; only the
     * loop adds or removes entries.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    /**
     * Number of pictures saved so far; each file's number is this count after it is raised by one.
     */
    private int drawn;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(next, 0).get(0);
        next.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

        // Keeps going while fewer than QUIET_STEPS calm passes have run or a start is waiting.
        // With 50 passes, a screen change resets the count, so the loop runs about 5 s more of app
        // time plus 50 real 20 ms sleeps.
        for (int quiet = 0; quiet < QUIET_STEPS || next != null; quiet++) {
            // Loops over a copy because finishing screens are removed from open inside the loop.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(open)) {
                if (screen.get().isFinishing()) {
                    // Drawn before the controller tears the screen down, while its views still
                    // hold their last state.
                    draw(screen.get());
                    open.remove(screen);
                    screen.pause().stop().destroy();
                    quiet = 0;
                }
            }
            // Takes every waiting start, including starts made by a screen's own setup, before
            // time moves on.
            for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
                System.out.println("[start] " + next.getComponent().getClassName());
                // asSubclass throws ClassCastException if the named component is not an Activity.
                open.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
                quiet = 0;
            }
            // Moves the app's clock forward so its delayed posts and timers run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // lets the stand-in's answers arrive
            // Picks up a start posted during the idle; a non-null next keeps the loop going even
            // after QUIET_STEPS calm passes.
            next = shadowOf(app).getNextStartedActivity();
        }
        // Screens still open when the start has settled are drawn in the order they opened.
        for (ActivityController<? extends Activity> screen : open) {
            draw(screen.get());
        }
    }

    private void draw(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A view that was never laid out has width or height 0, and createBitmap rejects 0, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The count is raised before use, so numbering starts at 1; the third picture, if it shows
        // LoginActivity, is 3-LoginActivity.png.
        File file = new File("target/screens", (++drawn) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] drawn " + file.getAbsolutePath());
    }
}
