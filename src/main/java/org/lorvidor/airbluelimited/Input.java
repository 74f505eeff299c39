/*
 * Builds a booking-management link by reading base text from link_manage.txt, appending the
 * URL-encoded PNR and name typed on screen, writing the result to url.txt and opening Website.
 * Unlike Home's handlers it opens Website only when some base text was actually read.
 */
package org.lorvidor.airbluelimited;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import java.net.URLEncoder;

public class Input extends AppCompatActivity {

    /**
     * Characters taken per read call from link_manage.txt.
     */
    static final int READ_BLOCK_SIZE = 100;
    ProgressDialog progressDialog;
    Button login;
    EditText pnrHolder;
    EditText nameHolder;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input);

        showBanner();
    }

    public void manage(View view) {
        String contents = "";
        try {
            FileInputStream fis = openFileInput("link_manage.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            while ((charRead = isr.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                contents += readString;

                // Write the string to another file
                try {
                    // The views are looked up and read inside the loop, so the text used is
                    // whatever the fields hold when the button is pressed.
                    pnrHolder = findViewById(R.id.pnrid);
                    nameHolder = findViewById(R.id.nameid);
                    String pnr = pnrHolder.getText().toString();
                    String name = nameHolder.getText().toString();
                    FileOutputStream fOut = openFileOutput("url.txt", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    //---write the string to the file---
                    osw.write(contents + URLEncoder.encode(pnr, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8"));
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isr.close();
            // An empty link_manage.txt leaves contents empty, so url.txt is untouched and Website
            // is not opened; a missing file throws before this check, with the same result.
            if (!contents.isEmpty()) {
                startActivity(new Intent(this, Website.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes Mobile Ads with an empty callback and requests a banner without waiting for
     * initialization.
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
