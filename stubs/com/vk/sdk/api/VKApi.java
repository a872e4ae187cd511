/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiWall;
import com.vk.sdk.api.photo.VKUploadImage;

public final class VKApi {
    private VKApi() {}

    public static VKRequest uploadWallPhotoRequest(VKUploadImage image, long userId, int groupId) {
        VKParameters params = new VKParameters();
        params.put("user_id", userId);
        params.put("group_id", groupId);
        VKRequest request = new VKRequest("photos.saveWallPhoto", params);
        request.image = image;
        return request;
    }

    public static VKApiWall wall() {
        return new VKApiWall();
    }
}
