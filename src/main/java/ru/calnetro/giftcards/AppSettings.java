/*
 * Copies the server's "settings" object into the default SharedPreferences and reads the string
 * values back. save writes every known field and substitutes a default for an absent one, so a
 * reply without a field resets it rather than keeping the old value. get returns "0" for any key
 * not stored.
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

class AppSettings {
  private final SharedPreferences prefs;

  AppSettings(Context c) {
    prefs = PreferenceManager.getDefaultSharedPreferences(c);
  }

  void save(JSONObject obj) {
    // Ad intervals are stored under the bare placement keys that AppAds.canShow looks up; for
    // example, "adHomeInterval" lands in "adHome", defaulting to "3".
    prefs.edit().putString("adListener", obj.optString("adListenerInterval", "10")).apply();
    prefs.edit().putString("adCatalog", obj.optString("adCatalogInterval", "1")).apply();
    prefs.edit().putString("adCategory", obj.optString("adCategoryInterval", "3")).apply();
    prefs.edit().putString("adHome", obj.optString("adHomeInterval", "3")).apply();

    prefs.edit().putString("adListenerId", obj.optString("adListenerId", "")).apply();
    prefs.edit().putString("adCatalogId", obj.optString("adCatalogId", "")).apply();
    prefs.edit().putString("adCategoryId", obj.optString("adCategoryId", "")).apply();
    prefs.edit().putString("adHomeId", obj.optString("adHomeId", "")).apply();

    prefs.edit().putString("addShareText", obj.optString("shareAddText", "0")).apply();
    prefs.edit().putString("shareText", obj.optString("shareText", "")).apply();
    prefs.edit().putString("vkShareText", obj.optString("vkShareText", "0")).apply();
    prefs.edit().putString("vkShareAttachment", obj.optString("vkShareAttachment", "0")).apply();

    prefs.edit().putString("privacyPolicyVersion", obj.optString("privacyPolicyVersion", "")).apply();
    prefs.edit().putString("privacyPolicyFile", obj.optString("privacyPolicyFile", "")).apply();

    // The version number is stored as an int and read by AppUpdates with getInt, not through get.
    prefs.edit().putInt("appVersionNumber", obj.optInt("appVersionNumber", 1)).apply();
    prefs.edit().putString("appVersionDescription", obj.optString("appVersionDescription", "")).apply();
    prefs.edit().putString("appVersionAPKUrl", obj.optString("appVersionAPKUrl", "")).apply();
  }

  String get(String key) {
    return prefs.getString(key, "0");
  }
}
