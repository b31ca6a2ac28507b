// Stand-in for Google's Mobile Ads SDK, which no registry here serves: it serves no ads (see README).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
