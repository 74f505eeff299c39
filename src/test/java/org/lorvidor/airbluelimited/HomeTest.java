/*
 * Robolectric tests for Home's link buttons. Each test seeds the link file Home is expected to
 * read, clicks a button by its label, then builds the started screen and checks what its WebView
 * loaded. Manage booking goes through Input, where the booking reference and name are added to the
 * stored link.
 */
package org.lorvidor.airbluelimited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.lorvidor.airbluelimited.Screens.click;
import static org.lorvidor.airbluelimited.Screens.file;
import static org.lorvidor.airbluelimited.Screens.next;
import static org.lorvidor.airbluelimited.Screens.shownUrl;
import static org.lorvidor.airbluelimited.Screens.write;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit makes a new instance per test method, so each test gets a freshly created, started and
     * resumed Home.
     */
    private final Home home = Robolectric.buildActivity(Home.class).setup().get();

    @Test
    public void flightStatusShowsTheStatusPage() throws Exception {
        write("link_status.txt", "https://fly.example/status");
        click(home, "Flight status");
        assertEquals("https://fly.example/status", shownUrl(next(home)));
    }

    @Test
    public void milesShowsTheMilesPage() throws Exception {
        write("link_miles.txt", "https://fly.example/miles");
        click(home, "Miles");
        assertEquals("https://fly.example/miles", shownUrl(next(home)));
    }

    @Test
    public void manageBookingShowsTheBookingOfThePnrAndName() throws Exception {
        String link = "https://fly.example/manage/booking/retrieve?channel=app&language=en&country=PK&currency=PKR&source=mobile&pnr=";
        write("link_manage.txt", link);
        click(home, "Manage booking");
        Input input = next(home);
        ((EditText) input.findViewById(R.id.pnrid)).setText("AB12CD");
        ((EditText) input.findViewById(R.id.nameid)).setText("Khan");
        click(input, "Manage booking");
        // The link ends in pnr=, so AB12CD is appended directly and the name follows as
        // &name=Khan.
        assertEquals(link + "AB12CD&name=Khan", shownUrl(next(input)));
        // next already took the Website intent, so any intent still queued would mean the click
        // started Website twice.
        assertNull("Website opened twice", shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void manageBookingWithoutItsLinkStaysOnInput() throws Exception {
        // No link_manage.txt is seeded, so the test expects Input to start no screen and write no
        // url.txt.
        click(home, "Manage booking");
        Input input = next(home);
        click(input, "Manage booking");
        assertNull(shadowOf(input).getNextStartedActivity());
        assertFalse(file("url.txt").exists());
    }
}
