/*
 * Shares one image, given by URL, to the messenger or social app picked by the id of the tapped
 * button. load passes the URL to OmegaIntentBuilder, which downloads the file and then calls back
 * with a share intent. The callback picks a MIME type and, for known button ids, pins the intent
 * to that app's package. If that app is missing, setPackageByName opens its store page instead and
 * no share starts. Unknown ids fall back to a plain chooser.
 */
package ru.calnetro.giftcards;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.omega_r.libs.omegaintentbuilder.OmegaIntentBuilder;

class DataShare {
    private final Context context;
    /**
     * View id of the tapped share button. Ids outside the R.id.send* cases below get the unpinned
     * system chooser.
     */
    private final int id;

    DataShare(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    void load(String url) {

        new OmegaIntentBuilder(context)
                .share()
                .filesUrls(url)
                .download((request, builder) -> {
                    Intent intent = builder.getIntent();
                    String type = "image/*";
                    boolean startChooser = false;
                    if (url.contains(".gif")) type = "image/gif";
                    switch (id) {
                        case R.id.sendFb:
                            startChooser = setPackageByName(intent, "com.facebook.katana");
                            break;
                        case R.id.sendVk:
                            startChooser = setPackageByName(intent, "com.vkontakte.android");
                            // For VK, a gif gets this custom application type in place of
                            // image/gif.
                            if (url.contains(".gif")) type = "application/vnd.ru.calnetro.giftcards";
                            break;
                        case R.id.sendOk:
                            startChooser = setPackageByName(intent, "ru.ok.android");
                            break;
                        case R.id.sendIg:
                            startChooser = setPackageByName(intent, "com.instagram.android");
                            break;
                        case R.id.sendTwitter:
                            startChooser = setPackageByName(intent, "com.twitter.android");
                            break;
                        case R.id.sendTelegram:
                            startChooser = setPackageByName(intent, "org.telegram.messenger");
                            break;
                        case R.id.sendViber:
                            startChooser = setPackageByName(intent, "com.viber.voip");
                            break;
                        case R.id.sendWhatsapp:
                            startChooser = setPackageByName(intent, "com.whatsapp");
                            break;
                        default:
                            startChooser = true;
                    }

                    // startChooser is false only when the target app is not installed; in that
                    // case the store page has already been opened and the share is dropped.
                    if (startChooser) {
                        intent.setType(type);
                        builder.chooserTitle("Отправить открытку")
                                .startActivity();
                    }
                });
    }

    private boolean setPackageByName(Intent intent, String packageName) {
        if (isAppInstalled(context, packageName)) {
            intent.setPackage(packageName);
            return true;
        } else {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(goToMarket);
            return false;
        }
    }

    /**
     * Counts the package as installed when PackageManager can look up its ApplicationInfo;
     * NameNotFoundException means it is absent.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
