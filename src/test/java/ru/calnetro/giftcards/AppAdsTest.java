package ru.calnetro.giftcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;

public class AppAdsTest extends AppTest {
    int canNotShow;

    /** Whether a tap of that screen asks for an interstitial. */
    boolean asks(String key) throws Exception {
        Method canShow = AppAds.class.getDeclaredMethod("canShow", String.class);
        canShow.setAccessible(true);
        return (boolean) canShow.invoke(app.ads, key);
    }

    @Test
    public void adsAreAskedForEveryNthTapAndTheActionAlwaysFollows() throws Exception {
        app.settings.save(new JSONObject().put("adCatalogInterval", "3").put("adHomeInterval", "0"));
        app.ads.init("actions");

        assertArrayEquals(new boolean[]{false, false, true},
                new boolean[]{asks("adCatalog"), asks("adCatalog"), asks("adCatalog")});
        assertEquals(true, asks("adNow"));
        assertEquals(false, asks("adHome") || asks("adHome") || asks("unknown"));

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
}
