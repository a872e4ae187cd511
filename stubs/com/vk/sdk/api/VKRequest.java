/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKRequest {
    final String method;
    final VKParameters params;
    VKUploadImage image;

    public VKRequest(String method, VKParameters params) {
        this.method = method;
        this.params = params;
    }

    /** Answers on the main thread, as VK's SDK does. */
    public void executeWithListener(VKRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            VKResponse response = VKServer.execute(this);
            main.post(() -> listener.onComplete(response));
        } catch (VKError error) {
            main.post(() -> listener.onError(error));
        }
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
