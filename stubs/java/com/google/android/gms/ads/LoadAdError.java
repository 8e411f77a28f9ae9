// Stand-in for AdMob (an ad service): a load error.
package com.google.android.gms.ads;

public class LoadAdError {
}
