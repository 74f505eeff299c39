/*
 * Robolectric tests for start-up. Each run writes one entry line to a temporary file, serves it
 * from a StartupServer on loopback, launches MainActivity against that server, and checks the
 * first screen or link it starts and the files it stores. The entry follows StartupServer's
 * 14-field layout, so the version, platform and launcher words choose which path the test expects.
 * Firebase is initialized before each test, and any server is stopped after it.
 */
package org.lorvidor.airbluelimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lorvidor.airbluelimited.Screens.click;
import static org.lorvidor.airbluelimited.Screens.launch;
import static org.lorvidor.airbluelimited.Screens.read;
import static org.lorvidor.airbluelimited.Screens.write;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import startup.StartupServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The appid the app is expected to request. If the file holds an entry only under another
     * appid, the server answers 404.
     */
    static final String APPID = "org.lorvidor.airbluelimited";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept in a field so stopServer can stop it even when an assertion fails mid-test; it stays
     * null in tests that never call start.
     */
    private StartupServer server;

    @Before
    public void initializeFirebase() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds one 14-field line: appid, version, the word none, eight links, platform, country PK
     * and launcher. StartupServer answers fields 1 and 2, then fields 3 to 10 joined by @, then
     * fields 11 to 13 joined by @.
     */
    static String entry(String appid, String version, String platform, String launcher) {
        return appid + " " + version + " none https://play.example/app https://wa.example/chat https://fly.example/search?"
                + " https://fly.example/status https://fly.example/miles https://fly.example/manage?pnr="
                + " https://fly.example/contact https://fly.example/home " + platform + " PK " + launcher + "\n";
    }

    /** Starts MainActivity as the system does, against a server with the given entry, and returns where it goes. */
    private Intent start(String entry) throws Exception {
        // A new temporary file per call, removed by the TemporaryFolder rule after the test.
        Path apps = tmp.newFile().toPath();
        Files.write(apps, entry.getBytes());
        server = new StartupServer(apps);
        MainActivity activity = launch(server.url());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("MainActivity went nowhere", next);
        return next;
    }

    @Test
    public void startupStoresEachValueAndOpensHome() throws Exception {
        // Version 1.0 with platform android is the case expected to end on Home, with every answer
        // field saved to its own file.
        Intent next = start(entry(APPID, "1.0", "android", "ok"));

        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(APPID).getComponent().getClassName());
        assertEquals(APPID, read("userID.txt"));
        // Pairs of file name and expected content; url.txt should equal the redirect link. The
        // file name is the assertion message, so a failure names the file.
        String[][] files = {{"play", "https://play.example/app"}, {"whatsapp", "https://wa.example/chat"},
                {"link_search", "https://fly.example/search?"}, {"link_status", "https://fly.example/status"},
                {"link_miles", "https://fly.example/miles"}, {"link_manage", "https://fly.example/manage?pnr="},
                {"link_contact", "https://fly.example/contact"}, {"link_redirect", "https://fly.example/home"},
                {"platform", "android"}, {"mycountry", "PK"}, {"tapdaq", "none"}, {"launcher", "ok"},
                {"url", "https://fly.example/home"}};
        for (String[] file : files) {
            assertEquals(file[0], file[1], read(file[0] + ".txt"));
        }
    }

    @Test
    public void webviewAfterTheInterstitialOpensWebsite() throws Exception {
        // Platform webview with launcher error: InterstitialAd.load always reports a failure here,
        // and the test expects Website, with url.txt holding the redirect link.
        Intent next = start(entry(APPID, "1.0", "webview", "error"));

        assertEquals(Website.class.getName(), next.getComponent().getClassName());
        assertEquals("https://fly.example/home", read("url.txt"));
    }

    @Test
    public void noNetworkWatchOutlivesTheStartOrTheScreen() throws Exception {
        start(entry(APPID, "1.0", "android", "ok"));
        ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // No network callback may stay registered after start; one left behind would run the
        // start-up request again when the network returns.
        assertTrue("a returning network would log in again", connectivity.getNetworkCallbacks().isEmpty());

        // A second MainActivity, created and destroyed without ever getting a network, must also
        // leave no callback registered.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertTrue("a closed MainActivity is still watched", connectivity.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void otherVersionOpensThePlayLink() throws Exception {
        // An answer version other than 1.0 should raise the update toast and a VIEW intent for the
        // play link from the answer.
        Intent next = start(entry(APPID, "2.0", "android", "ok"));

        assertEquals("New Version Available: Update your app now", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://play.example/app", next.getDataString());
    }

    @Test
    public void unknownAppOpensTheStorePage() throws Exception {
        // The file holds only another app's entry, so the request for APPID gets 404. The test
        // expects the connection toast and a store address built from APPID, not any served link.
        Intent next = start(entry("org.example.other", "1.0", "android", "ok"));

        assertEquals("Issue with internet connection. Please check internet and relaunch the app.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/details?id=" + APPID, next.getDataString());
    }

    @Test
    public void contactOpensTheStoredWhatsappLinkOrTheFallback() throws Exception {
        // No server or network here; only the Contact button is exercised.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(activity, "Contact");
        // Before whatsapp.txt exists, the test expects this fixed fallback. After the file is
        // written, the stored link is used, so Contact must read the file on each click.
        assertEquals("https://api.whatsapp.com/send?phone=0000000000&text=&source=&data=",
                shadowOf(activity).getNextStartedActivity().getDataString());

        write("whatsapp.txt", "https://wa.example/chat");
        click(activity, "Contact");
        assertEquals("https://wa.example/chat", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
