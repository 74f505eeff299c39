/*
 * Shared helpers for the screen tests. They read and write files directly in the application's
 * files directory, the same place openFileInput and openFileOutput use, so tests can seed and
 * check the app's stored values. launch drives MainActivity through start-up by giving it a
 * network and waiting on the main looper.
 */
package org.lorvidor.airbluelimited;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Moves through the app's screens as a user does: presses a button by its word, then opens the screen it starts. */
class Screens {

    static void click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitively by containment, so a word shared by several
        // views picks the first in view order. No match throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getLocalClassName() + " opened nothing", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Building with the same intent lets the new screen read its extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts MainActivity against the given start-up server, hands it a network as the system does, and waits until it opens something. */
    static MainActivity launch(String startupUrl) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set on the not-yet-created activity, so onCreate during setup already sees the test
        // server's address.
        controller.get().appstartupURL = startupUrl;
        MainActivity activity = controller.setup().get();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The list is copied first, because a callback may unregister itself while running. Each
        // callback gets network id 1, as if a network had just come up.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // The start-up reply arrives off the main thread, so this idles the main looper every 10
        // ms for about 10 seconds at most. peek leaves the intent for the caller.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static String shownUrl(Website website) {
        return shadowOf((WebView) website.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    static String read(String name) throws Exception {
        // Decodes with the platform default charset.
        return new String(Files.readAllBytes(file(name).toPath()));
    }

    static void write(String name, String text) throws Exception {
        Files.write(file(name).toPath(), text.getBytes());
    }
}
