/*
 * Shows one category, chosen by the "aid" string extra. Categories.getById fills a grid of child
 * categories, or hides it when there are none, and Cards.getByCategory fills a grid of cards. Both
 * grids open their targets only after an interstitial closes or cannot be shown. A child tile
 * reopens this same activity for the child id, and a card tile opens ActivityItem with the full
 * card list and the tapped position. The two requests fill separate lists and adapters, so their
 * callbacks may finish in either order.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.calnetro.giftcards.models.ModelCategoryItemsList;

public class ActivityCategory extends AppActivity {

    GridView subcategoriesView, itemsGrid;

    /**
     * Holds the cards in adapter order, so a grid position indexes it directly when the list is
     * handed to ActivityItem.
     */
    ArrayList<ModelCategoryItemsList> categoryItemsList = new ArrayList<>();
    ArrayList<SubcategoriesList> subcategoriesAdapterData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        setBottomMenu(0);

        setLoading(true);

        app.ads.init("actions"); // инициализация интервальной рекламы

        Bundle extras = getIntent().getExtras();

        // Without extras no request is made and the loader stays on. With extras, the loader is
        // turned off as soon as both requests are issued, not when their responses arrive.
        if (extras != null) {
            // If "aid" is absent, getString returns null and the requests go out as "id=null" and
            // "category_id=null".
            categorySet(extras.getString("aid"));
            cardsSet(extras.getString("aid"));
            setLoading(false);
        }

        subcategoriesView = findViewById(R.id.subcategories_list);

        subcategoriesView.setOnItemClickListener((parent, view, position, id) -> app.ads.showInterstitial("adCatalog",new AppAds.ShowInterstitialListener() {
            @Override
            public void onInterstitialClosed() {
                String categoryId = Long.toString(id);
                // Starts this same activity again for the child category, passing the child id
                // under "aid" just as the catalog screen does.
                Intent intent = new Intent(ActivityCategory.this, ActivityCategory.class);
                intent.putExtra("aid", categoryId);
                startActivity(intent);
            }

            @Override
            public void onInterstitialCanNotShow() {
                onInterstitialClosed();
            }
        }));

        itemsGrid = findViewById(R.id.items_grid);

        // Card taps use the "adCategory" placement, while the subcategory grid shares "adCatalog"
        // with the catalog screen.
        itemsGrid.setOnItemClickListener((parent, view, position, id) -> app.ads.showInterstitial("adCategory",new AppAds.ShowInterstitialListener() {
            @Override
            public void onInterstitialClosed() {
                Intent intent = new Intent(ActivityCategory.this, ActivityItem.class);
                intent.putExtra("position", position);
                Bundle extras = new Bundle();
                // The whole list is serialized into a nested Bundle under "BUNDLE", so every
                // ModelCategoryItemsList must be Serializable or writing the extras fails.
                extras.putSerializable("itemsList", categoryItemsList);
                intent.putExtra("BUNDLE", extras);
                startActivity(intent);
            }

            @Override
            public void onInterstitialCanNotShow() {
                onInterstitialClosed();
            }
        }));

    }


    @Override
    protected void onStart() {
        super.onStart();
        app.ads.requestNewAd(); //запрос новой целевой рекламы
    }

    void categorySet(String aid){

        app.request.get("Categories.getById", new AppRequestCallbackListener() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray children = response.getJSONObject("category").getJSONArray("children");

                    // An empty children array hides the subcategory grid rather than showing it
                    // empty; a JSONException leaves the grid visible with no adapter.
                    if (children.length() > 0) {
                        for(int i=0; i<children.length(); i++) {
                            JSONObject data = children.getJSONObject(i);

                            String title = data.getString("title") + " (" + data.getString("count") +")";
                            String preview = data.getString("preview");
                            int id = data.getInt("id");

                            subcategoriesAdapterData.add(new SubcategoriesList(title, preview, id));

                        }

                        subcategoriesView.setAdapter(new SubcategoriesAdapter(ActivityCategory.this, subcategoriesAdapterData));

                    } else {
                        subcategoriesView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) { }

        }, "id="+aid);

    }

    void cardsSet(String aid){

        app.request.get("Cards.getByCategory", new AppRequestCallbackListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray cards = response.getJSONArray("cards");

                    for(int i=0; i<cards.length(); i++) {
                        // Each card's JSON object is passed whole to the model constructor, in the
                        // order the response lists them.
                        categoryItemsList.add(new ModelCategoryItemsList(cards.getJSONObject(i)));

                    }

                    itemsGrid.setAdapter(new CategoryItemsAdapter(ActivityCategory.this, categoryItemsList));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) { }

        }, "category_id="+aid);
    }

}
