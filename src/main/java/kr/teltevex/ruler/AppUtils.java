/*
 * Static helpers for the ruler screens. They pick a banner height from the screen height, detect a
 * landscape tablet, let the window draw under the status bar, read the device's country and open
 * outside pages with ACTION_VIEW intents. The only state is buildDate, which the tests move to
 * bring up the expiry notice.
 */
package kr.teltevex.ruler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

// 화면, 광고 높이, 지역 및 외부 페이지 처리

final class AppUtils {

    // 이 빌드의 날짜: 1년이 지나면 SmartRuler 가 만료 안내를 표시
    static final Calendar buildDate = new GregorianCalendar(2026, Calendar.DECEMBER, 15);

    /**
     * The banner height in px: 32 dp up to a screen height of 400 dp, 50 dp up to 720 dp and 90 dp
     * above.
     */
    static int getAdHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // heightPixels follows the current orientation, so a phone held sideways gets a small dp
        // height here.
        float heightDp = metrics.heightPixels / metrics.density;
        // Example: on an xhdpi screen (density 2) that is 640 dp tall, the height falls in the
        // middle band and gives 50 dp, which is 100 px; at 380 dp tall it gives 32 dp, which is 64
        // px. DrawerTest checks both of these values.
        int adHeightDp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return (int) (adHeightDp * metrics.density);
    }

    // 태블릿(최소 폭 600dp 이상)의 가로화면
    static boolean isTabletLand(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Both tests must pass: a 600 dp tablet held upright and a phone held sideways both return
        // false.
        return config.smallestScreenWidthDp >= 600 && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 눈금이 화면 맨 위 끝에서 시작하도록 상태바 아래까지 그림 (RulerView 가 상태바 높이만큼 비켜 그림)
    static void initScreen(SmartRuler ruler) {
        ruler.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    // 한국 지역
    static boolean isHomeRegion(Context context) {
        // Reads the country of the configuration's primary locale, so the result follows the
        // system region setting.
        return "KR".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    static void openYoutube(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    static void showMoreApps(Activity activity) {
        // The link comes from the my_moreapps string resource, and DrawerTest compares the started
        // intent's data with it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.my_moreapps))));
    }
}
