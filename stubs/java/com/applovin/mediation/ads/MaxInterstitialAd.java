// Stand-in for AppLovin MAX's interstitial (an ad service), with no network: a load reports
// loaded on the main looper after a moment, showAd displays and hides the loaded ad. It logs what
// it does under the tag "AppLovin".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd implements MaxAd {
    private static final String TAG = "AppLovin";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready = false;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.postDelayed(() -> {
            ready = true;
            Log.i(TAG, "interstitial loaded");
            listener.onAdLoaded(this);
        }, 100);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        Log.i(TAG, "interstitial shown");
        handler.post(() -> {
            listener.onAdDisplayed(this);
            listener.onAdHidden(this);
        });
    }
}
