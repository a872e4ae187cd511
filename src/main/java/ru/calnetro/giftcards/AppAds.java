/*
 * Wraps the Yandex Mobile Ads SDK: one interstitial kept loaded and reloaded, sticky banners added
 * to a layout, and a per-placement counter that decides when the interstitial may show. init(type)
 * must run before showInterstitial or requestNewAd, because both use the interstitial it creates.
 * Counters live in the default SharedPreferences under key + "AdsIntervalControl". Their limits
 * are the server intervals that AppSettings stores under the same placement keys.
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

public class AppAds {
    /**
     * Ad unit ids: one for banners and one for each of the two interstitial types that init tells
     * apart.
     */
    String bannerIdItem = "YOUR_BANNER_AD_UNIT_ID";
    String interstitialIdListener = "YOUR_LISTENER_INTERSTITIAL_AD_UNIT_ID";
    String interstitialIdActions = "YOUR_ACTIONS_INTERSTITIAL_AD_UNIT_ID";

    private final App app;
    private final SharedPreferences prefs;
    private InterstitialAd mInterstitialAd;
    private final Context context;

    AppAds(Context c) {
        app = App.getInstance();
        MobileAds.initialize(c, () -> Log.d("YANDEX ADS", "SDK initialized"));
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        context = c;
    }

    void init(String type) {
        mInterstitialAd = new InterstitialAd(context);
        // "listener" picks its own unit; any other type, including "actions", falls through to the
        // actions unit.
        switch (type) {
            case "listener":
                mInterstitialAd.setAdUnitId(interstitialIdListener);
                break;
            case "actions":
            default:
                mInterstitialAd.setAdUnitId(interstitialIdActions);
                break;
        }
        mInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                // A failed load, a shown ad, a dismissal and a click each start a new load, so
                // another ad is requested for the next showInterstitial.
                requestNewAd();
            }

            @Override
            public void onAdShown() {
                requestNewAd();
            }

            @Override
            public void onAdDismissed() {
                requestNewAd();
            }

            @Override
            public void onAdClicked() {
                requestNewAd();
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
            }
        });
        requestNewAd();
    }

    void loadBanner(final BannerAdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    void showBanner(RelativeLayout layout) {
        BannerAdView adView = new BannerAdView(context);
        // Sticky banner as wide as the full screen.
        adView.setAdSize(AdSize.stickySize(AdSize.FULL_SCREEN.getWidth()));
        adView.setAdUnitId(bannerIdItem);
        adView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                // A failed load is retried on the same view.
                loadBanner(adView);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }

            @Override
            public void onImpression(ImpressionData data) {
            }
        });
        layout.addView(adView);
        loadBanner(adView);
    }

    void requestNewAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    void showInterstitial(String key, ShowInterstitialListener listener) {
        // canShow runs first and raises the placement counter even when no ad is loaded yet, so
        // the count keeps climbing until an ad is ready.
        if (canShow(key) && mInterstitialAd.isLoaded()) {
            if (listener != null) {
                // This replaces the listener set by init; from then on only a dismissal requests a
                // new ad, and both a failed load and a dismissal report onInterstitialClosed.
                mInterstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(AdRequestError adRequestError) {
                        listener.onInterstitialClosed();
                    }

                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdDismissed() {
                        listener.onInterstitialClosed();
                        requestNewAd();
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onLeftApplication() {
                    }

                    @Override
                    public void onReturnedToApplication() {
                    }

                    @Override
                    public void onImpression(ImpressionData impressionData) {
                    }
                });
            }
            mInterstitialAd.show();
            // The counter is reset, so the next show for this placement needs a full interval
            // again.
            setActionStart(key);
        } else {
            if (listener != null) {
                listener.onInterstitialCanNotShow();
            }
            // If an ad is loaded but was not shown, the counter has not reached its interval, so
            // no reload is needed.
            if (!mInterstitialAd.isLoaded()) {
                requestNewAd();
            }
        }
    }

    private Integer getSetting(String key) {
        // Reads the interval through AppSettings.get, which yields "0" when no server value is
        // stored, and 0 keeps that placement off.
        return Integer.parseInt(app.settings.get(key));
    }

    private Integer getAction(String key) {
        return prefs.getInt(key + "AdsIntervalControl", 0);
    }

    private void setActionStart(String key) {
        prefs.edit().putInt(key + "AdsIntervalControl", 0).apply();
    }

    /**
     * "adNow" always passes. The four placement keys count this call and pass once the count
     * reaches their interval. Any other key never passes. Example with an adHome interval of 3:
     * calls 1 and 2 store counts 1 and 2 and fail, and call 3 stores 3 and passes.
     */
    private boolean canShow(String key) {
        switch (key) {
            case "adNow":
                return true;
            case "adListener":
            case "adCatalog":
            case "adCategory":
            case "adHome":
                // apply() updates the in-memory preferences at once, so the getAction calls below
                // already see the new count.
                prefs.edit().putInt(key + "AdsIntervalControl", getAction(key) + 1).apply();
                return getAction(key) >= getSetting(key) && getSetting(key) != 0;
            default:
                return false;
        }
    }

    /**
     * Callbacks for showInterstitial: closed after a shown ad is dismissed or fails, or
     * can-not-show when the ad was not shown.
     */
    public interface ShowInterstitialListener {
        void onInterstitialClosed();

        void onInterstitialCanNotShow();
    }
}
