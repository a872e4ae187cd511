/*
 * Settings screen whose spinner switches the app language between the two codes in langPositions;
 * a new choice is saved and the screen restarts through setLocale.
 */
package ru.calnetro.giftcards;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Arrays;

public class ActivitySettings extends AppActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    setBottomMenu(R.id.btnGoSettings);
    setLoading(false);
    
    Spinner spinner = findViewById(R.id.spinner);
    // Spinner position i is read as langPositions[i], so position 0 means ru and position 1 means
    // en.
    String[] langPositions = new String[]{"ru", "en"};
    String selectedLanguage = getBaseContext().getResources().getConfiguration()
        .locale.getLanguage();
    spinner.setSelection(Arrays.asList(langPositions)
        .indexOf(selectedLanguage), false);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view,
                                 int position, long id) {
        // Reselecting the language already in use does nothing; a different choice shows its code
        // in a toast and calls setLocale with isLocal true.
        if (!selectedLanguage.equals(langPositions[position])) {
          Toast.makeText(parent.getContext(), langPositions[position], Toast.LENGTH_SHORT)
              .show();
          setLocale(langPositions[position], true);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });
  }
}
