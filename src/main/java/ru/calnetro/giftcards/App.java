/*
 * Application subclass that stores itself as a process-wide singleton and builds the shared
 * preferences and helpers that activities reach through App.getInstance(). On startup it also
 * begins VK token tracking and Yandex Metrica activity tracking. It offers an MD5 hex helper and a
 * reader for the cached authenticated-user JSON.
 */
package ru.calnetro.giftcards;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
  private static App mInstance;
  SharedPreferences prefs;
  AppAds ads;
  AppViews views;
  AppSettings settings;
  AppRequest request;
  AppUpdates updates;

  VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
    @Override
    public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
      // A null new token means the VK session ended, so the home screen opens with CLEAR_TOP;
      // NEW_TASK is needed because it starts from the application context, not from an activity.
      if (newToken == null) {
        Intent intent = new Intent(App.this, ActivityHome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before the helpers below are built, because AppAds, AppViews and AppRequest call
    // App.getInstance() in their constructors.
    mInstance = this;

    vkAccessTokenTracker.startTracking();
    VKSdk.initialize(this);

    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").build();
    YandexMetrica.activate(getApplicationContext(), config);
    YandexMetrica.enableActivityAutoTracking(this);
    
    ads = new AppAds(getApplicationContext());
    views = new AppViews(getApplicationContext());
    settings = new AppSettings(getApplicationContext());
    request = new AppRequest();
    updates = new AppUpdates(getApplicationContext());
  }

  public static synchronized App getInstance() {
    return mInstance;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  public String md5(String text) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      byte[] array = md.digest(text.getBytes());
      StringBuilder sb = new StringBuilder();
      for (byte b : array) {
        // b & 0xFF turns the signed byte into 0..255, e.g. -1 becomes 255 and prints "ff"; a
        // single digit such as "a" is padded to "0a".
        StringBuilder hex = new StringBuilder(Integer.toHexString(b & 0xFF));
        while (hex.length() < 2) hex.insert(0, "0");
        sb.append(hex);
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // If MD5 is unavailable, the input comes back unchanged.
    return text;
  }

  String authUser(String key) {
    try {
      // Reads the user JSON that AppRequest caches under "apiAuthUser"; a missing "id" yields
      // "-1", and any other missing key or unparsable JSON yields "".
      String row = prefs.getString("apiAuthUser", "{}");
      String output = new JSONObject(row).optString(key, "");
      if (key.equals("id") && output.isEmpty()) {
        return "-1";
      } else {
        return output;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }
}
