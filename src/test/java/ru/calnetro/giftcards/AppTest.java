package ru.calnetro.giftcards;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** Starts the API server replacement and points the app's "apiUrl" setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ApiServer server;
    App app;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's folders in a static cache; every test has a new
        // data folder, as a new phone would.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = ApiServer.start();
        app = (App) RuntimeEnvironment.getApplication();
        app.prefs.edit().putString("apiUrl", server.apiUrl()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper, as the phone does, until the condition holds or 10 s pass. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens category 1 (png, gif, png) as the app does and taps the card at that position. */
    ActivityItem openCard(int position) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityCategory category = open(ActivityCategory.class, new Intent(app, ActivityCategory.class).putExtra("aid", "1"));
        GridView items = category.findViewById(R.id.items_grid);
        await(() -> items.getAdapter() != null);
        items.performItemClick(null, position, items.getAdapter().getItemId(position));
        return follow(category, ActivityItem.class);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + ", got " + next);
        }
        return open(type, next);
    }
}
