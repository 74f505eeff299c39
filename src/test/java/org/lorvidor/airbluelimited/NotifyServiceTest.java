/*
 * Robolectric tests for NotifyService. A loopback HTTP server serves one picture, messages built
 * from a data bundle go straight to onMessageReceived, and the posted notifications are read back
 * from the shadow NotificationManager. Each title has four ~-separated parts: screen, title, link
 * and id. The tests check that the id becomes both the notification id and its channel, that a
 * Website message writes its link to url.txt, that a failed picture download still posts the
 * notification, and that a malformed title posts nothing.
 */
package org.lorvidor.airbluelimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.lorvidor.airbluelimited.Screens.read;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

    /**
     * Bound to a free loopback port before each test and stopped after, so image URLs are built
     * from its actual port.
     */
    private HttpServer images;

    @Before
    public void serveThePicture() throws Exception {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The relative path resolves against the working directory, which must be the module root
        // for the drawable to be found.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/round.png"));
        images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /offer.png has a handler; any other path, such as /missing.png, gets the server's
        // default 404, which the second message relies on.
        images.createContext("/offer.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        images.start();
    }

    @After
    public void stopServer() {
        images.stop(0);
    }

    private static RemoteMessage message(String title, String body, String image) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        data.putString("image", image);
        // The keys reach the service as data payload fields; null values stay null, as the
        // malformed-message test needs.
        return new RemoteMessage(data);
    }

    @Test
    public void eachMessageShowsANotificationThatOpensItsScreen() throws Exception {
        NotifyService service = Robolectric.setupService(NotifyService.class);
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        // Checks that the manifest routes the messaging event action to NotifyService, not just
        // that the service works when called directly.
        assertEquals(NotifyService.class.getName(), service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        String site = "http://localhost:" + images.getAddress().getPort();

        service.onMessageReceived(message("Website~Fare sale~https://fly.example/sale~7", "Seats from 99", site + "/offer.png"));
        service.onMessageReceived(message("MainActivity~Welcome back~none~8", "Open the app", site + "/missing.png"));

        // After both messages, url.txt still holds the first link, so the MainActivity message
        // with link none does not write it.
        assertEquals("https://fly.example/sale", read("url.txt"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] expected = {{"7", "Fare sale", "Seats from 99", Website.class.getName()},
                {"8", "Welcome back", "Open the app", MainActivity.class.getName()}};
        for (String[] e : expected) {
            Notification n = shadowOf(manager).getNotification(Integer.parseInt(e[0]));
            assertNotNull(manager.getNotificationChannel(e[0]));
            assertEquals(e[0], n.getChannelId());
            assertEquals(e[1], n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(e[2], n.extras.getString(Notification.EXTRA_TEXT));
            // The content intent targets the screen named by the first title part.
            assertEquals(e[3], shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Notification 7 got the served picture. Notification 8's download hit 404, so it is
        // posted without one.
        assertNotNull(shadowOf(manager).getNotification(7).extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNull(shadowOf(manager).getNotification(8).extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void aMessageWithoutItsTitleLayoutShowsNothing() throws Exception {
        NotifyService service = Robolectric.setupService(NotifyService.class);
        // Three malformed titles: missing, fewer than four parts, and a non-numeric id. Each must
        // be dropped without throwing, and no notification is posted.
        service.onMessageReceived(message(null, "No title", null));
        service.onMessageReceived(message("Website~Fare sale", "Too few parts", null));
        service.onMessageReceived(message("Website~Fare sale~https://fly.example/sale~seven", "No number", null));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void newTokenLogsThatNoInstanceIdCanBeHad() throws Exception {
        // The failure is expected to be logged asynchronously, so the loop idles the main looper
        // every 10 ms, for about 10 seconds at most, until the log appears.
        Robolectric.setupService(NotifyService.class).onNewToken("token");

        ShadowLog.LogItem failure = null;
        for (int i = 0; i < 1000 && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            failure = ShadowLog.getLogsForTag(ContentValues.TAG).stream()
                    .filter(log -> log.msg.equals("getInstanceId failed")).findFirst().orElse(null);
        }
        assertNotNull(failure);
        // No instance-id service exists under Robolectric, so the logged throwable carries this
        // message.
        assertEquals("MISSING_INSTANCEID_SERVICE", failure.throwable.getMessage());
    }
}
