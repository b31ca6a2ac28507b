package kr.teltevex.ruler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

// Intro 접속 시 광고
final class IntroAdCallback extends FullScreenContentCallback {

    final Intro intro;

    IntroAdCallback(Intro intro) {
        this.intro = intro;
    }

    // 광고가 종료될 때 호출됨
    @Override
    public final void onAdDismissedFullScreenContent() {
        // Dismissal and show failure take no action.
    }

    // 광고 표시 실패 시 호출됨
    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    // 광고 표시할 때 호출됨
    @Override
    public final void onAdShowedFullScreenContent() {
        // Cleared once shown because an interstitial shows only once, so later code finds null.
        intro.interstitialAd = null;
    }
}
