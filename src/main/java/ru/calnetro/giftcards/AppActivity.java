/*
 * Base activity for the app's screens: it restores the saved language, wires the bottom
 * navigation, toggles the loading view and runs the startup dialogs. checkUpdates offers a newer,
 * not-ignored update first, and closing that dialog in any way leads on to the privacy policy
 * check. setLocale applies a language and stores it under "appLanguage", which onCreate and
 * AppRequest read back.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.Locale;

public class AppActivity extends AppCompatActivity {
  App app;
  Session session;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);

    app = App.getInstance();
    session = new Session(this);

    String oldAppLanguage = app.prefs.getString("appLanguage", "");
    // An empty stored value means no language was chosen yet, so the system locale stays; passing
    // false keeps this call from restarting the settings screen.
    if (oldAppLanguage != null && !oldAppLanguage.equals("")) {
      setLocale(oldAppLanguage, false);
    }
  }

  public boolean isWriteStoragePermissionGranted() {
    if (Build.VERSION.SDK_INT >= 23) {
      if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else {
        // Requests the permission with code 1 and returns false at once without waiting for the
        // answer, so the caller proceeds only on a later call after it is granted.
        ActivityCompat.requestPermissions(this,
            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
            1);
        return false;
      }
    } else {
      return true;
    }
  }

  public boolean isConnected() throws InterruptedException, IOException {
    // Runs one ping as a child process and blocks until it exits; exit code 0 means a reply came
    // back.
    String command = "ping -c 1 apihost.example";
    return (Runtime.getRuntime().exec(command).waitFor() == 0);
  }

  public void checkUpdates() {
    // Offered only with storage permission, a server version above this build and that version not
    // ignored; otherwise the privacy check runs at once.
    if (isWriteStoragePermissionGranted() && app.updates.hasUpdate() && !app.updates.isIgnored()) {
      showUpdateDialog();
    } else {
      checkPolicyPrivacy();
    }
  }

  public void showUpdateDialog() {
    runOnUiThread(() -> {
      AlertDialog.Builder alert = new AlertDialog.Builder(AppActivity.this);
      alert.setTitle("Доступно обновление")
          .setMessage(app.updates.getMessage())
          .setCancelable(true)
          .setPositiveButton(getResources().getString(R.string.version_update_confirm), (dialog, id) -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.updates.getVersionApkUrl()));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
            dialog.dismiss();
          }).setNegativeButton(getResources().getString(R.string.version_update_ignore), (dialog, id) -> {
        // Storing this version as ignored keeps checkUpdates from offering it again until the
        // server reports a different number.
        app.updates.ignore();
        dialog.cancel();
      }).setOnDismissListener(dialogInterface -> checkPolicyPrivacy());
      alert.create().show();
    });
  }

  public void setLocale(String lang, Boolean isLocal) {
    Locale myLocale = new Locale(lang);
    Resources res = getBaseContext().getResources();
    Configuration conf = res.getConfiguration();
    conf.locale = myLocale;
    res.updateConfiguration(conf, null);
    app.prefs.edit().putString("appLanguage", lang).apply();
    // With isLocal true, ActivitySettings is relaunched and this activity is finished, so the
    // views reload in the new language.
    if (isLocal) {
      Intent intent = new Intent(this, ActivitySettings.class);
      startActivity(intent);
      finish();
    }
  }

  void checkPolicyPrivacy() {
    // The dialog appears whenever the version accepted in Session differs from the one the server
    // last sent; AppSettings.get gives "0" until a reply has been saved.
    if (!session.getPRIVACY_POLICY_ACCEPTED_VERSION().equals(app.settings.get("privacyPolicyVersion"))) {
      runOnUiThread(() -> {
        WebView wv = new WebView(AppActivity.this);
        wv.loadUrl(app.settings.get("privacyPolicyFile"));

        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
        builder.setView(wv)
            .setCancelable(false)
            .setPositiveButton(getResources().getString(R.string.privacy_policy_accept), (dialog, id) -> {
              session.setPRIVACY_POLICY_ACCEPTED_VERSION(app.settings.get("privacyPolicyVersion"));
              dialog.cancel();
            }).setNegativeButton(getResources().getString(R.string.privacy_policy_decline), (dialog, id) -> {
          finish();
          // Declining closes the activity and ends the process, so the app cannot be used without
          // accepting.
          System.exit(0);
        });
        AlertDialog alert = builder.create();
        // This avoids attaching a dialog to an activity that is already closing.
        if (!isFinishing()) {
          alert.show();
        }
      });
    }
  }

  protected void setLoading(Boolean status) {
    findViewById(R.id.loading).setVisibility(status ? View.VISIBLE : View.INVISIBLE);
    findViewById(R.id.content).setVisibility(status ? View.INVISIBLE : View.VISIBLE);
  }

  protected void setBottomMenu(int menu) {
    if (menu != R.id.btnGoHolidays) {
      findViewById(R.id.btnGoHolidays).setOnClickListener(view -> {
        Intent intent = new Intent(this, ActivityHome.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      });
    }
    if (menu != R.id.btnGoCatalog) {
      findViewById(R.id.btnGoCatalog).setOnClickListener(view -> {
        Intent intent = new Intent(this, ActivityCatalog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      });
    }
    if (menu != R.id.btnGoProfile) {
      findViewById(R.id.btnGoProfile).setOnClickListener(view -> {
        Intent intent = new Intent(this, ActivityAuthorisation.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      });
    }
    if (menu != R.id.btnGoSettings) {
      findViewById(R.id.btnGoSettings).setOnClickListener(view -> {
        Intent intent = new Intent(this, ActivitySettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
      });
    }

    // The update button appears only when the server reports a newer version; it opens the dialog
    // only if storage permission is held.
    if (app.updates.hasUpdate()) {
      findViewById(R.id.btnGoUpdateContainer).setVisibility(View.VISIBLE);
      findViewById(R.id.btnGoUpdate).setOnClickListener(view -> {
        if (isWriteStoragePermissionGranted()) {
          showUpdateDialog();
        }
      });
    }

    // 0 means no button is highlighted; otherwise menu must be the id of an AppCompatButton in the
    // current layout.
    if (menu != 0) {
      AppCompatButton btn = findViewById(menu);
      btn.setBackgroundColor(getResources().getColor(R.color.bottomMenuSelected));
      btn.setSupportBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.bottomMenuSelected)));
    }
  }
}
