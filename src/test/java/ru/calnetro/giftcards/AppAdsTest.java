/*
 * Exercises AppAds pacing and callbacks without real ads. Per-screen intervals come from saved
 * settings, and the private canShow, reached by reflection, tells whether a tap of that screen
 * would ask for an interstitial. With no ad loaded, showInterstitial must answer through
 * onInterstitialCanNotShow. A fake InterstitialAd placed in the private mInterstitialAd field
 * shows the order in which the closed callback and the next load happen.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AppAdsTest extends AppTest {
    /**
     * Counts onInterstitialCanNotShow calls; JUnit builds a new instance per test, so it starts at
     * 0.
     */
    int canNotShow;

    /** Whether a tap of that screen asks for an interstitial. */
    boolean asks(String key) throws Exception {
        // Reflection is needed because canShow is private; each call counts as a tap for that key,
        // so the order of calls matters.
        Method canShow = AppAds.class.getDeclaredMethod("canShow", String.class);
        canShow.setAccessible(true);
        return (boolean) canShow.invoke(app.ads, key);
    }

    @Test
    public void adsAreAskedForEveryNthTapAndTheActionAlwaysFollows() throws Exception {
        // Catalog taps use interval 3 and home taps interval 0; both values are saved as strings.
        app.settings.save(new JSONObject().put("adCatalogInterval", "3").put("adHomeInterval", "0"));
        app.ads.init("actions");

        // With interval 3 the first two taps do not ask and the third does, so every third catalog
        // tap asks for an ad.
        assertArrayEquals(new boolean[]{false, false, true},
                new boolean[]{asks("adCatalog"), asks("adCatalog"), asks("adCatalog")});
        // "adNow" asks on its first tap without any interval being saved.
        assertEquals(true, asks("adNow"));
        // The || stops at the first true, so any ask from interval 0 or an unknown key fails this
        // check.
        assertEquals(false, asks("adHome") || asks("adHome") || asks("unknown"));

        // Each key must end in onInterstitialCanNotShow, never in onInterstitialClosed, so the
        // caller's action still runs when no ad is shown; the count of 3 below checks that all
        // three arrived.
        for (String key : new String[]{"adCatalog", "adNow", "adListener"}) {
            app.ads.showInterstitial(key, new AppAds.ShowInterstitialListener() {
                @Override
                public void onInterstitialClosed() {
                    fail("no ad was shown");
                }

                @Override
                public void onInterstitialCanNotShow() {
                    canNotShow++;
                }
            });
        }
        assertEquals(3, canNotShow);
    }

    @Test
    public void closingAShownAdRunsTheActionAndLoadsTheNext() throws Exception {
        List<String> calls = new ArrayList<>();
        // Fake ad: isLoaded is true, show fires onAdShown then onAdDismissed at once on the
        // captured listener, and loadAd only records "load".
        InterstitialAd loaded = new InterstitialAd(app) {
            InterstitialAdEventListener listener;

            @Override
            public void setInterstitialAdEventListener(InterstitialAdEventListener l) {
                listener = l;
            }

            @Override
            public void loadAd(AdRequest request) {
                calls.add("load");
            }

            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                listener.onAdShown();
                listener.onAdDismissed();
            }
        };
        // The fake is put straight into the private field, so showInterstitial sees a loaded ad.
        Field ad = AppAds.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(app.ads, loaded);
        app.ads.showInterstitial("adNow", new AppAds.ShowInterstitialListener() {
            @Override
            public void onInterstitialClosed() {
                calls.add("action");
            }

            @Override
            public void onInterstitialCanNotShow() {
                fail("the ad was loaded");
            }
        });
        // On dismissal the caller's action must run first and only then is the next ad requested.
        assertEquals(Arrays.asList("action", "load"), calls);
    }
}
