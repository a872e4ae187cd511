/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onResult(T res);

    void onError(VKError error);
}
