/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk.api.model;

public class VKApiPhoto {
    public final int id;
    public final int owner_id;

    public VKApiPhoto(int id, int ownerId) {
        this.id = id;
        this.owner_id = ownerId;
    }

    public CharSequence toAttachmentString() {
        return "photo" + owner_id + "_" + id;
    }
}
