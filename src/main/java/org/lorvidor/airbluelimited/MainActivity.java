/*
 * Starts the app by posting the package name and version code to a startup endpoint, then turning
 * its one-line reply into saved settings and a choice of next screen. onCreate runs readUser,
 * which sets userId and versionCode, then subscribeTopic, then getStartup, which waits for a
 * network before it calls LoginFunction. LoginFunction's AsyncTask sends the request through
 * LoginParseClass off the main thread. Back on the main thread it splits the reply into fields and
 * writes each one to its own private file. It then reaches mainTask, either directly or after an
 * interstitial ad from startAdmob. mainTask opens the play link when the installed version name
 * differs from the reply, and otherwise starts Home or Website according to platform.
 */
package org.lorvidor.airbluelimited;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * The package name is appended as the appid query value, so each install asks for the settings
     * of its own package; postRequest rebuilds the URL from it on every call.
     */
    String appstartupURL = "https://startup.example/_start.php?appid=";

    /**
     * Filled by readUser before getStartup runs, then sent as the two POST values: userId under
     * the key email and versionCode under password.
     */
    String userId;
    String versionCode;
    String appid;

    /**
     * Set from the four '~' fields of the startup reply in onPostExecute; appversion is later
     * compared with the installed version name in mainTask.
     */
    String appversion;
    String tapdaq;
    String links;
    String variables;


    /**
     * Set from the '@' parts of links and variables; each keeps its previous value, null at first,
     * when the reply has too few parts.
     */
    String play, whatsapp, link_search, link_status, link_miles, link_manage, link_contact, link_redirect;
    String platform, mycountry, launcher;

    String tapshow, platshow;

    String platred;


    URL url;
    String finalResult;
    /**
     * Reused by every request: doInBackground overwrites the same two keys, and FinalDataParse
     * sends every entry, so only email and password are sent.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    String Result;
    LoginParseClass loginParseClass = new LoginParseClass();
    /**
     * Keeps the last reply between calls; if postRequest throws before assigning it, the old
     * value, empty at first, is returned as the result.
     */
    String FinalHttpData = "";

    String packagewithdot;

    /**
     * Shared buffer that FinalDataParse clears before each use.
     */
    StringBuilder stringBuilder = new StringBuilder();

    OutputStream outputStream;
    BufferedWriter bufferedWriter;
    BufferedReader bufferedReader;

    private AdView mAdView;

    private InterstitialAd mInterstitialAd;

    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Buffer size in chars for reading whatsapp.txt in contact.
     */
    static final int READ_BLOCK_SIZE = 50000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Must come first: readUser writes appid to disk, subscribeTopic uses it as the topic
        // name, and the startup URL appends it.
        appid = getPackageName();

        // Sets userId and versionCode, which getStartup passes on to LoginFunction, so this has to
        // run before getStartup.
        readUser();

        subscribeTopic();

        getStartup();

    }

    /**
     * On Lollipop and later, a callback waits for a network instead of checking only once; on
     * older versions the active network is checked now, and the code either logs in or retries.
     */
    private void getStartup() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An empty builder keeps the default capabilities, so the first network that matches
            // them triggers onAvailable, at once if one is already up.
            NetworkRequest request = new NetworkRequest.Builder().build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Logs in once: a network that drops and returns starts nothing again.
                    networkCallback = null;
                    connectivityManager.unregisterNetworkCallback(this);
                    LoginFunction(userId, versionCode);
                }
            };
            // Kept in the field so onDestroy can unregister it if no network appeared before the
            // activity closed.
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // With no connected network, a fresh MainActivity starts after five seconds and
            // repeats readUser and this check; this instance is not finished.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                Toast.makeText(MainActivity.this, "Internet slow, retrying in 5 seconds!", Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(MainActivity.this, MainActivity.class);
                        startActivity(i);
                    }
                }, 5000);
            } else {
                LoginFunction(userId, versionCode);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The field is null once onAvailable has run and unregistered itself, so the callback is
        // never unregistered twice.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        super.onDestroy();
    }

    private void subscribeTopic() {
        // Subscribes this install to the messaging topic named after the package; the success
        // listener does nothing and failures are not handled.
        FirebaseMessaging.getInstance().subscribeToTopic(appid)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                });
    }

    /**
     * Writes the package name to userID.txt and reads it back, so userId equals appid whenever
     * both steps succeed.
     */
    private void readUser() {

        try {
            FileOutputStream fout = openFileOutput("userID.txt", MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fout);
            osw.write(appid);
            osw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FileInputStream in = openFileInput("userID.txt");
            InputStreamReader isr = new InputStreamReader(in);
            char[] data = new char[2000];
            int charRead;
            String result = "";
            // The loop runs once per chunk of up to 2000 chars: userId takes the text read so far
            // and versionCode takes the installed integer version code, so 12 becomes "12".
            while ((charRead = isr.read(data)) > 0) {
                String readstring = String.copyValueOf(data, 0, charRead);
                result += readstring;

                PackageInfo v = getPackageManager().getPackageInfo(getPackageName(), 0);
                userId = result;
                versionCode = Integer.toString(v.versionCode);
            }
            isr.close();
        } catch (FileNotFoundException e) {
            userId = "empty";
            versionCode = "empty";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler that opens the chat link saved by LoginFunction and falls back to a fixed link
     * when the file can't be read or its link can't be opened.
     */
    public void contact(View view) {
        try {
            FileInputStream in = openFileInput("whatsapp.txt");
            InputStreamReader isr = new InputStreamReader(in);
            char[] data = new char[READ_BLOCK_SIZE];
            int charRead;
            String result = "";
            // Each chunk of up to 50000 chars opens the text read so far and finishes the
            // activity; an empty file opens nothing and leaves the activity open.
            while ((charRead = isr.read(data)) > 0) {
                String readstring = String.copyValueOf(data, 0, charRead);
                result += readstring;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(result));
                startActivity(intent);
                finish();
            }
            isr.close();
        } catch (Exception e) {
            // Also reached when no app can handle the saved link, because startActivity throws
            // then.
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=0000000000" + "&text=&source=&data="));
            startActivity(intent);
            finish();
        }
    }


    /**
     * Runs the startup request on an AsyncTask: doInBackground posts userId and versionCode, and
     * onPostExecute, on the main thread, parses the reply and picks the next step.
     */
    public void LoginFunction(String userId, String versionCode) {

        class LoginFunctionClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                try {


                    super.onPostExecute(httpResponseMsg);

                    // Response layout: appversion~tapdaq~links~variables
                    String data[] = httpResponseMsg.split("~");
                    // A reply with fewer than four '~' fields, such as the non-200 text "Error:
                    // MA285" or the empty string from a failed request, throws on data[1] and goes
                    // to the outer catch.
                    appversion = data[0];
                    tapdaq = data[1];
                    links = data[2];
                    variables = data[3];


                    try {
                        // links needs eight '@' parts in the order of these fields; a short list
                        // throws at the first missing index, and the catch leaves the remaining
                        // fields unchanged.
                        String linkshere[] = links.split("@");
                        play = linkshere[0];
                        whatsapp = linkshere[1];
                        link_search = linkshere[2];
                        link_status = linkshere[3];
                        link_miles = linkshere[4];
                        link_manage = linkshere[5];
                        link_contact = linkshere[6];
                        link_redirect = linkshere[7];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // variables needs three '@' parts, read as platform, mycountry and
                        // launcher.
                        String varshere[] = variables.split("@");
                        platform = varshere[0];
                        mycountry = varshere[1];
                        launcher = varshere[2];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Each value goes to a private file named after it so other screens can
                        // read it. Every write has its own try, so a null value that makes write
                        // throw skips only that file.
                        FileOutputStream fout = openFileOutput("play.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(play);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("whatsapp.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(whatsapp);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("link_search.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(link_search);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("link_status.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(link_status);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("link_miles.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(link_miles);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("link_manage.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(link_manage);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("link_contact.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(link_contact);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("link_redirect.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(link_redirect);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("platform.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(platform);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("mycountry.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(mycountry);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("tapdaq.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(tapdaq);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FileOutputStream fout = openFileOutput("launcher.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fout);
                        osw.write(launcher);
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // launcher decides whether the interstitial ad is shown before continuing; a
                    // null launcher throws here and goes to the outer catch.
                    if(launcher.equals("error")){
                        startAdmob();
                    }else{
                        mainTask();
                    }

                } catch (Exception e) {
                    // Any parse failure ends the launch: a toast, the app's store page, then
                    // finish.
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Issue with internet connection. Please check internet and relaunch the app.", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                // The same two keys are overwritten on each run, so the shared map never grows.
                hashMap.put("email", params[0]);
                hashMap.put("password", params[1]);

                // Blocks on network I/O, which is why this runs in doInBackground and not on the
                // main thread.
                finalResult = loginParseClass.postRequest(hashMap);
                return finalResult;
            }
        }
        LoginFunctionClass loginFunction = new LoginFunctionClass();
        loginFunction.execute(userId, versionCode);

    }

    /**
     * Does the HTTP work for LoginFunction and stores its connection, streams and result in
     * MainActivity's fields.
     */
    public class LoginParseClass {

        /**
         * POSTs the form-encoded map and returns only the first line of a 200 reply. Any other
         * status gives the fixed error text, and an exception returns FinalHttpData unchanged.
         */
        public String postRequest(HashMap<String, String> hashMap) {
            try {

                url = new URL(appstartupURL + appid);
                HttpURLConnection httpURLConnectionObject = (HttpURLConnection) url.openConnection();
                // Connect and read are each limited to 12 seconds; a timeout throws into the catch
                // below.
                httpURLConnectionObject.setReadTimeout(12000);
                httpURLConnectionObject.setConnectTimeout(12000);
                httpURLConnectionObject.setRequestMethod("POST");
                httpURLConnectionObject.setDoInput(true);
                httpURLConnectionObject.setDoOutput(true);
                outputStream = httpURLConnectionObject.getOutputStream();
                bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                // The body is written and the stream closed before getResponseCode, which
                // completes the request and reads the status.
                bufferedWriter.write(FinalDataParse(hashMap));
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                int RC = httpURLConnectionObject.getResponseCode();
                if (RC == HttpURLConnection.HTTP_OK) {
                    bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnectionObject.getInputStream()));
                    FinalHttpData = bufferedReader.readLine();
                    bufferedReader.close();
                } else {
                    FinalHttpData = "Error: MA285";
                }
                httpURLConnectionObject.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return FinalHttpData;

        }

        /**
         * URL-encodes each entry as key=value with a leading '&', in HashMap iteration order, not
         * insertion order. For example, email=org.x and password=12 may give
         * "&password=12&email=org.x". A non-empty map therefore yields a body that starts with
         * '&'.
         */
        public String FinalDataParse(HashMap<String, String> hashMap) throws UnsupportedEncodingException {
            stringBuilder.setLength(0);

            for (Map.Entry<String, String> map_entry : hashMap.entrySet()) {
                stringBuilder.append("&");
                stringBuilder.append(URLEncoder.encode(map_entry.getKey(), "UTF-8"));

                stringBuilder.append("=");

                stringBuilder.append(URLEncoder.encode(map_entry.getValue(), "UTF-8"));
            }

            Result = stringBuilder.toString();

            return Result;
        }

    }

    /**
     * Shows one interstitial ad and goes on to mainTask from each outcome wired below: dismissed,
     * failed to show, clicked, or failed to load.
     */
    private void startAdmob() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Request Ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the string resource R.string.in; loading starts without
        // waiting for initialize to complete.
        InterstitialAd.load(this,getString(R.string.in), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(MainActivity.this);

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mainTask();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                mainTask();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Only this reference is dropped; the callback set above is still
                                // attached to the ad object and handles dismissal.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdClicked() {
                                mainTask();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        mainTask();
                    }
                });
    }

    /**
     * Continues only when the installed versionName equals appversion from the reply; otherwise
     * the user is sent to the play link and this activity finishes.
     */
    private void mainTask() {

        try {
            PackageInfo v = getPackageManager().getPackageInfo(getPackageName(), 0);
            String vername = v.versionName;

            // This is an exact string match, so an installed "1.2" against a reply of "1.2.0"
            // counts as outdated.
            if (vername.equals(appversion)) {



                try {
                    // url.txt is also written by NotifyService with a notification's link; a
                    // normal launch sets it to link_redirect here.
                    FileOutputStream fout = openFileOutput("url.txt", MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fout);
                    osw.write(link_redirect);
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }






                // The platform value is matched as a substring. If neither word is present, no
                // screen starts, and MainActivity is not finished on either branch.
                if (platform.contains("android")) {
                    // Inside Condition Android
                    Intent startNewActivity = new Intent(MainActivity.this, Home.class);
                    startActivity(startNewActivity);
                } else if (platform.contains("webview")) {
                    //Inside Condition Webview
                    Intent startNewActivity = new Intent(MainActivity.this, Website.class);
                    startActivity(startNewActivity);
                }
            } else {
                Toast.makeText(MainActivity.this, "New Version Available: Update your app now", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(play));
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // A null platform or a failed package lookup ends here with only a log.
            e.printStackTrace();
        }
    }

}
