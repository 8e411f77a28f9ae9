// Stand-in for the StartApp SDK (an ad service): the consent setting.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        Log.i(StartAppAd.TAG, "user consent " + consentType + " " + enabled);
    }
}
