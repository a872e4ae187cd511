/*
 * Covers the dialogs driven by settings: language choice, update offer and privacy policy.
 * catalogDialog opens the catalog, waits for its load, idles the looper once more and returns the
 * latest dialog, which is the update offer or the policy depending on saved state. Prefs persist
 * across calls within a test, so later dialogs reflect earlier choices.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
    /** Opens the catalog and waits for its load and the dialog that follows it. */
    AlertDialog catalogDialog() {
        ActivityCatalog catalog = open(ActivityCatalog.class, new Intent(app, ActivityCatalog.class));
        await(() -> catalog.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // The dialog follows the load, so one more idle lets it appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Returns "" when the dialog has no message view, as with the policy's web page, so checks
        // can compare with "".
        return message == null ? "" : message.getText().toString();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The idle runs whatever the click posted to the main looper before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "ru")
    public void englishIsRememberedAndSentAsLang() {
        ActivitySettings settings = open(ActivitySettings.class, new Intent(app, ActivitySettings.class));
        Spinner spinner = settings.findViewById(R.id.spinner);
        assertEquals(0, spinner.getSelectedItemPosition());

        // Choosing position 1 stores "en", restarts ActivitySettings and switches the resources to
        // English, as the "Accept" string shows.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", app.prefs.getString("appLanguage", ""));
        assertEquals(ActivitySettings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Accept", settings.getResources().getString(R.string.privacy_policy_accept));

        catalogDialog();
        // The first request of the catalog then carries lang=en.
        assertTrue(server.requests.get(0).contains("&lang=en&"));
    }

    @Test
    public void newerVersionOffersTheUpdateUntilIgnored() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server announces version 27, one above the v=26 the requests send.
        server.data.getJSONObject("settings").put("appVersionNumber", 27);
        AlertDialog update = catalogDialog();
        assertTrue(message(update).contains("Новая версия 27"));

        ActivityHome home = open(ActivityHome.class, new Intent(app, ActivityHome.class));
        // Home shows its update button while the new version is not ignored.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnGoUpdateContainer).getVisibility());
        home.findViewById(R.id.btnGoUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the update opens the downloaded giftcards.apk with ACTION_VIEW.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent apk = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertTrue(apk.getDataString().endsWith("/giftcards.apk"));

        // Declining the offer stores 27 as ignored, so the next catalog load shows a dialog
        // without the update message.
        click(update, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(27, app.prefs.getInt("app_updates_version_ignored", 0));
        assertEquals("", message(catalogDialog()));
    }

    @Test
    public void acceptedPrivacyPolicyIsNotShownAgain() {
        AlertDialog policy = catalogDialog();
        assertTrue(policy.isShowing());
        // The policy page is a WebView inside the dialog's custom frame, loaded from privacy.html.
        WebView page = (WebView) ((ViewGroup) policy.findViewById(R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/privacy.html"));
        click(policy, DialogInterface.BUTTON_POSITIVE);
        // Accepting stores the accepted policy version "1" in the session.
        assertEquals("1", new Session(app).getPRIVACY_POLICY_ACCEPTED_VERSION());

        // The same dialog is still the latest, so no new policy dialog was shown once accepted.
        assertSame(policy, catalogDialog());
    }
}
