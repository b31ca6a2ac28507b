/*
 * Robolectric tests of the ruler view's drawing and touches, the unit menu item and the effect
 * sounds. Each test opens SmartRuler through open, which writes the preferences a recent start and
 * a calibration would leave. Tests read the screen by capturing every string the view draws.
 * Touches are multi-pointer MotionEvents in view pixels, so an x of 300 reads as 30.0 mm.
 */
package kr.teltevex.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSoundPool;

/** The view is 720 x 1280 px and "devicewidth" 128 mm, so 10 px make a mm and 254 an inch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RulerScreenTest {

    static SharedPreferences prefs() {
        // Returns the default preferences file, the same one the app reads and writes.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The ruler screen as Intro leaves it: started within the hour, calibrated to 128 mm. */
    static ActivityController<SmartRuler> open() {
        // A start time of now keeps SmartRuler from going back to Intro; commit writes the values
        // before the activity reads them.
        prefs().edit().putLong("app_start_time", System.currentTimeMillis()).putString("devicewidth", "128").commit();
        return Robolectric.buildActivity(SmartRuler.class).setup();
    }

    /** What the view draws as text. */
    static List<String> drawn(RulerView view) {
        final List<String> texts = new ArrayList<>();
        // Only drawText is overridden, capturing the strings in drawing order; every other call
        // goes to the plain Canvas.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** A touch event with one pointer for each x, all at the height y. */
    static void touch(View view, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so xs[0] is the first finger down.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // The pointer count is taken from xs, the down and event times are 0, and the two 1s are
        // the x and y precision.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, y, x);
        touch(view, MotionEvent.ACTION_UP, y, x);
    }

    /**
     * Pixel positions on the 720 × 1280 view: the page arrows near the top and the lock near the
     * bottom right.
     */
    static final float RIGHT_ARROW_X = 700, LEFT_ARROW_X = 20, ARROW_Y = 100, LOCK_X = 700, LOCK_Y = 1145;

    @Test
    public void oneFingerMeasuresInTheStoredScale() {
        RulerView view = open().get().rulerView;
        assertTrue(drawn(view).contains("7"));      // the ticks reach the end of the page, 72 mm
        // One finger at 300 px is 30 mm from the edge.
        touch(view, MotionEvent.ACTION_DOWN, 600, 300);
        List<String> texts = drawn(view);
        assertTrue(texts.contains("30.0 mm"));
        // 30 mm ÷ 25.4 = 1.181 in, which two decimals show as 1.18.
        assertTrue(texts.contains("1.18 inch"));
        assertTrue(texts.contains("30.0"));
        // The calibration line joins the device model with devicewidth shown to one decimal.
        assertTrue(texts.contains(android.os.Build.MODEL + " 128.0mm"));
    }

    @Test
    public void twoFingersMeasureTheSpanWhichStaysWhenBothLiftTogether() {
        RulerView view = open().get().rulerView;
        drawn(view);
        // Fingers at 200 px and 500 px are 300 px, or 30 mm, apart.
        touch(view, MotionEvent.ACTION_DOWN, 600, 200);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 600, 200, 500);
        assertTrue(drawn(view).contains("30.0 mm"));
        // Lifting the second finger and then the first keeps the span reading.
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 600, 200, 500);
        touch(view, MotionEvent.ACTION_UP, 600, 200);
        assertTrue(drawn(view).contains("30.0 mm"));
        // Fingers 4 mm apart or less count as one.
        touch(view, MotionEvent.ACTION_DOWN, 600, 200);
        // 230 - 200 = 30 px, which is 3 mm and within the limit, so no 3.0 mm span is drawn.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 600, 200, 230);
        assertFalse(drawn(view).contains("3.0 mm"));
    }

    @Test
    public void pageArrowsMoveTheRulerAndDropTheSecondPoint() {
        RulerView view = open().get().rulerView;
        drawn(view);
        tap(view, LEFT_ARROW_X, ARROW_Y);           // no page before the first
        // Two fingers set two points before the page changes.
        touch(view, MotionEvent.ACTION_DOWN, 600, 200, 500);
        tap(view, RIGHT_ARROW_X, ARROW_Y);
        List<String> texts = drawn(view);
        // Page 1 covers 72 to 144 mm, so centimetres 8 to 14 are shown; the remaining point reads
        // 72 + 50 = 122 mm.
        assertTrue(texts.contains("8") && texts.contains("14"));
        assertTrue(texts.contains("122.0 mm"));     // from the start of page 0 to the right finger
        // Ten more taps stop at page 8, which reads 8 × 72 + 50 = 626 mm.
        for (int i = 0; i < 10; i++) tap(view, RIGHT_ARROW_X, ARROW_Y);
        assertTrue(drawn(view).contains("626.0 mm"));   // page 8 is the last
        tap(view, LEFT_ARROW_X, ARROW_Y);
        // One page back reads 7 × 72 + 50 = 554 mm.
        assertTrue(drawn(view).contains("554.0 mm"));
    }

    @Test
    public void theLockStopsMeasuringUntilTappedAgain() {
        RulerView view = open().get().rulerView;
        drawn(view);
        // While the ruler is locked, a touch at 300 px leaves the reading at 0.0 mm.
        tap(view, LOCK_X, LOCK_Y);
        touch(view, MotionEvent.ACTION_DOWN, 600, 300);
        assertTrue(drawn(view).contains("0.0 mm"));
        // A second tap on the lock unlocks it, and the same touch reads 30.0 mm again.
        tap(view, LOCK_X, LOCK_Y);
        touch(view, MotionEvent.ACTION_DOWN, 600, 300);
        assertTrue(drawn(view).contains("30.0 mm"));
    }

    @Test
    public void unitItemSwitchesToInches() {
        SmartRuler ruler = open().get();
        // Item id 1 is the unit item; each selection flips distanceunit between "0" and "1".
        ruler.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("1", prefs().getString("distanceunit", "0"));
        drawn(ruler.rulerView);
        // 635 px is 63.5 mm, which is 2.5 in at 254 px per inch.
        touch(ruler.rulerView, MotionEvent.ACTION_DOWN, 600, 635);
        List<String> texts = drawn(ruler.rulerView);
        // The fraction readout shows 2.5 inches as 2 1/2 with an inch mark.
        assertTrue(texts.contains("2 1/2\""));
        assertTrue(texts.contains("2.50 inch"));
        assertTrue(texts.contains("2"));            // the inch numbers
        ruler.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("0", prefs().getString("distanceunit", "1"));
    }

    @Test
    public void effectSoundsPlayOnlyWhileSwitchedOnAndAreReleasedAfterTheScreen() throws Exception {
        ActivityController<SmartRuler> controller = open();
        SmartRuler ruler = controller.get();
        drawn(ruler.rulerView);
        // The unit change plays the click sound, and the page arrow plays the page sound.
        ruler.onOptionsItemSelected(new RoboMenuItem(1));
        tap(ruler.rulerView, RIGHT_ARROW_X, ARROW_Y);
        ShadowSoundPool sounds = shadowOf(soundPool(ruler));
        assertTrue(sounds.wasResourcePlayed(R.raw.effect_click));
        assertTrue(sounds.wasResourcePlayed(R.raw.effect_page));

        sounds.clearPlayed();
        prefs().edit().putBoolean("iseffectruler", false).commit();
        // The lifecycle round trip lets the screen pick up the changed iseffectruler setting.
        controller.pause().stop().restart().start().resume();
        tap(ruler.rulerView, LOCK_X, LOCK_Y);
        tap(ruler.rulerView, RIGHT_ARROW_X, ARROW_Y);
        ruler.onOptionsItemSelected(new RoboMenuItem(1));
        // With the setting off, neither the lock, the page arrow nor the unit change plays a
        // sound.
        assertFalse(sounds.wasResourcePlayed(R.raw.effect_click) || sounds.wasResourcePlayed(R.raw.effect_page));

        controller.pause().stop().destroy();
        // The release is run from the looper, so 100 ms of looper time passes before the pool is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(soundPool(ruler));
    }

    static SoundPool soundPool(SmartRuler ruler) throws Exception {
        // rulerListener is read by reflection, and setAccessible lifts the access check.
        java.lang.reflect.Field helper = SmartRuler.class.getDeclaredField("rulerListener");
        helper.setAccessible(true);
        return ((RulerListener) helper.get(ruler)).soundPool;
    }
}
