// Stand-in for AdMob's interstitial (an ad service), with no network: a load reports a loaded ad
// on the main looper after a moment, show shows and dismisses it. It logs what it does under the
// tag "AdMob".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final String TAG = "AdMob";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        handler.postDelayed(() -> {
            Log.i(TAG, "interstitial loaded");
            loadCallback.onAdLoaded(new InterstitialAd());
        }, 100);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.i(TAG, "interstitial shown");
        handler.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
