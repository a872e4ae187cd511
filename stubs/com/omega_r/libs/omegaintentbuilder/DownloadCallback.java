/*
 * Replacement for the OmegaIntentBuilder library, which no registry here serves, with only the
 * members that DataShare calls: it downloads the files into the cache folder that
 * res/xml/omega_file_paths names and shares them through androidx.core's FileProvider.
 */
package com.omega_r.libs.omegaintentbuilder;

public interface DownloadCallback {
    /** Runs on the main thread once every file is fetched; success is false when one failed. */
    void onDownloaded(boolean success, OmegaIntentBuilder builder);
}
