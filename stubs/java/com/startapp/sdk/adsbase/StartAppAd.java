// Stand-in for the StartApp SDK (an ad service), with no network: it shows its interstitial and
// its return ad at once and logs what it did under the tag "StartApp".
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    static final String TAG = "StartApp";

    public static boolean showAd(Context context) {
        Log.i(TAG, "interstitial shown");
        return true;
    }

    public static void onBackPressed(Context context) {
        Log.i(TAG, "return ad shown");
    }
}
