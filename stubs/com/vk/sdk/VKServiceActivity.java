/*
 * Stand-in for the VK Android SDK 1.x: VK is a sign-in service that no machine here reaches, so
 * VKServer answers for it in memory from vk_users.json.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.sdk.api.VKServer;

/** The sign-in screen: it answers at once with the token of the data's own account. */
public class VKServiceActivity extends Activity {
    static final int REQUEST_CODE = 282;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VKAccessToken token = VKServer.accountToken();
        setResult(RESULT_OK, new Intent()
                .putExtra("access_token", token.accessToken)
                .putExtra("user_id", token.userId));
        finish();
    }
}
