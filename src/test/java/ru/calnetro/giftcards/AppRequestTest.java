/*
 * Checks AppRequest.get against the test API server: the query string it builds, a success JSON, a
 * refusal that both toasts and reaches onError, and an unreachable server that ends in "Request
 * error". The shared listener records every answer in one list, and get waits for the first.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppRequestTest extends AppTest {
    final List<Object> answers = new ArrayList<>();
    /**
     * Records either the JSONObject or the error string, so one list serves both outcomes.
     */
    final AppRequestCallbackListener listener = new AppRequestCallbackListener() {
        @Override
        public void onSuccess(JSONObject response) {
            answers.add(response);
        }

        @Override
        public void onError(String error) {
            answers.add(error);
        }
    };

    /**
     * Returns only the first answer; each test makes a single call.
     */
    Object get(String... params) {
        app.request.get("Cards.sented", listener, params);
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void uriCarriesParamsTokenDateLangAndVersion() throws Exception {
        app.prefs.edit().putString("apiToken", "abc").putString("appLanguage", "ru").commit();
        assertEquals(1, ((JSONObject) get("id=3")).getInt("count"));
        // Expected order: params, token, date as dd-MM-yyyy HH:mm:ss URL-encoded (space as %20,
        // colon as %3A), lang, then v=26.
        assertTrue(server.requests.get(0), server.requests.get(0).matches(
                "m=Cards\\.sented&id=3&token=abc&date=\\d\\d-\\d\\d-\\d{4}%20\\d\\d%3A\\d\\d%3A\\d\\d&lang=ru&v=26"));
        // A request also refreshes the app settings, here the VK share text.
        assertEquals("С праздником!", app.settings.get("vkShareText"));
    }

    @Test
    public void refusalToastsItsMessageAndReachesOnError() {
        assertEquals("Не найдено: 99", get("id=99"));
        assertEquals("Не найдено: 99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        server.stop();
        assertEquals("Request error", get("id=3"));
    }
}
