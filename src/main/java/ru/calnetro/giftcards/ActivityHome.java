/*
 * Home screen that fills three cards from the backend call "Holidays.get": holidays, actual
 * holidays and names. Each card is shown only when its array in the response is non-empty. The
 * loading state set in onCreate is cleared once all three arrays have been added. If parsing
 * fails, ActivityCatalog is opened instead.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends AppActivity {
    LinearLayout holidaysLayout;
    LinearLayout holidaysActualLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setBottomMenu(R.id.btnGoHolidays);

        // Stays on until the request callback clears it.
        setLoading(true);

        app.ads.init("actions");


        holidaysSet();
    }

    void holidaysSet() {
        CardView holidaysActualCard = findViewById(R.id.holidaysActualCard);
        holidaysActualLayout = findViewById(R.id.holidaysActualLayout);
        CardView holidaysCard = findViewById(R.id.holidaysCard);
        holidaysLayout = findViewById(R.id.holidaysLayout);
        CardView holidaysNamesCard = findViewById(R.id.holidaysNamesCard);
        FlexboxLayout holidaysNamesLayout = findViewById(R.id.holidaysNamesLayout);

        // The views are looked up before the request, so the asynchronous callback can add rows to
        // them.
        app.request.get("Holidays.get", new AppRequestCallbackListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getJSONArray throws when a key is missing, which sends the user to
                    // ActivityCatalog through the catch below.
                    JSONArray items = response.getJSONArray("holidays");
                    if (items.length() > 0) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // Both holiday lists use getViewItem; the names list uses
                            // getViewItemName inside a flexbox.
                            holidaysLayout.addView(app.views.holidays().getViewItem(item));
                        }

                        holidaysCard.setVisibility(View.VISIBLE);
                    } else
                        holidaysCard.setVisibility(View.GONE);

                    items = response.getJSONArray("actual");
                    if (items.length() > 0) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            holidaysActualLayout.addView(app.views.holidays().getViewItem(item));
                        }
                        holidaysActualCard.setVisibility(View.VISIBLE);
                    } else
                        holidaysActualCard.setVisibility(View.GONE);

                    items = response.getJSONArray("names");
                    if (items.length() > 0) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            holidaysNamesLayout.addView(app.views.holidays().getViewItemName(item));
                        }
                        holidaysNamesCard.setVisibility(View.VISIBLE);
                    } else
                        holidaysNamesCard.setVisibility(View.GONE);

                    // Reached only when all three arrays parse; on a JSONException the loading
                    // state is not cleared here.
                    setLoading(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(ActivityHome.this, ActivityCatalog.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String error) {
                // A request error only hides loading; the cards keep their layout defaults.
                setLoading(false);
            }
        });
    }
}
