/*
 * Robolectric tests that drive the ruler's calibration dialog and settings screen the way a user
 * would, then check what landed in the default shared preferences and in SmartRuler's static style
 * fields. The helpers calibrate, enter and openSettings reach each screen through StartApp.follow,
 * and open, prefs, drawn and touch come from RulerScreenTest. The preferences and the static
 * fields are the only state the tests share with the ruler. A changed setting reaches the ruler
 * only after controller.pause().resume(), so each test resumes before it reads the result.
 */
package kr.teltevex.ruler;

import static kr.teltevex.ruler.RulerScreenTest.drawn;
import static kr.teltevex.ruler.RulerScreenTest.open;
import static kr.teltevex.ruler.RulerScreenTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /**
     * Selects options item 2 on the ruler and follows the activity it starts, which must be a
     * DialogLength. It asserts that the length field is prefilled with expectedLength before
     * handing the dialog back.
     */
    static DialogLength calibrate(SmartRuler ruler, String expectedLength) throws Exception {
        ruler.onOptionsItemSelected(new RoboMenuItem(2));
        DialogLength dialog = (DialogLength) StartApp.follow(ruler);
        assertEquals(expectedLength, ((EditText) dialog.findViewById(R.id.length_input)).getText().toString());
        return dialog;
    }

    /**
     * Types the length and taps OK. The result is isFinishing(), so true means the dialog closed
     * itself after accepting the entry.
     */
    static boolean enter(DialogLength dialog, String length) {
        ((EditText) dialog.findViewById(R.id.length_input)).setText(length);
        dialog.findViewById(R.id.length_ok).performClick();
        return dialog.isFinishing();
    }

    @Test
    public void calibrationStoresTheMeasuredLengthAndTheRulerRedrawsInIt() throws Exception {
        ActivityController<SmartRuler> controller = open();
        SmartRuler ruler = controller.get();
        // With the default width, the dialog is prefilled with 128.0, and entering 100 stores it
        // as the string "100.0".
        assertTrue(enter(calibrate(ruler, "128.0"), "100"));
        assertEquals("100.0", prefs().getString("devicewidth", null));
        // The ruler picks up the new devicewidth only when it resumes.
        controller.pause().resume();
        drawn(ruler.rulerView);
        // After one draw, a touch down at x 600, y 128 must be labelled 10.0 mm in the redrawn
        // text.
        RulerScreenTest.touch(ruler.rulerView, MotionEvent.ACTION_DOWN, 600, 128);
        assertTrue(drawn(ruler.rulerView).contains("10.0 mm"));
    }

    @Test
    public void calibrationInInchesIsStoredInMmAndAnEntryThatIsNoNumberStoresNothing() throws Exception {
        // Unit "1" is set before the dialog opens, so it shows the default width in inches: 128 /
        // 25.4 = 5.039, shown as 5.04.
        prefs().edit().putString("distanceunit", "1").commit();
        DialogLength dialog = calibrate(open().get(), "5.04");
        // Neither an empty entry nor a lone dot is a number, so the dialog stays open and
        // devicewidth keeps its default "128".
        assertFalse(enter(dialog, ""));
        assertFalse(enter(dialog, "."));
        assertEquals("128", prefs().getString("devicewidth", null));
        // An entry of 5 in is stored in mm: 5 × 25.4 = 127.0.
        assertTrue(enter(dialog, "5"));
        assertEquals("127.0", prefs().getString("devicewidth", null));
    }

    /**
     * Calls the drawer's item listener directly, without opening the drawer, and returns the
     * PrefActivity that it starts.
     */
    static PrefActivity openSettings(SmartRuler ruler) throws Exception {
        NavigationView drawer = ruler.findViewById(R.id.drawer_view);
        ruler.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_settings));
        return (PrefActivity) StartApp.follow(ruler);
    }

    @Test
    public void settingsFromTheDrawerChangeTheUnitOpenTheTermsAndClose() throws Exception {
        PrefActivity settings = openSettings(open().get());
        ListPreference unit = settings.listPreference;
        assertEquals("cm", unit.getSummary());
        // The listener is called directly, so the framework persists nothing here. The stored "1"
        // and the "in" summary must both come from the listener itself.
        unit.getOnPreferenceChangeListener().onPreferenceChange(unit, "1");
        assertEquals("in", unit.getSummary());
        assertEquals("1", prefs().getString("distanceunit", null));

        Preference terms = settings.findPreference("terms");
        terms.getOnPreferenceClickListener().onPreferenceClick(terms);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(settings.getString(R.string.my_homepage_terms), page.getDataString());

        // Builds the last row of the preference list through the adapter and clicks it. That row
        // must close the settings screen.
        ListView list = settings.getListView();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theRulerAppliesTheChosenSizeAndColoursWhenItResumes() throws Exception {
        ActivityController<SmartRuler> controller = open();
        PrefActivity settings = openSettings(controller.get());
        ((ListPreference) settings.findPreference("maintextsize")).setValue("12");
        ((ListPreference) settings.findPreference("textcolor")).setValue("-65536");
        ((ListPreference) settings.findPreference("backcolor")).setValue("-12434878");
        // ListPreference.setValue persists the value without calling change listeners. The pause
        // and resume make the ruler read the values back into its static fields.
        controller.pause().resume();
        assertEquals(12, SmartRuler.mainTextSize);
        assertEquals(-65536, SmartRuler.textColor);
        assertEquals(-12434878, SmartRuler.backColor);
    }

    @Test
    @Config(qualifiers = "night")
    public void inDarkModeTheDefaultBackgroundTurnsDarkUntilItIsChosenAgain() throws Exception {
        ActivityController<SmartRuler> controller = open();
        // In night mode, with no colour chosen yet, the background starts at this dark default.
        assertEquals(-9737365, SmartRuler.backColor);
        PrefActivity settings = openSettings(controller.get());
        Preference back = settings.findPreference("backcolor");
        // Choosing -1 leaves darkmodewhite unset. Choosing -328966 sets it, and after resuming the
        // ruler keeps that light colour despite night mode.
        back.getOnPreferenceChangeListener().onPreferenceChange(back, "-1");
        assertFalse(prefs().getBoolean("darkmodewhite", false));
        back.getOnPreferenceChangeListener().onPreferenceChange(back, "-328966");
        assertTrue(prefs().getBoolean("darkmodewhite", false));
        controller.pause().resume();
        assertEquals(-328966, SmartRuler.backColor);
        // Choosing -328966 a second time clears the flag again. The default of true in getBoolean
        // shows that the key is stored as false, not removed.
        back.getOnPreferenceChangeListener().onPreferenceChange(back, "-328966");
        assertFalse(prefs().getBoolean("darkmodewhite", true));
    }
}
