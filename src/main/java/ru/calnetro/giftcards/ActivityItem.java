/*
 * Shows a swipeable list of items passed in from another screen, with share buttons for the
 * visible item. The Intent carries a start "position" and a "BUNDLE" extra holding the serialized
 * item list. ViewPager2 builds one ItemFragment per item. onPageSelected keeps currentPage up to
 * date, which every share button reads. Each share first reports the item through "Cards.sented",
 * then passes its link either to DataShare with the clicked button's id, or, for the VK friend
 * option, to ActivityFriendsSelect.
 */
package ru.calnetro.giftcards;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import org.json.JSONObject;

import ru.calnetro.giftcards.models.ModelCategoryItemsList;

public class ActivityItem extends FragmentActivity {
    /**
     * Index of the page on screen, read by every share button; starts at 1 if no extras are given.
     */
    int currentPage = 1;
    ArrayList<ModelCategoryItemsList> categoryItemsList = new ArrayList<>();
    App app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        app = App.getInstance();
        app.ads.init("listener");
        RelativeLayout adView = findViewById(R.id.adView);
        app.ads.showBanner(adView);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults to 1 when the Intent has extras but no "position".
            currentPage = extras.getInt("position",1);

            Bundle bundle = getIntent().getBundleExtra("BUNDLE");
            // Unchecked cast; the "BUNDLE" extra must hold an ArrayList under "itemsList".
            categoryItemsList = (ArrayList<ModelCategoryItemsList>) bundle.getSerializable("itemsList");

            ViewPager2 pager = findViewById(R.id.pager);
            FragmentStateAdapter pagerAdapter = new ScreenSlidePagerAdapter(this);
            pager.setAdapter(pagerAdapter);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The VK and Instagram buttons are only available for items whose type is
                    // "image".
                    if(!categoryItemsList.get(position).type.equals("image")){
                        findViewById(R.id.sendVk).setVisibility(View.GONE);
                        findViewById(R.id.sendIg).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.sendVk).setVisibility(View.VISIBLE);
                        findViewById(R.id.sendIg).setVisibility(View.VISIBLE);
                    }
                    currentPage = position;
                    // An interstitial is requested on every page change.
                    app.ads.showInterstitial("adListener",null);
                }
            });
            pager.setCurrentItem(currentPage);
        }

        // Both permissions are requested up front; the clicks only check the write permission's
        // current state.
        isWriteStoragePermissionGranted();
        checkReadStoragePermission();

        // Shared by every share button except VK; v.getId() tells DataShare which target was
        // tapped.
        View.OnClickListener listener = v -> {
            // Without write permission this click only issues the permission request, so the user
            // must tap again after granting it.
            if (isWriteStoragePermissionGranted()) {
                sent(categoryItemsList.get(currentPage).id);
                DataShare dataShare = new DataShare(this,v.getId());
                dataShare.load(categoryItemsList.get(currentPage).link);
            }
        };

        findViewById(R.id.sendVk).setOnClickListener(v -> {
            // The send is reported when the dialog opens, even if the user then cancels it.
            sent(categoryItemsList.get(currentPage).id);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Вконтакте");

            String[] items = {"Выбрать друзей", "Другое"};
            builder.setItems(items, (dialog, item) -> {
                // Option 0 hands the link to ActivityFriendsSelect, whose sendCards reads it from
                // the "url" extra.
                if (item == 0) {
                    Intent intent = new Intent(this, ActivityFriendsSelect.class);
                    intent.putExtra("url", categoryItemsList.get(currentPage).link);
                    startActivity(intent);
                } else if (isWriteStoragePermissionGranted()) {
                    DataShare dataShare = new DataShare(this, R.id.sendVk);
                    dataShare.load(categoryItemsList.get(currentPage).link);
                }
            });

            builder.setCancelable(true);
            builder.show();
        });

        findViewById(R.id.sendOk).setOnClickListener(listener);
        findViewById(R.id.sendViber).setOnClickListener(listener);
        findViewById(R.id.sendFb).setOnClickListener(listener);
        findViewById(R.id.sendTwitter).setOnClickListener(listener);
        findViewById(R.id.sendWhatsapp).setOnClickListener(listener);
        findViewById(R.id.sendTelegram).setOnClickListener(listener);
        findViewById(R.id.sendOther).setOnClickListener(listener);
        findViewById(R.id.sendIg).setOnClickListener(listener);
    }

    //Сохранение
    public boolean isWriteStoragePermissionGranted() {
        // Before API 23 permissions are granted at install, so this returns true; after that, a
        // missing permission is requested and false is returned so the caller skips this attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    public void checkReadStoragePermission() {
        // Requests read access only when it is missing; the result is not handled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

            }
        }
    }

    /**
     * Reports a send of item id to "Cards.sented"; both callbacks are empty, so the result is
     * ignored.
     */
    void sent(int id){
        app.request.get("Cards.sented", new AppRequestCallbackListener() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(String error) {

            }
        },"id=" + id);
    }
    /**
     * Creates a fresh ItemFragment per position, with that item passed as a Serializable under
     * "item"; the page count is the list size.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {
        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new ItemFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("item",categoryItemsList.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemCount() {
                return categoryItemsList.size();
        }
    }
}
