/*
 * Collects departure and return dates through two fields that cannot be typed into and instead
 * open a DatePickerDialog preset to today. Each chosen date is shown as day/month/year and split
 * into a year-month part and a zero-padded day part, and each part is written as a query-string
 * fragment into its own private file: AM.txt and AD.txt for departure, RM.txt and RD.txt for
 * return. Each pick overwrites the earlier files, so only the latest dates remain. Both fields
 * reuse the shared picker field, and the passengers handler moves on to the Passengers screen.
 */
package org.lorvidor.airbluelimited;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Locale;

public class Dates extends AppCompatActivity {
    private final String TAG = Website.class.getSimpleName();
    static final int READ_BLOCK_SIZE = 100;
    DatePickerDialog picker;
    EditText departureInput, returnInput;
    TextView tvw;
    String AM, AD, RM, RD, launcher;
    ProgressDialog progressDialog;
    Button btnGet;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dates);

        //Banner Ad
        showBanner();

        departureInput = findViewById(R.id.departDate);

        // TYPE_NULL keeps the soft keyboard from appearing, so the field is filled only through
        // the date dialog opened by the click listener.
        departureInput.setInputType(InputType.TYPE_NULL);

        departureInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so
                // month is passed through unchanged to preset the dialog.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(Dates.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1. Example: day 5 of month
                                // index 2 in year Y shows "5/3/Y", sets AM to "Y-03" and AD to
                                // "05".
                                departureInput.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // %02d pads month and day to two digits, and Locale.US keeps the
                                // digits ASCII whatever the device locale.
                                AM = year + "-" + String.format(Locale.US, "%02d",monthOfYear + 1);
                                AD = String.format(Locale.US, "%02d",dayOfMonth);
                                //Write AM to a file
                                try {
                                    // Each file gets its own try block so a failure writing AM.txt
                                    // still lets AD.txt be written; the exception is only printed.
                                    FileOutputStream fOut = openFileOutput("AM.txt", MODE_PRIVATE);
                                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                                    //---write the string to the file---
                                    osw.write("&AM=" + AM );
                                    osw.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //Write AD to a file
                                try {
                                    FileOutputStream fOut = openFileOutput("AD.txt", MODE_PRIVATE);
                                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                                    //---write the string to the file---
                                    osw.write("&AD=" + AD);
                                    osw.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, year, month, day);
                // picker is reassigned on every click, so the field only ever refers to the most
                // recently opened dialog.
                picker.show();
            }
        });

        returnInput = findViewById(R.id.returnDate);

        // Mirrors the departure field: no keyboard, the date comes from the dialog only.
        returnInput.setInputType(InputType.TYPE_NULL);

        returnInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(Dates.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                returnInput.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // Same year-month and two-digit-day formatting as the departure
                                // date; nothing compares the return date against the departure
                                // date.
                                RM = year + "-" + String.format(Locale.US, "%02d", monthOfYear + 1);
                                RD = String.format(Locale.US, "%02d",dayOfMonth);

                                // Write return month to a file
                                try {
                                    // RM.txt and RD.txt are truncated and rewritten on each pick,
                                    // so choosing again replaces the earlier return date.
                                    FileOutputStream fOut = openFileOutput("RM.txt", MODE_PRIVATE);
                                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                                    //---write the string to the file---
                                    osw.write("&RM=" + RM);
                                    osw.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                //Write RD to a file
                                try {
                                    FileOutputStream fOut = openFileOutput("RD.txt", MODE_PRIVATE);
                                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                                    //---write the string to the file---
                                    osw.write("&RD=" + RD);
                                    osw.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                picker.show();
            }
        });
    }

    /**
     * Opens Passengers whether or not either date has been chosen, leaving the date files with
     * whatever they last held.
     */
    public void passengers(View view) {
        startActivity(new Intent(this, Passengers.class));
    }

    /**
     * Initializes Mobile Ads with an empty callback and requests a banner straight away, without
     * waiting for initialization.
     */
    private void showBanner() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
