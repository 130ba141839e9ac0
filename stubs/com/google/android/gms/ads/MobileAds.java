// Stand-in for the ad library (not served here): no network and no real ad, see README.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }

    /** The stand-in serves no real ads, so test devices change nothing. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
