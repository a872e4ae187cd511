/*
 * Decides whether the server advertises a newer build than this one, builds the Russian update
 * message and remembers a version the user chose to ignore, all from values AppSettings saved.
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class AppUpdates {
  private final SharedPreferences prefs;

  AppUpdates(Context c) {
    prefs = PreferenceManager.getDefaultSharedPreferences(c);
  }

  int getVersionNumber() {
    return prefs.getInt("appVersionNumber", 0);
  }

  String getVersionDescription() {
    return prefs.getString("appVersionDescription", "");
  }

  String getMessage() {
    String message = "Текущая версия " + BuildConfig.VERSION_CODE + "\n" +
        "Новая версия " + getVersionNumber() + "\n\n" +
        "Желаете обновиться?\n\n" +
        "Если вы согласны - вы будете перенаправлены к скачиванию APK файла, который затем нужно будет открыть.\n\n";
    if (!getVersionDescription().isEmpty()) {
      message += "Что нового?:\n" + getVersionDescription();
    }
    return message;
  }

  String getVersionApkUrl() {
    return prefs.getString("appVersionAPKUrl", "");
  }

  boolean hasUpdate() {
    // For example, a server version of 12 with build 10 means an update; an absent number reads as
    // 0 and is never newer.
    return prefs.getInt("appVersionNumber", 0) > BuildConfig.VERSION_CODE;
  }

  boolean isIgnored() {
    return prefs.getInt("appVersionNumber", 0) == prefs.getInt("app_updates_version_ignored", 0);
  }

  void ignore() {
    // Stores the advertised number, so a later, higher version is no longer treated as ignored.
    prefs.edit().putInt("app_updates_version_ignored", prefs.getInt("appVersionNumber", 0)).apply();
  }
}
