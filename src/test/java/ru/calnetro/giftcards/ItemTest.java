/*
 * Opens ActivityItem on card 1, the gif of category 1, and drives its share buttons. An app counts
 * as installed once a PackageInfo is added to Robolectric's package manager. A share button then
 * starts a chooser around ACTION_SEND whose stream must hold the same bytes the test API server
 * serves for the card; if the app is missing, its market page opens instead. The pager position
 * decides which share buttons are shown.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ItemTest extends AppTest {
    ActivityItem item;

    @Before
    public void openGifCard() {
        // Position 1 is the gif card, so the VK and Instagram buttons start hidden.
        item = openCard(1);
    }

    /**
     * Adds a package known only by its name to the shadow package manager, so lookups of that name
     * find it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
    }

    /**
     * The share starts only after an asynchronous download, so this waits with peek and then takes
     * the intent.
     */
    Intent awaitStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks a chooser around an ACTION_SEND of the downloaded card, and returns the send. */
    Intent sharedCard(Intent chooser, String card) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream shared = app.getContentResolver().openInputStream(stream);
             InputStream served = new URL(server.apiUrl().replace("api/v2/", "images/" + card)).openStream()) {
            assertArrayEquals(served.readAllBytes(), shared.readAllBytes());
        }
        return send;
    }

    @Test
    public void pagerOpensAtTappedCardAndHidesVkOnNonImages() {
        ViewPager2 pager = item.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, item.findViewById(R.id.sendVk).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.sendIg).getVisibility());
        // The ad container having a child shows a banner was added.
        assertTrue(((android.view.ViewGroup) item.findViewById(R.id.adView)).getChildCount() > 0);

        // Moving to the image card at 0 shows both the VK and Instagram buttons.
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.sendVk).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(R.id.sendIg).getVisibility());
    }

    @Test
    public void installedAppGetsTheCardPinnedToIt() throws Exception {
        install("org.telegram.messenger");
        item.findViewById(R.id.sendTelegram).performClick();

        Intent send = sharedCard(awaitStarted(item), "card2.gif");
        // The send is pinned to the installed package with the gif's type, and a Cards.sented
        // request for card id 2 is recorded.
        assertEquals("org.telegram.messenger", send.getPackage());
        assertEquals("image/gif", send.getType());
        assertTrue(server.requests.stream().anyMatch(q -> q.startsWith("m=Cards.sented&id=2&")));
    }

    @Test
    public void missingAppOpensItsStorePageAndSharesNothing() {
        item.findViewById(R.id.sendTelegram).performClick();

        Intent store = awaitStarted(item);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page uses the market scheme with the package id.
        assertEquals("market://details?id=org.telegram.messenger", store.getDataString());
        // Idling once more checks that no share starts after the store page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(item).getNextStartedActivity());
    }

    @Test
    public void otherSharesThroughTheUnpinnedChooser() throws Exception {
        ((ViewPager2) item.findViewById(R.id.pager)).setCurrentItem(0);
        item.findViewById(R.id.sendOther).performClick();

        Intent send = sharedCard(awaitStarted(item), "card1.png");
        assertNull(send.getPackage());
        assertEquals("image/*", send.getType());
    }

    @Test
    public void vkMenuChoosesFriendsOrSharesThroughDataShare() throws Exception {
        ((ViewPager2) item.findViewById(R.id.pager)).setCurrentItem(0);
        item.findViewById(R.id.sendVk).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        Intent friends = shadowOf(item).getNextStartedActivity();
        assertEquals(ActivityFriendsSelect.class.getName(), friends.getComponent().getClassName());
        // The first VK menu entry opens the friend picker with the card's image URL.
        assertTrue(friends.getStringExtra("url").endsWith("/images/card1.png"));

        // The second entry shares through VK, so the VK app must be installed first.
        install("com.vkontakte.android");
        item.findViewById(R.id.sendVk).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("com.vkontakte.android", sharedCard(awaitStarted(item), "card1.png").getPackage());
    }
}
