/*
 * Lets the user pick a departure and an arrival airport from two spinners, and records each pick
 * as a query-string fragment holding its three-letter code in a private file: DC.txt for
 * departure, AC.txt for arrival. Both spinners share the single onItemSelected listener, which
 * tells them apart only by the trailing space on departure entries. Each new pick overwrites the
 * previous file, so only the latest choice per direction is kept. A banner ad is loaded on create,
 * and the dates handler moves on to the Dates screen.
 */
package org.lorvidor.airbluelimited;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class Airports extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private final String TAG = Website.class.getSimpleName();
    static final int READ_BLOCK_SIZE = 100;
    DatePickerDialog picker;
    EditText departureInput, returnInput;
    TextView tvw;
    String YYYYMM, DD;
    ProgressDialog progressDialog;
    Button btnGet;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airports);
        showBanner();

        //Spinner element (departure airports; items end with a space)
        Spinner departureSpinner = findViewById(R.id.airports1);

        // The activity itself is the listener, so departure picks also arrive in onItemSelected
        // and are routed by the trailing-space test there.
        departureSpinner.setOnItemSelectedListener(this);

        //Spinner Drop down elements
        List<String> departures = new ArrayList<String>();
        // Every departure entry must start with a three-letter code and end with a space; dropping
        // the space would make a departure pick overwrite AC.txt instead of DC.txt.
        departures.add("ISB Islamabad ");
        departures.add("AUH Abu Dhabi ");
        departures.add("DMM Dammam ");
        departures.add("DXB Dubai ");
        departures.add("JED Jeddah ");
        departures.add("KHI Karachi ");
        departures.add("LHE Lahore ");
        departures.add("MED Medina ");
        departures.add("MUX Multan ");
        departures.add("MCT Muscat ");
        departures.add("PEW Peshawar ");
        departures.add("RYK Rahim Yar Khan ");
        departures.add("RUH Riyadh ");
        departures.add("SHJ Sharjah ");
        departures.add("SKT Sialkot ");

        //Creating adapter for spinner
        ArrayAdapter<String> departureAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, departures);

        //Drop down layout style - list view with radio button
        departureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Attaching data adapter to spinner
        departureSpinner.setAdapter(departureAdapter);


        //Spinner element (arrival airports)
        Spinner arrivalSpinner = findViewById(R.id.airports2);

        // Same listener as the departure spinner; arrival entries must not end with a space or
        // they would be taken for departures.
        arrivalSpinner.setOnItemSelectedListener(Airports.this);

        //Spinner Drop down elements
        List<String> arrivals = new ArrayList<String>();
        // No trailing spaces here, unlike the departure list; only the first three characters are
        // ever stored.
        arrivals.add("ISB Islamabad");
        arrivals.add("DXB Dubai");
        arrivals.add("AUH Abu Dhabi");
        arrivals.add("DMM Dammam");
        arrivals.add("JED Jeddah");
        arrivals.add("KHI Karachi");
        arrivals.add("LHE Lahore");
        arrivals.add("MED Medina");
        arrivals.add("MUX Multan");
        arrivals.add("MCT Muscat");
        arrivals.add("PEW Peshawar");
        arrivals.add("RYK Rahim Yar Khan");
        arrivals.add("RUH Riyadh");
        arrivals.add("SHJ Sharjah");
        arrivals.add("SKT Sialkot");

        //Creating adapter for spinner
        ArrayAdapter<String> arrivalAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrivals);

        //Drop down layout style - list view with radio button
        arrivalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Attaching data adapter to spinner
        arrivalSpinner.setAdapter(arrivalAdapter);

    }

    /**
     * Starts Mobile Ads initialization with an empty completion callback and loads a banner into
     * the adView at once, without waiting for initialization to finish.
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

    //methods of Spinner elements
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

        // A trailing space marks a departure airport
        if (item.endsWith(" ")) {
                // Example: "DXB Dubai " ends with a space, so DC.txt is rewritten to hold
                // "&DC=DXB". MODE_PRIVATE truncates the file on each open, and any failure,
                // including a too-short item in substring, is printed and swallowed.
                try {
                    FileOutputStream fOut = openFileOutput("DC.txt", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    //---write the string to the file---
                    osw.write("&DC=" + item.substring(0,3));
                    // Closing flushes the writer's buffer; without it the fragment might never
                    // reach the file.
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else {
                // Example: "KHI Karachi" has no trailing space, so AC.txt becomes "&AC=KHI",
                // replacing any earlier arrival.
                try {
                    FileOutputStream fOut = openFileOutput("AC.txt", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    //---write the string to the file---
                    osw.write("&AC=" + item.substring(0,3));
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
    /**
     * Has the View-parameter signature of a layout click handler; it opens Dates without checking
     * that DC.txt or AC.txt hold a code.
     */
    public void dates(View view) {
        startActivity(new Intent(this, Dates.class));
    }

}
