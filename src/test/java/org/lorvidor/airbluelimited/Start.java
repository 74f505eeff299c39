/*
 * Manual launcher, not a check: it serves the entries in the apps.txt data file, launches
 * MainActivity against that server, and prints the server address, the last toast and the started
 * intent as a URI, asserting nothing.
 */
package org.lorvidor.airbluelimited;

import static org.lorvidor.airbluelimited.Screens.launch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import startup.StartupServer;

/**
 * Starts the app under Robolectric, the Android host here, against the start-up server stand-in
 * serving stubs/startup/apps.txt, and tells where it goes: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Firebase is initialized before MainActivity is created, as in MainActivityTest.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        StartupServer server = new StartupServer(Paths.get("stubs/startup/apps.txt"));
        try {
            Intent next = shadowOf(launch(server.url())).getNextStartedActivity();
            System.out.println("Start-up server: " + server.url());
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            // Prints nothing for the intent if MainActivity started no screen within launch's
            // wait.
            System.out.println("MainActivity opened: " + (next == null ? "nothing" : next.toUri(0)));
        } finally {
            // Stopping in finally frees the port even when the launch throws.
            server.stop();
        }
    }
}
