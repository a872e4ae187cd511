/*
 * Registration form whose submit button sends "Users.registration" with the email, the name and
 * MD5 hashes of both password fields. On success the "token" inside the "response" object is saved
 * as "apiToken" in the app's preferences, and ActivityProfile is opened with
 * FLAG_ACTIVITY_CLEAR_TOP. The goAuth button opens ActivityAuthorisation instead.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegistration extends AppActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        setBottomMenu(R.id.btnGoProfile);

        findViewById(R.id.goAuth).setOnClickListener(v -> {
            Intent mainIntent = new Intent(getApplicationContext(), ActivityAuthorisation.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        });

        findViewById(R.id.regSubmit).setOnClickListener(v -> {

            app.request.get("Users.registration", new AppRequestCallbackListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        JSONObject innerObject = response.getJSONObject("response");
                        // optString stores an empty token when "token" is absent, and navigation
                        // still continues.
                        app.prefs.edit().putString("apiToken", innerObject.optString("token", "")).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityRegistration.this, "Unidentified error", Toast.LENGTH_SHORT).show();
                        // A response without a "response" object shows a toast and stays on this
                        // screen.
                        return;
                    }

                    // No "id" extra is added, so ActivityProfile will not fill its name field from
                    // this start.
                    Intent mainIntent = new Intent(ActivityRegistration.this, ActivityProfile.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }

                // Request errors give the user no feedback.
                @Override
                public void onError(String error) {
                }
            }, "email="+((EditText)findViewById(R.id.regEmail)).getText().toString(),
                    "name=" + ((EditText)findViewById(R.id.regName)).getText().toString(),
                    "password=" + app.md5(((EditText)findViewById(R.id.regPassword)).getText().toString()),
                    "reTypePassword=" + app.md5(((EditText)findViewById(R.id.regReTypePassword)).getText().toString()));
        });
    }
}
