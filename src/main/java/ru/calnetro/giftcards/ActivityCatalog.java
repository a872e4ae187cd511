/*
 * Shows the top-level category grid. onCreate turns on the loader, prepares interstitial ads under
 * "actions" and fetches Categories.getAll, whose callback fills catalogAdapterData and installs
 * the adapter. Tapping a tile first goes through an "adCatalog" interstitial. Whether the ad
 * closes or cannot be shown, ActivityCategory then opens with the tile id as the "aid" extra. A
 * fresh ad is requested on every onStart.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCatalog extends AppActivity {

    GridView categoriesView;

    /**
     * Each successful categoriesSet appends to this list, and it is never cleared; only onCreate
     * starts a load.
     */
    ArrayList<CatalogList> catalogAdapterData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_catalog);
        setBottomMenu(R.id.btnGoCatalog);

        setLoading(true);

        app.ads.init("actions"); // инициализация интервальной рекламы

        categoriesSet();

        // categoriesSet has already been issued above, so its callback relies on this field being
        // assigned before onSuccess runs.
        categoriesView = findViewById(R.id.catalog_list);

        categoriesView.setOnItemClickListener((parent, view, position, id) -> app.ads.showInterstitial("adCatalog",new AppAds.ShowInterstitialListener() {
            @Override
            public void onInterstitialClosed() {
                // id is the row id the adapter reports for the tapped tile. It is passed as a
                // string because ActivityCategory reads "aid" with getString.
                String categoryId = Long.toString(id);
                Intent intent = new Intent(ActivityCatalog.this, ActivityCategory.class);
                intent.putExtra("aid", categoryId);
                startActivity(intent);
            }

            @Override
            public void onInterstitialCanNotShow() {
                // Falling through to the close handler means a missing ad never blocks navigation.
                onInterstitialClosed();
            }
        }));

    }

    @Override
    protected void onStart() {
        super.onStart();
        app.ads.requestNewAd(); //запрос новой целевой рекламы
    }

    void categoriesSet() {

        app.request.get("Categories.getAll", new AppRequestCallbackListener() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray arr = response.getJSONArray("categories");
                    for(int i=0; i<arr.length(); i++) {
                        JSONObject data = arr.getJSONObject(i);
                        // For example, title "Toys" and count 5 give "Toys (5)".
                        String title = data.getString("title") + " (" + data.getString("count") +")";
                        String preview = data.getString("preview");
                        int id = data.getInt("id");
                        catalogAdapterData.add(new CatalogList(title, preview, id));
                    }
                    // checkUpdates only runs after a parse succeeds; on a JSONException the loader
                    // stays shown.
                    categoriesView.setAdapter(new CatalogAdapter(ActivityCatalog.this, catalogAdapterData));
                    checkUpdates();
                    setLoading(false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                setLoading(false);
            }

        });

    }

}
