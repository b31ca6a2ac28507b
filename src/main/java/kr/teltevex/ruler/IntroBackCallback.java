/*
 * Handles back presses on the intro screen by time elapsed since intro.startTime. Within 1.2
 * seconds it removes the pending timer callback and exits the process. Later presses cancel ad
 * loading, switch to the main screen with a fade and release the ad.
 */
package kr.teltevex.ruler;

import android.os.Handler;

import androidx.activity.OnBackPressedCallback;

// 화면 뒤로가기 처리
final class IntroBackCallback extends OnBackPressedCallback {

    final Intro intro;

    IntroBackCallback(Intro intro) {
        super(true);
        this.intro = intro;
    }

    @Override
    public final void handleOnBackPressed() {
        if (System.currentTimeMillis() < intro.startTime + 1200) {
            // 시작 후 1.2초 이내면 타이머를 해제하고 종료

            if (intro.handler != null && intro.timerRunnable != null) {
                intro.handler.removeCallbacks(intro.timerRunnable);
            }

            System.exit(0);
        } else {
            // 그 외에는 Main 으로 전환
            intro.cancelAdLoading();
            Intro.startMain(intro);
            intro.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            intro.releaseAd();
        }
    }
}
