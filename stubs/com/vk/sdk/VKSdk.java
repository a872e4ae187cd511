/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKServer;

import java.util.ArrayList;
import java.util.List;

public final class VKSdk {
    static final List<VKAccessTokenTracker> trackers = new ArrayList<>();

    private VKSdk() {}

    /**
     * Here initialize ignores the context and signs out, clearing every in-memory upload and post,
     * unlike VK's SDK, which restores a saved token.
     */
    public static void initialize(Context context) {
        VKServer.reset();
    }

    public static boolean isLoggedIn() {
        return VKServer.token != null;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(activity, VKServiceActivity.class).putExtra("scope", scope);
        activity.startActivityForResult(intent, VKServiceActivity.REQUEST_CODE);
    }

    public static void logout() {
        setToken(null);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VKServiceActivity.REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onError(new VKError("Authorization canceled"));
            return true;
        }
        VKAccessToken token = new VKAccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"));
        setToken(token);
        callback.onResult(token);
        return true;
    }

    private static void setToken(VKAccessToken token) {
        VKAccessToken old = VKServer.token;
        VKServer.token = token;
        for (VKAccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onVKAccessTokenChanged(old, token);
        }
    }
}
