/*
 * Splash activity that loads an interstitial while a 4000 ms timer runs, then hands over to
 * SmartRuler through startMain. The timer, the ad callbacks and the back callback all receive this
 * activity, and whichever reaches startMain first wins; later calls do nothing. timedOut records
 * that the wait is over, so an ad that arrives later is kept but not shown. cancelTimer removes
 * the posted timeout, and releaseAd drops both the timer and the ad once the ruler has started.
 */
package kr.teltevex.ruler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

// 인트로 화면: 스플래시, 전면 광고 후 메인(SmartRuler)으로 전환

public class Intro extends AppCompatActivity {

    /**
     * No purchase code exists, so it stays false; with true no interstitial is loaded and
     * SmartRuler removes its bottom ad.
     */
    static boolean adFree = false;
    /**
     * Filled by the load callback. IntroTest sees it cleared after the ad is shown, and still set
     * when the ad came after the timeout.
     */
    InterstitialAd interstitialAd = null;
    /**
     * Wall-clock time of onCreate, used to judge how long the splash has been up. The tests shift
     * it back to stand in for time passing.
     */
    long startTime;
    /**
     * Example: in IntroTest an ad due at 6000 ms misses this limit, so the timer starts the ruler
     * at 4000 ms.
     */
    long maxWaitTime = 4000;				// 광고를 기다리는 최대 시간
    boolean mainStarted = false;
    boolean timedOut = false;
    boolean isStopped = false;
    Handler handler;
    Runnable timerRunnable;

    // 시작 시각을 기록하고 메인을 한 번만 시작한 뒤 Intro 종료
    static void startMain(Intro intro) {
        // This guard turns a second caller, such as the timer firing after a shown ad, into a
        // no-op, so SmartRuler starts once only.
        if (intro.mainStarted) return;
        intro.mainStarted = true;
        // SmartRuler.onStart sends the user back here once this is more than an hour old.
        PreferenceManager.getDefaultSharedPreferences(intro).edit()
                .putLong("app_start_time", System.currentTimeMillis()).apply();
        intro.startActivity(new Intent(intro.getApplicationContext(), SmartRuler.class));
        intro.finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);
        startTime = System.currentTimeMillis();

        // 광고 SDK 초기화 및 전면 광고 로드 (광고의 단위 ID 는 제작사의 것으로 교체)
        MobileAds.initialize(this, new EmptyInitListener());
        if (!adFree) {
            InterstitialAd.load(this, "ca-app-pub-intro-placeholder", new AdRequest.Builder().build(),
                    new IntroAdLoadCallback(this, new IntroAdCallback(this)));
        }

        // 광고가 maxWaitTime 안에 오지 않으면 메인으로
        handler = new Handler(Looper.getMainLooper());
        // Kind 1 is the timeout action. Keeping the reference lets cancelTimer remove exactly this
        // post.
        timerRunnable = new ActionRunnable(this, 1);
        handler.postDelayed(timerRunnable, maxWaitTime);

        // 뒤로 가기 처리
        getOnBackPressedDispatcher().addCallback(this, new IntroBackCallback(this));
    }

    @Override
    protected final void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected final void onStop() {
        isStopped = true;
        super.onStop();
    }

    final void cancelTimer() {
        // The null checks cover a call made before onCreate has set up the handler. Removing a
        // Runnable that already ran or was never posted does nothing.
        if (handler != null && timerRunnable != null) handler.removeCallbacks(timerRunnable);
    }

    // 광고를 더 기다리지 않음: 이후 늦게 온 광고는 표시하지 않음
    final void cancelAdLoading() {
        timedOut = true;
        cancelTimer();
    }

    // 늦게 온 광고 폐기
    final void discardAd() {
        interstitialAd = null;
    }

    // 메인으로 넘어간 뒤 광고와 타이머 해제
    final void releaseAd() {
        cancelTimer();
        discardAd();
    }
}
