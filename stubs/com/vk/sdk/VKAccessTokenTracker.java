/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk;

public abstract class VKAccessTokenTracker {
    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKSdk.trackers.add(this);
    }
}
