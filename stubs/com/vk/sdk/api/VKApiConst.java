/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk.api;

public final class VKApiConst {
    public static final String OWNER_ID = "owner_id";
    public static final String MESSAGE = "message";
    public static final String ATTACHMENTS = "attachments";

    private VKApiConst() {}
}
