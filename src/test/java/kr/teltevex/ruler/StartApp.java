/*
 * Drives the app from its launcher intent through each activity it starts, then renders the ruler
 * screen to a PNG. start builds and sets up the activity an intent names. follow takes the intent
 * an activity last started from Robolectric's record. launch chains the two after idling the main
 * looper, so the splash's delayed hand-over can run. SettingsTest reuses start and follow to reach
 * the dialog and the settings screen.
 */
package kr.teltevex.ruler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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

/**
 * Starts the app as a phone would, with Robolectric as the host: the manifest's launcher activity,
 * then each activity that it starts, with the main looper run on its own timers. Saves the ruler
 * screen as target/ruler.png and prints its path. Run by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The host's part of starting an activity: it creates and shows the one the intent names. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name one; follow never
        // passes one that lacks it. setup takes the activity through create, start, resume and
        // making it visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts what the activity started last, or returns null when it started nothing. */
    static Activity follow(Activity activity) throws ClassNotFoundException {
        // Reading the started intent consumes it, so a second call does not return it again. An
        // intent with no component is not started and gives null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /** The launcher's tap on the app icon; the splash then runs on its own timers until it hands over. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Activity intro = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Five seconds of main-looper time lets the splash's posted timers fire, so that it starts
        // the next activity before follow looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return follow(intro);
    }

    @Test
    public void start() throws Exception {
        Activity ruler = launch();
        // One more second lets delayed work on the ruler run before its screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = ruler.getWindow().getDecorView();
        // Native graphics mode makes draw and compress produce real pixels. The bitmap takes the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there, or FileOutputStream throws.
        File png = new File("target/ruler.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Ruler screen: " + png);
    }
}
