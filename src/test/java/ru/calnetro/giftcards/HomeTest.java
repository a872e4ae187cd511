/*
 * Opens ActivityHome against the test API server and waits until its content is visible, which is
 * expected after both a successful and a failed load. Tests check that the three cards (actual
 * holidays, holidays and names) get filled, that a failed request ends with a toast, and, with the
 * server data replaced by one holiday and two names dated today, that an empty card hides and that
 * items open their category.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {
    /**
     * Every test waits on the content view, which only turns visible once loading has ended.
     */
    ActivityHome openHome() {
        ActivityHome home = open(ActivityHome.class, new Intent(app, ActivityHome.class));
        await(() -> home.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void holidaysGetFillsTheThreeCards() {
        ActivityHome home = openHome();
        // each card holds its title, then one view per item
        assertTrue(((ViewGroup) home.findViewById(R.id.holidaysActualLayout)).getChildCount() > 1);
        // Six children with the default server data, the title plus five items.
        assertEquals(6, ((ViewGroup) home.findViewById(R.id.holidaysLayout)).getChildCount());
        assertTrue(((ViewGroup) home.findViewById(R.id.holidaysNamesLayout)).getChildCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.holidaysCard).getVisibility());
    }

    @Test
    public void failedRequestEndsTheLoadingWithAMessage() throws Exception {
        server.stop();
        openHome();
        assertEquals("Request error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListHidesItsCardAndItemsOpenTheirCategory() throws Exception {
        // Entries dated with today's dd-MM fall on the current day whatever the run date.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM"));
        // The server data is replaced before the screen is opened, so its load sees only these
        // entries.
        server.data.put("holidays", new JSONArray().put(new JSONObject()
                .put("date", today).put("title", "Праздник").put("category_id", 4)
                .put("flags", new JSONArray().put(new JSONObject().put("image", "flag_ru.png").put("title", "Россия")))));
        server.data.put("names", new JSONArray()
                .put(new JSONObject().put("date", today).put("title", "Анна").put("category_id", 6))
                .put(new JSONObject().put("date", today).put("title", "Олег").put("category_id", 0)));
        ActivityHome home = openHome();

        // The regular holidays card is left with no items and is GONE, while the actual card shows
        // the one holiday.
        assertEquals(View.GONE, home.findViewById(R.id.holidaysCard).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.holidaysActualCard).getVisibility());
        // Child 0 is the card's title, so the first holiday sits at 1.
        View holiday = ((ViewGroup) home.findViewById(R.id.holidaysActualLayout)).getChildAt(1);
        assertEquals("Праздник", ((TextView) holiday.findViewById(R.id.tvDescr)).getText().toString());

        ((ViewGroup) holiday.findViewById(R.id.holidaysFlags)).getChildAt(0).performClick();
        assertEquals("Россия", ShadowToast.getTextOfLatestToast());

        // The go-to-category button starts ActivityCategory with the holiday's category_id 4 as
        // the string "4".
        holiday.findViewById(R.id.holidaysGoCategory).performClick();
        Intent category = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), category.getComponent().getClassName());
        assertEquals("4", category.getStringExtra("aid"));

        ViewGroup names = home.findViewById(R.id.holidaysNamesLayout);
        // This name has category_id 0, and tapping it must start nothing.
        names.getChildAt(1).findViewById(R.id.holidayName).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        names.getChildAt(0).findViewById(R.id.holidayName).performClick();
        // The first name's category_id 6 opens as "6".
        assertEquals("6", shadowOf(app).getNextStartedActivity().getStringExtra("aid"));
    }
}
