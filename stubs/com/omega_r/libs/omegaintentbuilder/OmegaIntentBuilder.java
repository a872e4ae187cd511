/*
 * Replacement for the OmegaIntentBuilder library, which no registry here serves, with only the
 * members that DataShare calls: it downloads the files into the cache folder that
 * res/xml/omega_file_paths names and shares them through androidx.core's FileProvider.
 */
package com.omega_r.libs.omegaintentbuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class OmegaIntentBuilder {
    private final Context context;
    private final Intent intent = new Intent(Intent.ACTION_SEND);
    private String[] urls = new String[0];
    private String chooserTitle;

    public OmegaIntentBuilder(Context context) {
        this.context = context;
    }

    public OmegaIntentBuilder share() {
        return this;
    }

    public OmegaIntentBuilder filesUrls(String... urls) {
        this.urls = urls;
        return this;
    }

    public OmegaIntentBuilder chooserTitle(String title) {
        chooserTitle = title;
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    public void download(DownloadCallback callback) {
        new Thread(() -> {
            boolean success = true;
            ArrayList<Uri> uris = new ArrayList<>();
            for (String url : urls) {
                try {
                    File file = fetch(url);
                    uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                    intent.setType(URLConnection.guessContentTypeFromName(file.getName()));
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
            if (uris.size() > 1) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else if (!uris.isEmpty()) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            final boolean done = success;
            new Handler(Looper.getMainLooper()).post(() -> callback.onDownloaded(done, this));
        }).start();
    }

    /** Copies the URL into cache/omega/, named by its last path segment. */
    private File fetch(String url) throws IOException {
        File dir = new File(context.getCacheDir(), "omega");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, name == null ? "file" : name);
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    public void startActivity() {
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
