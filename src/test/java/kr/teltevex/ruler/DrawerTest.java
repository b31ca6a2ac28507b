/*
 * Robolectric tests of the ruler screen's drawer, bottom bar and start-up dialogs. They run on a
 * 360 × 640 dp xhdpi screen, so dp sizes double into pixels. Screens come from
 * RulerScreenTest.open, and IntroTest.idle runs the looper. MobileAds.answerLoads sets whether ad
 * loads succeed and after how many milliseconds. reset puts that setting and AppUtils.buildDate
 * back after each test, because both are static and would leak into later tests. The dialog tests
 * pick which start number the app sees through the smartcount preference.
 */
package kr.teltevex.ruler;

import static kr.teltevex.ruler.IntroTest.idle;
import static kr.teltevex.ruler.RulerScreenTest.open;
import static kr.teltevex.ruler.RulerScreenTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest {

    /**
     * Captured once when the class loads, before any test moves buildDate, so that reset can
     * restore it.
     */
    static final long BUILD_DATE = AppUtils.buildDate.getTimeInMillis();

    @After
    public void reset() {
        MobileAds.answerLoads(false, 0);
        AppUtils.buildDate.setTimeInMillis(BUILD_DATE);
    }

    /** Draws frames while the looper runs, as the screen would, so that the drawer's slide ends. */
    static void settle(SmartRuler ruler) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // Runs 50 steps of 20 ms, one second of looper time in all, drawing after each step.
        for (int i = 0; i < 50; i++) {
            idle(20);
            ruler.getWindow().getDecorView().draw(canvas);
        }
    }

    static Intent select(SmartRuler ruler, int item) {
        // Calls the activity's menu handler directly with the real item from the drawer menu.
        // Returns the intent the activity asked to start, or null if it started nothing.
        ruler.onNavigationItemSelected(((NavigationView) ruler.findViewById(R.id.drawer_view)).getMenu().findItem(item));
        return shadowOf(ruler).getNextStartedActivity();
    }

    @Test
    public void drawerShowsTheVersionAndEachItemStartsItsPage() {
        SmartRuler ruler = open().get();
        DrawerLayout drawer = ruler.findViewById(R.id.drawer_layout);
        NavigationView nav = ruler.findViewById(R.id.drawer_view);
        assertEquals("Version 1.0", ((TextView) nav.getHeaderView(0).findViewById(R.id.drawer_text)).getText().toString());

        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(ruler.getString(R.string.app_pro_ver), select(ruler, R.id.drawer_getpro).getDataString());
        // Choosing an item closes the drawer, but the close only completes once settle has drawn
        // the slide out.
        settle(ruler);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Sharing goes through a chooser, so the share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = select(ruler, R.id.drawer_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ruler.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=kr.teltevex.ruler"));
        Intent mail = select(ruler, R.id.drawer_feedback);
        // The feedback mail's subject joins the app tag and the device model.
        assertEquals("[Ruler Free] " + Build.MODEL + ".", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(ruler.getString(R.string.my_homepage_ruler), select(ruler, R.id.drawer_blog).getDataString());
        // Settings is the only item that starts an activity by class instead of by a link.
        assertEquals(PrefActivity.class.getName(), select(ruler, R.id.drawer_settings).getComponent().getClassName());
        assertEquals(ruler.getString(R.string.my_youtube_ruler), select(ruler, R.id.drawer_youtube).getDataString());
        assertEquals(ruler.getString(R.string.my_moreapps), select(ruler, R.id.drawer_moreapps).getDataString());
    }

    @Test
    public void theOpenDrawerHidesTheBannerAndBackClosesItBeforeLeaving() {
        // Ads answer at once here, so after the idle the banner is loaded and shown.
        MobileAds.answerLoads(true, 0);
        SmartRuler ruler = open().get();
        idle(1000);
        DrawerLayout drawer = ruler.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // An open drawer hides the banner with INVISIBLE, so the banner keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, ruler.adView.getVisibility());
        // The first back press only closes the drawer and brings the banner back; the second press
        // finishes the screen.
        ruler.getOnBackPressedDispatcher().onBackPressed();
        settle(ruler);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, ruler.adView.getVisibility());
        assertFalse(ruler.isFinishing());
        ruler.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(ruler.isFinishing());
    }

    static int backgroundOf(SmartRuler ruler) {
        // Returns the drawable resource the bottom bar's background was created from.
        return shadowOf(ruler.findViewById(R.id.st_bottom).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theBottomBarTakesTheBannerHeightAndABackgroundForItAndTheColour() {
        SmartRuler ruler = open().get();
        // The screen is 640 dp tall, which is over 400 and at most 720, so the banner takes 50 dp,
        // which is 100 px at density 2.
        assertEquals(100, ruler.findViewById(R.id.st_bottom).getLayoutParams().height);
        // The land50 drawable matches the 50 dp height; a different backcolor value switches it to
        // the _b drawable.
        assertEquals(R.drawable.st_land50_w, backgroundOf(ruler));
        // A phone screen gets no click on the bar.
        assertFalse(ruler.findViewById(R.id.st_bottom).hasOnClickListeners());
        idle(1000);
        assertNull(ruler.adView);                   // no ad: the banner is removed
        prefs().edit().putString("backcolor", "-16777216").commit();
        assertEquals(R.drawable.st_land50_b, backgroundOf(open().get()));
        // Adding +h380dp lowers the screen height to 380 dp, which is at most 400. The banner then
        // takes 32 dp, which is 64 px, and the bar uses the land32 drawable.
        RuntimeEnvironment.setQualifiers("+h380dp");
        ruler = open().get();
        assertEquals(64, ruler.findViewById(R.id.st_bottom).getLayoutParams().height);
        assertEquals(R.drawable.st_land32_b, backgroundOf(ruler));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
    public void inTabletLandscapeTheBarWithoutAnAdOpensOneOfTheApps() {
        // Registers an activity that answers https VIEW intents, so the bar's page link can be
        // resolved.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName store = new ComponentName("store", "store.Page");
        packages.addActivityIfNotPresent(store);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        packages.addIntentFilterForActivity(store, view);

        // sw800dp held sideways counts as a landscape tablet. Ads fail by default, so the bar gets
        // the click that opens an app page.
        SmartRuler ruler = open().get();
        ruler.findViewById(R.id.st_bottom).performClick();
        String page = shadowOf(ruler).getNextStartedActivity().getDataString();
        // Any of several app pages may open, so the pattern accepts each of them; on failure the
        // message shows the page that did open.
        assertTrue(page, page.matches(".*id=kr\\.(aboy\\.(tools2|mini|ruler)|teltevex\\.(unit|level))"));
    }

    /** The ruler screen at its start number `start`. */
    static SmartRuler startNumber(int start) {
        // smartcount holds the count from the previous start, so writing start - 1 makes this
        // launch take the number start.
        prefs().edit().putInt("smartcount", start - 1).commit();
        return open().get();
    }

    static void click(int button) {
        // Presses a button on the newest dialog, then runs the work that is due at the current
        // time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=kr.teltevex.ruler";

    @Test
    public void theExpiryNoticeShowsAYearAfterTheBuild() {
        // A build date of now is well inside the year, so no notice appears.
        AppUtils.buildDate.setTimeInMillis(System.currentTimeMillis());
        startNumber(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 366 days back is past the year. The L suffix keeps the multiplication in long, because
        // 86,400,000 × 366 = 31,622,400,000 would overflow an int.
        AppUtils.buildDate.setTimeInMillis(System.currentTimeMillis() - 86400000 * 366L);
        startNumber(1);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.expire_error), shadowOf(notice).getMessage());
        // The negative button only closes the notice.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(notice.isShowing());
        SmartRuler ruler = startNumber(1);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, shadowOf(ruler).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePromoOpensTheProRulerAndClosesThisOne() {
        // A launcher activity under the Pro package gives getLaunchIntentForPackage a result, and
        // that makes the promo dialog appear.
        ComponentName pro = new ComponentName("kr.aboy.ruler", "kr.aboy.ruler.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(pro);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(pro, launcher);
        // A fresh build date keeps the expiry notice away, so the promo is the newest dialog.
        AppUtils.buildDate.setTimeInMillis(System.currentTimeMillis());

        SmartRuler ruler = startNumber(1);
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button closes the promo and leaves the ruler running.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(promo.isShowing());
        idle(1000);
        assertFalse(ruler.isFinishing());

        ruler = startNumber(1);
        // Pro starts the Pro app's launcher activity. The ruler is not finishing at 400 ms and is
        // finishing at 500 ms.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(pro, shadowOf(ruler).getNextStartedActivity().getComponent());
        idle(400);
        assertFalse(ruler.isFinishing());
        idle(100);
        assertTrue(ruler.isFinishing());
    }

    @Test
    public void theRateRequestShowsFromTheSecondStart() {
        AppUtils.buildDate.setTimeInMillis(System.currentTimeMillis());
        // The first start shows no rate request; the second start does.
        startNumber(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SmartRuler ruler = startNumber(2);
        assertEquals(ruler.getString(R.string.rate_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, shadowOf(ruler).getNextStartedActivity().getDataString());
    }
}
