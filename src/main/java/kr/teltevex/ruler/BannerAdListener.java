/*
 * Listens to the bottom banner and keeps ruler.isAdShown in step with the result. On a failure it
 * also makes the bottom bar clickable, but only on a landscape tablet, and it has SmartRuler
 * schedule removal of the banner view.
 */
package kr.teltevex.ruler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

// 하단 배너 광고 이벤트

final class BannerAdListener extends AdListener {

    final SmartRuler ruler;

    BannerAdListener(SmartRuler ruler) {
        this.ruler = ruler;
    }

    @Override
    public final void onAdLoaded() {
        ruler.isAdShown = true;
    }

    // 광고가 없으면 광고 뷰를 제거하고, 태블릿 가로화면에서는 하단바에 앱 안내 클릭 부여
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        ruler.isAdShown = false;
        if (AppUtils.isTabletLand(ruler)) ruler.updateBottomBar(true);
        SmartRuler.scheduleAdCleanup(ruler);
    }
}
