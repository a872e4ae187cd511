/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk;

public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    public VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }
}
