/*
 * Builds home-screen views for holidays from JSON objects. getViewItem makes a card with the
 * holiday title, a row of tappable flag images and a button leading to the holiday's category.
 * getViewItemName makes only a title label. Both open ActivityCategory with category_id as the
 * string extra "aid", but only after the inherited app.ads has shown the "adHome" interstitial or
 * reported that it can't. Both suppress the link when category_id is 0.
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

class Holidays extends AppViews {
    private Context context;

    Holidays(Context context) {
        super(context);
        this.context = context;
    }

    View getViewItem(JSONObject obj){

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's XML layout params are not applied and the
        // returned view is detached.
        final View schemeView = inflater.inflate(R.layout.part_home_holiday, null, false);

        try {
            final TextView title = schemeView.findViewById(R.id.tvDescr);
            title.setText(obj.getString("title"));

            LinearLayout flags_container = schemeView.findViewById(R.id.holidaysFlags);
            // Clears any placeholder children from the layout so only the flags from JSON are
            // shown.
            flags_container.removeAllViews();

            // The "flags" array is looked up again on each pass. If it is missing, JSONException
            // jumps to the catch and skips the category button setup too.
            for(int i = 0; i<obj.getJSONArray("flags").length(); i++) {
                JSONObject item = obj.getJSONArray("flags").getJSONObject(i);
                String imageURL = item.getString("image");
                String alt_text = item.getString("title");

                ImageView flag_view = new ImageView(context);
                // Flag size is 30x20 dp converted to pixels for this screen; at density 2.0 that
                // is 60x40 px. The 10 in setMargins below is raw pixels, not dp.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.setMargins(0, 0, 10, 0);

                flag_view.setLayoutParams(params);

                // alt_text is captured per iteration, so each flag toasts its own title.
                flag_view.setOnClickListener(e -> Toast.makeText(context, alt_text, Toast.LENGTH_SHORT).show() );

                // Decodes to 80x50 px, centre-crops to fill, then rounds the corners with a 10 px
                // radius.
                Glide.with(context)
                        .load(imageURL)
                        .centerCrop()
                        .override(80, 50)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(flag_view);

                flags_container.addView(flag_view);
            }

            final AppCompatImageView cat_go = schemeView.findViewById(R.id.holidaysGoCategory);
            // Only exactly 0 hides the button; any other value, including a negative one, shows
            // it. A missing or non-numeric category_id throws and leaves the button as inflated.
            if(obj.getInt("category_id") == 0){
                cat_go.setVisibility(View.GONE);
                cat_go.setOnClickListener( e -> {

                });
            } else {
                int category_id = obj.getInt("category_id");
                // The tap goes through the interstitial first. onInterstitialCanNotShow calls
                // onInterstitialClosed, so navigation happens whether or not the ad appears.
                cat_go.setOnClickListener(e -> app.ads.showInterstitial("adHome", new AppAds.ShowInterstitialListener() {
                    @Override
                    public void onInterstitialClosed() {
                        Intent i = new Intent(context, ActivityCategory.class);
                        i.putExtra("aid", Integer.toString( category_id ));
                        // NEW_TASK is needed because context may not be an Activity. Combined with
                        // MULTIPLE_TASK, each tap starts a new task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        context.startActivity(i);
                    }
                    @Override
                    public void onInterstitialCanNotShow() {
                        onInterstitialClosed();
                    }
                }));
                cat_go.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e1) {
            // On a JSON error the partly filled view is still returned.
            e1.printStackTrace();
        }

        return schemeView;
    }

    /**
     * Makes a small title label. A positive category_id gives the active style and opens the
     * category after the interstitial; zero or negative gives the disabled style and a click that
     * does nothing.
     */
    View getViewItemName(JSONObject obj){

        LayoutInflater inflater = LayoutInflater.from(context);
        final View holiday_name = inflater.inflate(R.layout.part_home_holiday_name, null, false);

        try {
            // Read before the title, so a missing category_id leaves the label without text.
            int category_id = obj.getInt("category_id");

            final TextView title = holiday_name.findViewById(R.id.holidayName);
            title.setText(obj.getString("title"));

            if(category_id > 0){
                title.setBackground(ContextCompat.getDrawable(context, R.drawable.border_radius_label));
                title.setOnClickListener(e -> app.ads.showInterstitial("adHome", new AppAds.ShowInterstitialListener() {
                    @Override
                    public void onInterstitialClosed() {
                        Intent i = new Intent(context, ActivityCategory.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        i.putExtra("aid", Integer.toString( category_id ));
                        context.startActivity(i);
                    }
                    @Override
                    public void onInterstitialCanNotShow() {
                        onInterstitialClosed();
                    }
                }));
            } else {
                title.setBackground(ContextCompat.getDrawable(context, R.drawable.border_radius_label_disabled));
                title.setOnClickListener(e -> {
                });
            }

        } catch (JSONException e1) {
            // As in getViewItem, the view is returned even when parsing fails partway.
            e1.printStackTrace();
        }

        return holiday_name;
    }
}
