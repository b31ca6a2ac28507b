/*
 * Receives the ads SDK initialization-complete event and ignores the reported status, so
 * completion starts no further work.
 */
package kr.teltevex.ruler;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

// 광고 SDK 초기화 리스너
final class EmptyInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
