// Stand-in for Facebook Audience Network (an ad service): no network, see InterstitialAd.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i(InterstitialAd.TAG, "initialized");
    }
}
