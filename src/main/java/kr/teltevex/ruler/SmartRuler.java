/*
 * Main ruler activity. onCreate loads the saved device width, sensor flag and launch count from
 * default SharedPreferences. It wires RulerListener into RulerView and builds the toolbar, drawer,
 * banner and startup dialogs. onResume re-reads display settings into static fields and then
 * refreshes the view. The options menu toggles cm/in and opens calibration, the drawer launches
 * sharing, feedback, settings and web pages, and lifecycle callbacks pause, resume and destroy the
 * banner.
 */
package kr.teltevex.ruler;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import promo.PromoInfo;
import util.DeviceInfo;
import util.RateDialog;

// SmartRuler 메인 Activity

public class SmartRuler extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Sound-effect switch, reloaded from iseffectruler on every onStart. Menu actions play a sound
     * only while it is true.
     */
    protected static boolean isEffectRuler = true;

    /**
     * Parsed from the devicewidth preference string. A value of 0 means not yet measured, which
     * makes onCreate measure the width and store it.
     */
    static float deviceWidth;				// 이 디바이스 스크린 폭
    static boolean isSensor30;
    /**
     * 0 selects cm and 1 selects in. The options menu flips it with (x+1)%2 and stores it back as
     * a string.
     */
    static int distanceUnit;				// 거리 표시 단위계 (cm -> in)
    RulerView rulerView;					// 커스텀 뷰
    SharedPreferences prefs;				// 환경설정 값
    private SharedPreferences.Editor prefEditor;
    static int mainTextSize;				// 메인 글자 크기(value 이용)
    static int textColor;					// 글자 색깔
    static int backColor;					// 배경 색깔
    /**
     * Incremented once per fresh launch, not on recreation. It decides calibration menu placement
     * and when the rate dialog is requested.
     */
    int smartCount = 0;						// 기동 회수
    /**
     * Created by the field initialiser, so it exists before onCreate passes it to RulerView. Its
     * sound is released after onDestroy.
     */
    private RulerListener rulerListener = new RulerListener(this);
    boolean isAdShown = false;
    private NavigationView drawerView;
    /**
     * Stays null if the banner setup throws, and is set back to null when ActionRunnable kind 2
     * tears the banner down, so every use checks for null.
     */
    AdView adView = null;
    // ---------------------------------------------------------------

    // 0.5초 후 하단 광고를 제거
    static void scheduleAdCleanup(final SmartRuler smartRuler) {
        // Posting ActionRunnable kind 2 to the main looper runs the banner teardown on the UI
        // thread 500 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(smartRuler, 2), 500);
    }

    /**
     * 하단바 레이아웃과 배경을 광고 높이에 맞춰 재정렬.
     * @param forTabletLand 태블릿 가로 상태에서만 실행할 경우 true
     */
    final void updateBottomBar(boolean forTabletLand) {
        // The bottom strip is resized to full width at the ad height from AppUtils and pinned to
        // the parent's bottom.
        int adHeight = AppUtils.getAdHeight(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LinearLayout adJustify = this.findViewById(R.id.st_bottom);
        if (adJustify != null) adJustify.setLayoutParams(params);

        // This block always runs outside tablet landscape, but in tablet landscape only when the
        // caller passes true.
        if (!AppUtils.isTabletLand(this) || forTabletLand) {
            float myDensity = getResources().getDisplayMetrics().density;
            // Pixels are converted to dp to pick the strip background. For example, 150 px at
            // density 3.0 is 50 dp and gets a 50 drawable, while 96 px at 3.0 is 32 dp and gets a
            // 32 drawable.
            int adHeightDp = (int) (adHeight / myDensity);
            // The two dark backgrounds get the _b drawables and every other colour gets _w.
            if (backColor != Color.BLACK && backColor != -12434878) {
                if (adHeightDp < 50) adJustify.setBackgroundResource(R.drawable.st_land32_w);
                else adJustify.setBackgroundResource(R.drawable.st_land50_w);
            } else {
                if (adHeightDp < 50) adJustify.setBackgroundResource(R.drawable.st_land32_b);
                else adJustify.setBackgroundResource(R.drawable.st_land50_b);
            }

            // Only in tablet landscape with forTabletLand set does the strip become clickable,
            // opening a random store page through ActionClickListener kind 1.
            if (AppUtils.isTabletLand(this) && forTabletLand) // 태블릿 가로화면이면 클릭 액션 부여
                adJustify.setOnClickListener(new ActionClickListener(this, 1));
        }
    }

    // 액티비티 생성 시 호출
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Preference 디바이스 폭 등 정보 가져오기
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefEditor = prefs.edit();

        // The width is stored as a string, hence parseFloat. The default "0" marks a first run.
        deviceWidth = Float.parseFloat(prefs.getString("devicewidth", "0"));
        isSensor30 = prefs.getBoolean("issensor30", false);

        // 만일 디바이스 폭이 설정되지 않았으면 디바이스 폭을 구해 저장
        if (deviceWidth == 0) {
            DeviceInfo deviceInfo = new DeviceInfo(this);
            deviceWidth = deviceInfo.getWidth();
            isSensor30 = deviceInfo.isSensor30();

            prefEditor.putString("devicewidth", "" + deviceWidth);
            prefEditor.putBoolean("issensor30", isSensor30);

            // 네트워크 국가가 미국이면 in 단위로
            TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // The unit is forced to inches for a US network only on this first measurement; later
            // launches keep whatever unit is stored. getNetworkCountryIso returns lowercase codes,
            // which is why "us" matches.
            if (manager.getNetworkCountryIso().equals("us")) {
                prefEditor.putString("distanceunit", "1"); // in
                distanceUnit = 1;
            }

            prefEditor.apply();
        }

        // 카운트하여 10회 이후부터 Calibration 사용 옵션 부여
        smartCount = prefs.getInt("smartcount", 0);
        // savedInstanceState is null only on a fresh start, so rotation and other recreations do
        // not increase the count.
        if (savedInstanceState == null) {
            smartCount++;
            prefEditor.putInt("smartcount", smartCount);
            prefEditor.apply();
        }

        // The theme must be set before setContentView to take effect. Only a back colour equal to
        // Color.BLACK switches to the dark transparent theme.
        backColor = Integer.parseInt(prefs.getString("backcolor", "-328966"));
        if (backColor == Color.BLACK) setTheme(R.style.MyTheme_TRANSPARENT_d);

        setContentView(R.layout.drawer_ruler);

        // view 생성
        rulerView = this.findViewById(R.id.custom_view);
        rulerView.setListener(rulerListener);
        rulerView.resetMode();

        // 화면 초기 처리
        AppUtils.initScreen(this);

        // 토글 드로어 처리
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Besides the hamburger icon, this toggle hides and shows the banner as the drawer opens
        // and closes. syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new RulerDrawerToggle(
                this, this, drawerLayout, myToolbar);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // navigation drawer
        drawerView = findViewById(R.id.drawer_view);
        drawerView.setNavigationItemSelectedListener(this);
        View navHeader = drawerView.getHeaderView(0);

        // drawer 버전 표시
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView tvVersion = navHeader.findViewById(R.id.drawer_text);
            if (tvVersion != null && pi != null) {
                tvVersion.setText(getString(R.string.navigation_version).concat(pi.versionName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 앱바 그림자 제거
        View appBar = this.findViewById(R.id.appBar);
        appBar.setOutlineProvider(null);

        // 다크모드에서는 네비게이션 바를 검정으로
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            Window window = this.getWindow();
            window.setNavigationBarColor(Color.BLACK);
        }

        // 배너 광고 로드
        try {
            // The broad catch keeps a failing banner lookup or load from stopping onCreate, but
            // adView may then stay null or hold an unloaded view.
            adView = this.findViewById(R.id.adview);
            AdRequest adBannerRequest = new AdRequest.Builder().build();
            adView.loadAd(adBannerRequest);
            // 광고 이벤트 리스너
            adView.setAdListener(new BannerAdListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing false lays out the strip but skips tablet landscape, where the click handler is
        // installed only by a true call.
        updateBottomBar(false);

        // 빌드 후 1년 경과 시 만료 알림
        if (System.currentTimeMillis() > (AppUtils.buildDate.getTimeInMillis() + 86400000 * 365L)) {
            new AlertDialog.Builder(this)
                    .setTitle("Notification")
                    .setIcon(R.mipmap.icon)
                    .setMessage(R.string.expire_error)
                    .setPositiveButton(R.string.ok, new DialogClickListener(this, 1))
                    .setNegativeButton(R.string.rate_later, new DialogCloseListener(1))
                    .show();
        }

        // kr.aboy.ruler 가 설치되어 있으면 최초 생성 시 안내 다이얼로그 열기
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("kr.aboy.ruler");
        // The dialog appears only on a fresh start, and only when the launcher intent for that
        // package exists, meaning the package is installed.
        if (savedInstanceState == null && launchIntent != null) {
            final PromoInfo adContent = new PromoInfo();
            final ScrollView view = new ScrollView(this);
            LinearLayout ll = new LinearLayout(this);
            view.addView(ll);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(10, 10, 10, 10);

            AlertDialog.Builder builder = new AlertDialog.Builder
                    (this, R.style.MyDialog_LIGHT);
            builder.setCancelable(true);
            builder.setView(view);

            TextView textV0 = new TextView(this);
            // A size-2 text holding just a newline acts as a thin vertical spacer.
            textV0.setTextSize(2);
            textV0.setText("\n");
            // height 2 용
            ll.addView(textV0);

            ImageView mImageView = new ImageView(this);
            mImageView.setImageResource(R.drawable.go_pro_ruler);
            ll.addView(mImageView);

            TextView textV0b = new TextView(this);
            textV0b.setTextSize(2);
            textV0b.setText("\n");
            // height 2 용
            ll.addView(textV0b);

            TextView textV2 = new TextView(this);
            textV2.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
            textV2.setText(getString(R.string.remove_thisfree));
            textV2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            textV2.setTextColor(-12434878);
            ll.addView(textV2);

            // Yes 버튼 및 Close 버튼 대화상자 정의
            builder.setPositiveButton(getString(R.string.menu_getpro) + " →", new ButtonClickListener(adContent, this, 2));
            builder.setNeutralButton(R.string.close, new DialogClickListener(adContent, 2));
            AlertDialog alert = builder.create();
            alert.show();
        }

        // show() is called on every onCreate once smartCount reaches 2, recreations included,
        // because this check is not tied to savedInstanceState.
        if (smartCount >= 2) {
            // 평가 요청 다이얼로그
            RateDialog mRateDialog = new RateDialog(this);
            mRateDialog.show();
        }

        // 뒤로 가기 처리
        OnBackPressedCallback callback = new RulerBackCallback(this, this);
        // The activity is registered as lifecycle owner, so the callback is active only while the
        // activity is at least started.
        this.getOnBackPressedDispatcher().addCallback(this, callback);

        // 볼륨 키가 미디어 볼륨을 조절하도록 처리
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Called after setListener above, on the same rulerListener.
        rulerListener.initSound();  // 효과 초기화
    }

    // 종료 시 리소스 해제
    @Override
    protected final void onDestroy(){
        // The banner is destroyed before super.onDestroy. Sound release is deferred 1000/10 = 100
        // ms on the main looper.
        if (adView != null) adView.destroy();
        super.onDestroy();

        // 팝업 효과 음 리소스 해제
        if (rulerListener != null) {
            // 0.1 초 지연 후 해제
            new Handler(Looper.getMainLooper()).postDelayed(new SoundReleaseRunnable(rulerListener), 1000 / 10L);
        }
    }

    @Override
    protected final void onStart(){
        super.onStart();

        // 효과 사용 여부
        isEffectRuler = prefs.getBoolean("iseffectruler", true);

        // 시작 후 1시간이 지났으면 Intro 부터 다시 시작
        long bootTime = prefs.getLong("app_start_time", 0);
        long currentTime = System.currentTimeMillis();
        long timeOneHour = 3600 * 1000;
        if (currentTime > bootTime + timeOneHour) {
            startActivity(new Intent(getApplicationContext(), Intro.class));
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // When Intro reports ad-free, the banner is torn down 500 ms after each start.
        if (Intro.adFree) {
            new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 2), 500L);
        }
    }

    // 메뉴 생성
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // After more than 10 launches, calibration becomes a plain text item and the icon item
        // below is hidden; at 10 or fewer only the icon item shows. Both use id 2, so
        // onOptionsItemSelected handles either one.
        if (smartCount > 10) menu.add(0, 2, 0, R.string.menu_calibration);

        MenuItem mitem0 = menu.add(0, 1, 0, "cm <-> in")
                .setIcon(R.drawable.action_unit);
        MenuItemCompat.setShowAsAction(mitem0, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        mitem0 = menu.add(0, 2, 0, R.string.menu_calibration)
                .setIcon(R.drawable.action_input_screen)
                .setVisible(smartCount <= 10);
        MenuItemCompat.setShowAsAction(mitem0, MenuItemCompat.SHOW_AS_ACTION_ALWAYS |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return super.onCreateOptionsMenu(menu);
    }

    /* Drawer 메뉴 클릭 처리 */
    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        try {
            Intent intent = null;
            switch (item.getItemId()) {
                case R.id.drawer_getpro:
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.app_pro_ver)));
                    break;
                case R.id.drawer_share:
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg)
                            + "\n\nhttps://play.google.com/store/apps/details?id="
                            + this.getPackageName() + "\n");
                    intent = Intent.createChooser(share, getString(R.string.menu_sharevia));
                    break;
                case R.id.drawer_feedback:
                    // Send mail
                    intent = new Intent(Intent.ACTION_SEND);
                    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    String countryCode = tm.getNetworkCountryIso();
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.my_email)});
                    // The subject is "[version] model" plus the country code, joined by ", " in
                    // the home region and ". " elsewhere. An empty code leaves a trailing space or
                    // period instead. For example, model X1 with code kr in the home region gives
                    // "[version] X1, kr".
                    intent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_ruler_ver) +
                            "] " + Build.MODEL + (AppUtils.isHomeRegion(this) ? countryCode.length() > 0 ? ", " + countryCode : " " : (countryCode.length() > 0 ? ". " + countryCode : ".")));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    break;
                case R.id.drawer_blog:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.my_homepage_ruler)));
                    break;
                case R.id.drawer_settings: // setting
                    intent = new Intent(this, PrefActivity.class);
                    break;
                case R.id.drawer_youtube:
                    AppUtils.openYoutube(this, getString(R.string.my_youtube_ruler));
                    break;
                case R.id.drawer_moreapps:
                    AppUtils.showMoreApps(this);
                    break;
            }
            // The youtube and more-apps entries launch through AppUtils and leave intent null, so
            // nothing more starts here.
            if (intent != null) {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // The drawer is closed for every item, even when a launch failed. Returning true marks the
        // item as handled.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: // 단위 변경
                if (isEffectRuler && rulerListener != null) rulerListener.playSound(0);

                // (x+1)%2 flips 0 to 1 and 1 to 0.
                distanceUnit = (distanceUnit + 1) % 2;
                prefEditor.putString("distanceunit", Integer.toString(distanceUnit));
                prefEditor.apply();

                rulerView.refresh();
                break;
            case 2: // Calibration
                if (isEffectRuler && rulerListener != null) rulerListener.playSound(0);

                Intent runCalibration = new Intent(getApplicationContext(), DialogLength.class);
                String calPixels;
                // In cm mode the raw width string is passed. In inch mode the width is converted
                // and truncated to two decimals: 68.5 gives (68.59/25.4)×100 = 270.04, which
                // truncates to 270 and becomes 2.7.
                if (distanceUnit == 0) calPixels = "" + deviceWidth;
                else calPixels = "" + (int) ((deviceWidth + 0.09f) / 25.4f * 100) / 100f;

                runCalibration.putExtra("SmartRuler", calPixels);
                startActivity(runCalibration);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected final void onPause(){
        // The banner is paused before super.onPause and resumed after super.onResume.
        if (adView!=null) adView.pause();
        super.onPause();
    }

    @Override
    protected final void onResume(){
        super.onResume();
        if (adView!=null) adView.resume();

        // 디바이스 폭 다시 읽기
        deviceWidth = Float.parseFloat(prefs.getString("devicewidth", "0"));

        // 설정값 다시 읽기
        mainTextSize = Integer.parseInt(prefs.getString("maintextsize", "8"));
        textColor = Integer.parseInt(prefs.getString("textcolor", "-16777216"));
        backColor = Integer.parseInt(prefs.getString("backcolor", "-328966"));

        // 다크모드에서 기본 회색 배경(-328966)은 darkmodewhite 가 아니면 어두운 색으로 처리
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            // In dark mode only the default back colour is swapped, and only while darkmodewhite
            // is false. PrefChangeListener kind 0 toggles that flag.
            if (backColor == -328966 && !prefs.getBoolean("darkmodewhite", false)) backColor = -9737365;
        }

        // The unit is read after the colours, and refresh then redraws the view with all the new
        // values.
        distanceUnit = Integer.parseInt(prefs.getString("distanceunit", "0"));

        // 뷰 갱신
        rulerView.refresh();
    }
}
