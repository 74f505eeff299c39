/*
 * Main menu screen with booking, flight status, miles and manage actions. Booking, status and
 * miles each copy a stored link text from a private file into the file the next screen reads
 * (ab_search.txt for booking, url.txt for status and miles) and then open that screen. Booking
 * also resets every per-search fragment file (TT, DC, AC, AM, AD, RM, RD, PA, PC, PI) to its bare
 * key with an empty value, so values from an earlier search do not carry into a new one. Manage
 * only opens Input, which builds its own url.txt.
 */
package org.lorvidor.airbluelimited;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

public class Home extends AppCompatActivity {
    private final String TAG = Home.class.getSimpleName();
    /**
     * Characters taken per read call when copying a link file.
     */
    static final int READ_BLOCK_SIZE = 1000;
    ProgressDialog progressDialog;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        showBanner();
    }

    /**
     * Copies link_search.txt into ab_search.txt, clears all search fragment files, then opens
     * Route; the resets and navigation happen even if the copy fails.
     */
    public void booking(View view) {
        String contents="";
        try {
            // If link_search.txt does not exist the exception is caught below, ab_search.txt keeps
            // its earlier contents, and the method carries on with the resets.
            FileInputStream fis = openFileInput("link_search.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            // read returns -1 at end of stream, ending the loop. The target file is rewritten on
            // every pass with everything read so far, so it ends up whole: a 2500-character link
            // takes reads of 1000, 1000 and 500 and three rewrites, the last holding all 2500.
            while ((charRead = isr.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                contents += readString;

                // Write the string to another file
                try {
                    FileOutputStream fOut = openFileOutput("ab_search.txt", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    //---write the string to the file---
                    osw.write(contents);
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only when reading finished without an exception.
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Initial Data
        try {
            // Writing just "&TT=" leaves the key with an empty value; each reset truncates its
            // file and runs in its own try block so one failure does not block the rest.
            FileOutputStream fOut = openFileOutput("TT.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&TT=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // DC.txt and AC.txt are the files the airport spinners write, cleared so a stale
            // airport code is not reused.
            FileOutputStream fOut = openFileOutput("DC.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&DC=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FileOutputStream fOut = openFileOutput("AC.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&AC=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Month
        try {
            // AM.txt through RD.txt are the date files written by the Dates screen, cleared to
            // empty values.
            FileOutputStream fOut = openFileOutput("AM.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&AM=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Day
        try {
            FileOutputStream fOut = openFileOutput("AD.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&AD=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Return Month
        try {
            FileOutputStream fOut = openFileOutput("RM.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&RM=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Return Day
        try {
            FileOutputStream fOut = openFileOutput("RD.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&RD=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Adults
        try {
            // PA.txt, PC.txt and PI.txt are cleared the same way before the new search starts.
            FileOutputStream fOut = openFileOutput("PA.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&PA=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Children
        try {
            FileOutputStream fOut = openFileOutput("PC.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&PC=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Reset Infants
        try {
            FileOutputStream fOut = openFileOutput("PI.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            //---write the string to the file---
            osw.write("&PI=");
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Route opens only after all resets have been attempted, so it never sees the earlier
        // search's values unless a reset failed.
        startActivity(new Intent(this, Route.class));
    }

    /**
     * Same copy pattern as booking, but from link_status.txt into url.txt, with no resets.
     */
    public void status(View view) {
        String contents="";
        try {
            FileInputStream fis = openFileInput("link_status.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            while ((charRead = isr.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                contents += readString;

                // Write the string to another file
                try {
                    // url.txt is shared by status, miles and Input.manage; whichever ran last
                    // decides what Website loads.
                    FileOutputStream fOut = openFileOutput("url.txt", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    //---write the string to the file---
                    osw.write(contents);
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Website is opened even if the copy failed, in which case url.txt still holds whatever
        // was written before.
        startActivity(new Intent(this, Website.class));
    }

    /**
     * Same as status but copies link_miles.txt into url.txt.
     */
    public void miles(View view) {
        String contents="";
        try {
            FileInputStream fis = openFileInput("link_miles.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            while ((charRead = isr.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                contents += readString;

                // Write the string to another file
                try {
                    FileOutputStream fOut = openFileOutput("url.txt", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    //---write the string to the file---
                    osw.write(contents);
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, Website.class));
    }

    /**
     * Opens Input without touching any files; Input writes url.txt itself.
     */
    public void manage(View view) {
        startActivity(new Intent(this, Input.class));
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
