package kr.teltevex.ruler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

// Intro 접속 시 광고
final class IntroAdLoadCallback extends InterstitialAdLoadCallback {

    final FullScreenContentCallback callback;
    final Intro intro;

    IntroAdLoadCallback(Intro intro, FullScreenContentCallback callback) {
        this.intro = intro;
        this.callback = callback;
    }

    // 전면 광고 로드 실패 시 호출됨
    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError adError) {
        // 광고의 로드에 실패하였을 때의 처리 루틴
        intro.interstitialAd = null;

        // The timer is cancelled first so it cannot also start the main screen.
        intro.cancelTimer();

        // 시작 후 1.5초가 안 되었으면 남은 시간만큼 대기
        if (System.currentTimeMillis() - intro.startTime < 1500) {
            // Sleeps on the callback's thread so the main screen appears no earlier than 1.5 s. A
            // failure at 400 ms sleeps 1100 ms. The 1500 cap matters only if the clock went
            // backwards.
            long interval = 1500 - (System.currentTimeMillis() - intro.startTime);
            try {
                Thread.sleep(interval > 1500 ? 1500 : interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 메인이 시작되지 않았으면 메인 화면으로 이동
        if (!intro.mainStarted) Intro.startMain(intro);
    }

    // 광고 콘텐츠 로드 완료시
    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Stored before the checks so discardAd() and show() act on this ad.
        intro.interstitialAd = interstitialAd;

        // 이미 시간 초과로 처리된 경우 광고 폐기
        if (!intro.mainStarted && intro.timedOut) {
            intro.discardAd();
        } else {
            // 시간 이내의 광고가 로딩되었으면 콜백이 있도록 하여 표시
            if (System.currentTimeMillis()-intro.startTime <= intro.maxWaitTime && intro.interstitialAd != null) {
                // Set before show() so the show callback can clear interstitialAd.
                intro.interstitialAd.setFullScreenContentCallback(callback);
                intro.cancelTimer();

                // 시작 후 1.5초 미만이면 최대 0.5초 대기
                if (System.currentTimeMillis()-intro.startTime < 1500) {
                    long interval = 1500 - (System.currentTimeMillis() - intro.startTime);
                    try {
                        // The wait is capped at 500 ms. At 1200 ms it sleeps 300, and at 200 ms
                        // only 500.
                        Thread.sleep(Math.min(interval, 500));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // 메인이 시작되지 않았으면 메인을 시작하고 광고 표시
                if (!intro.mainStarted) Intro.startMain(intro);
                // Shown after startMain so it appears over the main screen. An ad loaded past
                // maxWaitTime stays stored but is not shown.
                intro.interstitialAd.show(intro);
            }
        }
    }
}
