/*
 * Collects the three passenger counts and saves each in its own private file, then builds url.txt
 * by joining ab_search.txt with ten parameter files in a fixed key order, and starts Website,
 * which loads that text as an address. The parameter files are shared with earlier screens. store
 * rewrites only PA, PC and PI, and only when their field holds text, so every other file keeps
 * whatever an earlier screen or run left in it. Each read and write catches its own exception, so
 * a missing file adds nothing to the joined text.
 */
package org.lorvidor.airbluelimited;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Last step of the flight search: stores the passenger counts, then writes url.txt as ab_search.txt
 * followed by every search parameter file and opens Website.
 */
public class Passengers extends AppCompatActivity {

    /**
     * Chars taken per read call. It limits one chunk only, not the file size, because read appends
     * chunks until the stream ends.
     */
    static final int READ_BLOCK_SIZE = 1000;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passengers);

        showBanner();
    }

    public void search(View view) {
        // The counts are stored before the files are joined below; otherwise url.txt would carry
        // the previous search's counts.
        store("PA", R.id.adults);
        store("PC", R.id.children);
        store("PI", R.id.infants);

        String contents = read("ab_search.txt");
        // Each file is expected to hold one "&KEY=value" pair, so joining in this order gives a
        // query such as ...&PA=2&PC=1&PI=0. A file that can't be opened adds an empty string, and
        // its pair is left out of the address.
        for (String key : new String[]{"TT", "DC", "AC", "AM", "AD", "RM", "RD", "PA", "PC", "PI"}) {
            contents += read(key + ".txt");
        }

        try {
            // MODE_PRIVATE replaces any earlier url.txt rather than appending, so the file holds
            // only this search's address.
            FileOutputStream fOut = openFileOutput("url.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write(contents);
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Website is started even when the write failed; it then reads whatever url.txt already
        // held.
        startActivity(new Intent(this, Website.class));
    }

    /**
     * Writes "&KEY=n" to KEY.txt. An empty field leaves the file with the "&KEY=" that Home wrote.
     */
    private void store(String key, int field) {
        EditText countHolder = findViewById(field);
        String count = countHolder.getText().toString();
        // Returning before openFileOutput matters: opening the file in MODE_PRIVATE would truncate
        // the value already stored.
        if (count.isEmpty()) {
            return;
        }
        try {
            FileOutputStream fOut = openFileOutput(key + ".txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&" + key + "=" + count);
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String read(String file) {
        String contents = "";
        try {
            FileInputStream fis = openFileInput(file);
            InputStreamReader isr = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
            while ((charRead = isr.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                contents += readString;
            }
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holds the text read so far, or an empty string when the file is missing or reading fails
        // part way.
        return contents;
    }

    private void showBanner() {
        // The completion listener does nothing, so the banner request below is sent without
        // waiting for initialization.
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
