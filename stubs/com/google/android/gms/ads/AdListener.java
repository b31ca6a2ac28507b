// Stand-in for Google's Mobile Ads SDK, which no registry here serves: it serves no ads (see README).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
