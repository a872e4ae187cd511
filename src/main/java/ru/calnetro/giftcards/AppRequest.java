/*
 * Sends GET requests to the JSON API through a Volley queue and unwraps the reply for a callback.
 * Each URL carries the method name and the caller's parameters. It also adds the stored token, the
 * current date, the language and the app version code. A successful reply first refreshes the
 * stored server settings and the cached user.
 */
package ru.calnetro.giftcards;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AppRequest {
  private App app;
  private final RequestQueue queue;

  Map<String, String> map = new HashMap<>();

  AppRequest() {
    app = App.getInstance();
    queue = Volley.newRequestQueue(app.getApplicationContext());
  }

  String getToken() {
    // Returns the stored token, or "" when none is stored, in which case getUri leaves it out.
    if (app.prefs.contains("apiToken")) {
      return app.prefs.getString("apiToken", "");
    }
    return "";
  }

  void param(String key, String value) {
    map.put(key, value);
  }

  private String getUri(String method, String... params) {
    StringBuilder str = new StringBuilder();
    for (String param : params) {
      // Each param is appended verbatim after "&", so callers pass "key=value" pairs that are
      // already encoded.
      str.append("&").append(param);
    }
    String token = getToken();
    if (!token.equals("")) {
      str.append("&token=").append(Uri.encode(token));
    }
    str.append("&date=").append(Uri.encode(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date())));
    String lang = Locale.getDefault().getLanguage();
    String oldAppLanguage = app.prefs.getString("appLanguage", "");
    // A language chosen in settings overrides the device language.
    if (oldAppLanguage != null && !oldAppLanguage.isEmpty()) {
      lang = oldAppLanguage;
    }
    str.append("&lang=").append(Uri.encode(lang));
    try {
      str.append("&v=").append(
          app.getApplicationContext()
              .getPackageManager()
              .getPackageInfo(app.getApplicationContext().getPackageName(), 0)
              .versionCode
      );
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // For example, get("item", l, "id=5") with no token yields the base URL +
    // "?m=item&id=5&date=...&lang=ru&v=" followed by the version code.
    return app.prefs.getString("apiUrl", "https://apihost.example/api/v2/") + "?m=" + method + str;
  }

  void get(String method, final AppRequestCallbackListener listener, String... params) {
    String uri = getUri(method, params);
    final JsonObjectRequest jsObjRequest = new JsonObjectRequest
        (Request.Method.GET, uri, null, response -> {
          // A reply with "status" true must contain both a "settings" and a "response" object; if
          // either is missing, the JSONException path reports "Unidentified error".
          if (response.optBoolean("status", false)) {
            try {
              app.settings.save(response.getJSONObject("settings"));
              if (response.has("authUser")) {
                app.prefs.edit().putString("apiAuthUser", response.getJSONObject("authUser").toString()).apply();
              }
              // Settings and the user are saved before onSuccess, so the listener already sees
              // fresh values.
              listener.onSuccess(response.getJSONObject("response"));
            } catch (JSONException e) {
              e.printStackTrace();
              Toast.makeText(app.getApplicationContext(), "Unidentified error", Toast.LENGTH_SHORT).show();
              listener.onError("Unidentified error");
            }
          } else {
            // When status is false, the server's "response" text becomes the error; it is shown in
            // a toast and passed to onError.
            String str = response.optString("response", "Unidentified error");
            Toast.makeText(app.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            listener.onError(str);
          }
        },
            error -> {
              // Every failure that Volley reports maps to the fixed text "Request error".
              Toast.makeText(app.getApplicationContext(), "Request error", Toast.LENGTH_SHORT).show();
              listener.onError("Request error");
            });
    queue.add(jsObjRequest);
  }
}
