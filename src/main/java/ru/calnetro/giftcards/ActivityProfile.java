/*
 * Profile screen that, when started with an "id" extra, shows the signed-in user's name from
 * app.authUser("name"); the value of the extra itself is never read.
 */
package ru.calnetro.giftcards;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ActivityProfile extends AppActivity {
    Bundle extras;
    Intent intent;

    TextView profileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setBottomMenu(R.id.btnGoProfile);

        intent = getIntent();
        extras = intent.getExtras();
        if (extras != null ) {
            // Only the presence of "id" matters; without it the name view is left untouched.
            if (intent.hasExtra("id")) {
                profileName = findViewById(R.id.profileName);
                profileName.setText(app.authUser("name"));

            }
        }
    }
}
