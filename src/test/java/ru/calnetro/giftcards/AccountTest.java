/*
 * Drives the sign-in and registration screens through Robolectric against the test API server from
 * AppTest: fields are typed, submit is tapped, and the main looper is run until the asynchronous
 * answer lands. A success is checked by following the started profile activity. A refusal is
 * checked by the latest toast and by no activity being started. The registration test also checks
 * that the token kept in prefs is sent with a later catalog request.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * The cast to EditText fails if the id names another kind of view.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the sign-in screen, fills both fields and taps submit; the answer comes back
     * asynchronously, so callers must await before checking anything.
     */
    ActivityAuthorisation signIn(String email, String password) {
        ActivityAuthorisation auth = open(ActivityAuthorisation.class, new Intent(app, ActivityAuthorisation.class));
        type(auth, R.id.authEmail, email);
        type(auth, R.id.authPassword, password);
        auth.findViewById(R.id.authSubmit).performClick();
        return auth;
    }

    /**
     * Email and name are fixed, so only the two passwords vary and tests can exercise the
     * password-match rule alone.
     */
    ActivityRegistration register(String password, String reTyped) {
        ActivityRegistration reg = open(ActivityRegistration.class, new Intent(app, ActivityRegistration.class));
        type(reg, R.id.regEmail, "oleg@example.com");
        type(reg, R.id.regName, "Олег");
        type(reg, R.id.regPassword, password);
        type(reg, R.id.regReTypePassword, reTyped);
        reg.findViewById(R.id.regSubmit).performClick();
        return reg;
    }

    @Test
    public void signInOpensProfileWithTheUsersName() {
        ActivityAuthorisation auth = signIn("maria@example.com", "secret");
        // peek leaves the intent in place, so follow can still take it on the next line.
        await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        ActivityProfile profile = follow(auth, ActivityProfile.class);
        // The -1 default makes a missing "id" extra fail instead of passing by accident.
        assertEquals(1, profile.getIntent().getIntExtra("id", -1));
        assertEquals("Мария", ((TextView) profile.findViewById(R.id.profileName)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        ActivityAuthorisation auth = signIn("maria@example.com", "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Неверный e-mail или пароль", ShadowToast.getTextOfLatestToast());
        // A null next activity proves the refused sign-in opened no screen.
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void registrationKeepsTheTokenForTheNextRequests() {
        ActivityRegistration reg = register("pass", "pass");
        await(() -> shadowOf(reg).peekNextStartedActivity() != null);
        follow(reg, ActivityProfile.class);
        // The empty default makes a missing token fail the isEmpty check below.
        String token = app.prefs.getString("apiToken", "");
        assertFalse(token.isEmpty());
        assertEquals("Олег", app.authUser("name"));

        open(ActivityCatalog.class, new Intent(app, ActivityCatalog.class));
        // Waits until the newest recorded request is the categories call, so the token check reads
        // that request's query string.
        await(() -> server.requests.get(server.requests.size() - 1).startsWith("m=Categories.getAll"));
        // Both & around the token ensure it is a whole parameter, not a prefix of a longer value.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("&token=" + token + "&"));
    }

    @Test
    public void registrationWithDifferentPasswordsIsRefused() {
        ActivityRegistration reg = register("pass", "other");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Пароли не совпадают", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reg).getNextStartedActivity());
        // A password mismatch must be refused before any token is stored.
        assertFalse(app.prefs.contains("apiToken"));
    }
}
