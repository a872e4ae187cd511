/*
 * Stand-in for the Yandex Mobile Ads SDK, which no registry here serves. Ad services are not
 * rebuilt: it answers like an ad network with nothing to fill, so no ad ever loads.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;

/** An empty banner slot: a load asks for nothing and no callback fires. */
public class BannerAdView extends FrameLayout {
    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
