/*
 * Robolectric tests of how Intro hands over to SmartRuler for each ad outcome and for the back
 * press. Also covers SmartRuler's one-hour return to Intro and its ad-free removal of the banner.
 * serveNoAds resets the static ad settings after each test, because they would otherwise carry
 * into the next one.
 */
package kr.teltevex.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app reads the wall clock and the looper runs on the test's: startTime is moved to match. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @After
    public void serveNoAds() {
        MobileAds.answerLoads(false, 0);
        Intro.adFree = false;
    }

    static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given time, moving the test's clock
        // forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String startedName(Activity activity) {
        // Each call consumes the next recorded start, so a later check sees only the starts made
        // since.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void withoutAnAnswerTheTimerStartsTheRulerOnceAndALateAdIsNotShown() {
        // The ad is due at 6000 ms, after the 4000 ms timer.
        MobileAds.answerLoads(true, 6000);
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Nothing starts at 3900 ms. At 4000 ms the timer starts the ruler, finishes Intro and
        // sets timedOut.
        idle(3900);
        assertNull(startedName(intro));
        idle(100);
        assertEquals(SmartRuler.class.getName(), startedName(intro));
        assertTrue(intro.isFinishing() && intro.timedOut);
        // Shifts startTime back 6 s, so the wall clock agrees that the ad due at 6000 ms arrives
        // after the timeout.
        intro.startTime -= 6000;
        idle(2000);
        assertNull(startedName(intro));
        assertNotNull(intro.interstitialAd);        // showing it would have cleared it
    }

    @Test
    public void aFailedLoadStartsTheRulerNoSoonerThanOneAndAHalfSeconds() {
        // The load fails after 400 ms.
        MobileAds.answerLoads(false, 400);
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // With startTime 400 ms back, the failure arrives about 400 ms after the splash opened.
        // The real time the idle takes must then be at least 1100 ms, which brings the ruler's
        // start to 1.5 s in all.
        intro.startTime = System.currentTimeMillis() - 400;
        long begin = System.nanoTime();
        idle(400);
        assertTrue((System.nanoTime() - begin) / 1000000 >= 1100);
        assertEquals(SmartRuler.class.getName(), startedName(intro));
        // The timer was cancelled, so nothing starts a second time.
        idle(5000);
        assertNull(startedName(intro));
    }

    @Test
    public void anAdLoadedInTimeIsShownOverTheRuler() {
        // An ad that loads at 1000 ms is shown, and the ruler is started in the same step.
        MobileAds.answerLoads(true, 1000);
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        idle(1000);
        assertEquals(SmartRuler.class.getName(), startedName(intro));
        assertNull(intro.interstitialAd);           // cleared by IntroAdCallback once shown
        idle(5000);
        assertNull(startedName(intro));
    }

    @Test
    public void backAfterOnePointTwoSecondsGoesToTheRuler() {
        MobileAds.answerLoads(false, 10000);
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Makes 1300 ms appear to have passed, more than the 1.2 s a back press needs before it
        // goes to the ruler.
        intro.startTime -= 1300;
        intro.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(SmartRuler.class.getName(), startedName(intro));
        assertTrue(intro.isFinishing());
        idle(10000);
        assertNull(startedName(intro));
    }

    @Test
    public void theRulerGoesBackThroughIntroOnceTheStartIsAnHourOld() {
        // 3,500,000 ms is under an hour (3,600,000 ms), so the ruler stays.
        RulerScreenTest.prefs().edit().putLong("app_start_time", System.currentTimeMillis() - 3500000).commit();
        SmartRuler ruler = Robolectric.buildActivity(SmartRuler.class).setup().get();
        assertNull(startedName(ruler));
        // 3,700,000 ms is over an hour, so the ruler starts Intro and finishes.
        RulerScreenTest.prefs().edit().putLong("app_start_time", System.currentTimeMillis() - 3700000).commit();
        ruler = Robolectric.buildActivity(SmartRuler.class).setup().get();
        assertEquals(Intro.class.getName(), startedName(ruler));
        assertTrue(ruler.isFinishing());
    }

    @Test
    public void adFreeRemovesTheBottomAdHalfASecondAfterStart() {
        // Ads load at once, so without adFree the banner is loaded and kept.
        MobileAds.answerLoads(true, 0);
        SmartRuler ruler = RulerScreenTest.open().get();
        idle(1000);
        assertNotNull(ruler.adView);
        assertTrue(ruler.isAdShown);
        Intro.adFree = true;
        ruler = RulerScreenTest.open().get();
        // With adFree set, the banner view is still present at 400 ms and gone by 500 ms.
        idle(400);
        assertNotNull(ruler.adView);
        idle(100);
        assertNull(ruler.adView);
    }
}
