/*
 * End-to-end Robolectric runs of a flight search from Home through Route, Airports, Dates and
 * Passengers to Website, checking the exact address loaded. The second test seeds RM.txt and
 * PC.txt with old values and runs under an Arabic locale. It checks that values not chosen in that
 * run come out empty and that digits stay ASCII.
 */
package org.lorvidor.airbluelimited;

import static org.junit.Assert.assertEquals;
import static org.lorvidor.airbluelimited.Screens.click;
import static org.lorvidor.airbluelimited.Screens.next;
import static org.lorvidor.airbluelimited.Screens.shownUrl;
import static org.lorvidor.airbluelimited.Screens.write;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static Route book() throws Exception {
        // Seeded before Home is built; the loaded address is expected to start with this link.
        write("link_search.txt", "https://fly.example/search?");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, "Book a flight");
        return next(home);
    }

    private static void pick(Dates dates, int field, int year, int month, int day) {
        dates.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: month 2 is March, which shows as 2027-03.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void returnSearchShowsTheWholeQuery() throws Exception {
        Route route = book();
        click(route, "Return");
        Airports airports = next(route);
        ((Spinner) airports.findViewById(R.id.airports1)).setSelection(6);
        ((Spinner) airports.findViewById(R.id.airports2)).setSelection(1);
        // Idling lets the spinners' posted selection callbacks run before Dates is opened.
        shadowOf(Looper.getMainLooper()).idle();
        click(airports, "Dates");
        Dates dates = next(airports);
        pick(dates, R.id.departDate, 2027, 2, 7);
        pick(dates, R.id.returnDate, 2027, 3, 21);
        click(dates, "Passengers");
        Passengers passengers = next(dates);
        ((EditText) passengers.findViewById(R.id.adults)).setText("2");
        ((EditText) passengers.findViewById(R.id.children)).setText("1");
        ((EditText) passengers.findViewById(R.id.infants)).setText("0");
        click(passengers, "Search");

        // Spinner positions 6 and 1 give LHE and DXB, and 2027/2/7 gives AM=2027-03 and AD=07,
        // with the day zero-padded.
        assertEquals("https://fly.example/search?&TT=RT&DC=LHE&AC=DXB&AM=2027-03&AD=07&RM=2027-04&RD=21&PA=2&PC=1&PI=0",
                shownUrl(next(passengers)));
    }

    /** On a device set to Arabic, whose digits are not ASCII. */
    @Test
    @Config(qualifiers = "ar")
    public void oneWaySearchKeepsTheResetOfEachValueNotSet() throws Exception {
        // Values left from an earlier run. This one-way search sets no return date or children
        // count, yet it must still end with RM= and PC=.
        write("RM.txt", "&RM=2026-01");
        write("PC.txt", "&PC=3");
        Route route = book();
        click(route, "One way");
        Airports airports = next(route);
        click(airports, "Dates");
        Dates dates = next(airports);
        pick(dates, R.id.departDate, 2027, 0, 15);
        click(dates, "Passengers");
        Passengers passengers = next(dates);
        ((EditText) passengers.findViewById(R.id.adults)).setText("1");
        click(passengers, "Search");

        // Untouched spinners give ISB for both airports, month 0 gives 2027-01, and the digits
        // stay ASCII under the Arabic locale.
        assertEquals("https://fly.example/search?&TT=OW&DC=ISB&AC=ISB&AM=2027-01&AD=15&RM=&RD=&PA=1&PC=&PI=",
                shownUrl(next(passengers)));
    }
}
