/*
 * Lets a user signed in to VK pick friends from a grid and post the image named by the "url" extra
 * to each chosen friend's wall. onCreate shows one of three panels: loading, content or no_login.
 * setUser uses the id, name and photo cached in Session, or calls loadUser, which fetches them,
 * stores them and calls setUser again. setUser then calls friendsSet, which fills all_users and
 * creates boxAdapter. sendCards, showResult and showCount all read boxAdapter, which is only
 * assigned once friendsSet's request succeeds.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFriendsSelect extends AppCompatActivity {

    /**
     * Application-wide object; supplies ads and the settings map read while posting.
     */
    App app;
    Session session;
    /**
     * loading, content and no_login are alternate panels; each state change sets all three so only
     * one is visible.
     */
    RelativeLayout loading;
    RelativeLayout content;
    RelativeLayout no_login;

    GridView usersView;
    /**
     * Filled by friendsSet and never cleared, so each successful friendsSet call appends another
     * copy of the friend list.
     */
    ArrayList<User_selected> all_users = new ArrayList<>();
    /**
     * Stays null until friendsSet succeeds; getBox() returns the items whose box flag marks a
     * friend as checked.
     */
    Users_Adapter boxAdapter;
    Button counter;
    Button VKlogin;
    Button VKexit;
    Button btnSend;
    /**
     * Permission names passed to VKSdk.login.
     */
    private final String[] scope = new String[]{"friends", "wall", "offline", "photos"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_select);

        app = App.getInstance();
        app.ads.init("actions");
        session = new Session(this);

        loading = findViewById(R.id.loading);
        // Start in the loading state until a user and friend list are available.
        loading.setVisibility(View.VISIBLE);
        content = findViewById(R.id.content);
        content.setVisibility(View.INVISIBLE);
        no_login = findViewById(R.id.no_login);
        no_login.setVisibility(View.INVISIBLE);

        usersView = findViewById(R.id.friends_select_list);
        // A logged-in user goes through setUser; otherwise only the login prompt is shown.
        if (VKSdk.isLoggedIn()) {
            setUser();
        } else {
            loading.setVisibility(View.INVISIBLE);
            content.setVisibility(View.INVISIBLE);
            no_login.setVisibility(View.VISIBLE);
        }

        counter = findViewById(R.id.counter);
        VKlogin = findViewById(R.id.btnVKlogin);
        // The login result comes back through onActivityResult, which then loads the user.
        VKlogin.setOnClickListener((v) -> VKSdk.login(ActivityFriendsSelect.this, scope));

        VKexit = findViewById(R.id.btnVKexit);
        VKexit.setOnClickListener((v) -> {
            // Emptying the cached fields makes the next setUser call fetch the user again instead
            // of reusing these values.
            session.setUSER_ID("");
            session.setUSER_NAME("");
            session.setUSER_PHOTO("");
            VKSdk.logout();
            // Restarting with the same Intent keeps its extras, including "url", for the next
            // login.
            finish();
            startActivity(getIntent());
        });
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener((v) -> {
            sendCards();
        });

    }

    void sendCards() {
        // The caller must put a "url" extra; ActivityItem passes the current item's link.
        Bundle b = getIntent().getExtras();

        String url = b.getString("url");

        // Glide loads the image asynchronously; all uploads start from the decoded bitmap in
        // onResourceReady, and nothing is sent if the load fails.
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // count tallies every checked friend; count_send tallies posts since the last
                // pause.
                int count = 0;
                int count_send = 0;
                for (User_selected p : boxAdapter.getBox()) {
                    if (p.box) {
                        count++;
                        // Checked friends whose can_post is not 1 still count as selected but get
                        // no post.
                        if (p.can_post == 1) {
                            count_send++;
                            // Pause after every few posts to avoid hitting the request rate limit
                            if (count_send > 5) {
                                // Example: the 6th postable friend makes count_send 6, so the loop
                                // sleeps 1 s and resets to 0; the 7th to 12th raise it back to 6,
                                // so a pause comes before every sixth post.
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // Restores the interrupt flag that catching
                                    // InterruptedException clears.
                                    Thread.currentThread().interrupt();
                                } catch (IllegalMonitorStateException e) {
                                    e.printStackTrace();
                                    Thread.currentThread().interrupt();
                                }

                                count_send = 0;
                            }

                            // Copied into a final local so the anonymous listeners below can use
                            // this friend's id.
                            final int user_id = p.id;
                            // The same bitmap is re-encoded as JPEG at quality 0.9 for each
                            // friend, so every recipient gets a separate upload.
                            final VKUploadImage img = new VKUploadImage(resource, VKImageParameters.jpgImage(0.9f));
                            VKRequest uploadRequest = VKApi.uploadWallPhotoRequest(img, 0, 0);
                            // The wall post is built only inside the upload's onComplete, so each
                            // post waits for its own photo.
                            uploadRequest.executeWithListener(new VKRequest.VKRequestListener() {
                                @Override
                                public void onComplete(VKResponse response) {
                                    // Only the first photo in the upload response is attached.
                                    VKApiPhoto photo = ((VKPhotoArray) response.parsedModel).get(0);
                                    VKRequest post = VKApi.wall().post(new VKParameters() {{
                                        put(VKApiConst.OWNER_ID, user_id);
                                        // A setting value of "0" disables the extra text; any
                                        // other value becomes the post message.
                                        if (!app.settings.get("vkShareText").equals("0"))
                                            put(VKApiConst.MESSAGE, app.settings.get("vkShareText"));
                                        // The uploaded photo comes first, and a configured extra
                                        // attachment is appended after a comma unless that setting
                                        // is "0".
                                        String attachments = photo.toAttachmentString().toString();
                                        if (!app.settings.get("vkShareAttachment").equals("0"))
                                            attachments = attachments + "," + app.settings.get("vkShareAttachment");
                                        put(VKApiConst.ATTACHMENTS, attachments);
                                    }});
                                    post.executeWithListener(new VKRequest.VKRequestListener() {
                                        @Override
                                        public void onComplete(VKResponse response) {
                                            super.onComplete(response);
                                            // Shown once per successful post, so three friends
                                            // give three toasts.
                                            Toast.makeText(ActivityFriendsSelect.this, "Открытка отправлена", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onError(VKError error) {
                                            Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onError(VKError error) {
                                    Toast toast = Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            });
                        }
                    }
                }

                // The interstitial is requested right after the requests are queued, without
                // waiting for any post to finish.
                if (count == 0) {
                    Toast.makeText(ActivityFriendsSelect.this, "Выберите друзей", Toast.LENGTH_LONG).show();
                } else {
                    app.ads.showInterstitial("adNow", null);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Shows the loading panel, then uses the cache only when all three Session values are
     * non-empty.
     */
    void setUser() {
        loading.setVisibility(View.VISIBLE);
        content.setVisibility(View.INVISIBLE);
        no_login.setVisibility(View.INVISIBLE);
        if (session.getUSER_ID().isEmpty() || session.getUSER_NAME().isEmpty() || session.getUSER_PHOTO().isEmpty()) {
            // loadUser calls setUser again once it has stored the user, which then takes the
            // cached branch.
            loadUser();
        } else {
            ((TextView) findViewById(R.id.userName)).setText(session.getUSER_NAME());
            ImageView userPhoto = findViewById(R.id.userPhoto);
            // The avatar is drawn at 40×40, circle-cropped, and cached on disk.
            Glide
                    .with(this)
                    .load(session.getUSER_PHOTO())
                    .centerCrop()
                    .override(40, 40)
                    .apply(RequestOptions.circleCropTransform())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userPhoto);

            friendsSet(session.getUSER_ID());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for results that are not its own, and only those
        // are passed to super.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                Toast toast = Toast.makeText(getApplicationContext(), "Вы успешно авторизировались", Toast.LENGTH_LONG);
                toast.show();
                loadUser();
            }

            @Override
            public void onError(VKError error) {
                Toast toast = Toast.makeText(getApplicationContext(), "Ошибка при авторизации", Toast.LENGTH_LONG);
                toast.show();
                // loadUser also runs after a failed login; if its request fails too, its onError
                // shows the login prompt.
                loadUser();
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests users.get and reads the first user in the "response" array.
     */
    public void loadUser() {
        VKParameters params = new VKParameters();
        params.put("fields", "id,first_name,last_name,photo_100");
        VKRequest request = new VKRequest("users.get", params);
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                try {
                    JSONObject item = response.json.getJSONArray("response").getJSONObject(0);
                    String id = item.getString("id");
                    String first_name = item.getString("first_name");
                    String last_name = item.getString("last_name");
                    String photo_100 = item.getString("photo_100");

                    // An empty id leaves the Session and panels unchanged; a JSONException
                    // likewise leaves the loading panel shown.
                    if (!id.isEmpty()) {
                        session.setUSER_ID(id);
                        // The name is cached as "first last" with a space.
                        session.setUSER_NAME(first_name + " " + last_name);
                        session.setUSER_PHOTO(photo_100);

                        setUser();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                System.out.println(error);
                // A failed request falls back to the login prompt.
                loading.setVisibility(View.INVISIBLE);
                no_login.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests the friends of user_id, sorted by name, with the fields read below.
     */
    public void friendsSet(String user_id) {
        VKParameters params = new VKParameters();
        params.put("user_id", user_id);
        params.put("fields", "photo_200_orig,can_post,sex,bdate,can_post");
        params.put("order", "name");
        VKRequest request = new VKRequest("friends.get", params);
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                try {
                    // A friend missing id, first_name, last_name or photo_200_orig throws
                    // JSONException, so the adapter is never set and the loading panel stays
                    // visible.
                    JSONArray items = response.json.getJSONObject("response").getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        int id = item.getInt("id");
                        String first_name = item.getString("first_name");
                        String last_name = item.getString("last_name");
                        // A missing can_post becomes 0, so sendCards never posts to that friend.
                        int can_post = item.optInt("can_post",0);
                        String photo_200_orig = item.getString("photo_200_orig");


                        // First and last name are stored on two lines; showResult turns the
                        // newline back into a space.
                        String name = first_name + "\n" + last_name;
                        all_users.add(new User_selected(name, photo_200_orig, id, can_post));
                    }

                    // The adapter wraps all_users as a whole, including entries appended by
                    // earlier calls.
                    boxAdapter = new Users_Adapter(ActivityFriendsSelect.this, all_users);
                    usersView.setAdapter(boxAdapter);

                    // Only a fully parsed list switches from loading to content.
                    content.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.INVISIBLE);
                    no_login.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VKError error) {
                System.out.println(error);
                loading.setVisibility(View.INVISIBLE);
                no_login.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a toast with one line per checked friend under a heading.
     */
    public void showResult(View v) {
        StringBuilder result = new StringBuilder();
        result.append("Выбранные друзья:");
        for (User_selected p : boxAdapter.getBox()) {
            if (p.box)
                result.append('\n').append(p.name.replace("\n", " "));
        }

        Toast.makeText(this, result.toString(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Counts checked friends and writes the number onto the counter button.
     */
    public void showCount(View v) {
        int count = 0;
        for (User_selected p : boxAdapter.getBox()) {
            if (p.box)
                count++;
        }

        counter.setText(Integer.toString(count));
    }
}
