// Stand-in for AdMob's adapter (an ad service): the class that network extras are keyed by.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
