// Stand-in for Google's Mobile Ads SDK, which no registry here serves: it serves no ads (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean fill;
    private static long delayMillis;

    /**
     * Initializes nothing, unlike the SDK. It only posts completion, with an empty status, to the
     * main looper.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /** For tests only: later loads deliver an ad (fill) or fail, delayMillis after the request. */
    public static void answerLoads(boolean fill, long delayMillis) {
        MobileAds.fill = fill;
        MobileAds.delayMillis = delayMillis;
    }

    /** Answers a load later on the main looper, as the SDK would; by default with a failure. */
    public static void answer(Runnable onLoaded, Runnable onFailed) {
        new Handler(Looper.getMainLooper()).postDelayed(fill ? onLoaded : onFailed, delayMillis);
    }
}
