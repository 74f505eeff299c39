/*
 * Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only the members this app calls.
 * No ad is served.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
