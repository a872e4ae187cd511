/*
 * Opens the catalog and category screens against the test API server, waits until a grid gets its
 * adapter, then reads rows through getView and taps them with performItemClick, checking the
 * started intent. A category with children shows them in the subcategory grid. Category 1 has
 * none, so that grid is hidden and its card grid opens ActivityItem with the tapped position and
 * the whole card list.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;

import ru.calnetro.giftcards.models.ModelCategoryItemsList;

public class CatalogTest extends AppTest {
    /**
     * Reads a TextView's text in a row built by the adapter.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The adapter is set only once the load has arrived, so waiting for it waits for the data.
     */
    static ListAdapter loaded(GridView grid) {
        await(() -> grid.getAdapter() != null);
        return grid.getAdapter();
    }

    @Test
    public void catalogListsCategoriesAndOpensOne() {
        ActivityCatalog catalog = open(ActivityCatalog.class, new Intent(app, ActivityCatalog.class));
        GridView grid = catalog.findViewById(R.id.catalog_list);
        ListAdapter adapter = loaded(grid);

        // Four categories; each title carries its card count in parentheses, such as "(3)".
        assertEquals(4, adapter.getCount());
        assertEquals("Новый год (3)", text(adapter.getView(0, null, grid), R.id.catalog_list_title));
        assertEquals("День рождения (3)", text(adapter.getView(2, null, grid), R.id.catalog_list_title));
        // Content becomes visible once loading has finished.
        assertEquals(View.VISIBLE, catalog.findViewById(R.id.content).getVisibility());

        // Tapping position 2 must start ActivityCategory with "aid" "3": ids travel as string
        // extras.
        grid.performItemClick(null, 2, adapter.getItemId(2));
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("aid"));
    }

    @Test
    public void failedRequestEndsTheLoading() throws Exception {
        // The server is stopped first, so the request fails; the wait passes only if the failure
        // path also reveals the content, otherwise it times out after 10 s.
        server.stop();
        ActivityCatalog catalog = open(ActivityCatalog.class, new Intent(app, ActivityCatalog.class));
        await(() -> catalog.findViewById(R.id.content).getVisibility() == View.VISIBLE);
    }

    ActivityCategory category(String aid) {
        return open(ActivityCategory.class, new Intent(app, ActivityCategory.class).putExtra("aid", aid));
    }

    @Test
    public void categoryShowsSubcategoriesAndOpensOne() {
        ActivityCategory category = category("3");
        GridView subcategories = category.findViewById(R.id.subcategories_list);
        ListAdapter adapter = loaded(subcategories);
        assertEquals(2, adapter.getCount());
        assertEquals("Для мамы (1)", text(adapter.getView(0, null, subcategories), R.id.catalog_list_title));

        subcategories.performItemClick(null, 1, adapter.getItemId(1));
        // The second subcategory carries id 5.
        assertEquals("5", shadowOf(category).getNextStartedActivity().getStringExtra("aid"));
    }

    @Test
    public void categoryWithoutChildrenHidesGridAndOpensTappedCard() {
        ActivityCategory category = category("1");
        GridView items = category.findViewById(R.id.items_grid);
        ListAdapter adapter = loaded(items);
        await(() -> category.findViewById(R.id.subcategories_list).getVisibility() == View.GONE);

        assertEquals(3, adapter.getCount());
        // The type label is hidden for the png at 0 and shows "gif" for the gif at 1, matching the
        // png, gif, png order of category 1.
        assertEquals(View.GONE, adapter.getView(0, null, items).findViewById(R.id.imageType).getVisibility());
        View gif = adapter.getView(1, null, items);
        assertEquals(View.VISIBLE, gif.findViewById(R.id.imageType).getVisibility());
        assertEquals("gif", text(gif, R.id.imageType));

        items.performItemClick(null, 1, adapter.getItemId(1));
        Intent next = shadowOf(category).getNextStartedActivity();
        assertEquals(ActivityItem.class.getName(), next.getComponent().getClassName());
        // ActivityItem gets position 1 and all three cards serialized under "itemsList" in the
        // "BUNDLE" extra; the card at position 1 has id 2.
        assertEquals(1, next.getIntExtra("position", -1));
        ArrayList<?> cards = (ArrayList<?>) next.getBundleExtra("BUNDLE").getSerializable("itemsList");
        assertEquals(2, ((ModelCategoryItemsList) cards.get(1)).id);
        assertEquals(3, cards.size());
    }
}
