/*
 * Screen that records a trip type and moves on to the Airports screen, with a banner ad loaded on
 * creation. oneWay and Return are click handlers. Each writes its own fixed fragment to TT.txt,
 * replacing any earlier choice, and then starts Airports.
 */
package org.lorvidor.airbluelimited;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class Route extends AppCompatActivity {

    static final int READ_BLOCK_SIZE = 1000;
    ProgressDialog progressDialog;

    private AdView mAdView;

    private LinearLayout layoutEN;
    private LinearLayout layoutUR;

    private final String TAG = Website.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route);

        showBanner();
    }

    public void oneWay(View view) {

        try {
            // MODE_PRIVATE replaces the file, so only the latest choice is kept; a failed write is
            // only logged, and Airports opens anyway.
            FileOutputStream fout = openFileOutput("TT.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fout);
            osw.write("&TT=OW");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent startNewActivity = new Intent(Route.this, Airports.class);
        startActivity(startNewActivity);


    }

    public void Return(View view) {


        try {
            // Same file as oneWay, so whichever button was pressed last decides the stored value.
            FileOutputStream fout = openFileOutput("TT.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fout);
            osw.write("&TT=RT");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent startNewActivity = new Intent(Route.this, Airports.class);
        startActivity(startNewActivity);
    }

    private void showBanner() {
        // The banner request is made right after initialize is called, without waiting for its
        // callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Expects the route layout to contain adView; without it, findViewById returns null and
        // loadAd throws.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }

}
