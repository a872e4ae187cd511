/*
 * Stand-in for VK's servers behind the VK SDK stand-in: it keeps the token, the uploaded photos and
 * the wall posts in memory and answers the SDK's requests from vk_users.json.
 */
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VKServer {
    public static VKAccessToken token;
    private static JSONObject data;
    private static final List<VKUploadImage> photos = new ArrayList<>();
    private static final Map<Integer, JSONArray> walls = new HashMap<>();

    private VKServer() {}

    /** Signs out and forgets every upload and post. */
    public static void reset() {
        token = null;
        photos.clear();
        walls.clear();
        try (InputStream in = VKServer.class.getResourceAsStream("/com/vk/sdk/vk_users.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("vk_users.json", e);
        }
    }

    public static VKAccessToken accountToken() {
        JSONObject account = data.optJSONObject("account");
        return new VKAccessToken(account.optString("access_token"), account.optString("user_id"));
    }

    /** The posts on a user's wall, oldest first. */
    public static JSONArray wall(int ownerId) {
        return walls.getOrDefault(ownerId, new JSONArray());
    }

    static VKResponse execute(VKRequest request) throws VKError {
        // A request passes once its token equals the account token in vk_users.json, and no scope
        // is checked, unlike VK, where a method needs the rights granted at sign-in.
        if (token == null || !token.accessToken.equals(accountToken().accessToken)) {
            throw new VKError("User authorization failed");
        }
        int me = Integer.parseInt(token.userId);
        VKResponse response = new VKResponse();
        try {
            JSONObject json = new JSONObject();
            switch (request.method) {
                case "users.get":
                    // users.get answers only with the signed-in user and ignores any user_ids,
                    // unlike VK, which returns the users listed there.
                    json.put("response", new JSONArray().put(fields(user(me), request)));
                    break;
                case "friends.get":
                    JSONArray ids = user(Integer.parseInt(String.valueOf(request.params.get("user_id")))).getJSONArray("friends");
                    List<JSONObject> friends = new ArrayList<>();
                    for (int i = 0; i < ids.length(); i++) {
                        friends.add(fields(user(ids.getInt(i)), request));
                    }
                    if ("name".equals(request.params.get("order"))) {
                        friends.sort(Comparator.comparing(f -> f.optString("first_name") + " " + f.optString("last_name")));
                    }
                    json.put("response", new JSONObject().put("count", friends.size()).put("items", new JSONArray(friends)));
                    break;
                case "photos.saveWallPhoto":
                    photos.add(request.image);
                    VKApiPhoto photo = new VKApiPhoto(photos.size(), me);
                    VKPhotoArray array = new VKPhotoArray();
                    array.add(photo);
                    response.parsedModel = array;
                    json.put("response", new JSONArray().put(new JSONObject().put("id", photo.id).put("owner_id", me)));
                    break;
                case "wall.post":
                    int owner = Integer.parseInt(String.valueOf(request.params.get(VKApiConst.OWNER_ID)));
                    if (user(owner).optInt("can_post") != 1) {
                        throw new VKError("Access to adding post denied");
                    }
                    JSONArray wall = walls.computeIfAbsent(owner, k -> new JSONArray());
                    wall.put(new JSONObject()
                            .put("id", wall.length() + 1)
                            .put("from_id", me)
                            .put("text", request.params.getOrDefault(VKApiConst.MESSAGE, ""))
                            .put("attachments", request.params.getOrDefault(VKApiConst.ATTACHMENTS, "")));
                    json.put("response", new JSONObject().put("post_id", wall.length()));
                    break;
                default:
                    throw new VKError("Unknown method " + request.method);
            }
            response.json = json;
        } catch (JSONException | NumberFormatException e) {
            throw new VKError(e.getMessage());
        }
        return response;
    }

    private static JSONObject user(int id) throws VKError {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optInt("id") == id) {
                return users.optJSONObject(i);
            }
        }
        throw new VKError("Invalid user id " + id);
    }

    /** id and names always, then the fields the request asks for that the user has. */
    private static JSONObject fields(JSONObject user, VKRequest request) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : ("id,first_name,last_name," + request.params.get("fields")).split(",")) {
            if (user.has(key)) {
                out.put(key, user.get(key));
            }
        }
        return out;
    }
}
