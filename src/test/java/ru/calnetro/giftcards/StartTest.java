/*
 * Opens ActivityHome directly and checks that the holidays button has the selected bottom-menu
 * colour and the update button's container is gone. It then clicks the catalog button and follows
 * the started ActivityCatalog to check that its list is shown.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void appStartsHomeWithBottomMenu() {
        // Checks that App.getInstance returns the same application object that the test base
        // holds.
        assertSame(app, App.getInstance());
        ActivityHome home = open(ActivityHome.class, new Intent(app, ActivityHome.class));

        Button current = home.findViewById(R.id.btnGoHolidays);
        assertEquals(app.getResources().getColor(R.color.bottomMenuSelected),
                ((ColorDrawable) current.getBackground()).getColor());
        assertEquals(View.GONE, home.findViewById(R.id.btnGoUpdateContainer).getVisibility());

        home.findViewById(R.id.btnGoCatalog).performClick();
        ActivityCatalog catalog = follow(home, ActivityCatalog.class);
        assertTrue(catalog.findViewById(R.id.catalog_list).isShown());
    }
}
