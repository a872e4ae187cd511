/*
 * Stand-in for the Yandex Mobile Ads SDK, which no registry here serves. Ad services are not
 * rebuilt: it answers like an ad network with nothing to fill, so no ad ever loads.
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;

/** An interstitial that never loads: isLoaded is always false and show does nothing. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
