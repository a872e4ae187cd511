/*
 * Login screen: the submit button sends the typed email and password as a Users.login request and,
 * on success, opens the profile screen for the user id that app.authUser reports; a separate link
 * opens registration.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.json.JSONObject;

public class ActivityAuthorisation extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authorisation);

        setBottomMenu(R.id.btnGoProfile);

        findViewById(R.id.goReg).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(),ActivityRegistration.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        // Both fields are read inside the click handler, so the request carries whatever is typed
        // at the moment of the click, appended as raw key=value strings.
        findViewById(R.id.authSubmit).setOnClickListener(view -> app.request.get("Users.login", new AppRequestCallbackListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Intent intent = new Intent(getApplicationContext(),ActivityProfile.class);
                // parseInt throws NumberFormatException if authUser("id") is not a decimal
                // integer, and nothing here catches it.
                intent.putExtra("id",Integer.parseInt(app.authUser("id")));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onError(String error) { }

        }, "email="+((EditText)findViewById(R.id.authEmail)).getText().toString(),
                "password="+((EditText)findViewById(R.id.authPassword)).getText().toString()));
    }

}
