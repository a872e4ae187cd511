/*
 * Resolves the launcher activity through the package manager, opens it with the inherited open
 * helper, and waits with await until the content view is visible and then two more seconds. It
 * then draws the whole window decor into an ARGB bitmap, stores it as a lossless PNG, and walks
 * the view tree depth-first, printing every shown TextView that has text.
 */
package ru.calnetro.giftcards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: opens the manifest's launcher activity against the API server replacement,
 * writes target/start.png and prints the texts on screen. Run it with -Dtest=Start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        await(() -> activity.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // This await polls only the clock, so the capture is taken at least two seconds after the
        // content first shows.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(screen);
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The loop condition also tests for ViewGroup, so a leaf view runs no iterations, and
        // children print in index order after their parent.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
