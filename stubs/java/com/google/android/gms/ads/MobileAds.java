// Stand-in for AdMob (an ad service): SDK start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("AdMob", "initialized");
    }
}
