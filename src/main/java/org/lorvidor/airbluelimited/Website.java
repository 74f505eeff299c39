/*
 * Reads all of url.txt from private storage in 1000-char chunks and gives the text unchanged to
 * the layout's WebView as its address; if the file is missing or unreadable, the address is an
 * empty string.
 */
package org.lorvidor.airbluelimited;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Shows the page whose address the previous screen wrote to url.txt.
 */
public class Website extends AppCompatActivity {

    static final int READ_BLOCK_SIZE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website);

        String contents = "";
        try {
            FileInputStream fis = openFileInput("url.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            int charRead;

            while ((charRead = isr.read(inputBuffer)) > 0) {
                // char to string conversion
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                contents += readString;
            }
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebView webView = findViewById(R.id.webview);
        // The text is passed as is, so every character written into url.txt, including any
        // trailing whitespace, is part of the loaded address.
        webView.loadUrl(contents);
    }
}
