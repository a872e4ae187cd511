/*
 * Persists the signed-in user's id, name and photo, an ignored update version and the accepted
 * privacy-policy version in the app's default SharedPreferences, one string key each. Setters
 * write with apply(), so getters see the value at once while the disk write happens in the
 * background. Getters return "" for keys that were never set, except the ignored update version,
 * which defaults to "0".
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class Session {

    /**
     * Every Session uses the same default preferences file, so separate instances see each other's
     * writes.
     */
    private final SharedPreferences prefs;

    Session(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    void setUSER_ID(String value) {
        prefs.edit().putString("user_id", value).apply();
    }
    String getUSER_ID() {
        return prefs.getString("user_id", "");
    }

    void setUSER_NAME(String value) {
        prefs.edit().putString("user_name", value).apply();
    }
    String getUSER_NAME() {
        return prefs.getString("user_name", "");
    }

    void setUSER_PHOTO(String value) {
        prefs.edit().putString("user_photo", value).apply();
    }
    String getUSER_PHOTO() {
        return prefs.getString("user_photo", "");
    }

    void setAPP_UPDATE_VERSION_IGNORED(String value) {
        prefs.edit().putString("app_update_version_ignored", value).apply();
    }
    String getAPP_UPDATE_VERSION_IGNORED(String value) {
        return prefs.getString("app_update_version_ignored", "0");
    }

    void setPRIVACY_POLICY_ACCEPTED_VERSION(String value) {
        prefs.edit().putString("privacy_policy_accepted_version", value).apply();
    }
    String getPRIVACY_POLICY_ACCEPTED_VERSION() {
        return prefs.getString("privacy_policy_accepted_version", "");
    }
}
